/*
 * Holds nine Ethernet transmit and receive counters as strings and writes them as an
 * EthernetInformation XML document. Refreshing and clearing are delegated to
 * NativePropertyManager, with TYPE selecting this statistics set. Values sit in slots given by the
 * index constants below, which also index TAG_TABLE, so each counter is printed under the tag at
 * its own position.
 */
package cip.props;

import cip.io.FileWriter;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableListImpl;
import cip.xml.XmlVersionString;

public class NativeEthernetInfoProperty extends StringListProperty implements XmlFrameable
{

    /**
     * Identifier passed to NativePropertyManager to select the Ethernet statistics.
     */
    final static public int TYPE = 0;

    // types (indexes into the strings)
    public final static int ETHERNET_INFO_TX_FRAMES      = 0;
    public final static int ETHERNET_INFO_TX_BROADCASTS  = 1;
    public final static int ETHERNET_INFO_TX_MULTICASTS  = 2;
    public final static int ETHERNET_INFO_UNICASTS       = 3;

    public final static int ETHERNET_INFO_RX_FRAMES      = 4;
    public final static int ETHERNET_INFO_RX_BROADCASTS  = 5;
    public final static int ETHERNET_INFO_RX_MULTICASTS  = 6;
    public final static int ETHERNET_INFO_RX_UNICASTS    = 7;
    public final static int ETHERNET_INFO_RX_PACKETNODES = 8;

    private final String TAG_TABLE[] = { "TxFrames", "TxBroadcasts", "TxMulticasts", "TxUnicasts", "RxFrames",
					 "RxBroadcasts", "RxMulticasts", "RxUnicasts", "RxPacketNoDes" };

    public NativeEthernetInfoProperty()
    {
        // Nine slots, one per index constant 0 to 8 and per TAG_TABLE entry.
        super(new String[9]);
    }

    public void clear()
    {
        NativePropertyManager.clearNativeStatProperty(TYPE);
    }

    public void update()
    {
	NativePropertyManager.updateNativeStatProperty(this, TYPE);
    }

    /** @exclude */
    public void checkPropertyStore()
    {
        setPropertyChanged();
    }

    /**
     * Writes one slot; the index must lie in 0 to 8, the range sized by the constructor.
     */
    public void initItem(int index, String item)
    {
        setValue(index , item);
    }

    /* Dump the contents of this property as XML into the given FileWriter. */
    public void toXml(FileWriter f)
    {
         // Writes the XML version header and then each counter under its tag, in index order.
         XmlFrameableListImpl xlist = new XmlFrameableListImpl()
         {
             final static private String MY_TAG = "EthernetInformation";
             protected String [] getTagList()
             {
                 return TAG_TABLE;
             }
             protected void printValue(FileWriter f, int i)
             {
                 f.print(NativeEthernetInfoProperty.this.getValue(i));
             }
             protected void printTagName(FileWriter f)
             {
                 f.print(MY_TAG);
             }
          };
         f.print(new XmlVersionString().xmlToString());
         xlist.toXml(f);
    }
}
