package cip.edge;

import cip.app.INotifier;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * Singleton class to start/stop Edge toast notification.
 */
public class EdgeNotification
{
    /**
     * Edge toast duration
     */
    public static int EDGE_TOAST_DURATION = 3000;
    
    /**
     * Edge notification object containing a notifier (INotifier) and one of the toast types
     */
    private static EdgeNotification notificationObj = null;
    
    /**
     * Edge node alert toast for failure
     */
    private SLNotification edgeFaiedToast = new SLNotification(1, EDGE_TOAST_DURATION,
            PhraseTags.getPhraseText(PhraseTags.EDGE_FAILED_DECRIPTION), PhraseTags.getPhraseText(724), 1);
    
    /**
     * Edge node alert toast for connecting
     */
    private SLNotification edgeConnectingToast = new SLNotification(1, EDGE_TOAST_DURATION,
            PhraseTags.getPhraseText(PhraseTags.EDGE_CONNECTING_DECRIPTION), PhraseTags.getPhraseText(720), 1);    
    
    /**
     * Edge node alert toast for connected
     */
    private SLNotification edgeConnectedToast = new SLNotification(1, EDGE_TOAST_DURATION,
            PhraseTags.getPhraseText(PhraseTags.EDGE_CONNECTED_DECRIPTION), PhraseTags.getPhraseText(1138), 1);   
    
    /**
     * Edge node alert toast for bypassing TFTP
     */
    private SLNotification edgeBypassTftpToast = new SLNotification(1, (int) EdgeUtilities.TIME_TO_SLEEP_BEFORE_PROBE_EDGE,
            PhraseTags.getPhraseText(PhraseTags.EDGE_BYPASS_TFTP_TOAST_CONTENT), PhraseTags.getPhraseText(PhraseTags.EDGE_BYPASS_TFTP_TOAST_TITLE), 1);  
    
    /**
     * Huron alert toast for connected
     */
    private SLNotification huronConnectedToast = new SLNotification(1, EDGE_TOAST_DURATION,
            PhraseTags.getPhraseText(PhraseTags.EDGE_CONNECTED_TO_SQUARED_UC), PhraseTags.getPhraseText(1138), 1);      
    
    /**
     * INotifier interface that handles toast notification
     */
    private INotifier notifier = null;
    
    /**
     * the new toast object that passed to notifier.startToastNotification()
     */
    private SLNotification edgeToast = null;
    
    /**
     * Creates Edge notification object if notifier is not null.
     */
    private EdgeNotification()
    {
        // Runs only once, from getInstance; if no INotifier service exists, notifier stays null
        // and every toast call afterwards does nothing.
        Class iNotifierClass = INotifier.class;
        /* get notifier */
        Service service = SystemManager.getService(iNotifierClass);

        if (notifier == null && service != null)
        {
            notifier = (cip.app.INotifier) service
                    .getInterface(iNotifierClass);
        } else
        {
            EdgeUtilities.warn("EdgeNotification::EdgeNotification() meet one error, can't init INotifier");
        }
    }
    
    /**
     * Retrieves EdgeNotification instance, creating it on first use.
     * 
     * @return the EdgeNotification instance
     */
    public static EdgeNotification getInstance()
    {
        if (notificationObj == null)
        {
            notificationObj = new EdgeNotification();
        }    
        return notificationObj;
    }
    
    /**
     * start edge toast notification during Edge connection period
     */
    public void startToast(int type)
    {
        EdgeUtilities.debug("EdgeNotification::startToast() toastType:" + type);
        // Any toast still showing is hidden first, so at most one of these toasts is visible at a
        // time.
        if (edgeToast != null)
        {
            stopToast();
        }
        switch (type)
        {
            // Types 0 and 1 clear the toast, so the failure and connecting toasts are never shown;
            // the call then only hides the previous toast.
            case 0:
              edgeToast = null;
              break;
            case 1:
              edgeToast = null;
              break;
            case 2:
              edgeToast = edgeConnectedToast;
              // In Huron mode the connected toast uses its own Huron title text in place of the
              // Edge one.
              if(EdgeUtilities.isInHuronMode())
              {
                  edgeToast = huronConnectedToast;
              }
              break;
            case 3:
              // The bypass toast stays up for the probe wait time instead of EDGE_TOAST_DURATION.
              edgeToast = edgeBypassTftpToast;
              break;
            // An unknown type leaves edgeToast as it was, so the toast that was just hidden is
            // shown again.
            default:
              EdgeUtilities.warn("EdgeNotification::startToast() wrong toast type");
        }
        
        if (edgeToast != null && notifier != null)
        {
            EdgeUtilities.debug("EdgeNotification::startToast() edgeToast="+edgeToast.getTitle());
            notifier.startToastNotification(edgeToast);
        }
    }
    
    /**
     * Stops Edge notification toast from showing.
     */
    public void stopToast()
    {
        EdgeUtilities.debug("EdgeNotification::stopToast()");
        if (edgeToast != null && notifier != null)
        {
            EdgeUtilities.debug("EdgeNotification::stopToast() edgeToast="+edgeToast.getTitle());
            // edgeToast keeps its value after hiding, so a later startToast hides it again before
            // showing the next one.
            notifier.hideToastNotification(edgeToast);        
        }
    }
}
