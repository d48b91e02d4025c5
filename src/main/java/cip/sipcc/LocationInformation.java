/*
 * Builds the location XML body. composeLocaltionServiceXML reads the active-interface property,
 * and when its value is 1 it wraps the current access point's BSSID, SSID and AP name, plus the
 * off-premises flag, in x-cisco-remotecc-request and x-cisco-location elements. Any other value,
 * including a failed read, gives an empty string.
 */
package cip.sipcc;

import cip.edge.EdgeUtilities;
import cip.props.IntegerProperty;
import cip.props.NativeWlanApInfoProperty;
import cip.sys.SystemManager;

public class LocationInformation
{
	// Escapes markup characters so the value cannot break the XML
	private static String escapeXml(String text)
	{
		// The ampersand is replaced first so the ampersand in the later &lt; and &gt; is not
		// escaped again; for example, a<b&c becomes a&lt;b&amp;c. A null input stays null, and
		// string concatenation then writes it as the text null.
		if (text == null)
		{
			return null;
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * interfaceName goes into both the opening and closing tags without escaping.
	 */
	private static String composeOneWirelessXML(String interfaceName, String BSSID, String SSID, String APName, boolean isOffPrem)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<" + interfaceName + ">\n");
		sb.append("<wifi>\n");
		sb.append("<BSSID>" + escapeXml(BSSID) + "</BSSID>\n");
		sb.append("<SSID>" + escapeXml(SSID) + "</SSID>\n");
		sb.append("<APName>" + escapeXml(APName) + "</APName>\n");
		sb.append("</wifi>\n");
		sb.append("<OffPrem>" + ((isOffPrem)? "TRUE" : "FALSE") + "</OffPrem>\n");
		sb.append("</" + interfaceName + ">\n");

		return sb.toString();
	}

	public static String composeLocaltionServiceXML()
	{
		int nInterface = 0;
		try
		{
			// A missing property, or one of another type, lands in the catch and leaves nInterface
			// at 0, which leads to the empty Ethernet result.
			nInterface = ((IntegerProperty)(SystemManager.getPropertyManager().getProperty("device.settings.network.activeinterface"))).getValue();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return ((nInterface == 1) ? composeWifiLocaltionServiceXML() : composeEthernetLocaltionServiceXML());
	}

	private static String composeEthernetLocaltionServiceXML()
	{
		// Ethernet not supported, empty XML
		//
		return "";
	}

	private static String composeWifiLocaltionServiceXML()
	{
		StringBuffer sbTmp = new StringBuffer();
		// Get the AP information of the current connection
		//
		NativeWlanApInfoProperty wlanApInfoProperty = new NativeWlanApInfoProperty();
		// update must run before getValue so the values describe the current connection; indices
		// 1, 48 and 0 are passed as BSSID, SSID and AP name, in that order.
		wlanApInfoProperty.update(); // get the AP info

		sbTmp.append("<x-cisco-remotecc-request>\n");
		sbTmp.append("<x-cisco-location>\n");
		sbTmp.append(LocationInformation.composeOneWirelessXML("Interface1", wlanApInfoProperty.getValue(1), wlanApInfoProperty.getValue(48),
															   wlanApInfoProperty.getValue(0), EdgeUtilities.isInOffPremMode()));
		sbTmp.append("</x-cisco-location>\n");
		sbTmp.append("</x-cisco-remotecc-request>\n");

		return sbTmp.toString();
	}
}
