/*
 * Integer constants for request priority levels; the class cannot be instantiated.
 */
package cip.push;

public class Priority {
	public final static int NORMAL = 2;	
	public final static int WHEN_IDLE = 1;
	public final static int IMMEDIATE = 0;
	
	private Priority () {
	}
	
}
