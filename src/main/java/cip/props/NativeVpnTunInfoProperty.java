/*
 * Exposes VPN client traffic counters as a four-entry string list and writes them as an XML frame.
 * update pulls a statistics snapshot from the VPN service and stores each counter zero-padded, and
 * clear asks the service to reset its counters. toXml pairs each value with the tag at the same
 * index.
 */
package cip.props;

import cip.io.FileWriter;
import cip.sys.SystemManager;
import cip.vpn.IVpn;
import cip.vpn.StatisticsObject;
import cip.vpn.VpnStateProperty;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableListImpl;
import cip.xml.XmlVersionString;

public class NativeVpnTunInfoProperty  extends StringListProperty
  implements XmlFrameable {
	/**
	 * Looked up once per instance from SystemManager when the object is created.
	 */
	private IVpn vpn = (IVpn)SystemManager.getService(IVpn.class)
		.getInterface(IVpn.class);
	StatisticsObject stats;
   public NativeVpnTunInfoProperty() {
      super(new String[4]);
   }

   public void clear() { 
	   vpn.vpnClientResetStatistics();
   }

   public void update() {
		   stats = vpn.getVpnClientStatistics();
		   // Each counter goes to the slot named by its index constant, and those constants match
		   // the TAG_TABLE order.
		   setValue(RX_BYTES,to8Digits(""+stats.getRxBytes()));
		   setValue(RX_PACKETS, to8Digits(""+ stats.getRxPackets()));
		   setValue(TX_BYTES,to8Digits(""+stats.getTxBytes()));
		   setValue(TX_PACKETS,to8Digits(""+stats.getTxPackets()));
   }

   public void checkPropertyStore() { setPropertyChanged(); }

   public void initItem(int index, String p) {
   	setValue(index, p);
   }

      public static final int RX_BYTES                    = 0;
	  public static final int RX_PACKETS   			 = 1;
	  public static final int TX_BYTES   			     = 2;
	  public static final int TX_PACKETS                 = 3;



 private final String[] TAG_TABLE = {
		 "RxBytes",            		// 0
	"RxPackets",       				// 1
	"TxBytes",  					// 2
	"TxPackets",        			// 3
};

   public void toXml(final FileWriter f) {
      final XmlFrameableListImpl xmlvec = new XmlFrameableListImpl() {
         final private static String MY_TAG = "VpnTunInformation";

         protected String[] getTagList() { return TAG_TABLE; }

         protected void printValue(FileWriter f, int var) {
            f.print(getValue(var));
         }


		 protected void printTagName(FileWriter f) {

            f.print(MY_TAG);
         }
      }; // end xmlvec

      f.print(new XmlVersionString().xmlToString());
      xmlvec.toXml(f);
   } // end toXml() 
   
   public boolean isVpnTunConnected() {
	   return VpnStateProperty.isVpnConnected();
   }

/** Left-pads the string with zeros to 8 characters. */
public String to8Digits(String s) {
    String newstr="";
    // For "1234" len is 4, giving "00001234". A string of 8 or more characters makes len zero or
    // negative, so the loop does not run and the string is returned unchanged.
    int len=8-s.length();
    for(int i=0;i<len;i++){
	newstr+="0";
    }
    newstr+=s;
    return newstr;
}

} // end NativeVpnTunInfoProperty
