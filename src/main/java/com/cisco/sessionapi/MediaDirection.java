/*
 * Defines media directions in two unlinked forms: int codes for receive, transmit and both, and
 * StringEnum instances named SEND, RECEIVE and SENDRCV, whose toString returns that name.
 */
package com.cisco.sessionapi;

public class MediaDirection extends StringEnum {

	public static final int RX_DIRECTION = 0;
	public static final int TX_DIRECTION = 1;
	public static final int BI_DIRECTION = 2;
	
	
	public static final MediaDirection MEDIA_DIRECTION_SEND 
		= new MediaDirection("SEND");
    public static final MediaDirection MEDIA_DIRECTION_RECV 
		= new MediaDirection("RECEIVE");
    public static final MediaDirection MEDIA_DIRECTION_SENDRCV 
		= new MediaDirection("SENDRCV");

    public MediaDirection(String id) {
        super(id);
    }
}
