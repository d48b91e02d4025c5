/*
 * The abstract view a call holds of its line. It exposes the line's instance, type, number, label,
 * call-control listener and message queue. It also receives the call's lifecycle events: creation
 * and disposal keyed by CallNumberHandle, begin, end with a cause and a diagnostics flag, state
 * changes with privacy and precedence, and active-call queries.
 */
package cip.callagent;

import cip.sys.MessageQueueManager;

abstract class Call2LineProxy
{
    // Methods about the Call

    abstract int getInstance();

    abstract int getLineType();
    
    abstract String getDn();

    abstract String getLineLabel();

    abstract CallControlListenerIF getCcApi();

    abstract  MessageQueueManager getMessageQueueManager();
    
    abstract void callCreated(final CallNumberHandle callNumberHandle,
			   final ICall call);
        
    abstract void callDisposed(final CallNumberHandle callNumberHandle);

    abstract void callBegin(final CallNumberHandle callHandle);
    
    // calls disconnected
    abstract void callEnd(final CallNumberHandle callHandle,
                          final int cause,
                          final boolean calldiag);

    abstract void callState(final CallHandle callHandle,
			    final CallControlState callControlState,
			    final PrivacySetting privacy,
			    final CallPrecedence precedence);

    abstract boolean amIActive(final CallHandle callHandle);

    abstract void setActiveCall();

    abstract void notifyInFocusAppName(final String inFocusAppName);

}
