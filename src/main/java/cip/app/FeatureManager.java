package cip.app;

import cip.sys.Interface;

/**
 * An object that manages zero or more Features.<br>
 *
 */


public interface FeatureManager extends Interface
	{
	/** Notify FeatureManager that a feature has been changed.<br>
	 */

	public void featureChanged(Feature feature);

	} // END FeatureManager
