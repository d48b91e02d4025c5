/*
 * Builds a plain-text network status report of localized "label: value" lines. The constructor
 * maps each key in varList to a NetVar that holds its label and an empty value.
 * getNetworkInfoString parses the newline-separated "key: value" text from NetConfig and stores
 * values for recognized keys. It then overwrites the 802.1X status with the security service's
 * answer, and the SSID with the device property when wireless is on. Finally it writes the lines
 * in varList order. Values persist in the map between calls, so a key missing from a later report
 * keeps its earlier value.
 */
package cip.setg;

import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.NoSuchPropertyException;
import cip.props.StringProperty;
import cip.sec.DeviceAuthStateObject;
import cip.sec.ISecurity;
import cip.sys.SystemManager;
import cip.webdiag.NetConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class NetworkInfoStatus
{
    private Map varDictionary;
    /**
     * Upper bound for the output loop, which reads varList[i] for every i below it; a value above
     * varList's length would throw, and a smaller one would drop trailing entries.
     */
    private int numVars = 25;
    /**
     * Keys are matched exactly against the trimmed text before the first colon of each NetConfig
     * line, and their order here fixes the output order; index 1 (SSID) and index 3 (802.1X) are
     * addressed by position elsewhere.
     */
    private String[] varList = {"MACAddress",
                                "ssid",
                                "VLANId",
                                "auth801status",
                                "DomainName",
                                "DHCPEnabled",
                                "DHCPAddressReleased",
                                "IPAddress",
                                "SubNetMask",
                                "DefaultRouter",
                                "DNSServer1",
                                "DNSServer2",
                                "AltTFTP",
                                "TFTPServer1",
                                "TFTPServer2",
                                "IPv6DHCPEnabled",
                                "IPv6DHCPAddressReleased",
                                "IPv6HostIPAddress",
                                "IPv6PrefixLength",
                                "IPv6DefaultGateway1",
                                "IPv6DNSServer1",
                                "IPv6DNSServer2",
                                "IPv6AlternateTFTP",
                                "IPv6TFTPAddress1",
                                "IPv6TFTPAddress2"};
    
    /**
     * Pairs a localized label (name) with the current value; the map key, not this name, is what
     * incoming lines are matched against.
     */
    private static class NetVar
    {
        private String name;
        private String value;
        
        public NetVar(String name)
        {
            this.name = name;
            this.value = "";
        }
        
        public void setValue(String value)
        {
            this.value = value;
        }
        
        public String getValue()
        {
            return value;
        }
        
        public String getName()
        {
            return name;
        }
    }
    
    /**
     * Labels are resolved once here, so each NetVar keeps the phrase text returned at construction
     * time.
     */
    public NetworkInfoStatus()
    {
        varDictionary = new HashMap();
        // The varList index and the phrase tag on each line must stay paired, since the label
        // printed for a key comes only from this mapping.
        varDictionary.put(varList[0], new NetVar(PhraseTags.getPhraseText(PhraseTags.MACAddress)));
        varDictionary.put(varList[1], new NetVar(PhraseTags.getPhraseText(PhraseTags.WLAN_SSID)));
        varDictionary.put(varList[2], new NetVar(PhraseTags.getPhraseText(PhraseTags.OperationalVLANId)));
        varDictionary.put(varList[3], new NetVar(PhraseTags.getPhraseText(PhraseTags.AUTHENTICATION_8021X_STATUS)));
        varDictionary.put(varList[4], new NetVar(PhraseTags.getPhraseText(PhraseTags.DomainName)));
        varDictionary.put(varList[5], new NetVar(PhraseTags.getPhraseText(PhraseTags.DHCPEnabled)));
        varDictionary.put(varList[6], new NetVar(PhraseTags.getPhraseText(PhraseTags.IPv4AddressReleased)));
        varDictionary.put(varList[7], new NetVar(PhraseTags.getPhraseText(PhraseTags.IPv4Address)));
        varDictionary.put(varList[8], new NetVar(PhraseTags.getPhraseText(PhraseTags.SubnetMask)));
        varDictionary.put(varList[9], new NetVar(PhraseTags.getPhraseText(PhraseTags.DefaultRouter1)));
        varDictionary.put(varList[10], new NetVar(PhraseTags.getPhraseText(PhraseTags.DNSServer1)));
        varDictionary.put(varList[11], new NetVar(PhraseTags.getPhraseText(PhraseTags.DNSServer2)));
        varDictionary.put(varList[12], new NetVar(PhraseTags.getPhraseText(PhraseTags.AlternateTFTP)));
        varDictionary.put(varList[13], new NetVar(PhraseTags.getPhraseText(PhraseTags.TFTPServer1)));
        varDictionary.put(varList[14], new NetVar(PhraseTags.getPhraseText(PhraseTags.TFTPServer2)));
        varDictionary.put(varList[15], new NetVar(PhraseTags.getPhraseText(PhraseTags.IPV6_DHCP_ENABLED)));
        varDictionary.put(varList[16], new NetVar(PhraseTags.getPhraseText(PhraseTags.IPV6_ADDRESS_RELEASED)));
        varDictionary.put(varList[17], new NetVar(PhraseTags.getPhraseText(PhraseTags.IPV6_IP_ADDRESS)));
        varDictionary.put(varList[18], new NetVar(PhraseTags.getPhraseText(PhraseTags.IPV6_SUBNET_PREFIX_LENGTH)));
        varDictionary.put(varList[19], new NetVar(PhraseTags.getPhraseText(PhraseTags.IPV6_DEFAULT_ROUTER_1)));
        varDictionary.put(varList[20], new NetVar(PhraseTags.getPhraseText(PhraseTags.IPV6_DNS_SERVER_1)));
        varDictionary.put(varList[21], new NetVar(PhraseTags.getPhraseText(PhraseTags.IPV6_DNS_SERVER_2)));
        varDictionary.put(varList[22], new NetVar(PhraseTags.getPhraseText(PhraseTags.IPV6_ALTERNATE_TFTP)));
        varDictionary.put(varList[23], new NetVar(PhraseTags.getPhraseText(PhraseTags.IPV6_TFTP_SERVER_1)));
        varDictionary.put(varList[24], new NetVar(PhraseTags.getPhraseText(PhraseTags.IPV6_TFTP_SERVER_2)));
    }
    
    /**
     * Returns the configured SSID only when both the WLAN radio flag and the vendor wifi flag are
     * true, and null otherwise or when any of the three properties does not exist.
     */
    public String setSSID()
    {
    	try
    	{
    		BooleanProperty radioOn = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.onoff");
    		BooleanProperty isWifi = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.wifi");
    		if (!radioOn.getValue() || !isWifi.getValue())	
        		return null;
        	else
        	{
        		StringProperty ssidProperty = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.ssid");
        		return ssidProperty.getValue();
        	}
    	}
    	catch (NoSuchPropertyException nspe)
    	{
    		return null;
    	}
    }
    
    /**
     * Asks the security service for the current device authentication state and returns "Disabled"
     * when it has none.
     */
    public String set801xAuthStatus()
    {
		ISecurity security = (ISecurity)SystemManager.getService(ISecurity.class).getInterface(ISecurity.class);
		DeviceAuthStateObject deviceAuthState = security.getAuthInfo();
		if (deviceAuthState != null)
		{
			return deviceAuthState.toString(false);
		}
		else
		{
            return "Disabled";
		}
    	
    }
    
    public String getNetworkInfoString()
    {  
        StringBuffer strBuf = new StringBuffer();
        String var = "";
        String state = "";
        String netInfoStr = NetConfig.getConfigNetworkInformation();
       	 StringTokenizer st = new StringTokenizer(netInfoStr, "\n");
            while (st.hasMoreTokens())
            {
                // Each token is one line of the NetConfig text; lines without a colon or with an
                // unknown key are ignored, and an IndexOutOfBoundsException only skips that line.
                String vName = st.nextToken();
                try
                {
                    // Only the first colon splits, so "IPv6HostIPAddress: fe80::1" gives key
                    // "IPv6HostIPAddress" and value "fe80::1".
                    int delim = vName.indexOf(":");
                    if (vName.indexOf(":") != -1)
                    {
                        String key = (vName.substring(0, delim)).trim();
                        if (varDictionary.containsKey(key))
                        {
                            // Handles a line ending in the colon, e.g. "DomainName:" has delim 10
                            // and length 11, so 11 <= 10 fails and the value becomes "".
                            if (delim + 1 <= vName.length() - 1)
                                state = (vName.substring(delim + 1)).trim();
                            else
                                state = "";
                            // The stored NetVar is updated and put back under the same key.
                            NetVar nVar = (NetVar)varDictionary.get(key);
                            varDictionary.remove(key);
                            nVar.setValue(state);
                            varDictionary.put(key, nVar);
                        }
                    }
                }
                catch (IndexOutOfBoundsException ie)
                {
                }
            }
        
        // The security service's status always replaces any 802.1X value parsed from the NetConfig
        // text.
        String status = set801xAuthStatus();
            NetVar nVarStatus = (NetVar)varDictionary.get(varList[3]);
            varDictionary.remove(varList[3]);
            nVarStatus.setValue(status);
            varDictionary.put(varList[3], nVarStatus);
        
        // A null result leaves the previously stored SSID value untouched; the output loop then
        // omits the SSID line.
        String ssid = setSSID();
        if (ssid != null)
        {
	        NetVar nVarssid = (NetVar)varDictionary.get(varList[1]);
	        varDictionary.remove(varList[1]);
	        nVarssid.setValue(ssid);
	        varDictionary.put(varList[1], nVarssid);
        }
       
       // Lines with a null key, and the SSID line when there is no SSID, are skipped. Each line is "label: value" followed by a newline.
       for (int i = 0; i < numVars; i++)
       {
    	   if (varList[i] != null && (i != 1 || ssid != null))
    	   {
	           // Every varList key was added by the constructor, so the lookup finds a NetVar for
	           // each index.
	           strBuf.append(((NetVar)varDictionary.get(varList[i])).getName());
	           strBuf.append(": ").append(((NetVar)varDictionary.get(varList[i])).getValue());
	           strBuf.append("\n");
    	   }
        }
        return strBuf.toString();
    }
        
}
