/*
 * Builds a periodically refreshed list of network counters and status lines for a settings page.
 * The constructor looks up native Ethernet and port statistics, the connected time, both port
 * modes, the IP addressing mode and the stack state. initialize wraps a timer listener in a
 * dispatcher, and activated subscribes that dispatcher and starts a timer whose ticks call
 * updateNetworkStats. updateNetworkStats asks getText for a newline-separated snapshot. It then
 * either rebuilds the list when the line count changed or copies changed lines into the existing
 * rows in order. The timer is cancelled on pause, deactivation and dispose, and the subscription
 * is dropped on deactivation.
 */
package cip.setg;

import cip.app.Feature;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.ListItemModel;
import cip.comp.LogListModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.LongProperty;
import cip.props.NativeEthernetInfoProperty;
import cip.props.NativePortInfoProperty;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.sipcc.JPlatUi;
import cip.sys.ITimerListener;
import cip.sys.Timer;
import cip.util.ListIterator;
import cip.util.TimeFormat;

import java.util.StringTokenizer;

/**
 *
 *  This is the list model for network statistics.
 */
public class NetworkStatisticsModel extends LogListModel
{
    private static final String pageId = "NetworkStatistics";

    /**
     * Holds Exit and Clear and is built in initialize, so getFeatures returns null before
     * initialize has run.
     */
    private Feature[] myFeatureSet;

    /**
     * Read by index in getText after update(). Indices 4, 0 and 5 feed the Rx, Tx and broadcast
     * summary lines, matching the positions of those names in getEthernetNames.
     */
    private NativeEthernetInfoProperty theEthernetStatsProperty;
    /**
     * Built with 4 and shown under port information 1, only when the device has a PC port and
     * debug mode is on.
     */
    private NativePortInfoProperty theAccessPortStatsProperty;
    /**
     * Built with 5 and shown under port information 0 whenever debug mode is on.
     */
    private NativePortInfoProperty theNetworkPortStatsProperty;
    private LongProperty theConnectedTimeProperty;
    /**
     * Stays null when the platform has no debug setting, and getText checks for null before
     * reading it.
     */
    private BooleanProperty theDebugModeProperty;

    /**
     * Its raw value is copied into a PortConfigProperty in getText to produce the negotiated text
     * of the second port line.
     */
    private IntegerProperty accessPortMode;
    /**
     * Its raw value is copied into a PortConfigProperty in getText to produce the negotiated text
     * of the first port line.
     */
    private IntegerProperty networkPortMode;
    private IPAddressingModeProperty ipmode;
    private IpStacksStateProperty ipStacksState;
    

    /**
     * Created in initialize and subscribed in activated; the proxy returned by that subscription
     * is what the timer fires through.
     */
    private ITimerListener.Dispatcher theTimerDispatcher;
    private Timer theTimer;
    /**
     * Non-null only between activated and deactivated, which keeps activated from subscribing
     * twice.
     */
    private ITimerListener.Proxy timerProxy;

    /**
     * Label tables are filled the first time debug output is built and then reused. Their order
     * must match the native value indices.
     */
    private String[] ethNames;
    private String[] portNames;

    /**
     * A cached heading label, despite its name; it holds phrase text, not a measured time.
     */
    private String elapsedTime;



    //
    // Cached label strings
    //
    private String rx;
    /**
     * Like the other labels here, set on the first getText call and kept for the life of the
     * model.
     */
    private String tx;
    private String errs;
    private String bcast;
    private String port0;
    private String port1;


    /**
     * Constructor.
     */
    public NetworkStatisticsModel()
    {
        // No list data is passed to the base class; the rows come from getText through
        // updateNetworkStats.
        super(pageId, null);

        try
        {
            // The lookups run in sequence inside one try, so an exception at any step is only
            // traced and leaves that field and every later one null.
            theEthernetStatsProperty      = new NativeEthernetInfoProperty();
            theAccessPortStatsProperty    = new NativePortInfoProperty(4);  // access port
            theNetworkPortStatsProperty = new NativePortInfoProperty(5);    // network port
            theConnectedTimeProperty    = (LongProperty)getProperty("device.status.connectedtime");

            // debug mode may not exist if platform does not support it
            try
            {
                // A missing debug setting is caught on its own here, so the lookups after it still
                // run.
                theDebugModeProperty    = (BooleanProperty)getProperty("device.settings.debug");
            } 
            catch (NoSuchPropertyException nspex)
            {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                {
                    TraceDefaults.traceInterface.info(this.getClass().getName(), "?", nspex.toString());
                }
            }
            
            networkPortMode = (IntegerProperty)getProperty("device.settings.network.swportstatus");
            
            accessPortMode = (IntegerProperty)getProperty("device.settings.network.pcportstatus");
            
            ipStacksState = (IpStacksStateProperty)getProperty("device.settings.network.ipstacksstate");
                                    
            ipmode = (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");                                   
        }
        catch (Exception e)
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?", e.toString());
            }
        }
        
    }

    protected void dispose()
    {
       // Nulling the timer after cancel makes a later activated or resumeMe build a new one
       // instead of reusing it.
       if (theTimer != null)
       {
           theTimer.cancel();
           theTimer = null;
       }
       super.dispose();
    }

    protected void pauseMe()
    {
        // The timer object is kept, so resumeMe takes its setInterval branch rather than creating
        // a timer.
        if (theTimer != null)
        {
            theTimer.cancel();
        }
        super.pauseMe();
    }

    protected void resumeMe()
    {
        if (theTimer == null)
        {
            // The timer is built on timerProxy, so it needs the subscription made in activated;
            // 1000 is the same refresh interval activated uses.
            theTimer = new Timer(timerProxy, 1000, "NetworkStatsModel");
        }
        else
        {
            theTimer.setInterval(1000);
        }
        super.resumeMe();
    }


    protected void deactivated()
    {
        // Unsubscribing and clearing timerProxy lets the next activated subscribe again.
        if (proxy != null)
        {
            getApplicationProxy().unsubscribe(timerProxy);
            timerProxy = null;
        }

        if (theTimer != null)
        {
            theTimer.cancel();
            theTimer = null;
        }

        super.deactivated();
    }

    protected void activated(int newState)
    {
        super.activated(newState);

        // The subscription is made once per activation and released on deactivation, so repeated
        // activation does not register the dispatcher twice.
        if (timerProxy == null)
        {
            timerProxy = (ITimerListener.Proxy)getApplicationProxy().subscribe(
                    ITimerListener.FAMILY, theTimerDispatcher);
        }

        // The timer is created after the subscription because it is constructed with timerProxy.
        if (theTimer == null)
        {
            theTimer = new Timer(timerProxy, 1000, "NetworkStatsModel");
        }
        else
        {
            theTimer.setInterval(1000);
        }
    }

    protected void initialize()
    {
        ITimerListener timerListener = new ITimerListener()
        {
            public void timerFired(Timer timer)
            {
                // Updates only while theTimer reports it is running.
                if (theTimer.getIsRunning())
                {
                    updateNetworkStats();
                }
            }

            public void timerCanceled(Timer timer)
            {
                // Nothing to do here.
            }
        };

        // activated subscribes this dispatcher, so initialize must have run before activated.
        theTimerDispatcher = new ITimerListener.Dispatcher(timerListener);

        // set up the page title and prompt
        setTitle(PhraseTags.getPhraseText(PhraseTags.ADMIN_SETTINGS));
        setPrompt(PhraseTags.getPhraseText(PhraseTags.ViewNetworkStatistics));

        // Set up features
        myFeatureSet = new Feature[2];
        myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);
        myFeatureSet[1] = Features.createApplicationFeature(Features.CLEAR);

        // Clear is handled in featureInvoked; Exit and anything else go to the base class.
        setDynamicFeatures(getFeatures());
    }

    /**
     * Invoke requested feature from menu entry.
     *
     * @param feature Feature selected.
     * @param viewId  View with selected feature.
     */
    protected void featureInvoked(Feature feature, int viewId)
    {
        // Clear resets the three native counters. Nothing here refreshes the list, so the shown
        // values change on the next timer tick, which rereads them.
        if (feature.getData().equals(Features.CLEAR))
        {
            System.out.println("native property clear begin");
            theEthernetStatsProperty.clear();
            theAccessPortStatsProperty.clear();
            theNetworkPortStatsProperty.clear();
            System.out.println("native property clear end.");
        }
        else
        {
            super.featureInvoked(feature, viewId);
        }
    }


    /**
     *  Update the network stats
     */
    protected void updateNetworkStats()
    {
        String dataBuffer = getText();
        // StringTokenizer drops empty tokens, so blank lines such as those before the debug
        // headings are not counted, and tokens stay in step with rows.
        StringTokenizer tokenizer = new StringTokenizer(dataBuffer, "\n");
        // Turning debug mode on adds two headings, 9 Ethernet lines and 37 lines per port. The
        // line count then differs from the row count, so the whole list is rebuilt rather than
        // patched.
        int cnt = getSize();

        // if the number of entries is different then reinialized the list
        if (cnt != tokenizer.countTokens())
        {
            // reinitialize the list
            setMenuItems(createMenuItems());
        }
        else  // just update the values
        {
            // Rows are matched to lines by position. Only the count is checked, so a line that
            // shifts position is written into a different row.
            ListIterator li = getList().look().listIterator();
            boolean changed = false;

            for (int i = 0; i < cnt; i++)
            {
                ListItemModel lim = (ListItemModel)li.next();
                String oldValue = lim.getLabelValue();
                String newValue = tokenizer.nextToken();

                if (!oldValue.equals(newValue))
                {
                    // Only rows whose text changed are rewritten, and the view is notified once
                    // after the loop, not once per row.
                    lim.setLabelValue(newValue);
                    changed = true;
                }
            }

            if (changed)
            {
                // send update only if something changed
                notifyUpdateToView();
            }
        }
    }


    /**
     * Builds the statistics text, one entry per line.
     *
     * @return the statistics text
     */
    public String getText()
    {

        if (rx == null)
        {
            rx = PhraseTags.getPhraseText(PhraseTags.RxFrames);
        }

        if (tx == null)
        {
            tx = PhraseTags.getPhraseText(PhraseTags.TxFrames);
        }

        if (errs == null)
        {
            errs = PhraseTags.getPhraseText(PhraseTags.REr);
        }

        if (bcast == null)
        {
            bcast = PhraseTags.getPhraseText(PhraseTags.RxBroadcasts);
        }

        if (port0 == null)
        {
            // Port labels carry a trailing space before the ": " separator. Portd with 1 labels
            // the network port line and Portd with 2 labels the access port line.
            port0 = PhraseTags.Portd.toString(1) + " ";
        }

        if (port1 == null)
        {
            port1 = PhraseTags.Portd.toString(2) + " ";
        }

        if (elapsedTime == null)
        {
            elapsedTime = PhraseTags.getPhraseText(PhraseTags.ElapsedTime);                
        }

        // Refreshes the Ethernet snapshot before indices 4, 0 and 5 are read. The port properties
        // are refreshed only in the debug section.
        theEthernetStatsProperty.update();

        StringBuffer networkStats = new StringBuffer();
        networkStats.append(rx).append(": ");
        networkStats.append(theEthernetStatsProperty.getValue(4)).append("\n");

        networkStats.append(tx).append(": ");
        networkStats.append(theEthernetStatsProperty.getValue(0)).append("\n");

        networkStats.append(bcast).append(": ");
        networkStats.append(theEthernetStatsProperty.getValue(5)).append("\n");
        
        networkStats.append("Last reset reason").append(": ");
        // The reset line uses getLastResetReason, which gives fixed strings for known codes and a
        // phrase lookup for others.
        networkStats.append(getLastResetReason(JPlatUi.getLastResetCause())).append("\n");        

        networkStats.append(elapsedTime).append(": ");
        networkStats.append(getElapsedTime()).append("\n");
        

        // One PortConfigProperty is reused: it is set to the network port mode for the first port
        // line, then to the access port mode for the second.
        PortConfigProperty networkportCfgProperty = new PortConfigProperty();
        networkportCfgProperty.setValue(networkPortMode.getValue());
        networkStats.append(port0).append(": ");
        networkStats.append(networkportCfgProperty.getNegotiatedValue()).append("\n");
        
        // The second port line appears only on devices with a PC port, which changes the line
        // count that updateNetworkStats compares.
        if(DeviceNetworkCapabilities.hasPCPort()) 
        {
            
            networkportCfgProperty.setValue(accessPortMode.getValue());
            networkStats.append(port1).append(": ");
            networkStats.append(networkportCfgProperty.getNegotiatedValue()).append("\n");
        }


        // Each IP stack line is appended only when the addressing mode makes that stack valid, so
        // both, one or neither may appear.
        if(ipmode.ipV4ModeValid())
        {
            networkStats.append(ipStacksState.IPv4StatetoString()).append("\n");                
        }

        if(ipmode.ipV6ModeValid())
        {
            networkStats.append(ipStacksState.IPv6StatetoString()).append("\n");                
        }
        
        // Debug details need a debug setting that both exists and is true; otherwise the text ends
        // after the status lines.
        if (theDebugModeProperty != null && theDebugModeProperty.getValue())
        {
            if (portNames == null)
            {
                portNames = getPortNames();
            }
            if (ethNames == null)
            {
                ethNames = getEthernetNames();
            }
            // The leading newline makes an empty line that the tokenizer in updateNetworkStats
            // skips, so each heading counts as one row.
            networkStats.append("\n" +PhraseTags.getPhraseText(PhraseTags.EthernetInformation) + "\n");
            for (int i = 0; i < ethNames.length; i++)
            {
                // Each of the 9 Ethernet names is paired with the value at the same index of the
                // snapshot refreshed above.
                networkStats.append(ethNames[i]).append(": ").append(theEthernetStatsProperty.getValue(i)).append("\n");
            }
            
            // Port 0 is the network port property. Both port sections reuse the same 37 names, and
            // each property is refreshed just before it is read.
            theNetworkPortStatsProperty.update();
            networkStats.append("\n" + PhraseTags.getPhraseText(PhraseTags.PortInformation) + ": 0\n");
            for (int i = 0; i < portNames.length; i++)
            {
                networkStats.append(portNames[i]).append(": ").append(theNetworkPortStatsProperty.getValue(i)).append("\n");
            }
            
            if(DeviceNetworkCapabilities.hasPCPort()) 
            {
                theAccessPortStatsProperty.update();
                networkStats.append("\n" + PhraseTags.getPhraseText(PhraseTags.PortInformation) + ": 1\n");
                for (int i = 0; i < portNames.length; i++)
                {
                    networkStats.append(portNames[i]).append(": ").append(theAccessPortStatsProperty.getValue(i)).append("\n");
                }
            }
        }

        return networkStats.toString();
    }
    
    
    /**
     * Known codes map to fixed English strings. Any other code is passed to getPhraseText as a
     * phrase id, so its text comes from the phrase table.
     */
    private String getLastResetReason(int reason)
    {
        if(reason == 463)
        {
            return "Initialized";
        }
        else if(reason == 512)
        {
            return "TCP-Bad-ACK";
        }
        else if(reason == 519)
        {
            return "Phone-Keypad";
        }
        else if(reason == 464)
        {
            return "TCP-timout";
        }
        else if(reason == 465)
        {
            return "UCM-closed-TCP";
        }                                  
        else if(reason == 517)
        {
            return "Fallback";
        }                                
        else if(reason == 523)
        {
            return "Phone-Reg-Rej";
        }  
        else if(reason == 521)
        {
            return "Reset-Reset";
        }                                  
        else if(reason == 522)
        {
            return "Reset-Restart";
        }
        
        else if(reason == 3367)
        {
            return "Apply-Config";
        }                                
        else if(reason == 5010)
        {
            return "Locale changed reset";
        }                                
        else if(reason == 5098)
        {
            return "Reset-ImageUpgrade";
        }
        
        
        return PhraseTags.getPhraseText(reason); 
    }
    
    /** This method will provide us with the time elapsed since the
     *  stored connected time
     *  @return the formatted elapsed time, or "0" if no connected time is set
     */
    
    private String getElapsedTime()
    {
        long connectedTime = 0;

        // When a connected time is stored, the result is its distance from the current millisecond
        // clock. For example, a stored value 65000 below the clock passes 65000 to
        // formatCounterString.
        if (theConnectedTimeProperty.getValue() != 0)
        {
            connectedTime = System.currentTimeMillis() - theConnectedTimeProperty.getValue();
            return TimeFormat.formatCounterString(connectedTime);
        }
        // A zero connected time is written back as zero, traced at INFO level and shown as "0".
        theConnectedTimeProperty.setValue(0);  
        
        if (TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Elasped time is less than 0 ");
        }
        
        return ("0");
   }


    /**
     *  Retrieve the Ethernet statistics names
     */
    private String[] getEthernetNames()
    {
        // The order matters: getText reads Ethernet values by these positions, with TxFrames at 0,
        // RxFrames at 4 and Rxbroadcast at 5.
        String[] ethNames = new String[]
        {
            PhraseTags.getPhraseText(PhraseTags.TxFrames),
            PhraseTags.getPhraseText(PhraseTags.Txbroadcast),
            PhraseTags.getPhraseText(PhraseTags.Txmulticast),
            PhraseTags.getPhraseText(PhraseTags.TX_UNICAST),
            PhraseTags.getPhraseText(PhraseTags.RxFrames),
            PhraseTags.getPhraseText(PhraseTags.Rxbroadcast),
            PhraseTags.getPhraseText(PhraseTags.Rxmulticast),
            PhraseTags.getPhraseText(PhraseTags.Rxunicast),
            PhraseTags.getPhraseText(PhraseTags.RX_PACKET_NO_DES)
        };

        return ethNames;
    }

    /**
     *  Retrieve the port statistics names
     *
     *  @return Port Statistics Names 
     */
    private String[] getPortNames()
    {
        // Holds 37 names, where position i labels value i of each port statistics property, so
        // reordering them would mislabel the values.
        String[] portNames = new String[]
        {
            PhraseTags.getPhraseText(PhraseTags.RxtotalPkt),
            PhraseTags.getPhraseText(PhraseTags.RxcrcErr),
            PhraseTags.getPhraseText(PhraseTags.RxalignErr),
            PhraseTags.getPhraseText(PhraseTags.Rxmulticast),
            PhraseTags.getPhraseText(PhraseTags.Rxbroadcast),
            PhraseTags.getPhraseText(PhraseTags.Rxunicast),
            PhraseTags.getPhraseText(PhraseTags.RxshortErr),
            PhraseTags.getPhraseText(PhraseTags.RxshortGood),
            PhraseTags.getPhraseText(PhraseTags.RxlongGood),
            PhraseTags.getPhraseText(PhraseTags.RxlongErr),
            PhraseTags.getPhraseText(PhraseTags.Rxsize64),
            PhraseTags.getPhraseText(PhraseTags.Rxsize65to127),
            PhraseTags.getPhraseText(PhraseTags.Rxsize128to255),
            PhraseTags.getPhraseText(PhraseTags.Rxsize256to511),
            PhraseTags.getPhraseText(PhraseTags.Rxsize512to1023),
            PhraseTags.getPhraseText(PhraseTags.Rxsize1024to1518),
            PhraseTags.getPhraseText(PhraseTags.RxtokenDrop),
            PhraseTags.getPhraseText(PhraseTags.TxexcessDefer),
            PhraseTags.getPhraseText(PhraseTags.TxlateCollision),
            PhraseTags.getPhraseText(PhraseTags.TxtotalGoodPkt),
            PhraseTags.getPhraseText(PhraseTags.TxCollisions),
            PhraseTags.getPhraseText(PhraseTags.TxexcessLength),
            PhraseTags.getPhraseText(PhraseTags.Txbroadcast),
            PhraseTags.getPhraseText(PhraseTags.Txmulticast),
            PhraseTags.getPhraseText(PhraseTags.LLDP_FRAMES_OUT_TOTAL),
            PhraseTags.getPhraseText(PhraseTags.LLDP_AGEOUTS_TOTAL),
            PhraseTags.getPhraseText(PhraseTags.LLDP_FRAMES_DISCARDED_TOTAL),
            PhraseTags.getPhraseText(PhraseTags.LLDP_FRAMES_IN_ERRORS_TOTAL),
            PhraseTags.getPhraseText(PhraseTags.LLDP_FRAMES_IN_TOTAL),
            PhraseTags.getPhraseText(PhraseTags.LLDP_TLV_DISCARDED_TOTAL),
            PhraseTags.getPhraseText(PhraseTags.LLDP_UNRECOGNIZED_TOTAL),
            "CDP " + PhraseTags.getPhraseText(PhraseTags.NEIGHBOR_DEVICE_ID),
            "CDP " + PhraseTags.getPhraseText(PhraseTags.NEIGHBOR_IP_ADDRESS),
            "CDP " + PhraseTags.getPhraseText(PhraseTags.NEIGHBOR_PORT),
            "LLDP " + PhraseTags.getPhraseText(PhraseTags.NEIGHBOR_DEVICE_ID),
            "LLDP " + PhraseTags.getPhraseText(PhraseTags.NEIGHBOR_IP_ADDRESS),
            "LLDP " + PhraseTags.getPhraseText(PhraseTags.NEIGHBOR_PORT)
        };

        return portNames;
    }

    /**
     * Returns the array built in initialize itself, not a copy.
     */
    protected Feature[] getFeatures()
    {
        return myFeatureSet;
    }
}
