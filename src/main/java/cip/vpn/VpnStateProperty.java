/*
 * Integer property holding the current VPN state code, from -1 (unknown) up to 5 (connected), plus
 * static helpers that read the "device.vpn.state" property. getVpnState returns unknown unless the
 * device supports VPN and the property exists; isVpnConnected and isVpnConnecting build on it.
 * getStateStr gives fixed English names for the trace output, while toString gives localized
 * connected or not-connected text. createDefaultProperty registers the property in the idle state
 * if it is missing.
 */
package cip.vpn;

import cip.cfg.DeviceNetworkCapabilities;
import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.props.Property;

/**
 * VPN state property.
 */
public final class VpnStateProperty
	extends IntegerProperty
{
	/** The property version identifier */
	private static final int PROPERTY_VERSION = 1;

	/** The coded VPN state values */
	public static final int VPN_STATE_UNKNOWN = -1;
	public static final int VPN_STATE_IDLE = 0;
	public static final int VPN_STATE_AUTO_DETECT = 1;
	public static final int VPN_STATE_ENABLED = 2;
	public static final int VPN_STATE_COLLECTING_AUTH_CREDENTIALS = 3;
	public static final int VPN_STATE_CONNECTING = 4;
	public static final int VPN_STATE_CONNECTED = 5;



	/**
	 * Creates an VPN state property with initial <code>state</code>.
	 */
	public VpnStateProperty(int state)
	{
		// Stores the initial state through the inherited setter.
		setValue(state);
	}



	public int getClassVersion()
	{
		return PROPERTY_VERSION;
	}



	public String toString()
	{
		String vpnStatusStr;

		// Only the connected state gets its own phrase; every other code, including unknown, shows
		// the not-connected phrase.
		switch (getValue()) {
			//Connected
			case VPN_STATE_CONNECTED:
				vpnStatusStr = PhraseTags.getPhraseText(1138);
				break;
			//Not connected
			default:
				vpnStatusStr = PhraseTags.getPhraseText(PhraseTags.NOT_CONNECTED);
				break;
		}

		return vpnStatusStr;
	}



	public String getStateStr()
	{
		return getStateStr(getValue());
	}



	/**
	 * Maps each state code to a fixed lowercase name; -1 and any code outside 0 to 5 fall to
	 * "unknown".
	 */
	public static String getStateStr(int state)
	{
		String stateStr;

		switch (state) {
			case VPN_STATE_IDLE:
				stateStr = "idle";
				break;
			case VPN_STATE_AUTO_DETECT:
				stateStr = "auto-detecting";
				break;
			case VPN_STATE_ENABLED:
				stateStr = "enabled";
				break;
			case VPN_STATE_COLLECTING_AUTH_CREDENTIALS:
				stateStr = "collecting-authentication-credentials";
				break;
			case VPN_STATE_CONNECTING:
				stateStr = "connecting";
				break;
			case VPN_STATE_CONNECTED:
				stateStr = "connected";
				break;
			default:
				stateStr = "unknown";
				break;
		}

		return stateStr;
	}



	/**
	 * Returns <code>true</code> if the VPN connection is active.
	 */
	public static boolean isVpnConnected()
	{
		return getVpnState() == VPN_STATE_CONNECTED;
	}



	/**
	 * Returns <code>true</code> if a VPN connection is being set up.
	 */
	public static boolean isVpnConnecting()
	{
		return getVpnState() == VPN_STATE_CONNECTING;
	}



	/**
	 * Returns the current VPN state.
	 */
	public static int getVpnState()
	{
		// Defaults to VPN_STATE_UNKNOWN, so callers see -1 on devices without VPN support or
		// before the property is created.
		int state = VPN_STATE_UNKNOWN;

		if (DeviceNetworkCapabilities.supportVpn() && Property.propertyExists("device.vpn.state")) {
			state = ((VpnStateProperty) Property.getProperty("device.vpn.state")).getValue();
		}

		return state;
	}



	/**
	 * Adds the property with state 0 (idle) only when it is absent, so calling this again keeps an
	 * existing state.
	 */
	public static void createDefaultProperty()
	{
		if (!Property.propertyExists("device.vpn.state")) {
			Property.addProperty("device.vpn.state", new VpnStateProperty(0), false);
		}
	}
}
