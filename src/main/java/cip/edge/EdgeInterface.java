/*
 * Contract the Edge singleton uses to drive the edge UI app: open and close it, pass it edge
 * states, toasts and notifications, and ask whether its login window is running or showing. The
 * constants are the toast types and the notification ids passed to notify.
 */
package cip.edge;

public interface EdgeInterface
{
    // define toast type
    public static final int EDGE_TOAST_FAILED = 0;
    public static final int EDGE_TOAST_CONNECTING = 1;
    public static final int EDGE_TOAST_CONNECTED = 2;
    public static final int EDGE_TOAST_BYPASS_TFTP = 3;

    // defining user info from client for processing Edge notification
    public static final int EDGE_NOTIFY_AUTH_FAILURE = 1;
    public static final int EDGE_NOTIFY_409_ERROR = 114;
    public static final int EDGE_NOTIFY_407_ERROR = 110;
    public static final int EDGE_NOTIFY_401_ERROR = 108;
    public static final int EDGE_NOTIFY_403_ERROR = 109;
    public static final int HURON_CFG_CORRUPT_ERROR = 167;

    public void openEdgeApp();
    public void updateEdgeState(int state);
    public void startEdgeToast(int toastType);
    public void closeApp();
    // Handles notification from Edge clients
    public void notify(int id);
    public boolean isLoginWindowRunning();
    public boolean isLoginWindowShowing();
}
