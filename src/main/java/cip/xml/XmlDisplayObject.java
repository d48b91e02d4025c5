/*
 * Adds a title, a prompt, a state icon and up to 16 soft keys to an XmlObject. Soft keys are
 * placed by 1-based position, so the Vector can hold null gaps, and getSoftKeys copies them out in
 * position order.
 */
package cip.xml;

import java.util.Vector;

public class XmlDisplayObject extends XmlObject {
    private static final int MAX_XSI_SOFTKEYS = 16;

    XmlDisplayObject() {
        this.stateIcon = -1;
        this.softKeys = new Vector(16);
        this.prompt = "";
        this.title = "";
    }

    /**
     * Title and prompt bytes are decoded through convert with the document's current encoding.
     */
    XmlDisplayObject(String sequenceElement, String namespace, byte[] title, byte[] prompt) {
        super(sequenceElement, namespace);
        this.stateIcon = -1;
        this.softKeys = new Vector(16);
        this.title = this.convert(title);
        this.prompt = this.convert(prompt);
    }

    /**
     * Positions outside 1 to 16 are silently ignored, and softKeyIndex is not used. For position 3
     * on an empty Vector, the size grows to 3, the key goes to index 2, and indexes 0 and 1 stay
     * null.
     */
    final void initSoftkey(int softKeyIndex, byte[] labelAr, String action, String selection, short position) {
        if (position > MAX_XSI_SOFTKEYS || position < 1) {
            return;
        }
        if (position > this.softKeys.size()) {
            this.softKeys.setSize(position);
        }
        this.softKeys.setElementAt(new XmlSoftKeyDef(this.convert(labelAr), action, selection), position - 1);
    }

    public final XmlSoftKeyDef[] getSoftKeys() {
        // The returned array is a copy, so changing it does not change the Vector, but it can
        // contain nulls for positions never set.
        final XmlSoftKeyDef[] softKeyDefs = new XmlSoftKeyDef[this.softKeys.size()];
        for (int i = 0; i < softKeyDefs.length; ++i) {
            softKeyDefs[i] = (XmlSoftKeyDef) this.softKeys.elementAt(i);
        }
        return softKeyDefs;
    }

    /**
     * -1 means no state icon has been set.
     */
    public byte stateIcon;
    public final String title;
    public final String prompt;
    private final Vector softKeys;
}
