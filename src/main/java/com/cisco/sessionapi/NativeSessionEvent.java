/*
 * Session created and closed codes, equal to SessionEvent's values.
 */
package com.cisco.sessionapi;

public class NativeSessionEvent {
    public static final int SESSION_EV_CREATED = 1;
    public static final int SESSION_EV_CLOSED = 2;
}
