/*
 * Plain int direction codes, equal to those declared in MediaDirection.
 */
package com.cisco.sessionapi;

public class NativeMediaDirection {
	
	public static final int RX_DIRECTION = 0;
	public static final int TX_DIRECTION = 1;
	public static final int BI_DIRECTION = 2;
}
