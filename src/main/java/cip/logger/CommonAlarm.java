/*
 * Base for device alarms. Each construction copies the hostname and the active IPv4 and IPv6
 * addresses from device properties into protected fields, which subclasses write into their alarm
 * text and XML. It also looks up the addressing-mode and IP-stack-state properties for subclasses
 * to read.
 */
package cip.logger;

import cip.props.Property;
import cip.props.StringProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.sys.SystemManager;

/**
 * The parent class of all device alarms
 * @see ApplyConfigAlarm.java
 * @see DownloadSuccessAlarm.java
 * @see DownloadFailAlarm.java
 * @see DownloadStartAlarm.java
 */
public abstract class CommonAlarm implements EnhancedAlarmIF {

   /**
    * These are read once when the alarm is built, so later address changes do not alter an alarm
    * that already exists.
    */
   protected String deviceName;
   protected String ipv4Address;
   protected String ipv6Address;

   protected IPAddressingModeProperty ipmodeProp = null;
   protected IpStacksStateProperty ipStackStatesProp = null;
      
   /**
    * Constructor
    */
   public CommonAlarm() {
     // Collect device information from the properties
     StringProperty strProp = (StringProperty) Property.getProperty(
         "device.settings.network.hostname");
     deviceName      = strProp.getValue();
     strProp = (StringProperty) Property.getProperty(
         "device.settings.network.activeipaddress");
     ipv4Address     = strProp.getValue();
     strProp = (StringProperty) Property.getProperty(
         "device.settings.network.activeipv6address");
     ipv6Address     = strProp.getValue(); 
     // An IPv6 value of "::" is reported as an empty IPv6Address field.
     if ("::".equals(ipv6Address)) {
         ipv6Address = "";
     }
     if (ipmodeProp == null) {
         ipmodeProp = (IPAddressingModeProperty) Property.getProperty(
                         "device.settings.config.ipaddressingmode");
     }
     if (ipStackStatesProp == null) {
         // This property comes from the property manager rather than from Property.getProperty.
         ipStackStatesProp = (IpStacksStateProperty)
                                (SystemManager.getPropertyManager())
                                    .getProperty(
                                     "device.settings.network.ipstacksstate");
     }
   }
}
