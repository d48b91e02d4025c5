/*
 * Holds port statistics as a string list with one slot per tag in TAG_TABLE. update() fills the
 * slots from native code for the access or network port type, and initItem() stores a value by its
 * slot index. The same tag table labels the values in the XML written by toXml() and in the "tag:
 * value" lines of dumpInfo(). getNetworkStatistics() chains these steps: it builds a fresh
 * instance, updates it and formats the dump as an indented text block.
 */
package cip.props;

import cip.io.FileWriter;
import cip.l10n.PhraseTags;
import cip.util.StringUtil;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableListImpl;
import cip.xml.XmlVersionString;

import java.util.Vector;

public final class NativePortInfoProperty extends StringListProperty implements XmlFrameable {
  /**
   * Same values as ACCESS_PORT_INFO_PROPERTY and NETWORK_PORT_INFO_PROPERTY in
   * NativePropertyManager; the two must stay equal because this value is sent as the native type
   * code.
   */
  public static final int ACCESS_PORT_INFO_PROPERTY = 4;
  public static final int NETWORK_PORT_INFO_PROPERTY = 5;
  
  /**
   * Native property type used by clear() and update(); fixed at construction.
   */
  private final int type;

  public NativePortInfoProperty() {
    this(ACCESS_PORT_INFO_PROPERTY);
  }
  
  public NativePortInfoProperty(int type) {
    // TAG_TABLE is a static field, so it is already initialized when a constructor runs even
    // though it is declared below; the list gets 40 slots.
    super(new String[(TAG_TABLE).length]);
    this.type = type;
    // Starting every slot at "" means getValue never yields null before an update, and dumpInfo
    // shows "Tag: " for unfilled slots.
    for(int lcv = 0; lcv < value.length; lcv++) {
        value[lcv] = "";
    }
  }
  
  public void clear() {
      // Clears the native statistics for this type only; the Java-side values are kept.
      NativePropertyManager.clearNativeStatProperty(type);
  }

  public void update() {
      NativePropertyManager.updateNativeStatProperty(this, type);
  }

  public void initItem(int index, String newValue) {
      // The index is the slot position, in TAG_TABLE order.
      setValue(index, newValue);
  }
  
  public void checkPropertyStore() {
    setPropertyChanged();
  }
  
  /**
   * Order must match the PORT_INFO_* indices in NativePropertyManager (RxtotalPkt 0 through
   * PortSpeed 39), since slot i is labelled by entry i.
   */
  private static final String [] TAG_TABLE = {
    "RxtotalPkt",
    "RxcrcErr",   
    "RxalignErr",
    "Rxmulticast",
    "Rxbroadcast",
    "Rxunicast",
    
    "RxshortErr",
    "RxshortGood",
    "RxlongGood",
    "RxlongErr",
    "Rxsize64",
    "Rxsize65to127",
    "Rxsize128to255",
    "Rxsize256to511",
    "Rxsize512to1023",
    "Rxsize1024to1518",
    "RxtokenDrop",   
    
    "TxexcessDefer",
    "TxlateCollision",
    "TxtotalGoodPkt",
    "Txcollisions",
    "TxexcessLength",
    "Txbroadcast",
    "Txmulticast",

    "lldpFramesOutTotal",
    "lldpAgeoutsTotal",
    "lldpFramesDiscardedTotal",
    "lldpFramesInErrorsTotal",
    "lldpFramesInTotal",
    "lldpTLVDiscardedTotal",
    "lldpTLVUnrecognizedTotal",

    "CDPNeighborDeviceId",
    "CDPNeighborIP",
    "CDPNeighborIPv6",
    "CDPNeighborPort",

    "LLDPNeighborDeviceId",
    "LLDPNeighborIP",
    "LLDPNeighborIPv6",
    "LLDPNeighborPort",

    "PortSpeed"
  };

  /**
   * Equals the position of "CDPNeighborDeviceId" in TAG_TABLE and PORT_INFO_CDP_NeighborID.
   */
  public static final int CDPNeighborDeviceId 
                      = 31;
  public static final int CDPNeighborIP = 32;
  public static final int CDPNeighborIPv6 = 33;
  public static final int CDPNeighborPort = 34;

  /**
   * Equals the position of "LLDPNeighborDeviceId" in TAG_TABLE and PORT_INFO_LLDP_NeighborID.
   */
  public static final int LLDPNeighborDeviceId 
                      = 35;
  public static final int LLDPNeighborIP = 36;
  public static final int LLDPNeighborIPv6 = 37;
  public static final int LLDPNeighborPort = 38;
  
  public void toXml(final FileWriter writer)
  {
    // The anonymous list supplies the tag names, prints each value by index from the enclosing
    // instance and names the wrapping element.
    final XmlFrameableListImpl frameList = new XmlFrameableListImpl()
    {
      private static final String MY_TAG = "PortInformation";

      protected String[] getTagList()
      {
        return TAG_TABLE;
      }

      protected void printValue(FileWriter writer, int index)
      {
        writer.print(NativePortInfoProperty.this.getValue(index));
      }

      protected void printTagName(FileWriter writer)
      {
        writer.print(MY_TAG);
      }
    };

    // The version string is printed before the element itself.
    XmlVersionString v_string = new XmlVersionString();
    writer.print(v_string.xmlToString());
    frameList.toXml(writer);
  }

  public String[] dumpInfo() {
      Vector vb = new Vector();
      for(int lcv = 0; lcv < TAG_TABLE.length; lcv ++) {
         String tmp = TAG_TABLE[lcv] + ": " + getValue(lcv);
         // Only the last entry, PortSpeed, has its localized phrase texts swapped for fixed
         // English words; for example, a value holding the localized text for Full becomes
         // "PortSpeed: Full".
         if( lcv == (TAG_TABLE.length -1) ) {
             if( tmp != null ) {
                 tmp = StringUtil.replaceText(tmp, PhraseTags.getPhraseText(PhraseTags.Full), "Full");
                 tmp = StringUtil.replaceText(tmp, PhraseTags.getPhraseText(PhraseTags.Half), "Half");
                 tmp = StringUtil.replaceText(tmp, PhraseTags.getPhraseText(PhraseTags.Down), "Down");
                 tmp = StringUtil.replaceText(tmp, PhraseTags.getPhraseText(PhraseTags.DISABLED), "Disabled");
             }
         }

         vb.add(tmp);
      }
      
      return (String[]) vb.toArray(new String[0]);
  } 

  
  public static String getNetworkStatistics(int type) {
      NativePortInfoProperty prop = null;
      StringBuffer sb = new StringBuffer("");
      
      sb.append("\n");
      if(type == NETWORK_PORT_INFO_PROPERTY) {
          sb.append("Network Statistics:");
      } else {
          sb.append("Access Statistics:");
      }
      sb.append("\n");

      // A new instance per call, so each report reflects a fresh native update.
      prop = new NativePortInfoProperty(type);
      prop.update();
  
      String[] info = prop.dumpInfo();      
      for(int lcv = 0; lcv < info.length; lcv ++) {
          sb.append("\n\t");
          sb.append(info[lcv]);
      }

      return sb.toString();
  }
}
