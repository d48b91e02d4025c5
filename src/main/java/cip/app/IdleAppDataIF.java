/*
 * Marks idle-app data and gets or sets its IdleUrl handler.
 */
package cip.app;

import cip.srvc.IdleUrl;

public interface IdleAppDataIF
{
	boolean isIdleApp();
	void setIdleAppHandler(IdleUrl idlehandler);
	IdleUrl getIdleAppHandler();
}
