/*
 * Specializes the enhanced alarm property for SIP. It keeps a backup copy under a fixed alias,
 * records the address of the active call-manager entry, the port and the last SIP message, and
 * routes deregistration reasons. Values live in the inherited value array, with fixed slots for
 * sent and received messages. updateActiveCUCMIP relies on getActiveCCMId to choose the list
 * entry.
 */
package cip.sipcc;

import cip.callagent.CallAgentListProperty;
import cip.props.EnhancedAlarmInfo;
import cip.props.Property;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IPPreferenceModeProperty;

public class SipEnhancedAlarmInfo extends EnhancedAlarmInfo {
    private static final int UNREG_ALARM_PORT_INFO = 0;

    /**
     * Registers the backup property on first use and otherwise reuses the registered one. It then
     * copies each slot of value into it, commits, and always returns true.
     */
    protected boolean createBackUp() {
        //create a new property in Property Manager with
        //alias "device.deregistration.alarm.info.1" if it does not exist
        //and copy over the current value into this property
        SipEnhancedAlarmInfo prop = null;

        if (! thePropertyManager.propertyExists("device.deregistration.alarm.info.1")) {
            prop = new SipEnhancedAlarmInfo();
            thePropertyManager.addProperty(prop, "device.deregistration.alarm.info.1", true);
        } else {
            prop = (SipEnhancedAlarmInfo) thePropertyManager.getProperty("device.deregistration.alarm.info.1");
        }

        if(value.length>0) {
           for(int i=0; i<value.length; i++)
             prop.setValue(i,value[i]);
        }

        prop.commit();

        return true;
    }

    //This function finds out which of the CCMs is active
    public int getActiveCCMId() {

        int activeId = -1;

        CallAgentListProperty ccmList = (CallAgentListProperty)
            Property.getProperty("device.settings.ccmlist");

        // The first entry with status ordinal 2 wins; -1 means none matched.
        for (int i = 0; i < ccmList.getListSize(); i++) {
            CallAgentListProperty.ListItem item =
                ccmList.getCcmItem(i);
            if((item != null) && (item.getStatusOrdinal() == 2)) {
                activeId = i;
                break;
            }
        }

        return activeId;
    }

    public void updateActiveCUCMIP() {
        String ip = "";
        int id = getActiveCCMId();
        if (id >= 0) {
            CallAgentListProperty ccmList = (CallAgentListProperty)
                Property.getProperty("device.settings.ccmlist");
            CallAgentListProperty.ListItem item =
                ccmList.getCcmItem(id);
            if (item != null) {
                String registerAddress = item.getRegisterAddress();
                // Order of choice: a non-empty register address, then the IPv4 or IPv6 address by
                // addressing mode (dual mode follows the preference property), then the entry
                // name. With no active entry, ip stays empty.
                if (registerAddress.equals("")) {
                    IPAddressingModeProperty modeProperty = (IPAddressingModeProperty)
                        Property.getProperty("device.settings.config.ipaddressingmode");
                    if (modeProperty.onlyOperateIpV4Mode()) {
                        ip = item.getIpAddress();
                    } else if (modeProperty.onlyOperateIpV6Mode()) {
                        ip = item.getIpv6Address();
                    } else { //Dual mode
                        IPPreferenceModeProperty ppreference = (IPPreferenceModeProperty)
                            Property.getProperty("device.settings.config.ippreferencemode");
                        if (ppreference.getValue() == IPPreferenceModeProperty.IPV4){
                            ip = item.getIpAddress();
                        } else if (ppreference.getValue() == 1) {
                            ip = item.getIpv6Address();
                        }

                    }

                    if (ip.equals("")) {
                        ip = item.getName();
                    }
                } else { //registerAddress has been set
                    ip = registerAddress;
                }
            }
        }
        setLastCUCMIP(ip);
    }

    public void updateAlarmInfo(int callID, int lineID, int port, String sipMsg) {

        //update the cucm port and the last sip message
        setLastCUCMPort(port);

        // The port is always updated; a null or empty message keeps the previous one.
        if(sipMsg!=null && !sipMsg.equals(""))
            setLastSipMsgExchanged(sipMsg);
    }

    public void setLastSipMsgExchanged(String sipMsg) {
       // Messages starting with "Sent:" go to slot 24 and all others to slot 25, each overwriting
       // the earlier value.
       if(sipMsg.startsWith("Sent:"))
         value[24] = sipMsg;
       else
         value[25] = sipMsg;
    }

    public void setAlarmUnregReason(int reason) {
        // Calls the superclass version directly, bypassing the override below that forwards to
        // JPlatUi.
        super.setLastDeregistrationReason(reason);
    }

    public void setLastDeregistrationReason(int reason) {

        // Reason 25 is dropped and every other reason goes to JPlatUi; this override never calls
        // the superclass.
        if(reason!=25)
            JPlatUi.setUnregReason(reason);
    }
}
