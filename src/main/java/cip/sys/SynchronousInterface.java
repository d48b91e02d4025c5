package cip.sys;

/**
 * Marks an Interface object that is meant to be called
 * synchronously only. Without this marker interface, the
 * interface instance is treated as asynchronous.
 *
 */
public interface SynchronousInterface extends Interface {
}
