package cip.sys;

/**
 * Marker type; proxies and listeners are handled through it.
 */
public interface Interface
{
   // A place holder interface.  All system interfaces must extend this.
}
