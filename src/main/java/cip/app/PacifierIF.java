/*
 * Lets callers enable or disable the pacifier; no state is exposed.
 */
package cip.app;

import cip.sys.Interface;

public interface PacifierIF
extends Interface
{
	void enablePacifier();
	void disablePacifier();
}
