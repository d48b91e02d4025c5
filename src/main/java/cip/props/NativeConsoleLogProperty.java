/*
 * Holds console log file names in a static Vector shared by every instance and renders them as an
 * HTML definition list. update asks NativePropertyManager to refill it, passing 6, and initItem
 * appends each name, ignoring index. No value is serialized, since both attribute methods are
 * empty.
 */
package cip.props;

import cip.xml.XmlVersionString;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

public class NativeConsoleLogProperty extends Property {
	private static XmlVersionString version = new XmlVersionString();
  /**
   * Static, so clear and initItem on any instance affect what every instance renders.
   */
  private static Vector buffer = new Vector();

	public NativeConsoleLogProperty() {
		super();
	}

  public void clear() { 
    buffer.removeAllElements();
  }

	public void update() {
		NativePropertyManager.updateNativeStatProperty(this, 6);
	}

  public void initItem(int index, String s) {
    buffer.addElement(s);
  }
  
  public void checkPropertyStore() {
    setPropertyChanged();
  }

  public String toString() {
    StringBuffer b = new StringBuffer();
    if (buffer.size() > 0) {
      b.append("<dl>");
    }
    // sort neighbouring "main_" entries in descending order
    for (int i = 1; i < buffer.size(); i++) {
      for (int j = 0; j < buffer.size() - 1; j++) {
        String log1 = (String) buffer.elementAt(j);
        String log2 = (String) buffer.elementAt(j + 1);
        // Only adjacent pairs that both contain "main_" swap, e.g. main_1, main_3, main_2 becomes
        // main_3, main_2, main_1. Any other entry between them stops the swapping, and the new
        // order is written back into the shared buffer.
        if (log1.indexOf("main_") != -1 && log2.indexOf("main_") != -1) {
          if (log1.compareTo(log2) < 0) {
            buffer.setElementAt(log1, j + 1);
            buffer.setElementAt(log2, j);
          }
        }
      }
    }
    for( int i = 0; i < buffer.size(); i++ ) {
      String s = (String) buffer.elementAt(i);
      // Entries with either marker become dt headings; all others become dd items linked under
      // /FS/ by their own text.
      if (s.indexOf(" logs in ") != -1 || s.indexOf("Problem Report Tool Logs") != -1) {
        b.append("<dt><font color=black size=5>");
        b.append(s);
        b.append("</font></dt>");
      }
      else {
        b.append("<a href=\"/FS/");
        b.append(s);
        b.append("\"><dd><font color=black>");
        b.append(s);
        b.append("</font></dd></a>");
      }
    }
    if (buffer.size() > 0) {
      b.append("</dl>");
    }
    return b.toString();
  }

	public final void readAttributes(DataInput is) throws EOFException,IOException {
	}

	public final void writeAttributes(DataOutput os) throws IOException {
	}

	public int getClassVersion() {
		return 1;
	}
}
