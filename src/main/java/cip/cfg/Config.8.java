package cip.cfg;
import cip.edge.EdgeUtilities;
import cip.io.IpAddress;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sec.CapfProperty;
import cip.sec.ISecurity;
import cip.sec.SrstCertificateProperty;
import cip.sec.TvsProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.SystemManager;
import cip.tftp.ITftpListener;
import cip.xml.XmlCallAgentObject;
import cip.xml.XmlConfigObject;
import cip.xml.XmlTvsInfoObject;

/**
 * Config sets the phone's configuration properties from a parsed
 * configuration file.
 */
abstract class Config implements IPropertyListener, ITftpListener,
        ITimerListener, IUpgradeListener {
    protected PropertyManagerServices thePropertyManager;

    private ISecurity security;

    protected CapfProperty capfProp;

    protected TvsProperty tvsProp;

    protected VendorConfigIF vendorConfig;

    protected VpnConfig vpnConfig;

    private SrstCertificateProperty srstCertProp;

    protected boolean delayRegister = false;

    /**
     * Set SRST properties. If SRST config option is not 'User Specific' or
     * 'Use Default Gateway', then set IPs and ports to empty or defaults resp.
     *
     * @param configObject the parsed configuration file
     * @return true/false depending on whether the set properties caused a change
     *         in an existing property value
     */
    private boolean setConfigSrstProperties(XmlConfigObject configObject) {
        String srstOption = configObject.srstInfo.srstOption;
        boolean modified = false;
        boolean m1 = false;
        boolean m2 = false;
        boolean m3 = false;
        boolean m4 = false;
        boolean m5 = false;
        boolean m6 = false;
        boolean m7 = false;
        boolean m8 = false;
        boolean m9 = false;

        //Remove any SRST entities
        security.removeSrstEntities();

        // first modify the srst option
        // 0 disable, 1 default gateway, 2 legacy, 3 user specific, -1 unknown
        int option;

        // Matching is exact and case sensitive; any other string, such as "disable", maps to -1
        // and is handled like Disable, with cleared addresses and default ports.
        if (srstOption.equals("Disable")) {
            option = 0;
        } else if (srstOption.equals("Legacy Configuration")) {
            option = 2;
        } else if (srstOption.equals("Use Default Gateway")) {
            option = 1;
        } else if (srstOption.equals("User Specific")) {
            option = 3;
        } else {
            option = -1;
        }

        // if SRST option 'User Specific' then set the IPs and port values
        // in the config file
        if (option == 3) {
            PropertyHelper.commitByteProperty(
                    "device.settings.config.srstinfo.srstoption", (byte) option);
            m1 = PropertyHelper.commitStringProperty(
                    "device.settings.config.srstinfo.ipaddress1",
                    configObject.srstInfo.ipAddr1);
            m2 = PropertyHelper.commitStringProperty(
                    "device.settings.config.srstinfo.ipaddress2",
                    configObject.srstInfo.ipAddr2);
            m3 = PropertyHelper.commitStringProperty(
                    "device.settings.config.srstinfo.ipaddress3",
                    configObject.srstInfo.ipAddr3);

            m4 = PropertyHelper.commitStringProperty(
                    "device.settings.config.srstinfo.ipv6address1",
                    configObject.srstInfo.ipV6Addr1);
            m5 = PropertyHelper.commitStringProperty(
                    "device.settings.config.srstinfo.ipv6address2",
                    configObject.srstInfo.ipV6Addr2);
            m6 = PropertyHelper.commitStringProperty(
                    "device.settings.config.srstinfo.ipv6address3",
                    configObject.srstInfo.ipV6Addr3);

            m7 = PropertyHelper.commitIntegerProperty(
                    "device.settings.config.srstinfo.port1",
                    configObject.srstInfo.port1);
            m8 = PropertyHelper.commitIntegerProperty(
                    "device.settings.config.srstinfo.port2",
                    configObject.srstInfo.port2);
            m9 = PropertyHelper.commitIntegerProperty(
                    "device.settings.config.srstinfo.port3",
                    configObject.srstInfo.port3);

            boolean ipv4AddrSpecified = false;

            //Prefer the IPv4 address for the certificate when one is given
            if (configObject.srstInfo.ipAddr1.length() > 0) {
                ipv4AddrSpecified = true;
            }

            // A certificate made only of zero bytes, or an empty one, counts as no certificate, so
            // an empty byte array is stored instead of the zero-filled buffer.
            if (hasSrstCert(configObject.srstInfo.base64Cert)) {
                srstCertProp.setValue((ipv4AddrSpecified == true) ?
                                configObject.srstInfo.ipAddr1
                                : configObject.srstInfo.ipV6Addr1,
                        configObject.srstInfo.base64Cert,
                        configObject.srstInfo.isSecure);
            } else {
                srstCertProp.setValue((ipv4AddrSpecified == true) ?
                                configObject.srstInfo.ipAddr1
                                : configObject.srstInfo.ipV6Addr1,
                        new byte[0], configObject.srstInfo.isSecure);
            }
            srstCertProp.commit();
        } else if (option == 1) {
            PropertyHelper.commitByteProperty(
                    "device.settings.config.srstinfo.srstoption", (byte) option);

            try {
                // The SRST addresses follow the phone's current default gateways, so they are
                // copied only when this method runs; a later change of gateway does not update
                // them here.
                StringProperty v4CurrentDefaultGatewayProp =
                        (StringProperty) thePropertyManager.getProperty(
                                "device.settings.network.defaultgateway1");
                StringProperty v6CurrentDefaultGatewayProp =
                        (StringProperty) thePropertyManager.getProperty(
                                "device.settings.network.ipv6defaultgateway1");

                m1 = PropertyHelper.commitStringProperty(
                        "device.settings.config.srstinfo.ipaddress1",
                        v4CurrentDefaultGatewayProp.getValue());

                m4 = PropertyHelper.commitStringProperty(
                        "device.settings.config.srstinfo.ipv6address1",
                        v6CurrentDefaultGatewayProp.getValue());

                notice("current default gateway address---v4Gateway:"
                        + v4CurrentDefaultGatewayProp.getValue()
                        + " v6Gateway:" +
                        v6CurrentDefaultGatewayProp.getValue());

                boolean ipv4AddrSpecified = false;

                //Prefer the IPv4 gateway for the certificate when one is set
                if (v4CurrentDefaultGatewayProp.getValue().length() > 0) {
                    ipv4AddrSpecified = true;
                }

                if (hasSrstCert(configObject.srstInfo.base64Cert)) {
                    srstCertProp.setValue((ipv4AddrSpecified == true) ?
                                    v4CurrentDefaultGatewayProp.getValue()
                                    :
                                    v6CurrentDefaultGatewayProp.getValue(),
                            configObject.srstInfo.base64Cert,
                            configObject.srstInfo.isSecure);
                } else {
                    srstCertProp.setValue((ipv4AddrSpecified == true) ?
                                    v4CurrentDefaultGatewayProp.getValue()
                                    :
                                    v6CurrentDefaultGatewayProp.getValue(),
                            new byte[0],
                            configObject.srstInfo.isSecure);
                }
            } catch (PropertyException e) {
                // If either gateway property cannot be read, both first addresses and the
                // certificate are cleared, so the IPv4 and IPv6 values stay consistent with each
                // other.
                m1 = PropertyHelper.commitStringProperty(
                        "device.settings.config.srstinfo.ipaddress1", "");
                m4 = PropertyHelper.commitStringProperty(
                        "device.settings.config.srstinfo.ipv6address1", "");
                // In this fallback path the certificate is set, and it is committed after the
                // shared clearing steps below, together with the other path.
                srstCertProp.setValue("", new byte[0], false);
            }

            m2 = PropertyHelper.commitStringProperty(
                    "device.settings.config.srstinfo.ipaddress2", "");
            m3 = PropertyHelper.commitStringProperty(
                    "device.settings.config.srstinfo.ipaddress3", "");

            m5 = PropertyHelper.commitStringProperty(
                    "device.settings.config.srstinfo.ipv6address2", "");
            m6 = PropertyHelper.commitStringProperty(
                    "device.settings.config.srstinfo.ipv6address3", "");

            m7 = PropertyHelper.commitIntegerProperty(
                    "device.settings.config.srstinfo.port1", getDefaultSrstPort());
            m8 = PropertyHelper.commitIntegerProperty(
                    "device.settings.config.srstinfo.port2", getDefaultSrstPort());
            m9 = PropertyHelper.commitIntegerProperty(
                    "device.settings.config.srstinfo.port3", getDefaultSrstPort());
            srstCertProp.commit();
        } else {
            // disabled, legacy or unknown option: clear the IPs and use the
            // default ports
            PropertyHelper.commitByteProperty(
                    "device.settings.config.srstinfo.srstoption", (byte) option);
            m1 = PropertyHelper.commitStringProperty(
                    "device.settings.config.srstinfo.ipaddress1", "");
            m2 = PropertyHelper.commitStringProperty(
                    "device.settings.config.srstinfo.ipaddress2", "");
            m3 = PropertyHelper.commitStringProperty(
                    "device.settings.config.srstinfo.ipaddress3", "");

            m4 = PropertyHelper.commitStringProperty(
                    "device.settings.config.srstinfo.ipv6address1", "");
            m5 = PropertyHelper.commitStringProperty(
                    "device.settings.config.srstinfo.ipv6address2", "");
            m6 = PropertyHelper.commitStringProperty(
                    "device.settings.config.srstinfo.ipv6address3", "");

            m7 = PropertyHelper.commitIntegerProperty(
                    "device.settings.config.srstinfo.port1", getDefaultSrstPort());
            m8 = PropertyHelper.commitIntegerProperty(
                    "device.settings.config.srstinfo.port2", getDefaultSrstPort());
            m9 = PropertyHelper.commitIntegerProperty(
                    "device.settings.config.srstinfo.port3", getDefaultSrstPort());
            // For every option other than 1 and 3 the certificate is cleared and committed, so a
            // certificate from an earlier user-specific setup does not survive.
            srstCertProp.setValue("", new byte[0], false);
            srstCertProp.commit();
        }

        // Only the address and port commits feed the result; changes to the SRST option byte or to
        // the certificate never mark the configuration as modified.
        if (m1 || m2 || m3 || m4 || m5 || m6 || m7 || m8 || m9) {
            // some properties were modified.
            modified = true;
        }
        return modified;
    }

    /**
     * Returns true as soon as one non-zero byte is found; an empty array or one filled with 0x00
     * gives false. A null array throws NullPointerException.
     */
    private boolean hasSrstCert(byte[] base64cert) {
        boolean hasCert = false;
        int i = 0;
        for (i = 0; i < base64cert.length; i++) {
            if (base64cert[i] != 0x00) {
                hasCert = true;
                break;
            }
        }
        return hasCert;
    }

    /**
     * Sort the array of XmlCallAgentObjects into priority order, ascending.
     *
     * @param list array of XmlCallAgentObjects to be sorted.
     * @return sorted array of XmlCallAgentObjects
     */
    public static XmlCallAgentObject[] sortCcmList(XmlCallAgentObject[] list) {
        XmlCallAgentObject temp;
        XmlCallAgentObject[] newList = new XmlCallAgentObject[list.length];

        System.arraycopy(list, 0, newList, 0, list.length);
        int i = newList.length;
        while (--i >= 0) {
            boolean done = true;
            for (int j = 0; j < i; j++) {
                if (newList[j].priority > (newList[j + 1].priority)) {
                    temp = newList[j];
                    newList[j] = newList[j + 1];
                    newList[j + 1] = temp;
                    done = false;
                }
            }
            if (done) {
                break;
            }
        }
        return newList;
    }

    /**
     * Sort the array of XmlTvsInfoObjects into priority order, ascending.
     *
     * @param list array of XmlTvsInfoObjects to be sorted.
     * @return sorted array of XmlTvsInfoObjects
     */
    protected XmlTvsInfoObject[] sortTvsList(XmlTvsInfoObject[] list) {
        XmlTvsInfoObject temp;
        XmlTvsInfoObject[] newList = new XmlTvsInfoObject[list.length];
        System.arraycopy(list, 0, newList, 0, list.length);
        int i = newList.length;
        while (--i >= 0) {
            boolean done = true;
            for (int j = 0; j < i; j++) {
                if (newList[j].priority > (newList[j + 1].priority)) {
                    temp = newList[j];
                    newList[j] = newList[j + 1];
                    newList[j + 1] = temp;
                    done = false;
                }
            }
            if (done) {
                break;
            }
        }
        return newList;
    }

    private boolean setConfigEncrProperties(boolean encrConfig) {
        PropertyHelper.commitBooleanProperty(
                "device.settings.config.encrConfig", encrConfig);
        return true;
    }

    /**
     * Return true if the certificate hash matches one or more certificates on
     * the phone.
     *
     * <p>If the passed in string is empty or null, or does not match, return
     * false.</p>
     *
     * @param hash the hash value in String format.
     * @return true if the hash matches one or more certificates
     */
    private boolean certHashMatches(String hash) {
        // An empty or null hash is rejected before any certificate hash is fetched, so it can
        // never match an unset certificate hash.
        if ((hash == null) || (hash.equals(""))) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(),
                        "?",
                        "******* CONFIG FILE HASH ********");
                TraceDefaults.traceInterface.debug(getClass().getName(),
                        "?", "empty or null - returning false");
            }
            return false;
        }
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(),
                    "?", "******* CONFIG FILE HASH ********");
            TraceDefaults.traceInterface.debug(getClass().getName(),
                    "?", hash);
        }
        // 1 selects the LSC hash, 0 the MIC hash
        String lsc = security.getCertHash(1);
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(),
                    "?",
                    "******* LSC HASH ********");
            TraceDefaults.traceInterface.debug(getClass().getName(),
                    "?",
                    lsc);
        }
        // The LSC hash is checked first and wins; the MIC hash is fetched only when the LSC hash
        // is missing or differs.
        if ((lsc != null) && (hash.equals(lsc))) {
            return true;
        }
        String mic = security.getCertHash(0);
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(),
                    "?",
                    "******* MIC HASH ********");
            TraceDefaults.traceInterface.debug(getClass().getName(),
                    "?",
                    mic);
        }
        if ((mic != null) && (hash.equals(mic))) {
            return true;
        } else {
            return false;
        }
    }

    private boolean setConfigCapfProperties(XmlConfigObject configObject,
                                            boolean process) {
        boolean returnValue = false;
        // The configured DSCP value is passed along with the CAPF settings, so the property has to
        // exist before this runs; otherwise the cast or the lookup fails.
        int dscp = ((IntegerProperty) SystemManager.getPropertyManager()
                .getProperty("device.config.io.dscp.config")).getValue();
        capfProp.setValue(configObject.capfInfo.processNodeName,
                configObject.capfInfo.ipv6Address,
                configObject.capfInfo.phonePort,
                configObject.capfAuthMode,
                configObject.capfInfo.ipMode, dscp);
        capfProp.commit();

        // The IPv6 CAPF server property is written only when an address is given, so an empty
        // value leaves any earlier address in place.
        if ((configObject.capfInfo.ipv6Address != null)
                && (!configObject.capfInfo.ipv6Address.equals(""))) {
            PropertyHelper.commitStringProperty(
                    "device.settings.network.ipv6capfserver"
                    , configObject.capfInfo.ipv6Address);
        }

        // start the CAPF processing when requested
        if (process) {
            capfProp.processCapf(2);

        }

        // This always returns false, whatever the property commits did.
        return returnValue;
    }

    boolean setConfigTvsProperty(XmlTvsInfoObject[] tvsList, int ipMode,
            int ipPref, int dscpStandard) {
        TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                "setConfigTvsProperty IP mode " + ipMode + "IP Pref " + ipPref +
                        "DSCP " + dscpStandard);
        XmlTvsInfoObject[] newLst = sortTvsList(tvsList);
        // Only the first three entries of the sorted list are read, so a TVS list shorter than
        // three throws ArrayIndexOutOfBoundsException and entries past the third are ignored;
        // priority decides which three are kept.
        tvsProp.setValue(newLst[0].ipv4NodeName, newLst[0].ipv6NodeName,
                newLst[0].tvsPort,
                newLst[1].ipv4NodeName, newLst[1].ipv6NodeName,
                newLst[1].tvsPort,
                newLst[2].ipv4NodeName, newLst[2].ipv6NodeName,
                newLst[2].tvsPort,
                ipMode, ipPref, dscpStandard);
        return true;
    }

    protected boolean traceDnsv4Error() {
        IPAddressingModeProperty ipaddrMode = (IPAddressingModeProperty)
                Property.getProperty("device.settings.config.ipaddressingmode");
        IpStacksStateProperty istack = (IpStacksStateProperty)
                SystemManager.getPropertyManager().getProperty(
                        "device.settings.network.ipstacksstate");
        // Returns true only while registration is not delayed and IPv4 is valid in the addressing
        // mode, in the stack state and in the interface address.
        if (!delayRegister
                && ipaddrMode.ipV4ModeValid() && istack.isIPv4Valid() &&
                IpAddress.isIpv4AddressValid()) {
            return true;
        } else {
            return false;
        }

    }

    protected boolean traceDnsv6Error() {
        IPAddressingModeProperty ipaddrMode = (IPAddressingModeProperty)
                Property.getProperty("device.settings.config.ipaddressingmode");
        IpStacksStateProperty istack = (IpStacksStateProperty)
                SystemManager.getPropertyManager().getProperty(
                        "device.settings.network.ipstacksstate");
        // This is the same check as the IPv4 version, applied to IPv6.
        if (!delayRegister
                && ipaddrMode.ipV6ModeValid() && istack.isIPv6Valid() &&
                IpAddress.isIpv6AddressValid()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Set call manager properties, including hostname and/or IP address,
     * port number.
     *
     * @param callManagerInfo array of Call Manager info objects
     * @return boolean true if any of the properties changed, false otherwise.
     */
    boolean setConfigCallAgentProperties(XmlCallAgentObject[] callManagerInfo) {
        XmlCallAgentObject callAgent;
        boolean modified = false;
        boolean m1 = false;
        boolean m2 = false;
        boolean m3 = false;
        boolean m4 = false;
        boolean m5 = false;

        // sort the list, to add them in priority order
        XmlCallAgentObject[] sortedList = sortCcmList(callManagerInfo);

        // Call agents are written to slots 1, 2, 3 and so on in sorted order, so the lowest
        // priority value lands in callmanager1. Slots beyond the length of the list keep their
        // earlier values and are not cleared here.
        for (int i = 0; i < sortedList.length; i++) {
            callAgent = sortedList[i];
            notice("CUCM in config file: #" + i + " "
                    + sortedList[i].toString());
            m1 = PropertyHelper.commitStringProperty(
                    "device.settings.config.callmanager.callmanager" + (i + 1) +
                            ".name",
                    callAgent.ipv4NodeName);


            m4 = PropertyHelper.commitStringProperty(
                    "device.settings.config.callmanager.callmanager" + (i + 1) +
                            ".nameipv6",
                    callAgent.ipv6NodeName);

            m5 = PropertyHelper.commitIntegerProperty(
                    "device.settings.config.callmanager.callmanager" + (i + 1) +
                            ".port",
                    callAgent.ethernetPort);

            // The address fields are always reset to empty, so only the node names and port from
            // the configuration file stay in effect.
            m2 = PropertyHelper.commitStringProperty(
                    "device.settings.config.callmanager.callmanager" + (i + 1) +
                            ".address",
                    "");

            m3 = PropertyHelper.commitStringProperty(
                    "device.settings.config.callmanager.callmanager" + (i + 1) +
                            ".addressipv6",
                    "");

            // check if any of the properties changed
            if (m1 || m2 || m3 || m4 || m5) {
                modified = true;
            }

        }

        return modified;
    }

    /**
     * The list counts as empty when no entry has a non-empty IPv4 or IPv6 node name; addresses and
     * ports are not looked at. A null entry throws.
     */
    private boolean isCallManagerListEmpty(XmlConfigObject configObject) {
        XmlCallAgentObject[] callAgentArray = configObject.callManagerInfo;
        int ccmcount;
        XmlCallAgentObject xo;
        for (ccmcount = 0; ccmcount < callAgentArray.length; ccmcount++) {
            xo = callAgentArray[ccmcount];
            debug("[isCallManagerListEmpty] CUCM#:" + ccmcount + " => " + xo);
            if ((xo.ipv4NodeName != null &&
                    xo.ipv4NodeName.length() > 0) ||
                    (xo.ipv6NodeName != null &&
                    xo.ipv6NodeName.length() > 0)) {
                return false;
            }
        }
        return true;
    }

    /**
     * When the property already exists and persistent is set, the certificate is cleared in memory
     * but not committed here.
     */
    private void createConfigSrstProperties(boolean persistent) {
        if (!thePropertyManager
                .propertyExists("device.settings.srst.cert")) {
            srstCertProp = new SrstCertificateProperty();
            thePropertyManager.addProperty(srstCertProp,
                    "device.settings.srst.cert",
                    true);
        } else if (persistent) {
            srstCertProp =
                    (SrstCertificateProperty) thePropertyManager
                            .getProperty("device.settings.srst.cert");
            srstCertProp.setValue("", new byte[0], false);
        } else {
            srstCertProp =
                    (SrstCertificateProperty) thePropertyManager
                            .getProperty("device.settings.srst.cert");
        }
        // default to the 'Use Default Gateway' option
        PropertyHelper.createByteProperty(
                "device.settings.config.srstinfo.srstoption",
                (byte) 1,
                persistent);
        try {
            StringProperty v4CurrentDefaultGatewayProp =
                    (StringProperty) thePropertyManager.getProperty(
                            "device.settings.network.defaultgateway1");
            StringProperty v6CurrentDefaultGatewayProp =
                    (StringProperty) thePropertyManager.getProperty(
                            "device.settings.network.ipv6defaultgateway1");

            PropertyHelper.createStringProperty(
                    "device.settings.config.srstinfo.ipaddress1",
                    v4CurrentDefaultGatewayProp.getValue(),
                    persistent);
            PropertyHelper.createStringProperty(
                    "device.settings.config.srstinfo.ipv6address1",
                    v6CurrentDefaultGatewayProp.getValue(),
                    persistent);
        } catch (PropertyException e) {
            PropertyHelper.createStringProperty(
                    "device.settings.config.srstinfo.ipaddress1", "",
                    persistent);
            PropertyHelper.createStringProperty(
                    "device.settings.config.srstinfo.ipv6address1", "",
                    persistent);
        }
        PropertyHelper.createStringProperty(
                "device.settings.config.srstinfo.ipaddress2", "", persistent);
        PropertyHelper.createStringProperty(
                "device.settings.config.srstinfo.ipaddress3", "", persistent);

        PropertyHelper.createIntegerProperty(
                "device.settings.config.srstinfo.port1", getDefaultSrstPort(),
                persistent);
        PropertyHelper.createIntegerProperty(
                "device.settings.config.srstinfo.port2", getDefaultSrstPort(),
                persistent);
        PropertyHelper.createIntegerProperty(
                "device.settings.config.srstinfo.port3", getDefaultSrstPort(),
                persistent);
    }

    private void createConfigCallAgentProperties(boolean persistent) {
        // Five call manager slots are created, numbered 1 to 5, each with port 2000 by default;
        // setConfigCallAgentProperties expects these names to exist.
        for (int i = 0; i < 5; i++) {
            PropertyHelper.createStringProperty(
                    "device.settings.config.callmanager.callmanager" +
                            (i + 1) + ".name", "",
                    persistent);
            PropertyHelper.createStringProperty(
                    "device.settings.config.callmanager.callmanager" +
                            (i + 1) + ".nameipv6", "",
                    persistent);
            PropertyHelper.createStringProperty(
                    "device.settings.config.callmanager.callmanager" +
                            (i + 1) + ".address",
                    "",
                    persistent);
            PropertyHelper.createStringProperty(
                    "device.settings.config.callmanager.callmanager" +
                            (i + 1) + ".addressipv6",
                    "",
                    persistent);
            PropertyHelper.createIntegerProperty(
                    "device.settings.config.callmanager.callmanager" +
                            (i + 1) + ".port",
                    2000,
                    persistent);
        }
    }

    /**
     * Deletes the configuration settings that exist in the phone, the SSH
     * user information and the vendor and VPN configuration.
     *
     * @param includeLocale if set, also resets the edge settings, removes the
     *                      CAPF properties and deletes the config file in
     *                      flash; otherwise removes the config properties
     */
    protected void deleteConfig(boolean includeLocale) {
        // The persistent time file is removed first, using the same includeLocale flag, before any
        // other settings are removed.
        deleteSystemPersistentTimeFile(includeLocale);
        if (includeLocale) {
            EdgeUtilities.resetAll();
            SystemManager.getPropertyManager().removeProperty
                    ("device.settings.capf");
            SystemManager.getPropertyManager().removeProperty
                    ("device.settings.network.ipv6capfserver");
        }

        vendorConfig.deleteConfig();

        if (DeviceNetworkCapabilities.supportVpn()) {
            vpnConfig.deleteConfig();
        }

        // Without includeLocale only the config properties are removed and the flash file is kept;
        // with it the flash file is deleted and the properties are left in place.
        if (!includeLocale) {
            try {
                SystemManager.getPropertyManager().removeProperties("device.settings.config.*");
            } catch (PropertyException e) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(getClass().getName(),
                            "?", e.toString());
                }
            }
        } else {
            // delete the config file kept in flash
            SipConfig.deleteConfigFileInFlash();
        }
        if (DeviceOtherCapabilities.isSynSecd()) {
            security.setSSHInfo(1, "", "");
        } else {
            // operation 3 deletes the file
            int retval =
                    security.secureFileOp(3,
                            "sshUserInfo.txt", null);
            // Only a return value of 1 is logged as a failure; other values pass without a
            // message.
            if (retval == 1) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(getClass().getName(),
                            "?",
                            "Delete of sshUserInfo file failed ");
                }
            }
        }
    }

}
