/*
 * Holds information about the current wireless access point as a string list of 49 tagged entries,
 * filled by the native property manager under TYPE 9 and then reformatted for display. update
 * first refreshes the list, then walks TAG_TABLE by index: flags become localized Yes or No, and
 * frequency and power values get unit suffixes. The access-category block is relabeled only when
 * the wmmSupported entry was "1". PHRASE_TABLE carries a localized label for every TAG_TABLE
 * index, and toXml writes the entries with their tags under one frame.
 */
package cip.props;

import cip.io.FileWriter;
import cip.l10n.PhraseTags;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableListImpl;
import cip.xml.XmlVersionString;

public class NativeWlanApInfoProperty extends StringListProperty
  implements XmlFrameable {
   /**
    * Selects this property's data in NativePropertyManager's clear and update calls.
    */
   public static final int TYPE = 9;
   /**
    * The backing list has 100 slots, although only the first 49 are named in TAG_TABLE.
    */
   private static int WLAN_AP_INFO_LEN = 100; 
   
   /**
    * These four mark the first entry, the _aci tag, of each access-category group of six. For
    * example, 22 to 27 is the BE group, and VO_TXOPLimit at 45 closes the last group.
    */
   private static final int BE_ACI_AIFSN_AC = 22;
   private static final int BK_ACI_AIFSN_AC = 28;
   private static final int VI_ACI_AIFSN_AC = 34;
   private static final int VO_ACI_AIFSN_AC = 40;
   
   private static final int VO_TXOPLimit = 45;
   
   /**
    * Built once per instance at construction, so the labels use the phrase texts in effect at that
    * time. Index i labels TAG_TABLE[i].
    */
   public String PHRASE_TABLE[] = init_phraseTable();
   
   /**
    * Equals the length of TAG_TABLE and the size of PHRASE_TABLE.
    */
   public static final int TOTAL_NUM_ENTRIES = 49;

	public NativeWlanApInfoProperty() {
      super(new String[WLAN_AP_INFO_LEN]);
   }

   public void clear() { 
      NativePropertyManager.clearNativeStatProperty(TYPE); 
   }

   public void update() {
      NativePropertyManager.updateNativeStatProperty(this, TYPE); 
      
      boolean wmmSupported = false;
      // Order matters here: wmmSupported sits at index 20, so the flag is known before the
      // access-category range 22 to 45 is reached.
      for(int i=0; i<TAG_TABLE.length; i++) {
      	// A PropertyException from any call in this body abandons only the current index, and the
      	// loop continues with the next one.
      	try {
      		if(TAG_TABLE[i].equalsIgnoreCase("wmmSupported")) {
         		// The raw "1" is read here, before the else branch of this same pass turns index
         		// 20 into Yes or No text.
         		if(getValue(i).equalsIgnoreCase("1")) {
         			wmmSupported = true;
         		}
         	}
      		// the WMM access category entries are only rewritten when WMM is supported
      		if (i>=BE_ACI_AIFSN_AC && i<=VO_TXOPLimit) {
         	if(wmmSupported) {
				System.err.println("Wireless supported" + TAG_TABLE[i]);
         		// The _aci slot of each group is overwritten with the category name. For example,
         		// index 28 becomes the Background phrase.
         		if (i==BE_ACI_AIFSN_AC) {
         			setValue(i, PhraseTags.getPhraseText(PhraseTags.WLAN_AC_BestEffort));
				} else if (i==BK_ACI_AIFSN_AC) {
         			setValue(i, PhraseTags.getPhraseText(PhraseTags.WLAN_AC_Background));
				} else if (i==VI_ACI_AIFSN_AC) {
         			setValue(i, PhraseTags.getPhraseText(PhraseTags.WLAN_AC_Video));
				} else if (i==VO_ACI_AIFSN_AC) {
         			setValue(i, PhraseTags.getPhraseText(PhraseTags.WLAN_AC_Voice));
				} else if ( TAG_TABLE[i].equalsIgnoreCase("BE_ACI_AIFSN_AC") 
					|| TAG_TABLE[i].equalsIgnoreCase("BK_ACI_AIFSN_AC")
					|| TAG_TABLE[i].equalsIgnoreCase("VI_ACI_AIFSN_AC")
					|| TAG_TABLE[i].equalsIgnoreCase("VO_ACI_AIFSN_AC")) {
					// Only the _AC slots (23, 29, 35 and 41) take this branch. A raw "1" shows as
					// Yes and any other value as No, while the AIFSN, ECW and TXOPLimit slots keep
					// their raw text.
					String adm = getValue(i);
					setValue(i, 
						adm.equalsIgnoreCase("1") 
						? PhraseTags.getPhraseText(PhraseTags.Yes)
						: PhraseTags.getPhraseText(PhraseTags.No));
				}
         	}
         	} else {
				 // Outside 22 to 45, only these three flags and the frequency and power entries
				 // below are rewritten. All other entries keep their raw text.
				 if ( 	TAG_TABLE[i].equalsIgnoreCase("wmmSupported")
				 	|| 	TAG_TABLE[i].equalsIgnoreCase("uapsdSupported") 
				 	|| 	TAG_TABLE[i].equalsIgnoreCase("proxyArp")) 
				 {
					String adm = getValue(i);
					// The constant comes first, so a null value yields No rather than an
					// exception.
					setValue(i, "1".equalsIgnoreCase(adm)
						? PhraseTags.getPhraseText(PhraseTags.Yes)
						: PhraseTags.getPhraseText(PhraseTags.No));
				 }
				 if (TAG_TABLE[i].equalsIgnoreCase("frequency")) {
				 	// The unit text is appended to the stored value, so a raw "2.4" is followed
				 	// directly by the GHz phrase.
				 	setValue(i, getValue(i) + PhraseTags.getPhraseText(PhraseTags.FREQUENCY_GHZ));
				 } else if(TAG_TABLE[i].equalsIgnoreCase("powerConstraint") 
				 	|| TAG_TABLE[i].equalsIgnoreCase("power") ) 
                                {
				 	setValue(i, getValue(i) + PhraseTags.getPhraseText(PhraseTags.POWER_DBM));
				}
			}
	  	} catch (PropertyException e) {}
      }
   }

   public void checkPropertyStore() { 
   	   setPropertyChanged(); 
   }

   public void initItem(int index, String p) {
   	setValue(index, p);
   }

 /**
  * The order here sets each entry's index. It must stay aligned with the offset constants above,
  * the name checks in update and the entries built in init_phraseTable.
  */
 private final String[] TAG_TABLE = {
 	"name",
    "macAddr",
    "frequency",
    "currentChannel",
    "lastRSSI",
    "beaconInterval",
    "capability",
    "basicRateMap",
    "rateBitMap",
    "htMcs",
    "vhtRxMcs",
    "vhtTxMcs",
    "dtimPeriod",
    "countryString",
    "channels24",
    "powerConstraint",
    "power",
    "channelUtilization",
    "stationCount",
    "availableAdmissionCapacity",
    "wmmSupported",
    "uapsdSupported",
	"BE_ACI_AIFSN_aci",
	"BE_ACI_AIFSN_AC",
	"BE_ACI_AIFSN",
	"BE_ECWmin_ECWmax_min",
	"BE_ECWmin_ECWmax_max",
	"BE_TXOPLimit",
	"BK_ACI_AIFSN_aci",
	"BK_ACI_AIFSN_AC",
	"BK_ACI_AIFSN",
	"BK_ECWmin_ECWmax_min",
	"BK_ECWmin_ECWmax_max",
	"BK_TXOPLimit",
	"VI_ACI_AIFSN_aci",
	"VI_ACI_AIFSN_AC",
	"VI_ACI_AIFSN",
	"VI_ECWmin_ECWmax_min",
	"VI_ECWmin_ECWmax_max",
	"VI_TXOPLimit",
	"VO_ACI_AIFSN_aci",
	"VO_ACI_AIFSN_AC",
	"VO_ACI_AIFSN",
	"VO_ECWmin_ECWmax_min",
	"VO_ECWmin_ECWmax_max",
	"VO_TXOPLimit",
	"proxyArp",
	"ccxVerNum",
	"SSID",
};

   public void toXml(final FileWriter f) {
      // The anonymous list takes its tags from TAG_TABLE and its values from this object's
      // getValue, and supplies the frame's tag name.
      final XmlFrameableListImpl xmlvec = new XmlFrameableListImpl() {
         final private static String MY_TAG = "WLANAPInformation";

         protected String[] getTagList() { return TAG_TABLE; }

         protected void printValue(FileWriter f, int var) {
            f.print(getValue(var));
         }


		 protected void printTagName(FileWriter f) {

            f.print(MY_TAG);
         }
      }; // end xmlvec

      // The XML version string is printed before the framed list.
      f.print(new XmlVersionString().xmlToString());
      xmlvec.toXml(f);
   } // end toXml() 
   
   /**Get String[] of all the corresponding phrases of this property
    * @return String[]
    */
   public String[] getPhrases()
   {
   	// Returns the instance's own array, so a change made by a caller shows in later calls.
   	return PHRASE_TABLE;
   }
   
   /**Builds the translated phrase for each entry of this property
    * @return String[]
    */
   public String[] init_phraseTable()
   {
   	// Each access-category group of six uses the same six labels, so within this table only the
   	// position tells the groups apart.
   	String[] phraseTable = new  String[TOTAL_NUM_ENTRIES];
   	phraseTable[0] = PhraseTags.getPhraseText(PhraseTags.WLAN_AP_INFO_name); 
   	phraseTable[1] = PhraseTags.getPhraseText(PhraseTags.WLAN_AP_INFO_macAddr); 
   	phraseTable[2] = PhraseTags.getPhraseText(3851); 
   	phraseTable[3] = PhraseTags.getPhraseText(PhraseTags.WLAN_AP_INFO_currentChannel); 
   	phraseTable[4] = PhraseTags.getPhraseText(PhraseTags.WLAN_AP_INFO_lastRSSI); 
   	phraseTable[5] = PhraseTags.getPhraseText(PhraseTags.WLAN_AP_INFO_beaconInterval);
   	phraseTable[6] = PhraseTags.getPhraseText(PhraseTags.WLAN_AP_INFO_capability);
   	phraseTable[7] = PhraseTags.getPhraseText(PhraseTags.WLAN_AP_INFO_basicRateMap);
   	phraseTable[8] = PhraseTags.getPhraseText(PhraseTags.WLAN_AP_INFO_rateBitMap);
   	phraseTable[9] = PhraseTags.getPhraseText(PhraseTags.WLAN_AP_INFO_htMcs);
   	phraseTable[10] = PhraseTags.getPhraseText(PhraseTags.WLAN_AP_INFO_vhtRxMcs);
   	phraseTable[11] = PhraseTags.getPhraseText(PhraseTags.WLAN_AP_INFO_vhtTxMcs);
   	phraseTable[12] = PhraseTags.getPhraseText(PhraseTags.WLAN_AP_INFO_dtimPeriod);
   	phraseTable[13] = PhraseTags.getPhraseText(PhraseTags.WLAN_AP_INFO_countryString);
   	phraseTable[14] = PhraseTags.getPhraseText(PhraseTags.WLAN_AP_INFO_channels24);
   	phraseTable[15] = PhraseTags.getPhraseText(PhraseTags.WLAN_AP_INFO_powerConstraint);
   	phraseTable[16] = PhraseTags.getPhraseText(PhraseTags.WLAN_AP_INFO_power);
   	phraseTable[17] = PhraseTags.getPhraseText(PhraseTags.WLAN_AP_INFO_channelUtilization);
   	phraseTable[18] = PhraseTags.getPhraseText(PhraseTags.WLAN_AP_INFO_stationCount);
   	phraseTable[19] = PhraseTags.getPhraseText(PhraseTags.WLAN_AP_INFO_availableAdmissionCapacity);
   	phraseTable[20] = PhraseTags.getPhraseText(PhraseTags.WLAN_AP_INFO_wmmSupported);
   	phraseTable[21] = PhraseTags.getPhraseText(PhraseTags.WLAN_AP_INFO_uapsdSupported);

   	phraseTable[22] = PhraseTags.getPhraseText(PhraseTags.ACI_AIFSN_AC); 
   	phraseTable[23] = PhraseTags.getPhraseText(PhraseTags.ACI_AIFSN_ADMIN_CON); 
   	phraseTable[24] = PhraseTags.getPhraseText(PhraseTags.ACI_AIFSN); 
   	phraseTable[25] = PhraseTags.getPhraseText(PhraseTags.ECWmin_ECWmax_min); 
   	phraseTable[26] = PhraseTags.getPhraseText(PhraseTags.ECWmin_ECWmax_max); 
   	phraseTable[27] = PhraseTags.getPhraseText(PhraseTags.TXOPLimit);

   	phraseTable[28] = PhraseTags.getPhraseText(PhraseTags.ACI_AIFSN_AC); 
   	phraseTable[29] = PhraseTags.getPhraseText(PhraseTags.ACI_AIFSN_ADMIN_CON); 
   	phraseTable[30] = PhraseTags.getPhraseText(PhraseTags.ACI_AIFSN); 
   	phraseTable[31] = PhraseTags.getPhraseText(PhraseTags.ECWmin_ECWmax_min); 
   	phraseTable[32] = PhraseTags.getPhraseText(PhraseTags.ECWmin_ECWmax_max); 
   	phraseTable[33] = PhraseTags.getPhraseText(PhraseTags.TXOPLimit);

   	phraseTable[34] = PhraseTags.getPhraseText(PhraseTags.ACI_AIFSN_AC); 
   	phraseTable[35] = PhraseTags.getPhraseText(PhraseTags.ACI_AIFSN_ADMIN_CON); 
   	phraseTable[36] = PhraseTags.getPhraseText(PhraseTags.ACI_AIFSN); 
   	phraseTable[37] = PhraseTags.getPhraseText(PhraseTags.ECWmin_ECWmax_min); 
   	phraseTable[38] = PhraseTags.getPhraseText(PhraseTags.ECWmin_ECWmax_max); 
   	phraseTable[39] = PhraseTags.getPhraseText(PhraseTags.TXOPLimit);

   	phraseTable[40] = PhraseTags.getPhraseText(PhraseTags.ACI_AIFSN_AC); 
   	phraseTable[41] = PhraseTags.getPhraseText(PhraseTags.ACI_AIFSN_ADMIN_CON); 
   	phraseTable[42] = PhraseTags.getPhraseText(PhraseTags.ACI_AIFSN); 
   	phraseTable[43] = PhraseTags.getPhraseText(PhraseTags.ECWmin_ECWmax_min); 
   	phraseTable[44] = PhraseTags.getPhraseText(PhraseTags.ECWmin_ECWmax_max); 
   	phraseTable[45] = PhraseTags.getPhraseText(PhraseTags.TXOPLimit);

   	phraseTable[46] = PhraseTags.getPhraseText(PhraseTags.WLAN_AP_INFO_proxyArp);
   	phraseTable[47] = PhraseTags.getPhraseText(PhraseTags.WLAN_AP_INFO_ccxVerNum);
   	phraseTable[48] = PhraseTags.getPhraseText(PhraseTags.WLAN_SSID);
   	
   	return phraseTable;
   }
} // end NativeWlanApInfoProperty
