/*
 * Contract for idle apps: idle status, IdleUrl handler, an inactive callback, and a close-mark
 * flag.
 */
package cip.app;

import cip.srvc.IdleUrl;

/**
*  These interfaces are for IdleApps.
*/

public interface IdleAppIF
{
	public boolean isIdleApp();
	public IdleUrl getIdleAppHandler();
	public void onIdleAppInactive();
	public void markForClose();
	public boolean isMarkedForClose();
}
