package com.cisco.sessionapi;

/**
 * This is a general "base class" for enumerated types that are implemented with string values.
 * The alternative of using static final int and then converting to strings could lead to
 * hidden bugs for situations where you use int from other class and use them in a different place
 * erroneously
 */
public class StringEnum extends SEnum{
    private String id;
    /**
     * The id is both the identity text and what toString returns.
     */
    public StringEnum (String id) {
        this.id = id;
    }

    public final String getId() {
        return id;
    }
    
    public String toString() {
        return this.id;
    }
}
