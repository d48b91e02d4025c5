package cip.dir;

import cip.comp.Component;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;

/**
 * Called by DialRequest when a call connected to the app is done, or
 * as a result of the dialing operation via DialReservationProxy.
 */
public interface DialReservationIF
{
    /** 
     * Subscribes to the events dispatched through the DialerCIPrototype feature 
     * 
     * @param family The Message family. 
     * @param sink The Message sink.
     * @return The Interface proxy.
     */ 
    InterfaceProxy subscribe(MessageFamily family, MessageSink sink);

    /** 
     * Sends a request to the dispatcher to remove the subscription 
     * 
     * @param proxy The Interface proxy.
     */ 
    void unsubscribe(InterfaceProxy proxy);

    /** 
     * User dispatches this when the destination of a call is busy and leaves
     * the destination's phone off-hook.
     * 
     * @param busyDevice Information about the busy device. Can be NULL.
     */
    void callBusy(Component busyDevice);

    /** 
     * User dispatches this when he has completed a call.
     */
    void callComplete();

    /** 
     * User dispatches this when the called party is no longer in service.
     */
    void callError();

    /** 
     * Informs the app that the directory number passed to it from UI or
     * external app is empty - HAL will show an error notification.
     */
    void emptyStrDialed();
}
