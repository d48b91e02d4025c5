/*
 * Defines a component feature type for security status; its three constructors pass their
 * arguments unchanged to the matching ComponentFeature constructors, and the class adds only one
 * shared state constant.
 */
package cip.go4;

import cip.app.State;
import cip.comp.ComponentFeature;

/**
 * Component feature used for security related functionality.
 */
public class SecurityFeature extends ComponentFeature {

    /**
     * Feature state for the security status.
     */
    public static final State SECURITY_STATE = State.createState();

    public SecurityFeature(String text, boolean isComing, int type,
            Object location) {

        super(text, isComing, type, location);
    }

    /**
     * The id and stateFilter values are forwarded exactly as given, with no checks here.
     */
    public SecurityFeature(String text, boolean isComing, int type,
            Object location, int id, int stateFilter) {

        super(text, isComing, type, location, id, stateFilter);
    }

    public SecurityFeature(String text, boolean isComing, int type,
            Object location, int flags) {

        super(text, isComing, type, location, flags);
    }

}
