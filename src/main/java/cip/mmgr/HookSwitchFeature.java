/*
 * Extends MediaFeature with three hook states; AudioPath compares OFF_HOOK's id with the
 * hookswitchstate property to decide on group listen.
 */
package cip.mmgr;

import cip.app.State;

public class HookSwitchFeature extends MediaFeature {

	public static final State ON_HOOK = State.createState();
	public static final State OFF_HOOK = State.createState();
	public static final State FLASH_HOOK = State.createState();
	
	/**
     * Creates a hookswitch feature
     */
    public HookSwitchFeature(String name, boolean connect, int id, Object obj, String eventLabel) {
        super(name, connect, id, obj, eventLabel);
    }
}
