/*
 * Holds core dump file names in a static Vector shared by all instances and renders each as a
 * black-text HTML link under /FS/, one per line. update asks NativePropertyManager to refill it,
 * passing 7, and initItem appends, ignoring index. The attribute read and write methods do
 * nothing, so no value is serialized.
 */
package cip.props;

import cip.xml.XmlVersionString;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

public class NativeCoreDumpProperty extends Property {
	private static XmlVersionString version = new XmlVersionString();
  private static Vector buffer = new Vector();

	public NativeCoreDumpProperty() {
		super();
	}

  public void clear() { 
    buffer.removeAllElements();
  }

	public void update() {
		NativePropertyManager.updateNativeStatProperty(this, 7);
	}

  public void initItem(int index, String s) {
    buffer.addElement(s);
  }
  
  public void checkPropertyStore() {
    setPropertyChanged();
  }

  public String toString() {
    StringBuffer b = new StringBuffer();
    // An empty buffer yields an empty string, with no surrounding markup.
    for( int i = 0; i < buffer.size(); i++ )
    {
      b.append("<a href=\"/FS/");
      b.append((String) buffer.elementAt(i));
      b.append("\"><font color=black>");
      b.append((String) buffer.elementAt(i));
      b.append("</font></a><br>");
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
