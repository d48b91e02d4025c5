package cip.alert;

/**
 * An alert that INotifier.startAlertNotification shows; like IToast, a marker interface that
 * declares no methods.
 */
public interface Alert {

}
