/*
 * Wireless site-survey data (channel, access point name, RSSI and CU), held as a string list
 * filled by the native property manager under TYPE 10. toXml writes it under one frame, pairing
 * each value with the tag at the same index.
 */
package cip.props;

import cip.io.FileWriter;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableListImpl;
import cip.xml.XmlVersionString;

public class NativeWlanSurveyInfoProperty extends StringListProperty
  implements XmlFrameable {
   public static final int TYPE = 10;
   /**
    * The backing list has 100 slots, while only the four TAG_TABLE entries get tags.
    */
   private static int WLAN_SURVEY_LEN = 100;
   public NativeWlanSurveyInfoProperty() {
      super(new String[WLAN_SURVEY_LEN]);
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
   "channel",				//0
   "ap_name", 				//1
   "RSSI", 				//2
   "CU", 				//3
};

   public void toXml(final FileWriter f) {
      final XmlFrameableListImpl xmlvec = new XmlFrameableListImpl() {
         final private static String MY_TAG = "WLANSurvey";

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
} // end NativeWlanSurveyInfoProperty
