/*
 * Collects manufacturer CA certificate entries in a list and renders them as one string. update()
 * hands this object to the native statistics routine for the root CA slot (chain type 1) or the CA
 * slot (any other value). initItem() appends each supplied value in arrival order. toString()
 * joins the entries with a "/FS/" prefix on each.
 */
package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

public class NativeMfgCertProperty extends Property {
    
    /**
     * Static, so every instance appends into and reads from the same list; clear() must run before
     * a refill, or old entries stay in front of the new ones.
     */
    private static Vector buffer = new Vector();    


    public static void clearMfgCerts() {
        // Clears only the native CA property; the Java-side buffer and the root CA property are
        // left as they are.
        NativePropertyManager.clearNativeStatProperty(NativePropertyManager.WLAN_MFG_CA_PROPERTY);
    }

    public void clear() {
        buffer.removeAllElements();
    }

    public void checkPropertyStore() {
        setPropertyChanged();
    }
    
    public void initItem(int index, String newValue) {
        // The index is ignored, so entry order is purely the order of calls.
        buffer.addElement(newValue);
    }

    public void update(int certChainType) {
        // 1 selects the root CA chain, anything else the CA chain
        if (certChainType == 1) {
            NativePropertyManager.updateNativeStatProperty(this, NativePropertyManager.WLAN_MFG_ROOTCA_PROPERTY);
        } else {
            NativePropertyManager.updateNativeStatProperty(this, NativePropertyManager.WLAN_MFG_CA_PROPERTY);
        }
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();        
        for(int lcv = 0; lcv < buffer.size(); lcv ++) {
            // Example: a buffer of ["a", "b"] gives "/FS/a/FS/b"; an empty buffer gives "".
            buf.append("/FS/");
            buf.append((String) buffer.elementAt(lcv));
        }
        
        return buf.toString();
    }
    
    public int getClassVersion() {
        // Version 0 with no attributes written or read, so the buffered entries are never
        // serialized.
        return 0;
    }    
    public void writeAttributes(DataOutput out) throws IOException {
        ;
    }    
    public void readAttributes(DataInput in) throws EOFException, IOException {
        ;
    }    
}
