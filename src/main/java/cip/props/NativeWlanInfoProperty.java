/*
 * Wireless interface traffic and error counters, held as a string list filled by the native
 * property manager under TYPE 8. toXml writes each value with the tag at the same index, and
 * dumpInfo renders the values as text lines.
 */
package cip.props;

import cip.io.FileWriter;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableListImpl;
import cip.xml.XmlVersionString;

import java.util.Vector;

public class NativeWlanInfoProperty extends StringListProperty
  implements XmlFrameable {
   public static final int TYPE = 8;
   /**
    * 100 slots back the list, of which only the 19 TAG_TABLE entries are named and used.
    */
   private static int WLAN_PROPERTY_LEN = 100;
   public NativeWlanInfoProperty() {
      super(new String[WLAN_PROPERTY_LEN]);
   }

   public void clear() { 
      NativePropertyManager.clearNativeStatProperty(TYPE); 
   }

   public void update() {
      NativePropertyManager.updateNativeStatProperty(this, TYPE); 
   }

   public void checkPropertyStore() { setPropertyChanged(); }

   public void initItem(int index, String p) {
   	setValue(index, p);
   }

 private final String[] TAG_TABLE = {
   "TxBytes",				//0
   "RxBytes", 				//1
   "TxPkts", 				//2
   "RxPkts", 				//3
   "TxPktsDropped",			//4
   "RxPktsDropped", 		//5
   "TxPktsErr", 			//6
   "RxPktsErr", 			//7
   "TxFrames", 				//8
   "McastTxFrame",			//9
   "TxRetry", 				//10
   "TxMultiRetry", 			//11
   "TxFailure", 			//12
   "RtsSuccess", 			//13
   "RtsFailure", 			//14
   "AckFailure", 			//15
   "RxDupFrames", 			//16
   "RxFrag", 				//17
   "RoamingCnt", 			//18
};

   public void toXml(final FileWriter f) {
      final XmlFrameableListImpl xmlvec = new XmlFrameableListImpl() {
         final private static String MY_TAG = "WLANInformation";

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
   
   public String[] dumpInfo()
   {
   	String[] info = null;
   	Vector v = new Vector();
	// One line per tag, for example "TxBytes: 42". Slots beyond the 19 TAG_TABLE entries are left
	// out.
	for (int i = 0; i < TAG_TABLE.length; i++) {
		v.add(TAG_TABLE[i] + ": " + getValue(i));
	}
	// Yields a typed array of 19 strings in tag order.
	info = (String[]) v.toArray(new String[0]);
	return info;
   }
} // end NativeWlanInfoProperty
