/*
 * File player event codes as plain ints, equal to FilePlayerEvent's values.
 */
package com.cisco.sessionapi;

/**
 * The file player event
 */ 
public class NativeFilePlayerEvent  {

    public static final int SESSION_EV_FILEPLAYER_PLAYED = 300;
    public static final int SESSION_EV_ALLOCATED = 301;

};
