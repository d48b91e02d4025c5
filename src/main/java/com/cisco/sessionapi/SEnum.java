package com.cisco.sessionapi;

/**
 * Base of this package's enumerated types (StringEnum). Each value is a distinct instance, so
 * values compare by identity.
 */
public abstract class SEnum {
    /**
     * Protected so only subclasses make values; every call yields one more distinct value.
     */
    protected SEnum() {
    }
}
