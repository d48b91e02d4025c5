package cip.sys;

/**
 * MessageSinks are objects that can sink (receive) Messages.
 */
public interface MessageSink
{
   /**
    * Sink the message.
    */
   public void sinkMessage(Message message);
}
