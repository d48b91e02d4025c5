package cip.cfg;

import cip.logger.Level;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.sys.SystemManager;

//Uses:
//cip.props.Property
//cip.props.PropertyException
//cip.props.PropertyManagerServices

/**
 * The UDI object maintains the Unique Device Identifier information.
 */
public final class UDI {
  
  /**
   * Created lazily on first getInstance() call; the constructor reads the property database, so
   * nothing is read at class load.
   */
  private static UDI _instance = null;
  private static final String CLASS_OF_DEVICE = "phone";
  Property deviceModelProperty = null;
  Property serialNumberProperty = null;
  private static int udiVersion = 0 ; 
  private static String udiVersionString = "V00";
  private static final PropertyManagerServices thePropertyManager = SystemManager.getPropertyManager();
  
  /** 
   * Private constructor for the UDI object.
   */
  private UDI() {
    initialize();
  }
  
  /**
   * Gets the single instance of the UDI object
   * @return the instance of the UDI object
   */
  public static final UDI getInstance() {
    // Unsynchronized check; two threads racing here could each build an instance and each read the
    // properties.
    if (_instance == null) {
      _instance = new UDI();
    }
    return _instance;
  }

  /**
   * Gets the class of the device.
   * @return the class of the device.
   */
  public final String getClassOfDevice() {
    return CLASS_OF_DEVICE;
  }

  
  /**
   * Gets the short description of the device.
   * @return the short description of the device.
   */
  public final String getDeviceDescription() {
    return DeviceType.getDeviceDescription(getDeviceModel());
  }
  
  /**
   * Gets the model number of the device.
   * @return  the model number of the device.
   */
  public final String getDeviceModel() {
    // Throws NullPointerException if the model number property could not be retrieved during
    // initialize().
    return deviceModelProperty.toString();
  }

 
  
  /**
   * Gets the UDI version identifier number of the device.
   * @return  the UDI version identifier number of the device.
   */
  public final String getUDIVersionString() {
    return udiVersionString;
  }
  
  /**
   * Gets the serial number of the device.
   * @return  the serial number of the device.
   */
  public final String getSerialNumber() {
    return serialNumberProperty.toString();
  }
  
  /**
   * Get the property with the specified name.
   * @return The <code>Property</code> object
   */
  private final Property retrieveProperty(String name) {
    // Returns null when the property manager throws PropertyException; the stack trace is printed
    // only at DEBUG level.
    Property prop = null;
    try {
      prop = thePropertyManager.getProperty(name);
    } catch (PropertyException pe) {
      if (TraceDefaults.checkLevel(Level.DEBUG)) {
        TraceDefaults.traceInterface.printStackTrace(pe);
      }
    }
    return prop;
  }

  /**
   * Sets the udi version string based on the version identifier property. 
   * Converts the udi version identifier property to a string of the form "Vnn".
   */
  private final void setUDIVersionString() { 
    // A missing property gives null here, so the cast-and-getValue throws NullPointerException,
    // which propagates out of the constructor.
    udiVersion = ((IntegerProperty)retrieveProperty("device.settings.udiversionidentifier")).getValue();
    // One-digit versions are zero-padded, e.g. 7 gives "V07" and 42 gives "V42"; values below 1 or
    // above 99 leave the string unchanged, "V00" unless set earlier.
    if((udiVersion >= 1) && (udiVersion < 10)) {
      udiVersionString = "V0" + udiVersion;
    }
    else if ((udiVersion >= 10) && (udiVersion <=99)) {
      udiVersionString = "V" + udiVersion;
    }
    if (TraceDefaults.checkLevel(Level.INFO)) {
      TraceDefaults.traceInterface.info(getClass().getName(), 
                  "?", "****UDI::setUDIVersionString::(udiVersion:" + udiVersion + ", udiVersionString:" + udiVersionString + ")");
    }
  }
 
  
  /**
   * Initializes the UDI object by getting a reference to each Property instance
   * used in the class.
   */
  private final void initialize() {
    deviceModelProperty  = retrieveProperty("device.settings.modelnumber");
    serialNumberProperty = retrieveProperty("device.settings.serialnumber");
    // Runs after the two property lookups, so a failure here still leaves the model and serial
    // fields assigned.
    setUDIVersionString();
  }
  
  /** 
   * Returns a string representation of the UDI object.
   */
  public final String toString() {
    String nl = "\n";
    String udiBanner = "" + nl + "****UDI INFORMATION***" + nl;
    // Includes Object.toString(), i.e. class name and identity hash, to tell instances apart in
    // logs.
    udiBanner += super.toString() + nl;
    udiBanner += "classOfDevice         :" + CLASS_OF_DEVICE + nl;
    udiBanner += "deviceModel           :" + getDeviceModel() + nl;
    udiBanner += "deviceDescription     :" + getDeviceDescription() + nl;
    udiBanner += "udiVersion            :" + udiVersion + nl;
    udiBanner += "udiVersionString      :" + udiVersionString + nl;
    udiBanner += "serialNumber          :" + getSerialNumber() + nl;
    udiBanner += nl + "****UDI INFORMATION***" + nl;
    return udiBanner;
  }
}
