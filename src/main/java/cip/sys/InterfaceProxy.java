/*
 * Base for proxies that hold a fixed sink, which subclasses send messages into. dispose does
 * nothing unless a subclass overrides it.
 */
package cip.sys;

public class InterfaceProxy implements Interface
{
   private final MessageSink sink;

   /**
    * May be overridden to free resources.
    */
   public void dispose()
   {
   }

   public InterfaceProxy(MessageSink sink)
   {
      this.sink = sink;
   }

   public final MessageSink getSink()
   {
      return sink;
   }
}
