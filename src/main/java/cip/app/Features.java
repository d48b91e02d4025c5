package cip.app;

import cip.util.StringEnum;

/**
 * An enumeration of well-known application features.
 *
 */
public final class Features extends StringEnum
	{
	/**
	 * Constructor is private, so only this class can define instances.
	 */
	private Features(String name)
		{
		super(name);
		}
	}
