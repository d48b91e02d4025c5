/*
 * Maps an integer icon key to an icon object for callers.
 */
package cip.app;

public interface IconFactoryIF
{

	Object 	getIcon			(int iconKey);
}
