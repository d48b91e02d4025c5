/*
 * Control for setting, reading, raising or lowering a volume level.
 */
package com.cisco.sessionapi;

public interface VolumeControl extends Control {

	public int setLevel(int level);
	public int getLevel();
	
	public void increase(int ammount);
	public void decrease(int amount);
            
	
}
