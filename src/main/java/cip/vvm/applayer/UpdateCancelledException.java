/*
 * Signals a cancelled update with the fixed message "Update Cancelled" and logs a debug line
 * whenever one is built.
 */
package cip.vvm.applayer;

import cip.vvm.log.Log;

public class UpdateCancelledException extends VMServerApplicationException 
{
	public UpdateCancelledException() 
	{
		super( "Update Cancelled");
		
		if (Log.isDebugEnabled())
			Log.debug( "UpdateCancelledException", "Cancelling update" );
		
	}
}
