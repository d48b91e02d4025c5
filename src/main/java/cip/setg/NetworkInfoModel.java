/*
 * List page that shows network information as one item per text line and refreshes it every 2000
 * ms while the page is shown. activated subscribes a timer proxy through the application proxy and
 * then creates a timer or resets its interval; deactivated unsubscribes the proxy and drops the
 * timer. pauseMe only cancels the timer, and resumeMe recreates it or resets its interval. Each
 * firing calls updateNetworkInfo, which rebuilds every item when the line count changed and
 * otherwise relabels only the items whose text differs.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.LogListModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.sys.ITimerListener;
import cip.sys.Timer;
import cip.util.ListIterator;

import java.util.StringTokenizer;

/**
 * A list containing the network information
 *
 */

public class NetworkInfoModel extends LogListModel {

    // timer used to refresh the network information periodically
    private ITimerListener.Dispatcher theTimerDispatcher;
    /**
     * Null until activated or resumed; dispose and deactivated drop it, while pauseMe cancels it
     * but keeps the reference.
     */
    private Timer theTimer;
    /**
     * Held from activated until deactivated, null otherwise.
     */
    private ITimerListener.Proxy timerProxy;
    
    // unique page id
    private static final String pageId = "NetworkInfo";

    private Feature[] myFeatureSet;

    public NetworkInfoModel() {
        super(pageId, null);
    }

    protected void initialize() {
        // Skips the update unless the timer reports that it is running.
        ITimerListener timerListener = new ITimerListener() {
                public void timerFired(Timer t) {
                    if (theTimer.getIsRunning()) {
                        updateNetworkInfo();
                    }
                }
                public void timerCanceled(Timer t) {}
            };
        
        // Created once and reused for every subscription made in activated.
        theTimerDispatcher = new ITimerListener.Dispatcher(timerListener);

        setTitle(PhraseTags.getPhraseText(PhraseTags.ADMIN_SETTINGS));
        setPrompt(PhraseTags.getPhraseText(PhraseTags.NETWORK_INFO));

        myFeatureSet = new Feature[1];
        myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);
        setDynamicFeatures(getFeatures());    
    }

    protected void dispose() {
        if (theTimer != null) {
            theTimer.cancel();
            theTimer = null;
        }
        super.dispose();
    }

    protected void pauseMe() {
        if (theTimer != null) {
            theTimer.cancel();
        }
        super.pauseMe();
    }

    /**
     * Resets the existing timer's interval rather than building a second one.
     */
    protected void resumeMe() {
        if (theTimer == null) {
            theTimer = new Timer(timerProxy, 2000L, "NetworkInfoModel");
        } else {
            theTimer.setInterval(2000L);
        }
        super.resumeMe();
    }

    protected void deactivated() {
        if (timerProxy != null) {
            // Unsubscribes the proxy and drops it and its timer, so the next activation
            // subscribes again and builds a new timer.
            getApplicationProxy().unsubscribe(timerProxy);
            timerProxy = null;
            if (theTimer != null) {
                theTimer.cancel();
                theTimer = null;
            }
        }
        super.deactivated();
    }
    
    protected void activated(int reason) {
        super.activated(reason);

        // Subscribe when no proxy is held; deactivated releases it.
        if (timerProxy == null)
            timerProxy = (ITimerListener.Proxy) getApplicationProxy().
                subscribe(ITimerListener.FAMILY, theTimerDispatcher);

        // Runs after the subscription above, so the timer gets a non-null proxy.
        if (theTimer == null) {
            theTimer = new Timer(timerProxy, 2000L, "NetworkInfoModel");
        } else {
            theTimer.setInterval(2000L);
        }
    }

    protected void updateNetworkInfo() {
        // getText builds a new NetworkInfoStatus, so the text is read afresh on each tick.
        // StringTokenizer skips empty lines, so they are not counted.
        String oldNetInfo = getText();
        StringTokenizer oldNetInfoTokenizer = 
            new StringTokenizer(oldNetInfo,"\n");
        int thisCount = getSize();
        // With 5 items and 6 lines, for example, all items are rebuilt through createMenuItems.
        if (thisCount != oldNetInfoTokenizer.countTokens()) {
            // the number of lines changed -- repopulate all items
            setMenuItems(createMenuItems());
        } else {
            // Items and tokens are walked in step, so item i receives line i.
            ListIterator it = getList().look().listIterator();
            boolean labelChanged = false;
            for (int i=0; i<thisCount; i++) {
                ListItemModel theItem = (ListItemModel)it.next();
                String oldText = theItem.getLabelValue();
                String newText = oldNetInfoTokenizer.nextToken();
                // Only items that differ are relabeled, and the view is notified once after the
                // loop, only if at least one changed.
                if (!oldText.equals(newText)) {
                    theItem.setLabel(newText);
                    theItem.setLabelValue(newText);
                    labelChanged = true;
                }
            }
            if (labelChanged)
                notifyUpdateToView(8);
        }
    }

    protected void featureInvoked(Feature f, int reason) {
        super.featureInvoked(f, reason);
    }

    protected Feature[] getFeatures() {
        return myFeatureSet;
    }
    
    public String getText() {
        // A new status object on each call; the model keeps no cached copy of the text.
        NetworkInfoStatus netInfo = new NetworkInfoStatus();
        return netInfo.getNetworkInfoString();
    }
}
