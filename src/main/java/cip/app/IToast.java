/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package cip.app;

public interface IToast {

}
