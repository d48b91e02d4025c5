/*
 * Represents help as an application feature of type 4, registered with the help-help ID; both
 * invoke methods end in onInvoke(0), the one taking an ID only when wantsInvocation accepts that
 * ID.
 */
package cip.help;

import cip.app.ApplicationFeature;

public class HelpFeature extends ApplicationFeature
{
	//========================================================================
	// Constants
	//========================================================================

	public static final int TYPE = 4;

	//========================================================================
	// Constructors
	//========================================================================

	public HelpFeature(String aName, int aGroup, boolean aVisible, int aPriority, Object aData)
	{
		super(aName, aGroup, aVisible, aPriority, aData, PackageConstants.HELP_HELP_ID);
	}

	//========================================================================
	// Methods
	//========================================================================

	public void invoke(int aParamId)
	{
		if (wantsInvocation(aParamId))
			onInvoke(0);
	}

	/**
	 * Runs onInvoke(0) with no ID check.
	 */
	public void invoke()
	{
		onInvoke(0);
	}
}
