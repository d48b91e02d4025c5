/*
 * Plain holder for a video sink's position, size and flags; only code in the same package can
 * construct one.
 */
package com.cisco.sessionapi;

public class VideoWindow {
	 public int loc_x; 
	 public int loc_y;
	 public int h; 
	 public int w;
	 public int flags;
	 
	 
	 VideoWindow(int loc_x, int loc_y, int h, int w, int flags)	 
	 {
		 this.loc_x=loc_x;
		 this.loc_y=loc_y;
		 this.h=h;
		 this.w=w;
		 this.flags=flags;
	 }
}
