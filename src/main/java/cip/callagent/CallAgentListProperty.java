/*
 * Keeps an ordered list of call-agent entries (call manager, TFTP or SRST), each with names,
 * addresses, port, type, security level, connection status and validity, and lets callers pick
 * entries by address, by index, or by first match of type, validity and status. Entries are inner
 * ListItem objects, so when a status or register address changes they call the enclosing
 * property's setPropertyChanged, and any item change marks the whole property changed. The static
 * isRegistered and getServerName helpers work from the shared instance registered under
 * PROPERTY_NAME and from a single entry.
 */
package cip.callagent;

import cip.edge.EdgeUtilities;
import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.Property;
import cip.setg.StatusProperty;
import cip.sipcc.SipEnhancedAlarmInfo;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

public final class CallAgentListProperty extends Property {
    
  /**
   * Version number reported by getClassVersion.
   */
  private static final int PROPERTY_VERSION = 1;

  public static final String PROPERTY_NAME = "device.settings.ccmlist";

  /**
   * Type codes compared against ListItem.getTypeOrdinal by the selectors and by getServerName.
   */
  public static final int TYPE_CALL_MANAGER = 0;
  public static final int TYPE_CALL_TFTP = 1;
  public static final int TYPE_CALL_SRST = 2;  

  /**
   * Security codes; addListItem reacts to NOT_IN_CTL by posting a status message.
   */
  public static final int NON_SECURE = 0;
  public static final int AUTHENTICATED = 1;
  public static final int ENCRYPTED = 2;
  public static final int NOT_IN_CTL = 3;

  /**
   * Connection states held in ListItem.currentStatus; every entry added through addListItem starts
   * at NOT_CONNECTED.
   */
  public static final int NOT_CONNECTED = 0;
  public static final int STANDBY = 1;
  public static final int ACTIVE = 2;
  public static final int UNAVAILABLE = 3;
  
  /**
   * Holds ListItem objects in insertion order; clear is the only shown removal, so an entry's
   * position always equals its index here.
   */
  private Vector ccmList = new Vector();

  /**
   * Writes only when the static verbose flag is set or the trace level admits DEBUG; ListItem
   * calls this too, through the enclosing instance.
   */
  private void debug(String str) { 
    if (verbose || TraceDefaults.checkLevel(Level.DEBUG))
      TraceDefaults.traceInterface.debug(this.getClass().getName(),"?", str);    
  }
  

  /**
   * Static, so it is shared by all instances; when true, debug output appears whatever the trace
   * level.
   */
  private static boolean verbose = false;


  
  /**
   * Appends a new entry whose position is the list size before the add, giving positions 0, 1, 2
   * in order. The entry starts NOT_CONNECTED, and the property is marked changed even when the
   * NOT_IN_CTL branch runs.
   */
  public void addListItem(
    String callManagerName,
    String callManagerName6,
    String callManagerIp,
    String callManagerIpv6,
    String registerAddress,
    int callManagerPort,
    int callManagerType,
    int callManagerSecurity,
    boolean valid) {
      ccmList.addElement(new ListItem(ccmList.size(), callManagerName, callManagerName6, callManagerIp, callManagerIpv6, registerAddress,
       callManagerPort, callManagerType,
       callManagerSecurity, NOT_CONNECTED, valid));

    // For an entry outside the trust list, a localized "TFTP not authorized" text followed by the
    // entry's IPv4 address is persisted to the status-messages property, which the cast requires
    // to be a StatusProperty.
    if (callManagerSecurity == NOT_IN_CTL){
        StatusProperty statusMessages =
            (StatusProperty)SystemManager.getPropertyManager().
            getProperty("device.settings.status.messages");
        statusMessages.persistValue(
          PhraseTags.getPhraseText(PhraseTags.TFTP_NOT_AUTHORIZED)+" : "+callManagerIp);

        debug("TFTP not authorized : "+callManagerIp);
    }

    setPropertyChanged(); 
  }
  

  public int getListSize(){
      return ccmList.size();
  }
  /**
   * Counts only entries flagged valid; for example, three entries with the middle one invalid give
   * 2.
   */
  public int getValidListSize(){
    int count = 0;
    for (int i = 0; i < ccmList.size(); i++) {
      if (((ListItem) ccmList.elementAt(i)).isValid())
          count++;
    }
    return count;
  }
   

  /**
   * Returns the first entry in list order whose IPv4 address or name matches exactly, or whose
   * IPv6 address or IPv6 name matches through IpAddress.compareIPv6Address. A null address gives
   * null without scanning.
   */
  public ListItem getListItem(String address){
      if (address==null)
          return null;
      for (int i = 0; i < ccmList.size(); i++) {
        ListItem item=(ListItem) ccmList.elementAt(i);
        if (item.callManagerIp.equals(address) ||
            IpAddress.compareIPv6Address(item.callManagerIpv6, address)
            || item.callManagerName.equals(address)
            || IpAddress.compareIPv6Address(item.callManagerName6, address))
            return item;
      }
      return null;      
  }
  /**
   * Only an index at or above the size gives null; a negative index reaches Vector.elementAt,
   * which throws.
   */
  public ListItem getCcmItem(int index) {
    if (index >= ccmList.size()) {
      return null;
    }
    return (ListItem)ccmList.elementAt(index);
  }

  /**
   * First valid TFTP entry in list order, or null when there is none.
   */
  public final ListItem getTftpCcm() {
    for (int i = 0; i < ccmList.size(); i++) {
      ListItem temp=(ListItem)ccmList.elementAt(i);
      if (temp.getTypeOrdinal() == TYPE_CALL_TFTP && temp.isValid()) {
        return temp;
      }
     }
    return null;
  }
  /**
   * Needs all three: ACTIVE status, the valid flag and the call-manager type. An ACTIVE valid TFTP
   * or SRST entry is skipped by the continue, and the scan moves on.
   */
  public final ListItem getActiveValidCcm() {
    for (int i = 0; i < ccmList.size(); i++) {
      ListItem temp=(ListItem)ccmList.elementAt(i);
      if (temp.currentStatus == ACTIVE && temp.isValid()) {
          if( temp.getTypeOrdinal() != TYPE_CALL_MANAGER) {
              continue;
          }
          return temp;
      }
     }
    return null;
  }
  // When no valid call manager is found, null is returned.
  public final ListItem getFirstValidCcm() {
    ListItem temp = null;
    for (int i = 0; i < ccmList.size(); i++) {
        temp = (ListItem)ccmList.elementAt(i);
        if(temp.isValid() && temp.getTypeOrdinal() == TYPE_CALL_MANAGER) {
            return temp;
        }
     }
    return null;
  }
 
  /**
   * Empties the list and marks the property changed. Items callers still hold keep working but are
   * no longer found by contains or the selectors.
   */
  public void clear(){
    ccmList.removeAllElements();
    setPropertyChanged();
  }

  public int getClassVersion() {
    return PROPERTY_VERSION;
  }

  /**
   * ListItem does not override equals, so this matches only the same object instance.
   */
  public boolean contains(ListItem item){
    return ccmList.contains(item);
  }




    public final void readAttributes(DataInput in)
        throws EOFException, IOException {
    }

    public final void writeAttributes(DataOutput out)
        throws IOException {}

    /**
     * Starts with a newline and then adds each entry's text followed by a newline and a space.
     */
    public String toString(){
      StringBuffer buff = new StringBuffer();
      buff.append("\n");
      for (int i = 0; i < getListSize(); i++)
      {
           buff.append(getCcmItem(i).toString());
           buff.append("\n ");
      }
      
      return buff.toString();
    }

    /**
     * Picks a display name for an entry. With no register address, SRST entries give their IPv4
     * name and other types give "". Otherwise the register address is the default: when it is an
     * IPv4 literal and the IPv4 name is a host name, that name wins; when it is an IPv6 literal,
     * the IPv6 name wins if it is a host name, and the IPv4 name is the fallback. A null item
     * gives "".
     */
    public static String getServerName(ListItem anItem){
      if (anItem==null) return "";
      String result="";

      String registerName=anItem.getRegisterAddress();
      
      String host3 = anItem.getName();
      String host6 = anItem.getV6Name();

      if (registerName==null || registerName.equals("")){
          if (anItem.getTypeOrdinal()== TYPE_CALL_SRST)
              result=anItem.getName();
          else
              result="";
      }else{
          result=registerName;
          if (IpAddress.isIpv4Address(registerName)){
              if (IpAddress.isHostName(host3)) 
                  result=host3;
          }else if (IpAddress.isIpv6Address(registerName)){
              if (IpAddress.isHostName(host6))
                  result=host6;
              else if (IpAddress.isHostName(host3))
                  result=host3;
          }
      }
      return result;
  }
    /**
     * A non-static inner class, so status changes can call the outer setPropertyChanged and debug.
     * Only currentStatus, isValid and registerAddress change after construction.
     */
    public final class ListItem{
        
        
        private final String callManagerIp;
        private final String callManagerIpv6;
        private final String callManagerName;
        private final String callManagerName6;
        /**
         * Replaced by setConnectionStatus(String, int), which stores the value passed through
         * IpAddress.stripIpv6.
         */
        private String registerAddress;
        /**
         * Index in the owning list at the time of the add.
         */
        private final int position;
        private final int callManagerPort;
        private final int callManagerType;
        private final int securityLevel;

        private int currentStatus = NOT_CONNECTED;
        private boolean isValid = false;

        /**
         * Builds an entry with fixed defaults: position 0, one label for all four name and address
         * fields, port 2000, call-manager type, non-secure, NOT_CONNECTED and valid.
         */
        private ListItem() {
            this( 0, "CiscoCM1",
                 "CiscoCM1", "CiscoCM1", "CiscoCM1", "CiscoCM1", 
                 2000, TYPE_CALL_MANAGER, NON_SECURE, NOT_CONNECTED, true);        
        }
        
        /**
         * Stores every argument as given, with no checks on ranges or nulls.
         */
        ListItem(int position, String callManagerName,String callManagerName6,
            String callManagerIp, String callManagerIpv6,
            String registerAddress, int callManagerPort, int callManagerType, 
            int callManagerSecurity, int currentStatus, boolean valid){

            this.callManagerName = callManagerName;
            this.callManagerName6=callManagerName6;
            this.callManagerIp = callManagerIp;
            this.callManagerIpv6 = callManagerIpv6;
            this.registerAddress = registerAddress;
            this.callManagerPort = callManagerPort;
            this.callManagerType = callManagerType;
            this.securityLevel = callManagerSecurity;
            this.currentStatus = currentStatus;
            this.isValid = valid;
            this.position = position;
            
        }

        /**
         * Acts only on a real change, so setting the same status again neither logs nor marks the
         * property changed.
         */
        public void setConnectionStatus(int status){
          if (currentStatus!=status){
            debug("setConnectionStatus():status="+status);
            currentStatus=status;
            setPropertyChanged();
          } 
        }

        /**
         * Has two paths. On a status change it always marks the property changed, and it updates
         * the register address only when regAddress is non-null. With the same status, it updates
         * and marks changed only when regAddress is non-null, non-empty and differs from the
         * stored value.
         */
        public void setConnectionStatus(String regAddress, int status){
          if (currentStatus!=status){
            debug("CHANGING STATUS:"+currentStatus+" ---> "+status+" for "+ regAddress);
            currentStatus=status;
            if (regAddress!=null){
                // When regAddress is null the old register address stays, even though the status
                // changed.
                registerAddress = IpAddress.stripIpv6(regAddress);
                if (status== ACTIVE){
                    // An entry reported active is forced valid, so getFirstValidCcm and
                    // getActiveValidCcm can return it even if it was added as invalid.
                    if (!isValid){
                        isValid=true;
                        debug("Correct isValid to:"+ isValid + " for active server "+regAddress);
                    }
                    // The alarm-info property is updated only if it exists; otherwise the cast and
                    // the call are skipped.
                    if (Property.propertyExists("device.deregistration.alarm.info.0")){
                        SipEnhancedAlarmInfo info = 
                            (SipEnhancedAlarmInfo)SystemManager.getPropertyManager().getProperty("device.deregistration.alarm.info.0");
                        info.updateActiveCUCMIP();
                    }
                }
            }
            setPropertyChanged();
          }else if (regAddress !=null && 
                   !regAddress.equals("") &&
                   !regAddress.equals(registerAddress)){
                
                debug("CHANGING registerring address:"+regAddress + ", status:" + status);
                registerAddress = IpAddress.stripIpv6(regAddress);
                setPropertyChanged();
            }
        }

        public int getStatusOrdinal(){
          return currentStatus;
        }

        /**
         * Gives fixed English labels for logs. NOT_CONNECTED maps to a single space, and an
         * unknown code maps to "".
         */
        public String getStatusStringNoTrans(){
          String statusVal = "";
          switch (currentStatus) {
          case NOT_CONNECTED:
              statusVal = " ";
              break;
          case STANDBY:
              statusVal = "Standby";
              break;
          case ACTIVE:
              statusVal = "Active";
              break;
          case UNAVAILABLE:
              statusVal = "Unavailable";
              break;
          default:
          }
          return statusVal;
        }

        /**
         * Uses the same mapping as getStatusStringNoTrans, with localized PhraseTags text for the
         * three named states.
         */
        public String getStatusString(){
        String statusVal = "";
        switch (currentStatus) {
        case NOT_CONNECTED:
            statusVal = " ";
            break;
        case STANDBY:
            statusVal = PhraseTags.getPhraseText(PhraseTags.Standby);
            break;
        case ACTIVE:
            statusVal = PhraseTags.getPhraseText(PhraseTags.Active);
            break;
        case UNAVAILABLE:
            statusVal = PhraseTags.getPhraseText(PhraseTags.Unavail);
            break;
        default:
        }
        return statusVal;
        }
        
        public int getSecurityLevel(){
          return securityLevel;
        }

        /**
         * Any code outside the four constants yields "UNKNOWN".
         */
        public String getSecurityLevelString(){
          String securityVal="UNKNOWN";
          switch (securityLevel) {
            case NON_SECURE :
              securityVal="NON_SECURE";
              break;
            case AUTHENTICATED:
              securityVal="AUTHENTICATED";
              break;
            case ENCRYPTED:
              securityVal="ENCRYPTED";
              break;
            case NOT_IN_CTL:
              securityVal="NOT_IN_CTL";
              break;
            default:  
          }
          return securityVal;
        }

        public int getTypeOrdinal(){
            return callManagerType;
        }

        /**
         * The label for a call-manager entry depends on an EdgeUtilities mode check; an unknown
         * type yields "".
         */
        public String getTypeString(){
        String typeVal = "";
        switch (callManagerType) {
          case TYPE_CALL_MANAGER:
            if (EdgeUtilities.isInHuronMode())
              typeVal = "CMS";
            else
              typeVal = "CUCM";
            break;
          case TYPE_CALL_TFTP:
              typeVal = "TFTP";
            break;
          case TYPE_CALL_SRST:
              typeVal = "SRST";
            break;
          default:
        }
        return typeVal;
        }

        public int getPort(){
          return callManagerPort;
        }

        public String getName(){
            return callManagerName;
        }
        public String getV6Name(){
            return callManagerName6;
        }

        public String getIpAddress(){
            return getIPv4Address();
        }
        public String getIPv4Address(){
            if (getTypeOrdinal() ==TYPE_CALL_MANAGER){
                if (callManagerName != null && callManagerName.length()>0){
                    if (IpAddress.isIpv4Address(callManagerName))
                        return callManagerName;
                    else if (IpAddress.isHostName(callManagerName)){                    
                        String aString=NetUtil.getIPv4HostByName(callManagerName, true);
                        if (aString.equals("0.0.0.0") || (aString.equals(callManagerName)))
                            return callManagerName;
                        else
                            return aString;
                    }
                    return callManagerName;
                }
                return "";
            }
            return callManagerIp;
        }
        /**
         * Works like getIPv4Address but uses the IPv6 name and resolver, with "::" treated as
         * unresolved.
         */
        public String getIpv6Address(){
            if (getTypeOrdinal() ==TYPE_CALL_MANAGER){
                if (callManagerName6 != null && callManagerName6.length()>0){
                    if (IpAddress.isIpv6Address(callManagerName6))
                        return callManagerName6;
                    else if (IpAddress.isHostName(callManagerName6)){                    
                        String aString=NetUtil.getIPv6HostByName(callManagerName6, true);
                        if (aString.equals("::") || (aString.equals(callManagerName6)))
                            return callManagerName6;
                        else
                            return aString;
                    }
                    return callManagerName6;
                }
                return "";
            }
            return callManagerIpv6;
        }
        public String getRegisterAddress(){       
            return registerAddress;
        }
        public boolean isValid(){
            return isValid;
        }

        /**
         * Prints the stored address fields rather than the getIPv4Address or getIpv6Address
         * results, so building the string triggers no name lookup.
         */
        public String toString(){
            StringBuffer buff = new StringBuffer();
            buff.append(" V4Name= ");
            buff.append(getName());
            buff.append(" V6Name= ");
            buff.append(getV6Name());
            buff.append(" Address= ");
            buff.append(callManagerIp);
            buff.append(" IPv6Address= ");
            buff.append(callManagerIpv6);
            buff.append(" RegisterAddress= ");
            buff.append(registerAddress);
            buff.append(" Port= ");
            buff.append(getPort());
            buff.append(" Security= ");
            buff.append(securityLevel);
            buff.append("("+getSecurityLevelString()+")");
            buff.append(" Type= ");
            buff.append(callManagerType);
            buff.append("("+getTypeString()+")");
            buff.append(" Valid= ");
            buff.append(isValid());
            buff.append(" Status= ");
            buff.append(currentStatus);
            buff.append("("+getStatusStringNoTrans()+")");
            
            return buff.toString();
        }
    }

    /**
     * Returns true at the first ACTIVE entry of any type and validity, which is looser than
     * getActiveValidCcm. It returns false when the property is not registered or no entry is
     * ACTIVE.
     */
    public static boolean isRegistered(){
      boolean result=false;
      boolean propertyExists = Property.propertyExists(PROPERTY_NAME);
      if (propertyExists){
      
         CallAgentListProperty callManagerList =
                  (CallAgentListProperty)SystemManager.getPropertyManager().
                  getProperty(PROPERTY_NAME);

         for (int i = 0 ; i < callManagerList.getListSize() ; i++){
            if (callManagerList.getCcmItem(i).getStatusOrdinal() ==
                 CallAgentListProperty.ACTIVE) {
               return true;
            }
         }
      }
      return result;
  }  
}
