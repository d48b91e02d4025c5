package cip.vvm.ui;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

/**
 * A persisted key map: a count, a version string, a fromLocal flag, then one "context:key:action"
 * string per entry.
 */
public class KeyPressMapProperty extends Property{

	public static final String KEY_PRESS_MAP_PROPERTY_NAME = "device.settings.vvm.keypressmap";

	/**
	 * "0" means no file version has been seen, so any bundled file with version 1 or higher
	 * replaces the map.
	 */
	private String version = "0";
	private boolean fromLocal = true;
	private Vector keyPressMap =new Vector();

	public KeyPressMapProperty(){
	}

	public boolean isFromLocal() {
		return fromLocal;
	}

	public void setFromLocal(boolean fromLocal) {
		this.fromLocal = fromLocal;
	}

	public Vector getKeyPressMap() {
		return keyPressMap;
	}

	/**
	 * Keeps the caller's Vector, not a copy.
	 */
	public void setKeyPressMap(Vector keyPressMap) {
		this.keyPressMap = keyPressMap;
	}

	public void clear(){
		//Removes all elements from this Vector and set it to be empty.
		keyPressMap.removeAllElements();
	}

	public String getKeyPressMapVersion() {
		return version;
	}

	public void setKeyPressMapVersion(String version) {
		this.version = version;
	}

	/*
	 * Returns the number of records stored in this key press map file 
	 * 
	 */
	public int getNumRecords(){
		return keyPressMap.size();
	}

	public int getClassVersion() {
		return 0;
	}

	/**
	 * The read order must match writeAttributes exactly. The count comes first but is applied only
	 * after the version and flag are read.
	 */
	public void readAttributes(DataInput dataInput) throws EOFException, IOException {
		//first the size
		int size = dataInput.readInt();

		//then the version
		version = dataInput.readUTF();
		
		//then the from-local flag
		fromLocal = dataInput.readBoolean();

		//then the key press map
		keyPressMap.removeAllElements();
		for (int i = 0; i < size; i++) {
			keyPressMap.add(dataInput.readUTF());
		}
	}

	public void writeAttributes(DataOutput dataOutput) throws IOException {

		//first the size
		dataOutput.writeInt(keyPressMap.size());

		//then the version
		dataOutput.writeUTF(version);
		
		//then the from-local flag
		dataOutput.writeBoolean(fromLocal);

		//then the key press map
		for (int i = 0; i < keyPressMap.size(); i++) {
			dataOutput.writeUTF((String) keyPressMap.elementAt(i));
		}
	}

}
