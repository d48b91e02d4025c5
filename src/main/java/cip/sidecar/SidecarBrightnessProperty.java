/*
 * Keeps one sidecar module's brightness level, from 0 to 15 with a default of 10, marks the
 * property changed on each change, and forwards the change through ISidecar. Absolute sets send
 * setBrightness, while increment and decrement move by one step and send brightnessUp or
 * brightnessDown with a count of 1. The module number is written after the base attributes and
 * read back with the value. The ISidecar handle is looked up lazily from SystemManager.
 */
package cip.sidecar;

import cip.setg.LcdProperty;
import cip.sys.Service;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public class SidecarBrightnessProperty extends LcdProperty {

	public static final String PROPERTY_NAME = "device.settings.sidecar" + ".brightness";
	public static final int DEFAULT_VALUE = 10;
	public static final int MAX_VALUE = 15;
	public static final int MIN_VALUE = 0;	
		
	private ISidecar sidecarInterface = null;
	private int moduleNumber;
	
	public SidecarBrightnessProperty(int i) {
		super(DEFAULT_VALUE);
		moduleNumber = i;
	}

	public SidecarBrightnessProperty() {
		super(DEFAULT_VALUE);
	}
	
	/**
	 * For module 2 this gives device.settings.sidecar.brightness.2.
	 */
	public static String createPropertyName(int i) {
		return PROPERTY_NAME + "." + i;
	 }

	/**
	 * Sets the setg property with the given value.
	 * @param newValue new property value 
	 */
	public void setValue(int newValue) {
		// A value equal to the current one or outside 0 to 15 is ignored without notice, so
		// nothing is flagged or sent; for example, 16 leaves the level unchanged.
		if (newValue != value)
			if (newValue >= MIN_VALUE && newValue <= MAX_VALUE) {
				value = newValue;
				setPropertyChanged();
				// If no sidecar service is registered, the new value is still kept and flagged but
				// not sent.
				if(getSidecarInterface()!=null)
					getSidecarInterface().setBrightness(moduleNumber, value);
				}
  }

  /**
   * Increase the brightness of sidecar.
   */
  public void increment(){
    if (value < MAX_VALUE){
      value++;
      setPropertyChanged();
      // At 15 nothing happens, so the stored level and the step sent always move together.
      if(getSidecarInterface()!=null)
				getSidecarInterface().brightnessUp(moduleNumber, 1);
		}
	}

  public void decrement(){
    if (value > MIN_VALUE){
		value--;
		setPropertyChanged();
		if(getSidecarInterface()!=null)
			getSidecarInterface().brightnessDown(moduleNumber, 1);
		}
	}

	public void readAttributes(DataInput in) throws EOFException, IOException {
		// The module number is read before setValue so that any setBrightness call targets the
		// restored module; a stored value equal to the current one, such as the default 10, is not
		// resent.
		int attrValue = in.readInt();
		moduleNumber = in.readInt();
		setValue(attrValue);
	}

	public void writeAttributes(DataOutput out) throws IOException {
		super.writeAttributes(out);
		out.writeInt(moduleNumber);
	}

	public int getClassVersion() {
		return 1;
	}

	public int getMinValue() {
		return MIN_VALUE;
	}

	public int getMaxValue() {
		return MAX_VALUE;
	}

	public int getDefaultValue() {
		return DEFAULT_VALUE;
	}

	private ISidecar getSidecarInterface() {
		// Repeats the service lookup on each call until it succeeds, then caches the interface for
		// later calls.
		if (sidecarInterface == null) {
			Service service = SystemManager.getService(ISidecar.class);
			if (service != null)
				sidecarInterface = (ISidecar)service.getInterface(ISidecar.class);
		}
		return sidecarInterface;
	}

	public void increment(int i) {
	}

	public void decrement(int i) {
	}

}
