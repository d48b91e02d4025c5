package com.cisco.sessionapi;

/**
 * Holds the filter value that selects all session events.
 */
public class SessionFilter {
    /**
     * Wildcard filter value that matches every event.
     */
    public static final String EVENT_ALL = "ALL";
}
