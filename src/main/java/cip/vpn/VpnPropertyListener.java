/*
 * Reacts to property-change events for VPN settings and state by branching on the property name in
 * one if/else chain. Most branches push the new value into the native VPN client through VpnJni
 * and then save its configuration, while others drive Vpn and VpnStateHandler to open, close or
 * reset the tunnel and its UI. The constructor copies shared objects from Vpn statics and caches
 * the four alternate TFTP addresses, so that later TFTP events can be compared with the previous
 * value. Timeshift and registration events walk the failed-connections store to adjust or clear
 * pending time updates. Added and removed events are ignored.
 */
package cip.vpn;

import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sys.SystemManager;

import java.util.Date;

/**
 * Implementation of IPropertyListener to take care of 
 * property changed events related to VPN.
 */
public class VpnPropertyListener implements IPropertyListener {

   /**
    * Copied from Vpn.vpnJni at construction; each configuration branch sets a value on it and then
    * calls saveVpnClientConfiguration so that the native client keeps the change.
    */
   private VpnJni vpnJni = null;

   /**
    * The current tunnel state. Several branches read it to decide whether to close the tunnel,
    * restart credential collection or only update stored settings.
    */
   private VpnStateProperty vpnStateProperty = null;

   /**
    * Set to false when the VPN stops being configured.
    */
   private BooleanProperty vpnClientModeProperty = null;

   /**
    * Last seen value of wired alternate TFTP address 1. A TFTP change event is ignored when the
    * new value equals this cached one.
    */
   String ipv4AltTftpAddress1 = null;

   String ipv4AltTftpAddress2 = null;

   /**
    * WLAN counterparts are cached separately because wired and WLAN TFTP changes trigger
    * auto-detect only while the matching link is in use.
    */
   String ipv4WLANAltTftpAddress1 = null;

   String ipv4WLANAltTftpAddress2 = null;

   private static final boolean VERBOSE = false;

   /**
    * References are copied once from Vpn's statics, so Vpn must have set them before this listener
    * is built; later reassignment of those statics is not seen here.
    */
   public VpnPropertyListener() {
      vpnJni = Vpn.vpnJni;
      vpnStateProperty = Vpn.vpnStateProperty;
      vpnClientModeProperty = Vpn.vpnClientModeProperty;

      // Initialize alternate TFTP address values from the current properties.
      ipv4AltTftpAddress1 = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.tftpaddress1")).getValue();
      ipv4AltTftpAddress2 = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.tftpaddress2")).getValue();
      ipv4WLANAltTftpAddress1 = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.tftpaddress1")).getValue();
      ipv4WLANAltTftpAddress2 = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.tftpaddress2")).getValue();
   }

   /**
    * Exactly one branch runs per event, chosen by exact name match; names not listed fall through
    * and do nothing.
    */
   public void propertyChanged(Property property) {
      String name = property.getName();
      debug("PropertyChanged(): " + name);

      if(name.equals(("device.vpn.mode"))) {
         if (((BooleanProperty) property).getValue() == true) {
            debug("User changed VPN mode to Enable, establish VPN tunnel.");
            // Client mode 1 is set and saved before the state handler starts, so the native client
            // is already in enabled mode when tunnel setup begins.
            vpnJni.setVpnClientMode(1);
            vpnJni.saveVpnClientConfiguration();
            VpnStateHandler.handleVPN_ENABLED_STATE();
         } else {
            debug(" User changed VPN mode to Disable, close VPN tunnel.");
            // Disable order: stop the toast, close the tunnel only if it is connected, clear retry
            // and cancel flags and the UI, then write client mode 0 and go to the idle state.
            Vpn.stopToast();
            if (vpnStateProperty.getValue() == VpnStateProperty.VPN_STATE_CONNECTED) {
               VpnNotificationHandler.handleCloseTunnel(PhraseTags.getPhraseText(PhraseTags.VPN_USER_CLOSED));
            }
            Vpn.setRetryConnection(false);
            Vpn.certFailure = false;
            Vpn.userInitiateCancel = false;
            Vpn.getInstance().requestClearUIScreen();
            Vpn.getInstance().closeAlert();
            vpnJni.setVpnClientMode(0);
            vpnJni.saveVpnClientConfiguration();
            VpnStateHandler.handleVPN_IDLE_STATE();
            // Mark the config file as not yet downloaded
            Vpn.configDownloaded = false;
         }
            
      } else if (name.equals("device.vpn.configured")) {
         // Only the change to false is acted on: the UI and cached credentials are cleared, and
         // the client-mode property is turned off.
         if (((BooleanProperty)property).getValue() == false) {
            Vpn.getInstance().requestClearVpnUI();
            Vpn.vpnClearUsernamePasswordCache();
            vpnClientModeProperty.setValue(false);
         }
         
      } else if (name.equals("device.settings.config.vpngroup.address1") || 
                 name.equals("device.settings.config.vpngroup.address2") || 
                 name.equals("device.settings.config.vpngroup.address3")) { 
         // -- update the URL list -- //
         Vpn.setVpnUrlList();
         // The URL list is rebuilt in every state, but the working URL is chosen again only while
         // the tunnel is connected.
         if (vpnStateProperty.getValue() == VpnStateProperty.VPN_STATE_CONNECTED) {
            VpnStateHandler.setWorkingUrl();
         }
      } else if (name.equals("device.settings.config.vpngroup.authmethod")) {
         // Cached credentials are dropped on any method change. A connected tunnel is closed with
         // a reason, and a tunnel still collecting credentials or connecting restarts credential
         // collection; other states only lose the cache.
         Vpn.vpnClearUsernamePasswordCache();
         if (vpnStateProperty.getValue() == VpnStateProperty.VPN_STATE_CONNECTED) {
            VpnNotificationHandler.handleCloseTunnel(PhraseTags.getPhraseText(PhraseTags.VPN_AUTH_METHOD_CHANGED));
         } else if (vpnStateProperty.getValue() == VpnStateProperty.VPN_STATE_COLLECTING_AUTH_CREDENTIALS ||
                    vpnStateProperty.getValue() == VpnStateProperty.VPN_STATE_CONNECTING) {
            Vpn.getInstance().requestClearUIScreen();
            VpnStateHandler.handleVPN_COLLECTING_AUTH_CREDENTIALS_STATE();
         }
      } else if (name.equals("device.settings.config.vpngroup.autonetdetect")) {
         // Acts only when the VPN is configured and detection is being switched on; while
         // connected the tunnel is closed instead of running detection directly.
         if (Vpn.isVpnConfigured()) {
            if (((BooleanProperty)property).getValue() == true) {
               if (vpnStateProperty.getValue() == VpnStateProperty.VPN_STATE_CONNECTED) {
                  VpnNotificationHandler.handleCloseTunnel(PhraseTags.getPhraseText(PhraseTags.VPN_AUTO_NET_DETECT_CHANGED));
               } else {
                  Vpn.runAutoDetect();
               }
            }
         }
      } else if (name.equals("device.settings.network.tftpaddress1") || name.equals("device.settings.network.tftpaddress2")) {
         // Replaced from the cached field before the comparison below.
         String oldAddress = "";
         if (name.equals("device.settings.network.tftpaddress1")) {
            oldAddress = ipv4AltTftpAddress1;
            ipv4AltTftpAddress1 = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.tftpaddress1")).getValue();
            debug("old TFTP1_ADDRESS: " + oldAddress + ", new TFTP1_ADDRESS: " + ipv4AltTftpAddress1);
            if (oldAddress.equals(ipv4AltTftpAddress1)) {
               return;
            }
         } else {
            oldAddress = ipv4AltTftpAddress2;
            ipv4AltTftpAddress2 = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.tftpaddress2")).getValue();
            debug("old TFTP2_ADDRESS: " + oldAddress + ", new TFTP2_ADDRESS: " + ipv4AltTftpAddress2);
            if (oldAddress.equals(ipv4AltTftpAddress2)) {
               return;
            }
         }

         // If the vpn phone is currently on a WLAN then don't auto-detect.  WLAN has it's own 
         // TFTP settings which will trigger auto-detect depending on whether the WLAN TFTP servers
         // were also changed or not.
         if (!Vpn.isWlanConnected()) {
            // Auto-detect runs only when no tunnel is connecting or connected and the
            // autonetdetect setting is on; otherwise the new address is only recorded.
            if (!VpnStateProperty.isVpnConnecting() && !VpnStateProperty.isVpnConnected()) {
               if (((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.autonetdetect")).getValue() == true) {
                  Vpn.runAutoDetect();
               }
            }
         }
      } else if (name.equals("device.settings.wlan.network.tftpaddress1") || name.equals("device.settings.wlan.network.tftpaddress2")) {
         // Same compare-and-cache steps as the wired branch, applied to the WLAN address fields.
         String oldAddress = "";
         if (name.equals("device.settings.wlan.network.tftpaddress1")) {
            oldAddress = ipv4WLANAltTftpAddress1;
            ipv4WLANAltTftpAddress1 = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.tftpaddress1")).getValue();
            debug("old WLAN_TFTP1_ADDRESS: " + oldAddress + ", new WLAN_TFTP1_ADDRESS: " + ipv4WLANAltTftpAddress1);
            if (oldAddress.equals(ipv4WLANAltTftpAddress1)) {
               return;
            }
         } else {
            oldAddress = ipv4WLANAltTftpAddress2;
            ipv4WLANAltTftpAddress2 = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.tftpaddress2")).getValue();
            debug("old WLAN_TFTP2_ADDRESS: " + oldAddress + ", new WLAN_TFTP2_ADDRESS: " + ipv4WLANAltTftpAddress2);
            if (oldAddress.equals(ipv4WLANAltTftpAddress2)) {
               return;
            }
         }

         // Only trigger auto-detect if phone is on a WLAN connection.
         if (Vpn.isWlanConnected()) {
            // Same guards as the wired branch: no tunnel connecting or connected, and
            // autonetdetect on.
            if (!VpnStateProperty.isVpnConnecting() && !VpnStateProperty.isVpnConnected()) {
               if (((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.autonetdetect")).getValue() == true) {
                  Vpn.runAutoDetect();
               }
            }
         }
      } else if (name.equals("device.vpn.username")) {
         // Store the vpn client username.
         vpnJni.setVpnClientUserId(((StringProperty) SystemManager.getPropertyManager().getProperty("device.vpn.username")).getValue());
         // Saved at once, as with the other client settings, so the stored configuration matches
         // the property.
         vpnJni.saveVpnClientConfiguration();
      } else if (name.equals("device.passwd")) {
         // Store the vpn client password.
         vpnJni.setVpnClientPassword("", ((StringProperty) SystemManager.getPropertyManager().getProperty("device.passwd")).getValue());
         vpnJni.saveVpnClientConfiguration();
      } else if (name.equals("device.settings.config.timeshift")) {
         // The timeshift value is used as a millisecond offset added to stored dates.
         debug("timeshift: " + ((LongProperty) property).getValue() + "(ms)");
         Vpn.timeShiftChanged = true;

         // Shift connectDate by the timeshift amount.
         Date currentConnectDate = Vpn.connectDate;
         // A null connectDate means no connection date is held, so nothing is shifted. For
         // example, 1,000,000 ms with a timeshift of 60,000 becomes 1,060,000 ms.
         if (currentConnectDate != null) {
            Date newConnectDate = new Date(currentConnectDate.getTime() + ((LongProperty)property).getValue());
            Vpn.connectDate = newConnectDate;
         }

         // Now update failed connection entries.
         // Get all of the record to date of failed VPN connection information.
         boolean shouldCommitProperty = false;
         // Looked up by name each time and cast, so the property registered under this name must
         // be a VpnPastConnectionsProperty.
         VpnPastConnectionsProperty previousConnections = (VpnPastConnectionsProperty)
            SystemManager.getPropertyManager().getProperty("device.vpn.failedconnections");
         // Okay, run through all the elements to see if any need to have their
         // data updated
         for (int i=0; i<previousConnections.getNumElements(); i++) {
            // get the next connection from the property
            VpnTunInfoObject item = previousConnections.getValue(i);
            // if this failure needs it's data updated...
            if (item.getNeedsTimeUpdate()) {
               // Only records flagged for a time update are shifted, and the flag is cleared so
               // that a later timeshift does not shift the same record again.
               item.setConnectionDate(item.getConnectionDate()+((LongProperty)property).getValue());
               item.setNeedsTimeUpdate(false);
               shouldCommitProperty = true;
            }
         }
         // One commit after the loop, and only when some record changed, persists the adjusted
         // dates together.
         if (shouldCommitProperty) {
            previousConnections.commit();
         }
     
      } else if (name.equals("device.settings.fullyregistered")) {
         // Get all of the record to date of failed VPN connection information.
         VpnPastConnectionsProperty previousConnections = (VpnPastConnectionsProperty)SystemManager.getPropertyManager().getProperty("device.vpn.failedconnections");
         //  Okay, run through all the elements to see if any need to have their data updated
         for (int i=0; i<previousConnections.getNumElements(); i++) {
            // get the next connection from the property
            VpnTunInfoObject item = previousConnections.getValue(i);
            // Reset the "needs update" flag.
            item.setNeedsTimeUpdate(false);
         }
         // After full registration the flags are cleared without a commit, and the
         // downloaded-config marker is reset.
         Vpn.configDownloaded = false;
      } else if (name.equals("device.settings.config.vpngroup.mtu")) {
         //set the mtu through the JNI
         vpnJni.setVpnClientMTU(((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.mtu")).getValue());
         // Each vpngroup setting below is read back from the property manager by name rather than
         // from the event's property, then saved.
         vpnJni.saveVpnClientConfiguration();
      } else if (name.equals("device.settings.config.vpngroup.failconnecttime")) {
         //set the failconnect time through the JNI
         vpnJni.setVpnClientTimer(3,((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.failconnecttime")).getValue());
         vpnJni.saveVpnClientConfiguration();
      } else if (name.equals("device.settings.config.vpngroup.hash1")) {
         //set the hash1 through the JNI
         vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash1")).getValue(),1);
         // The second argument matches the number in the hash property's name, from 1 to 10, so
         // each hash goes to its own slot.
         vpnJni.saveVpnClientConfiguration();
      }  else if (name.equals("device.settings.config.vpngroup.hash2")) {
         //set the hash2 through the JNI
         vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash2")).getValue(),2);
         vpnJni.saveVpnClientConfiguration();
      }  else if (name.equals("device.settings.config.vpngroup.hash3")) {
         //set the hash3 through the JNI
         vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash3")).getValue(),3);
         vpnJni.saveVpnClientConfiguration();
      }  else if (name.equals("device.settings.config.vpngroup.hash4")) {
         //set the hash4 through the JNI
         vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash4")).getValue(),4);
         vpnJni.saveVpnClientConfiguration();
      }  else if (name.equals("device.settings.config.vpngroup.hash5")) {
         //set the hash5 through the JNI
         vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash5")).getValue(),5);
         vpnJni.saveVpnClientConfiguration();
      }  else if (name.equals("device.settings.config.vpngroup.hash6")) {
         //set the hash6 through the JNI
         vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash6")).getValue(),6);
         vpnJni.saveVpnClientConfiguration();
      }  else if (name.equals("device.settings.config.vpngroup.hash7")) {
         //set the hash7 through the JNI
         vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash7")).getValue(),7);
         vpnJni.saveVpnClientConfiguration();
      }  else if (name.equals("device.settings.config.vpngroup.hash8")) {
         //set the hash8 through the JNI
         vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash8")).getValue(),8);
         vpnJni.saveVpnClientConfiguration();
      }  else if (name.equals("device.settings.config.vpngroup.hash9")) {
         //set the hash9 through the JNI
         vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash9")).getValue(),9);
         vpnJni.saveVpnClientConfiguration();
      }  else if (name.equals("device.settings.config.vpngroup.hash10")) {
         //set the hash10 through the JNI
         vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash10")).getValue(),10);
         vpnJni.saveVpnClientConfiguration();
      }
      else if (name.equals("device.settings.config.vpngroup.enablehostidcheck")) {
         //set the host id check through the JNI
         vpnJni.setVpnClientHostIDCheckEnabled(((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.enablehostidcheck")).getValue());
         // Host-ID checking is passed as an integer value from the property and saved like the
         // other settings.
         vpnJni.saveVpnClientConfiguration();
      }
      else if (name.equals("device.vpn.state")) {
         // The state is read from vpnStateProperty, not from the event's property object.
         int currentState = vpnStateProperty.getValue();
         debug("Phone VPN State is changed to " + currentState);

         // Back up the user name and password while the tunnel is up,
         // clear the backups otherwise
         if(currentState == 5) { // connected
            debug ("Phone VPN is connected");     
            // Credentials are backed up only while connected; any other state clears the backups,
            // so they exist only while the tunnel is up.
            Vpn.backupUserId();
            Vpn.backupPassword();
         }
         else { // not connected
            debug ("Phone VPN is not connected"); 
            Vpn.clearBackupUserId();
            Vpn.clearBackupPassword();
         }
      }
   }

   /**
    * Additions and removals need no handling; only value changes matter here.
    */
   public void propertyAdded(Property property) {}

   public void propertyRemoved(Property property) {}

   /**
    * Each trace helper checks the level first, so nothing is sent when that level is off, though
    * callers still build the message string.
    */
   private static void warn(String out) {  
      if (TraceDefaults.checkLevel(Level.WARN)) {
         TraceDefaults.traceInterface.warn("VpnPropertyListener", "?", "VpnPropertyListener: " + out);
      }
   }

   /**
    * Used by every branch above to trace the property name and the old and new values.
    */
   private static void debug(String out) {  
      if (TraceDefaults.checkLevel(Level.DEBUG)) {
         TraceDefaults.traceInterface.debug("VpnPropertyListener", "?", "VpnPropertyListener: " + out);
      }
   }

   /**
    * Same level check as the other helpers, for notice-level messages.
    */
   private static void notice(String out) {  
      if (TraceDefaults.checkLevel(Level.NOTICE)) {
         TraceDefaults.traceInterface.notice("VpnPropertyListener", "?", "VpnPropertyListener: " + out);
      }
   }
}
