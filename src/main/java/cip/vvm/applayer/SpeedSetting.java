package cip.vvm.applayer;

import cip.vvm.appproperties.CallControlProperties;

/**
 * All information related to playback speed settings.
 * 
 *
 */
public class SpeedSetting 
{

	// unity speeds
	private static final int[] UNITY_SPEED_SETTINGS = { 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 150, 160, 170, 180, 190, 200 };

	// ucxn speeds
	private static final int[] UCXN_SPEED_SETTINGS = { 50, 100, 150, 200 };

	// cache of supported speeds
	private static int[] SUPPORTED_SPEEDS = null;

	public static final int NORMAL_SPEED = 100;
	public static final int MIN_SPEED = 50;
	public static final int MAX_SPEED = 200;

	/**
	 * Get the supported playback speed list.
	 * This list will vary depending on the Messaging Application
	 * being used. Unity can support playback speeds between
	 * MIN_SPEED and MAX_SPEED. UCxn guarantees speed steps of
	 * 50, 100, 150, and 200.
	 * 
	 * @return Supported playback speeds.
	 *
	 */

	public static int[] getSupportedSpeeds() {
		// Cached on first call; the server type flag is read only once, so a later change to it is
		// not picked up.
		if (SUPPORTED_SPEEDS == null)
		{
			// On Unity Connection the coarse four-step list is used, otherwise the finer list in
			// steps of 10.
			if (CallControlProperties.VMSERVER_IS_UNITY_CONNECTION)
			{
				SUPPORTED_SPEEDS = UCXN_SPEED_SETTINGS;
			}
			else
			{
				SUPPORTED_SPEEDS = UNITY_SPEED_SETTINGS;
			}
		}
		return SUPPORTED_SPEEDS;
	}

	/**
	 * Find the index of the speed in the supported speed list. Note a) The input
	 * here is the speed itself, not the index whereas b) The return value is the
	 * index.
	 *  
	 * @param speed  The speed we're looking for
	 * @return The index that contains the speed or -1 if the speed is
	 *         not defined in the supported speed array.
	 */
	public static int indexOf( int speed ) {
		for (int i=0; i<getSupportedSpeeds().length; i++) {
			if (getSupportedSpeeds()[i] == speed)
				return i;
		}
		return -1;
	}


	/**
	 * 
	 * Translate a given speed to the new speed that is increased by one "step"  
	 * based on the supported speed list.
	 *
	 * @param speed The speed to increase.
	 * @return The new increased speed based on the speed list.  If the given speed
	 * isn't in the list, the new speed is NORMAL_SPEED.
	 */
	public static int getIncreasedSpeed( int speed ) 
	{
		// Example with the four-step list: 100 gives 150, 200 stays 200, and 75 (not listed) gives
		// 100.
		int newSpeedIndex = indexOf( speed );		// This will set newSpeedIndex to -1 if it doesn't find the given speed

		// If the speed passed in is the last speed in the list, return the given
		// speed instead of defaulting it to NORMAL_SPEED.  
		if ( newSpeedIndex ==  getSupportedSpeeds().length -1)
		{
			return speed;
		}

		if (newSpeedIndex >= 0) {
			return getSupportedSpeeds()[++newSpeedIndex];
		} else {
			return NORMAL_SPEED;
		}
	}

	/**
	 * 
	 * Translate a given speed to the new speed that is decreased/slowed by one "step" 
	 * based on the supported speed list
	 *
	 * @param speed The speed to decrease from.
	 * @return The new decreased speed based on the speed list.  If the given speed
	 * isn't in the list, the new speed is NORMAL_SPEED.
	 */
	public static int getDecreasedSpeed( int speed ) 
	{
		// Example with the four-step list: 100 gives 50, 50 stays 50, and 75 gives 100.
		int newSpeedIndex = indexOf( speed );		// This will set newSpeedIndex to -1 if it doesn't find the given speed

		// If the speed passed in is the first speed in the list, return the given
		// speed instead of defaulting it to NORMAL_SPEED.  
		if ( newSpeedIndex == 0)
		{
			return speed;
		}

		if (newSpeedIndex > 0) {
			return getSupportedSpeeds()[--newSpeedIndex];
		} else {
			return NORMAL_SPEED;
		}		
	}
}
