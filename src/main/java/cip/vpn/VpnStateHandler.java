/*
 * Drives the Java side of the VPN connection state machine: each handleVPN_ method writes the
 * matching code into the shared "device.vpn.state" property and then moves on to the next step.
 * The enabled handler first lines up with the native client's own state, and otherwise resets the
 * concentrator URL and starts credential collection. Credential collection writes the phone
 * certificate paths, then either goes straight to connecting (when the password is cached or not
 * needed) or shows a login screen through Vpn. The connecting handler shows progress toasts and
 * starts the native tunnel. The connected handler records the connect time and resets the retry
 * counters and flags held in the Vpn instance.
 */
package cip.vpn;

import cip.props.BooleanProperty;
import cip.props.StringProperty;
import cip.sec.ISecurity;
import cip.sys.SystemManager;

import java.util.Date;

public class VpnStateHandler {
	/**
	 * Certificate type codes passed to ISecurity.getCertInfo; a result equal to CERT_INSTALLED
	 * means that certificate is present.
	 */
	private static final int CERT_TYPE_MIC = 0;
	private static final int CERT_TYPE_LSC = 1;
	private static final int CERT_INSTALLED = 0;

	/**
	 * Control code sent to controlVpnClientTunnel to start the tunnel.
	 */
	private static final int VPN_START_CONNECTION = 1;

	/**
	 * Resolved once when the class loads, so "device.vpn.state" must already exist by then; every
	 * handler writes its state here.
	 */
	private static VpnStateProperty vpnStateProperty =
		(VpnStateProperty) SystemManager.getPropertyManager().getProperty("device.vpn.state");
	private static VpnJni vpnInterface = Vpn.vpnJni;
	/**
	 * Shared Vpn singleton whose URL list, counters and flags these handlers read and reset.
	 */
	private static Vpn vpn = Vpn.getInstance();

	private static final boolean VERBOSE = true;

	/**
	 * VERBOSE is a true constant, so every debug message is sent to the trace interface with a
	 * "VpnStateHandler: " prefix.
	 */
	private static void debug(String text) {
		if (VERBOSE) {
			TraceDefaults.traceInterface.debug(
				VpnStateHandler.class.getName(),
				"?",
				"VpnStateHandler: " + text);
		}
	}

	private static void warn(String text) {
		TraceDefaults.traceInterface.warn(VpnStateHandler.class.getName(), "?", "VpnStateHandler: "
				+ text);
	}

	protected static void handleVPN_IDLE_STATE() {
		debug("handleVPN_IDLE_STATE()");
		vpnStateProperty.setValue(VpnStateProperty.VPN_STATE_IDLE);
	}

	/**
	 * Sets the state to enabled, then checks the native client. If it is already connected,
	 * switches to connected; if it is connecting, copies that state over; otherwise starts a fresh
	 * connection cycle.
	 */
	protected static void handleVPN_ENABLED_STATE() {
		debug("handleVPN_ENABLED_STATE()");
		vpnStateProperty.setValue(VpnStateProperty.VPN_STATE_ENABLED);

		// native client states: 5 = connected, 4 = connecting
		if (vpnInterface.getVpnClientState() == 5) {
			if (vpnStateProperty.getValue() != VpnStateProperty.VPN_STATE_CONNECTED) {
				handleVPN_CONNECTED_STATE();
			}
		} else if (vpnInterface.getVpnClientState() == 4
				&& vpnStateProperty.getValue() != VpnStateProperty.VPN_STATE_CONNECTING) {
			// Copies the native connecting state without starting another connection attempt.
			warn("sync java-side vpn state to vpnc's vpn-connecting");
			vpnStateProperty.setValue(VpnStateProperty.VPN_STATE_CONNECTING);
		} else {
			//this is the normal start during the vpn enabled
			setWorkingUrl();
			// A fresh cycle starts from the first URL with the same-URL retry count at zero.
			vpn.numRetriesWithSameUrl = 0;
			handleVPN_COLLECTING_AUTH_CREDENTIALS_STATE();
		}
	}

	/**
	 * Points the native client at entry 0 of vpnUrlList and saves its configuration, then sets the
	 * concentrator index and the tried count to zero so the next cycle starts from that first
	 * entry.
	 */
	protected static void setWorkingUrl() {
		String workingURL = (String) vpn.vpnUrlList.get(0);
		vpnInterface.setVpnClientUrl(workingURL);
		vpnInterface.saveVpnClientConfiguration();
		vpn.currentConcentrator = 0;
		vpn.numConcentratorsTried = 0;
	}

	/**
	 * Phone certificate paths are saved before user credentials are handled, because
	 * setUserCredentials can go straight to connecting and start the tunnel.
	 */
	protected static void handleVPN_COLLECTING_AUTH_CREDENTIALS_STATE() {
		debug("In VPN_COLLECTING_AUTH_CREDENTIALS state.");
		vpnStateProperty.setValue(VpnStateProperty.VPN_STATE_COLLECTING_AUTH_CREDENTIALS);

		setPhoneCredentials();
		setUserCredentials();
	}

	private static void setPhoneCredentials() {
		debug("setPhoneCredentials()");
		// The LSC is preferred over the MIC; when neither is installed, no certificate paths are
		// written.
		if (lscInstalled()) {
			setLscCertInfo();
		} else if (micInstalled()) {
			setMicCertInfo();
		}
	}

	private static boolean lscInstalled() {
		return (((ISecurity) SystemManager.getService(ISecurity.class).getInterface(
				ISecurity.class)).getCertInfo(CERT_TYPE_LSC) == CERT_INSTALLED);
	}
	private static boolean micInstalled() {
		return (((ISecurity) SystemManager.getService(ISecurity.class).getInterface(
				ISecurity.class)).getCertInfo(CERT_TYPE_MIC) == CERT_INSTALLED);
	}

	/**
	 * Each certificate setter saves the native configuration right after setting both the
	 * certificate and key paths.
	 */
	private static void setLscCertInfo() {
		vpnInterface.setVpnClientPhoneCertFilePath(
				"/flash0/sec/lsc0/phone.crt");
		vpnInterface.setVpnClientPhoneKeyFilePath(
				"/flash0/sec/lsc0/phoneKey.pvt");
		vpnInterface.saveVpnClientConfiguration();
	}
	private static void setMicCertInfo() {
		vpnInterface.setVpnClientPhoneCertFilePath(
				"/flash1/ciptCert/certs/phone.crt");
		vpnInterface.setVpnClientPhoneKeyFilePath(
				"/flash1/ciptCert/keys/phoneKey.pvtPKCS1");
		vpnInterface.saveVpnClientConfiguration();
	}

	/**
	 * Skips the login screen when the credentials are usable as they are; otherwise the flow waits
	 * for user input and does not enter the connecting state here.
	 */
	private static void setUserCredentials() {
		if (userCredentialsCached()) {
			handleVPN_CONNECTING_STATE();
		} else {
			requestUserCredentials();
		}
	}

	/**
	 * Returns true for auth method 2, which needs no password, or when the native password is
	 * non-empty and persistence is on. For example, method 0 with an empty password clears
	 * "device.passwd" and returns false.
	 */
	private static boolean userCredentialsCached() {
		int authMethod =
			((VpnAuthMethodProperty) SystemManager.getPropertyManager().getProperty(
				"device.settings.config.vpngroup.authmethod")).getValue();
		boolean persistentPassword =
			((BooleanProperty) SystemManager.getPropertyManager().getProperty(
				"device.settings.config.vpngroup.pswdpersistent")).getValue();
		// auth method 2 needs no password
		if (authMethod != 2
				&& (vpnInterface.getVpnClientPassword().length() == 0 || !persistentPassword)) {
			// Clearing the stored password on a false result means the user has to enter it again
			// at the prompt that follows.
			vpnClearPasswordCache();
			return false;
		}
		return true;
	}
	private static void vpnClearPasswordCache() {
		debug("vpnClearPasswordCache()");
		((StringProperty) SystemManager.getPropertyManager().getProperty(
			"device.passwd")).setValue("");
	}

	/**
	 * Reached only when userCredentialsCached is false, which never happens for method 2; method 0
	 * asks for a username and password, any other method asks for the password only.
	 */
	private static void requestUserCredentials() {
		int authMethod =
			((VpnAuthMethodProperty) SystemManager.getPropertyManager().getProperty(
				"device.settings.config.vpngroup.authmethod")).getValue();

		// Clears the retry flag before prompting, so the connect that follows the login shows the
		// normal connecting toast rather than the retry toast.
		Vpn.setRetryConnection(false);
		if (authMethod == 0) {
			vpn.displayUsernameAndPasswordScreen();
		} else {
			vpn.displayPasswordScreen();
		}
	}

	/**
	 * Does nothing if Vpn already reports a connection. If the native client is connected but the
	 * Java state lags behind, switches to connected without starting a tunnel. Otherwise marks the
	 * state as connecting, shows a toast and starts the tunnel.
	 */
	protected static void handleVPN_CONNECTING_STATE() {
		debug("handleVPN_CONNECTING_STATE()");
		if (Vpn.isConnected()) {
			warn("ignore vpn connect operation since vpn has been connected");
			return;
		}
		if (vpnInterface.getVpnClientState() == 5
				&& vpnStateProperty.getValue() != VpnStateProperty.VPN_STATE_CONNECTED) {
			warn("sync java-side vpn state to vpnc's connected state");
			handleVPN_CONNECTED_STATE();
		} else {
			vpnStateProperty.setValue(VpnStateProperty.VPN_STATE_CONNECTING);

			// Toasts are skipped while the connecting screen is visible, since that screen already
			// shows progress.
			if (!VpnLoginModel.connectingScreenShowing) {
				// A pending retry shows the retry toast and then clears the flag, so only one
				// attempt gets it.
				if (Vpn.retryConnection()) {
					Vpn.stopToast();
					Vpn.startRetryToast();
					Vpn.setRetryConnection(false);
				} else {
					Vpn.stopToast();
					Vpn.startConnectingToast();
				}
			}
			establishVPNTunnel();
		}
	}

	private static void establishVPNTunnel() {
		debug("establishVPNTunnel()");
		// The start command is sent only when the state property is not already connected.
		if (vpnStateProperty.getValue() != VpnStateProperty.VPN_STATE_CONNECTED) {
			vpnInterface.controlVpnClientTunnel(VPN_START_CONNECTION);
		}
	}

	/**
	 * Stops any progress toast and shows the connected toast unless the user cancelled or no
	 * notifier is set; it also clears the connecting screen if that screen is showing.
	 */
	protected static void handleVPN_CONNECTED_STATE() {
		debug("handleVPN_CONNECTED_STATE()");
		vpnStateProperty.setValue(VpnStateProperty.VPN_STATE_CONNECTED);
		// Records the time the connection came up.
		vpn.connectDate = new Date(System.currentTimeMillis());

		if (VpnLoginModel.connectingScreenShowing) {
			vpn.requestClearUIScreen();
		}

		Vpn.stopToast();
		if (!vpn.userInitiateCancel) {
			if (Vpn.getNotifier() != null) {
				Vpn.getNotifier().startToastNotification(
					vpn.vpnConnectedToast);
			}
		}

		// reset the number concentrators tried since we just connected
		vpn.numConcentratorsTried = 0;
		// Resets the certificate-failure flag, the same-URL retry count and the held-off config
		// download flag together, so the next disconnect starts from a clean state.
		vpn.certFailure = false;
		vpn.numRetriesWithSameUrl = 0;
		vpn.heldOffConfigDownload = false;
	}
}
