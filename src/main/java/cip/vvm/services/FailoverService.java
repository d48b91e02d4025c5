package cip.vvm.services;

import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.sys.SystemManager;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.NullSessionException;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServer;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.appproperties.VMServerParams;
import cip.vvm.log.Log;
import cip.vvm.ui.serverproxy.VoicemailServerProxy;

import java.util.Vector;

/**
 * Service to help in server failover.
 *
 */
public class FailoverService {
    public static final String TAG = "FailoverService";
    private VoicemailServerProxy serverProxy;
    /**
     * Holds the addresses from the last host name lookup; null until one succeeds, and later
     * lookups that resolve nothing leave it as it was.
     */
    private Vector resolvedIPs = null;
    /**
     * Set only by getInitialServerHost, when the configured host name resolved to something that
     * is no longer a host name.
     */
    private boolean hostnameResolved = false;

    public boolean voicemailServerResolved() {
        return hostnameResolved;
    }


    /**
     * Returns the first IP address that the voicemail server host name resolves to.
     * The given value is returned unchanged if it cannot be resolved, and null
     * is returned if it is null or empty.
     */
    private String resolveVMServerHostname(String hostname) {
        // A null or blank host name gives null, so callers must handle null as well as an
        // unresolved name.
        if (hostname == null || hostname.trim().length() == 0) return null;

        // If this is true, then we don't need to resolve the host name
        if (NetUtil.doNotParseHostNames()) {
            return hostname;
        }


        if (IpAddress.isHostName(hostname)) {
            // Overwrites the stored address list, which getNextIPAddress later reads for the
            // second address.
            resolvedIPs = NetUtil.getIPAddress(hostname);

            if (resolvedIPs != null && resolvedIPs.size() > 0) {
                return (String) resolvedIPs.get(0);
            }
        }

        // Reached when the value is not a host name or the lookup returned nothing, so the caller
        // gets back exactly what it passed in.
        return hostname;
    }


    /**
     * Returns the second IP address resolved for the voicemail server host name,
     * or null if fewer than two addresses were resolved.
     */
    private String getNextIPAddress() {
        // With a single resolved address there is nothing to fail over to, so one address gives
        // null just as no list does.
        if (resolvedIPs == null || resolvedIPs.size() <= 1) return null;
        return (String) resolvedIPs.get(1);
    }
    
    

    /**
     * Returns the voicemail server proxy, creating it and its server if it does not exist yet.
     */
    public VoicemailServerProxy getVoicemailServerProxy() {
        if (serverProxy == null) {
            // getInitialServerHost runs only here, on first creation, so host resolution and the
            // removal of stored vvm properties happen once per proxy.
            VMServer vmserver = VMAppFactory.createVMServer(
                    new VMServerParams(ServiceRegistry.get().getApplication(), getInitialServerHost(), 
                                ServiceRegistry.get().isServerUnityCxnSetInRecordStore()));
            serverProxy = new VoicemailServerProxy(vmserver);
        }
        return serverProxy;
    }


    /**
     * If logged in, returns primary/secondary server host that is not currently being used.
     *
     * If not logged in, returns the cached secondary server.
     *
     */
    public String getPartnerServer() throws NullSessionException {
        String partner = null;

        // serverProxy must already exist; call getVoicemailServerProxy first or this dereferences
        // null.
        if (serverProxy.isUserLoggedIn()) {
            partner = serverProxy.getPartnerServer();
        } else {
            String currentServer = serverProxy.getCurrentServer();
            String cachedSecondaryServer = ServiceRegistry.get().getPhone().getCachedSecondaryServer();

            Log.d(TAG, "getPartnerServer() currentServer: " + currentServer +
                    ", cachedSecondaryServer: " + cachedSecondaryServer);

            // The current server is only logged; the cached secondary is returned even if it
            // matches the current server.
            partner = cachedSecondaryServer;
        }

        Log.d(TAG, "getPartnerServer() result: " + partner);
        return partner;
    }


    /**
     * Switches the server host being used to the other one.
     */
    public boolean switchServerHost() throws NullSessionException {
        String partnerServer = getPartnerServer();
        // A missing or blank partner leaves the current server untouched and reports false.
        if (partnerServer == null || partnerServer.trim().length() == 0) return false;

        Log.d(TAG, "switchServerHost: currentServer: " + serverProxy.getCurrentServer() +
                ", partnerServer: " + partnerServer); 
        serverProxy.setCurrentServer(partnerServer);
        return true;
    }


    /**
     * Switches the server IP-address being used.
     */
    public boolean switchIPAddress() throws NullSessionException {
        // Address failover applies only when the configured server was a host name that resolved;
        // a literal IP has no alternatives.
        if (!hostnameResolved) return false;
        String nextIP = getNextIPAddress();
        Log.d(TAG, "switchIPAddress: currentServer: " + serverProxy.getCurrentServer() +
                ", next IP-Address: " + nextIP); 

        // The step always goes to the second resolved address, so calling this again selects the
        // same address rather than cycling through the list.
        if (nextIP == null) return false;

        Log.d(TAG, "switchIPAddress: to use next VVM-IP@: " + nextIP);
        serverProxy.setCurrentServer(nextIP);
        return true;
    }



    /**
     * Determines the server host to start with:
     *
     * - A configured host name is resolved to its first IP address.
     *
     * - Otherwise the configured value is used, or the cached primary server
     *   when the server is Unity Connection and the configured server is unchanged.
     *
     * If the configured server has changed, the stored vvm properties are removed.
     */
    private String getInitialServerHost() {
        Log.d(TAG, "getInitialServerHost() configured voicemail_server: " +
                CallControlProperties.VOICEMAIL_SERVER);
        
        String voicemailServer = CallControlProperties.VOICEMAIL_SERVER;
        // Reset before each determination so a stale resolution from an earlier call is never
        // reported.
        hostnameResolved = false;
        
        if (IpAddress.isHostName(CallControlProperties.VOICEMAIL_SERVER) &&
            !NetUtil.doNotParseHostNames()) {
            
            voicemailServer = 
                    resolveVMServerHostname(CallControlProperties.VOICEMAIL_SERVER);

            // Resolution can return the name unchanged; only a result that is no longer a host
            // name counts as resolved.
            if (voicemailServer != null && !IpAddress.isHostName(voicemailServer)) {
                Log.info(TAG, "vm server has been resolved from "+CallControlProperties.VOICEMAIL_SERVER+" to "+voicemailServer);
                hostnameResolved = true;
            }
            
            // Drop the stored vvm properties when the configured vm server has changed.
            if (ServiceRegistry.get().getPhone().voicemailServerChanged()) {
                Log.info(TAG, "vm server changed, to remove vvm properties in RMS");
                try {
                    // Failure to remove the stored properties is logged and ignored so start-up
                    // still picks a server.
                    SystemManager.getPropertyManager().removeProperties("device.settings.vvm.*");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (ServiceRegistry.get().getPhone().getCachedVMServerAppProperty() != null) {
            if (ServiceRegistry.get().getPhone().voicemailServerChanged()) {
                // Drop the stored vvm properties when the configured vm server has changed.
                Log.d(TAG,"vm server changed, remove vvm properties in RMS");
                try {
                    SystemManager.getPropertyManager().removeProperties("device.settings.vvm.*");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (ServiceRegistry.get().getPhone().isServerUnityCxn() 
                    && ServiceRegistry.get().getPhone().getCachedPrimaryServer() != null)
                voicemailServer = ServiceRegistry.get().getPhone().getCachedPrimaryServer();
        }
        
        Log.d(TAG, "getInitialServerHost() voicemailServer: " + voicemailServer);
        return voicemailServer;
    }

    /**
     * Unlike getVoicemailServerProxy, this never creates the proxy and may return null.
     */
    public VoicemailServerProxy getVoicemailServerProxy_noNullCheck() {
        return serverProxy;
    }
}
