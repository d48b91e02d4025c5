package com.cisco.sessionapi;

/**
 * Placeholder type for describing a media stream.
 */
public class MediaDescription {

}
