/*
 * Media manager feature that adds a fixed display name to the values passed to ApplicationFeature.
 * The two constructors differ only in whether a code is supplied.
 */
package cip.mmgr;

import cip.app.ApplicationFeature;

public class MediaFeature extends ApplicationFeature {

    public final String name;

    public MediaFeature(String id, boolean pressed, int code, int state,
                                        Object value, String name) {
        super(id, code, pressed, state, value);
        this.name = name;
    }

    public MediaFeature(String id, boolean pressed, int state,
                                        Object value, String name) {
        super(id, pressed, state, value);
        this.name = name;
    }
}
