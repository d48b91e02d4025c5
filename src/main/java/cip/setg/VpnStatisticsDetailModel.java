package cip.setg;

import static cip.setg.VpnStatisticsModel.CURRENT_CONNECTIONS;
import static cip.setg.VpnStatisticsModel.FAILED_CONNECTIONS;
import static cip.setg.VpnStatisticsModel.PAST_CONNECTIONS;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.LogListModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.ListIterator;
import cip.vpn.IVpn;
import cip.vpn.StatisticsObject;
import cip.vpn.Vpn;
import cip.vpn.VpnPastConnectionsProperty;
import cip.vpn.VpnTunInfoObject;

import java.util.StringTokenizer;

/**
 * The model for the Statistics settings.
 */
public class VpnStatisticsDetailModel extends LogListModel {

    /**
     * Represents the type of statistics info displayed.
     */
    private final int type;

   
    /**
     * Stays -1 for current connections; only past or failed screens store the index passed in.
     */
    private int selectedIndex = -1;

    

    private VpnTunInfoObject connectionInfo = null;

    private String rx_packets;

    private String tx_packets;

    private String rx_bytes;

    private String tx_bytes;

    private ITimerListener.Dispatcher theTimerDispatcher;

    private Timer theTimer;

    private ITimerListener.Proxy proxy;

    /**
     * Constructor with <code>type</code> input argument for the display
     * of different type of statistics info. The label parameter is used as
     * subtitle for past or failed vpn connections, which is not applicable for
     * currently established vpn connection.
     * 
     * @param type
     *            Either <code>CURRENT_CONNECTIONS</code>,
     *            <code>PAST_CONNECTIONS</code> and <code>FAILED_CONNECTIONS</code>.
     * 
     * @param selectedIndex
     *            The index of the selected past or failed connection.
     * 
     * @param label
     *            A java.lang.String to be used as subtitle for the statistics info screen.
     */
    public VpnStatisticsDetailModel(int type, int selectedIndex, String label) {
        super("vpnStatisticsItem", null);
        this.type = type;
        // set the title.
        setTitle(PhraseTags.getPhraseText(PhraseTags.ADMIN_SETTINGS));
        // set the subtitle.
        if (type == PAST_CONNECTIONS || type == FAILED_CONNECTIONS) {
            // The index is kept only for past and failed types, since those are the only ones that
            // look up a stored connection record.
            this.selectedIndex = selectedIndex;
            setSubTitle(label);
        } else {
            setSubTitle(PhraseTags.getPhraseText(PhraseTags.PHONE_VPN_CURRENT_CONNECTION));
        }
    }

    /**
     * Initializes the screen. Loads the selected past or failed connection
     * info and creates the timer dispatcher used to refresh the current
     * connection statistics.
     */
    protected void initialize() {

        VpnPastConnectionsProperty connProperty = null;
        if (PAST_CONNECTIONS == type) {
            connProperty = (VpnPastConnectionsProperty) getProperty("device.vpn.pastconnections");
        } else if (FAILED_CONNECTIONS == type) {
            connProperty = (VpnPastConnectionsProperty) getProperty("device.vpn.failedconnections");
        }
        if (connProperty != null) {
            // Stays null when the type is current connections or the property is missing; getText
            // then emits nothing for past or failed types.
            connectionInfo = connProperty.getValue(selectedIndex);
        }
        
        ITimerListener theListener = new ITimerListener() {
            public void timerCanceled(Timer arg0) {
                // There is not anything to do if we're canceled.
            }

            /**
             * {@inheritDoc}
             */
            public void timerFired(Timer arg0) {
                // Switched to background or inactive.
                if (!theTimer.getIsRunning()) {
                    // A tick can still arrive after the timer is cancelled in pauseMe, so the
                    // running flag is rechecked before touching the list.
                    return;
                }
                if (type == CURRENT_CONNECTIONS) {
                    // Only the live connection statistics change over time; past and failed
                    // records are fixed, so ticks are ignored for them.
                    updateCurrentStats();
                }
            }
        };
        
     // Creating a Dispatcher
        theTimerDispatcher = new ITimerListener.Dispatcher(theListener);
        
        // Past and failed screens get a null second entry, so only the current connection screen
        // offers the clear action.
        setDynamicFeatures(getFeatures());
    }

    protected Feature[] getFeatures() {
        Feature[] features = new Feature[2];
        Feature exitFeature = Features.createApplicationFeature(Features.EXIT);
        features[0] = exitFeature;
        if (type == CURRENT_CONNECTIONS) {
            Feature clearFeature = Features.createApplicationFeature(Features.CLEAR);
            features[1] = clearFeature;
        } else {
            features[1] = null;
        }
        return features;
    }

    protected void featureInvoked(Feature feature, int actionId) {
        if (feature.getData().equals(Features.CLEAR)) {
            // Reset the current statistics of the vpn client.
            IVpn vpnIntf = (IVpn)SystemManager.getService(IVpn.class).getInterface(IVpn.class);
            // Only the counters inside the vpn client are reset; the screen shows the zeroed
            // values on the next timer tick, not at once.
            vpnIntf.vpnClientResetStatistics();
        } else {
            super.featureInvoked(feature, actionId);
        }
    }

    
    private void updateCurrentStats() {
        // getText also refreshes the cached rx and tx counters while the vpn is connected, so each
        // tick reads fresh values.
        final String text = getText();
        // Get the Text to set.
        StringTokenizer st1 = new StringTokenizer(text, "\n");
        // Get the size of the current list model.
        int modelSize = getSize();
        // The view is notified only when a label really changed, which avoids a redraw every
        // second while the numbers stay the same.
        boolean isModelChanged = false;
        // Check if the size of the list model is same as the tokens counts.
        if (modelSize != st1.countTokens()) {
            // Generate the new list of the text and set it.
            setMenuItems(createMenuItems());
        } else {
            // Get the list iterator on the list model.
            ListIterator iterator = getList().look().listIterator();

            // Compare each token and set it.
            for (int i = 0; i < modelSize; i++) {
                // This will assume that the model will not be modified in the
                // meanwhile.
                ListItemModel ms = (ListItemModel) iterator.next();
                // This pairs list items with lines by position, so the line order in getText must
                // match the item order from createMenuItems.
                String m = ms.getLabelValue();
                // The token count was checked against the model size above, so nextToken cannot
                // run out inside this loop.
                String t = st1.nextToken();
                // Compare and check whether it changed.
                if (!m.equals(t)) {
                    // Set the label to new value.
                    ms.setLabelValue(t);
                    isModelChanged = true;
                }
            }

            // Check if the model changed and update to view.
            if (isModelChanged) {
                // Only label values were edited in place, so an update notice is sent instead of
                // rebuilding the menu items.
                notifyUpdateToView(8);
            }
        }
    }

    /**
     * Get the statistics Text from the stored model.
     * 
     * @return the Text corresponding to the statistics.
     */
    public String getText() {

        StringBuffer vpnAbstract = new StringBuffer();

        if (type == PAST_CONNECTIONS) {
            if (connectionInfo != null) {
                vpnAbstract.append(
                        PhraseTags.getPhraseText(PhraseTags.VPN_REASON_CLOSED)).append(
                        ": "); //$NON-NLS-1$
                vpnAbstract.append(connectionInfo.getFailureReason()).append("\n");
                vpnAbstract.append(PhraseTags.getPhraseText(PhraseTags.VPN_TIME_CLOSED))
                        .append(": "); //$NON-NLS-1$
                vpnAbstract.append(connectionInfo.getTimeOfFailure()).append("\n");
                vpnAbstract.append(PhraseTags.getPhraseText(PhraseTags.VPN_CONNECTION_DURATION))
                        .append(": "); //$NON-NLS-1$
                vpnAbstract.append(connectionInfo.getConnectionDuration()).append("\n");
            }
        } else if (type == FAILED_CONNECTIONS) {
            if (connectionInfo != null) {
                vpnAbstract.append(
                        PhraseTags.getPhraseText(PhraseTags.VPN_FAILURE_REASON)).append(
                        ": "); //$NON-NLS-1$
                vpnAbstract.append(connectionInfo.getFailureReason()).append("\n");
            }
        } else if (type == CURRENT_CONNECTIONS) {
            // When disconnected, the last fetched counters are shown again; before any fetch the
            // fields are null and print as "null".
            if (Vpn.isConnected()) {
                updateStats();
            }
            vpnAbstract.append(PhraseTags.getPhraseText(PhraseTags.RX_BYTES)).append(": "); //$NON-NLS-1$
            vpnAbstract.append(rx_bytes).append("\n");//$NON-NLS-1$
            vpnAbstract.append(PhraseTags.getPhraseText(PhraseTags.RX_PACKETS)).append(": "); //$NON-NLS-1$
            vpnAbstract.append(rx_packets).append("\n");//$NON-NLS-1$
            vpnAbstract.append(PhraseTags.getPhraseText(PhraseTags.TX_BYTES)).append(": "); //$NON-NLS-1$
            vpnAbstract.append(tx_bytes).append("\n");//$NON-NLS-1$
            vpnAbstract.append(PhraseTags.getPhraseText(PhraseTags.TX_PACKETS)).append(": "); //$NON-NLS-1$
            vpnAbstract.append(tx_packets).append("\n");//$NON-NLS-1$
            vpnAbstract.append(PhraseTags.getPhraseText(PhraseTags.ElapsedTime)).append(": "); //$NON-NLS-1$
            vpnAbstract.append(Vpn.getElapsedTime()).append("\n");//$NON-NLS-1$
        }
        return vpnAbstract.toString();
    }

    /**
     * Copies the four counters into padded strings that getText and updateCurrentStats compare
     * line by line.
     */
    private void updateStats() {

        IVpn vpnIntf = (IVpn) SystemManager.getService(IVpn.class).getInterface(IVpn.class);
        StatisticsObject statsObj = vpnIntf.getVpnClientStatistics();

        rx_bytes = "" + statsObj.getRxBytes(); //$NON-NLS-1$
        // Padding keeps a fixed width, e.g. 1234 becomes "00001234"; values with more than eight
        // digits are left as they are.
        rx_bytes = to8Digits(rx_bytes);
        rx_packets = "" + statsObj.getRxPackets(); //$NON-NLS-1$
        rx_packets = to8Digits(rx_packets);
        tx_bytes = "" + statsObj.getTxBytes(); //$NON-NLS-1$
        tx_bytes = to8Digits(tx_bytes);
        tx_packets = "" + statsObj.getTxPackets(); //$NON-NLS-1$
        tx_packets = to8Digits(tx_packets);
    }

    // Left-pads the given string with zeros up to eight characters.
    private String to8Digits(String temp) {
        String prefix = ""; //$NON-NLS-1$
        // Zero or negative when the input already has eight or more characters, so the loop adds
        // no zeros.
        int length = 8 - temp.length();
        for (int i = 0; i < length; i++) {
            prefix = prefix + "0"; //$NON-NLS-1$
        }
        return prefix + temp;
    }
    
    protected void pauseMe() {
        if (type == CURRENT_CONNECTIONS) {
            // Only the current connection screen has a timer; for other types theTimer stays null
            // and is never touched here.
            theTimer.cancel();
        }
    }
    
    protected void resumeMe() {
        setDynamicFeatures(getFeatures());
        if (type == CURRENT_CONNECTIONS) {
            if (theTimer == null) {
                // proxy is set in activated; this branch covers a resume with no timer created
                // yet.
                theTimer = new Timer(proxy, 1000L, "vpnStatisticsDetailModel");
            } else {
                theTimer.setInterval(1000L);
            }
        }
    }
    
    protected void deactivated() {
        if (proxy != null) {
            // Ends the timer subscription while the screen is inactive; proxy is cleared so that
            // activated subscribes again.
            getApplicationProxy().unsubscribe(proxy);
            proxy = null;
        }
        super.deactivated();
    }
    
    protected void activated(int leavingState) {
        super.activated(leavingState);
        
        if (proxy == null) {
            // The subscription has to exist before the timer below is built, because the timer
            // delivers its ticks through this proxy.
            proxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(ITimerListener.FAMILY, theTimerDispatcher);
            if (theTimer != null) {
                // The old timer delivers through the previous proxy, so it is rebuilt below.
                theTimer.cancel();
                theTimer = null;
            }
        }

        if (type == CURRENT_CONNECTIONS) {
            if (theTimer == null) {
                // Ticks once a second (1000 ms) to refresh the current connection counters.
                theTimer = new Timer(proxy, 1000L, "vpnStatisticsDetailModel");
            } else {
                theTimer.setInterval(1000L);
            }
        }
    }
    
    protected void dispose() {
        if (theTimer != null) {
            // Cancel before dropping the reference so no further ticks reach a disposed model.
            theTimer.cancel();
            theTimer = null;
        }
        super.dispose();
    }
    
}
