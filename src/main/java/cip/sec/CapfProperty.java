/*
 * Keeps the CAPF server settings (IPv4 and IPv6 host, port, IP mode, authentication mode and DSCP
 * value) as a persisted property and runs CAPF processing from them. The setValue methods store
 * new settings, validate the authentication mode and compare the settings with the valid server
 * entries read through getCapfInfo. processCapf debounces repeated calls, clears native CAPF
 * state, resolves the host names and pushes the IPv4 address and port to NativeSecurity. It then
 * rescans the entries into capfInfo and, depending on authMode and the reason, either stops or
 * cancels native sessions and hands off to CertificateProperty. The address and port getters
 * prefer capfInfo once it is set.
 */
package cip.sec;

import cip.cfg.DeviceOtherCapabilities;
import cip.io.NetUtil;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.Property;
import cip.setg.IPAddressingModeProperty;
import cip.setg.StatusProperty;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Date;

/**
 * Certificate Authority Proxy Function (CAPF) Server Definitions<BR>
 * This class stores certificate authority proxy function information specified
 * by the user. It is also responsible for executing CAPF.
 */
public class CapfProperty extends Property
{
   public static final String PROPERTY_NAME  = "device.settings.capf";
   /**
    * Returned by getClassVersion. The six-field layout of readAttributes and writeAttributes goes
    * with this number, so a layout change means changing both methods together.
    */
   private static final int   PROPERTY_VERSION = 3;

   /**
    * Bounds the server entry scans in setValue and processCapf to indexes 0 to 2.
    */
   private static final int   CAPF_MAXIMUM_NUM = 3;

   /**
    * Authentication modes. setValue keeps 1 to 4 as given and turns any other value, such as 7 or
    * -1, into CAPF_AUTH_MODE_NONE.
    */
   static final int           CAPF_AUTH_MODE_NONE = 0;
   static final int           CAPF_AUTH_MODE_STR = 1;
   static final int           CAPF_AUTH_MODE_NULL_STR = 2;
   static final int           CAPF_AUTH_MODE_LSC_MIC = 3;
   static final int           CAPF_AUTH_MODE_MIC_LSC = 4;
   
   /**
    * Reason codes given to processCapf. Together with authMode they decide whether processing goes
    * past the switch, and getReasonString names them for traces.
    */
   public static final int    CAPF_REASON_MANUAL = 1;
   public static final int    CAPF_REASON_AUTO = 2;
   public static final int    CAPF_REASON_PKEY_MISMATCH = 3;
   public static final int    CAPF_REASON_DECR_FAILURE = 4;

   public static final int   SEC_IP_MODE_IPV4  = 0;
   public static final int   SEC_IP_MODE_IPV6  = 1;
   public static final int   SEC_IP_MODE_DUAL  = 2;
   
   private String             ipv4Address;
   private String             ipv6Address;
   private int                port;
   private int                ipMode;
   private int                authMode;
   private int                statusCode;
   /**
    * Last valid entry of the leading run found by scanning getCapfInfo. setValue only ever assigns
    * it, processCapf resets it to null when index 0 isn't valid, and dispose clears it.
    */
   private CapfInfoObject     capfInfo;
   private int                dscpValue;
   
   /**
    * Millisecond time of the last processCapf run that passed the 15 second filter, or 0 after a
    * call was filtered out.
    */
   private long               capfTimeStamp;

   /**
    * Set true by each six-argument setValue call and cleared there when the new settings match the
    * current valid entry.
    */
   private boolean            updateNative = true;

   public CapfProperty()
   {
      super();
      ipv4Address = "";
      ipv6Address = "";
      ipMode = SEC_IP_MODE_DUAL;
      port = 0;
      authMode = CAPF_AUTH_MODE_NONE;
      capfTimeStamp = 0;
   }
   
   /**
    * Unlike the setValue methods, this neither scans server entries nor marks the property
    * changed, and dscpValue and capfTimeStamp stay 0.
    */
   public CapfProperty(String ipv4Address, String ipv6Address, int port)
   {
      if (TraceDefaults.checkLevel(Level.DEBUG))
         TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                            "CAPF IPv4 :" + ipv4Address + "CAPF IPv6 :" + ipv6Address
                                               + "CAPF Port :" + port);
      this.ipv4Address = ipv4Address;
      this.ipv6Address = ipv6Address;
      this.ipMode      = SEC_IP_MODE_DUAL;
      this.port        = port;
      this.authMode = CAPF_AUTH_MODE_NONE;
   }
   
   public void dispose()
   {
      capfInfo = null;
   }

   /*
    * Method name : clear().
    * Description : Clear certificate authority proxy function information.
    * Parameters : none.
    * Return type : void.
    */
   public void clear()
   {
      setValue("", "", 0, CAPF_AUTH_MODE_NONE, SEC_IP_MODE_DUAL, 0);
      //Commit the changed values.
      commit();
   }

   /*
    * Sets the addresses, port and DSCP value with no authentication
    * and dual IP mode.
    */
   public void setValue(String ip, String dns, int port, int dscpValue)
   {
      // The ip and dns arguments land in ipv4Address and ipv6Address. The six-argument form
      // already calls setPropertyChanged, so the next line marks the property a second time.
      setValue(ip, dns, port, CAPF_AUTH_MODE_NONE, SEC_IP_MODE_DUAL, dscpValue);
      setPropertyChanged();
   }

   public void setValue(String ipv4Address, String ipv6Address, int port, int authMode, int ipMode, int dscpValue)
   {
      this.ipv4Address = ipv4Address;
      this.ipv6Address = ipv6Address;
      this.port = port;
      this.dscpValue = dscpValue;
      this.updateNative = true;

      TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                         "CAPF IPv4 :" + this.ipv4Address + 
                                         "CAPF IPv6 :" + this.ipv6Address + 
                                         "CAPF Mode :" + ipMode +
                                         "CAPF Port :" + this.port);

      boolean alreadySetup = false;

      // The scan stops at the first null or invalid entry, so capfInfo ends as the last valid
      // entry before it. With entries 0 and 1 valid and entry 2 invalid, capfInfo becomes entry 1;
      // if entry 0 is invalid, capfInfo keeps whatever it held before.
      for (int i=0; i<CAPF_MAXIMUM_NUM; i++)
      { 
         CapfInfoObject obj = getCapfInfo(i);
         if (obj == null || !(obj.isValid()))
            break;
         capfInfo = obj;
         alreadySetup = true;
      }
      
      // Addresses and port were already stored above, so the new values are compared against the
      // native entry. ipMode is compared old against new, because it is assigned only after this
      // check.
      if (alreadySetup && 
          (capfInfo.getIPv4Address().equals(this.ipv4Address)) &&
          (capfInfo.getIPv6Address().equals(this.ipv6Address)) &&
          (capfInfo.getPort() == this.port) &&
          (this.ipMode == ipMode) &&
          (this.dscpValue == dscpValue))
      {
         if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                               "No update of the capf info needed");

         this.updateNative = false;
      }

      this.ipMode = ipMode;

      if (authMode == CAPF_AUTH_MODE_STR || authMode == CAPF_AUTH_MODE_NULL_STR || authMode == CAPF_AUTH_MODE_LSC_MIC
              || authMode == CAPF_AUTH_MODE_MIC_LSC)
      {
         this.authMode = authMode;
      }
      else
         this.authMode = CAPF_AUTH_MODE_NONE;

      setPropertyChanged();
   }
   
   /**
    * Used for tracing. CAPF_AUTH_MODE_NONE has no case, so getAuthModeString(0) returns "Unknown",
    * as does any value outside 1 to 4.
    */
   public static String getAuthModeString(int authMode)
   {
      String modeString = "Unknown";
      switch (authMode)
      {
         case CAPF_AUTH_MODE_STR :
            modeString = "CAPF_AUTH_MODE_STR";
            break;
         case CAPF_AUTH_MODE_NULL_STR :
            modeString = "CAPF_AUTH_MODE_NULL_STR";
            break;
         case CAPF_AUTH_MODE_LSC_MIC :
            modeString = "CAPF_AUTH_MODE_LSC_MIC";
            break;
         case CAPF_AUTH_MODE_MIC_LSC :
            modeString = "CAPF_AUTH_MODE_MIC_LSC";
            break;
      }
      return modeString;
   }
   
   public static String getReasonString(int reason)
   {
      String result = "Unknown";
      switch (reason)
      {
         case CAPF_REASON_MANUAL :
            result = "CAPF_REASON_MANUAL";
            break;
         case CAPF_REASON_AUTO :
            result = "CAPF_REASON_AUTO";
            break;
         case CAPF_REASON_PKEY_MISMATCH :
            result = "CAPF_REASON_PKEY_MISMATCH";
            break;
         case CAPF_REASON_DECR_FAILURE :
            result = "CAPF_REASON_DECR_FAILURE";
            break;
      }
      return result;
   }
   
   /*
    * Method name : processCapf()
    * 
    * @param aMode the CAPF reason
    */
   public void processCapf(final int aMode)
   {
      boolean ipv4AddrValid = false;
      // true only when IPv6 resolution is attempted and succeeds
      boolean ipv6AddrValid = false;
      
      long time = new Date().getTime();

      // try to filter out the spurious processing of CAPF
      if(time - capfTimeStamp < 15000)
      {
         if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                  "filter out spurious capf processing. the time diff was " + (time - capfTimeStamp)); 
         // Resetting the stamp lets the next call through. Calls at t, t+5 s and t+6 s run, are
         // filtered, and run again, because the third call compares against 0.
         capfTimeStamp = 0;
         return;
      }
      
      capfTimeStamp = time;

      statusCode = NativeSecurity.clearCapf();

      String ipv4Address = NetUtil.getIPv4HostByName(this.ipv4Address, true);
      if (ipv4Address.equals("") || ipv4Address.equals("0.0.0.0"))
      {
         ipv4AddrValid = false;
         if (TraceDefaults.checkLevel(Level.WARN))
            TraceDefaults.traceInterface.warn(getClass().getName(), "?", "Failed to resolve Capf Ipv4 Address with hostname " + this.ipv4Address);
     }
      else
      {
         ipv4AddrValid = true;
         if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Resolve Capf Ipv4 Address to " + ipv4Address + " from hostname " + this.ipv4Address);
      }
      String ipv6Address = "";
      
      IPAddressingModeProperty ipAddrMode = (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");
      
      if (ipAddrMode.ipV6ModeValid())
      {
         TraceDefaults.traceInterface.notice(getClass().getName(), "?", "ipv6 mode is valid, resolve ipv6 hostname");
         // Assumed valid while IPv6 mode is on. It is cleared only if both the IPv6 host name and
         // the fallback IPv4 host name fail to resolve to something other than "" or ::.
         ipv6AddrValid = true;

         ipv6Address = NetUtil.getIPv6HostByName(this.ipv6Address, true);

         if (ipv6Address.equals("") || ipv6Address.equals("::"))
         {
            if (TraceDefaults.checkLevel(Level.WARN))
               TraceDefaults.traceInterface.warn(getClass().getName(), "?", "Failed to resolve Capf Ipv6 Address with IPv6 hostname [" + this.ipv6Address + "]");

            // fall back to resolving the IPv4 host name as IPv6
            ipv6Address = NetUtil.getIPv6HostByName(this.ipv4Address, true);
            
            if (ipv6Address.equals("") || ipv6Address.equals("::"))
            {
               ipv6AddrValid = false;
               if (TraceDefaults.checkLevel(Level.WARN))
                  TraceDefaults.traceInterface.warn(getClass().getName(), "?", "Failed to resolve Capf Ipv6 Address with node name [" + this.ipv4Address + "]");
            }
         }
         else
         {
            if (TraceDefaults.checkLevel(Level.DEBUG))
               TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Resolve Capf Ipv6 Address to " + ipv6Address + " from hostname " + this.ipv6Address);
         }
      }

      // Successful lookups overwrite the stored host names with resolved addresses, which
      // setPropertyChanged below marks as the current values.
      if(ipv4AddrValid)
         this.ipv4Address = ipv4Address;

      if (ipAddrMode.ipV6ModeValid() && ipv6AddrValid)
         this.ipv6Address = ipv6Address;

      if (TraceDefaults.checkLevel(Level.DEBUG))
         TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                            "CAPF IPv4 :" + this.ipv4Address + 
                                            "CAPF IPv6 :" + this.ipv6Address + 
                                            "CAPF Mode :" + ipAddrMode +       
                                            "CAPF Port :" + this.port);

      //If both IPv4 and IPv6 are invalid return
      if((!ipv4AddrValid) && (!ipv6AddrValid))
      {
         // Also reached when IPv6 mode is off and IPv4 resolution fails, because ipv6AddrValid
         // then stays false.
         if (TraceDefaults.checkLevel(Level.ERROR))
            TraceDefaults.traceInterface.error(getClass().getName(), "?",PhraseTags.getPhraseText(PhraseTags.CAPF_NOSERVER));
         return;
      }    
      
      if (TraceDefaults.checkLevel(Level.NOTICE))
         TraceDefaults.traceInterface.notice(getClass().getName(), "?", "CapfProp " + dscpValue);
      
      // set to native layer
      NativeSecurity.setCapf(this.ipv4Address, this.port);
      
      // Only the IPv4 address and port go to native code. The entries are then rescanned as in
      // setValue, and capfInfo becomes null when index 0 isn't valid.
      boolean setupDone = false;

      for (int i=0; i<CAPF_MAXIMUM_NUM; i++)
      { 
         CapfInfoObject obj = getCapfInfo(i);
         if (obj == null || !(obj.isValid()))
            break;
         capfInfo = obj;
         setupDone = true;
      }

      if (!setupDone)
      {
         capfInfo = null;
      }

      setPropertyChanged();

      // Worked cases: NONE with reason 4 or 3 breaks out and continues; NONE with reason 1 or 2
      // falls into the STR case and returns; STR always returns; NULL_STR, LSC_MIC and MIC_LSC
      // always continue.
      switch (this.authMode)
      {
         case CAPF_AUTH_MODE_NONE:
            // without authentication only a decryption failure or a key mismatch goes on
            if ((aMode == CAPF_REASON_DECR_FAILURE) || (aMode == CAPF_REASON_PKEY_MISMATCH))
            {
               break;
            }
            // fall through
         case CAPF_AUTH_MODE_STR:
            if (TraceDefaults.checkLevel(Level.INFO))
               TraceDefaults.traceInterface.info(getClass().getName(), "?", "Don't start CAPF automatically!");
            return;
         default:
            break;
      }

      // With no valid server entry, the no-server phrase is persisted as a status message and
      // processing stops before any session is cancelled.
      if (!setupDone)
      {
         ((StatusProperty)(SystemManager.getPropertyManager().getProperty("device.settings.status.messages"))).persistValue(PhraseTags.getPhraseText(PhraseTags.CAPF_NOSERVER));
         if (TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.traceInterface.info(getClass().getName(), "?", PhraseTags.getPhraseText(PhraseTags.CAPF_NOSERVER));
         return;
      }
      
      // canceling local CAPF sessions for newly retrieved data
      NativeSecurity.cancelCapf();
      // Existing native sessions are cancelled first, then the authentication mode and reason go
      // to the certificate property, with null as its second argument.
      CertificateProperty cp = (CertificateProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.lscinstalled");
      cp.setCertificate(this.authMode, null, aMode);
   }

   /**
    * Reads the six fields in exactly the order writeAttributes writes them. A stream that ends
    * early raises EOFException, and the fields read before that point stay assigned.
    */
   public void readAttributes(DataInput in) throws EOFException, IOException
   {
      this.authMode = in.readInt();
      this.ipv4Address = in.readUTF();
      this.ipv6Address = in.readUTF();
      this.port = in.readInt();
      this.ipMode = in.readInt();
      this.dscpValue = in.readInt();
   }
   
   public void writeAttributes(DataOutput out) throws IOException
   {
      out.writeInt(this.authMode);
      out.writeUTF(this.ipv4Address);
      out.writeUTF(this.ipv6Address);
      out.writeInt(this.port);
      out.writeInt(this.ipMode);
      out.writeInt(this.dscpValue);
   }
   
   public int getAuthMode()
   {
      return authMode;
   }
   
   public int getClassVersion()
   {
      return PROPERTY_VERSION;
   }
   
   public CapfInfoObject getCapfInfo(int index)
   {
      CapfInfoObject obj;
      // Here the index is ignored. Each call builds a new entry from the stored fields, valid when
      // getCapfStatus() is 0 or more, with ipv6Address in the dns slot and dscpValue as the
      // priority, so all three scanned indexes give the same result.
      if (DeviceOtherCapabilities.isSynSecd())
      {
         boolean status = false;
         obj = new CapfInfoObject();
         if (NativeSecurity.getCapfStatus() >= 0)
            status = true;
         
         if (TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "getCapfInfo" + " ipv4Address=" + ipv4Address + ", ipv6Address=" +ipv6Address);
         obj.setValue(ipv4Address, ipv6Address, port, dscpValue, (status ? 1 : 0));
      }
      else
      {
         // Otherwise the entry comes from native code by index and may be null, which the scanning
         // loops treat as the end of the list.
         obj = (CapfInfoObject) NativeSecurity.getCapf(index);
      }
      return obj;
   }
   
   public String getIPv4Address()
   {
      // A null stored address is reported as "", so toString can call equals on the result.
      if (capfInfo == null)
         return ipv4Address != null ? ipv4Address : "";
      else
         return capfInfo.getIPv4Address();
   }
   
   public String getIPv6Address()
   {
      return ipv6Address != null ? ipv6Address : "";
   }  
   
   public int getPort()
   {
      if (capfInfo == null)
         return port;   
      else
         return capfInfo.getPort();

   }
   
   public int getIpMode()
   {
      return ipMode;
   }
   
   public int getDscpValue()
   {
      return dscpValue;
   }
   
   public String toString()
   {
      if (getIPv4Address().equals(""))
         return "";
      else
         return getIPv4Address() + ":" + getPort();
   }
}
