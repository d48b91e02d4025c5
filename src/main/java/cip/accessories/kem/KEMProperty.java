/*
 * Holds the per-link state of one KEM (link id, status code, protocol version, line count, device
 * and load names, and a five-field identity record) as a property registered under
 * "device.accessories.kem.<id>". getInstance looks the property up by that name and creates and
 * registers a fresh one on first use, so callers that go through it share one instance per id.
 * readAttributes and writeAttributes stream the fields in one fixed order, and the nested KEMUDI
 * writes its own five strings last. setStatus is the only setter that commits and announces the
 * change, and an OFFLINE status also resets the other fields to their defaults.
 */
package cip.accessories.kem;

import cip.logger.Level;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * The KEMProperty class holds the state of a particular KEM device.
 */
public final class KEMProperty extends Property {

    // start class constants


    public static final String PROPERTY_NAME = "device.accessories.kem";
    /**
     * Matches every per-device name built by createPropertyName, for example
     * "device.accessories.kem.2".
     */
    public static final String PROPERTY_NAME_PATTERN = PROPERTY_NAME + ".*";

    private static final int PROPERTY_VERSION = 1;

    /**
     * Shared empty identity assigned by the constructor and by clearAll, so kemUDI is non-null
     * right after either one runs.
     */
    private static KEMProperty.KEMUDI NULL_UDI = new KEMUDI("", "", "", "", "");

    // end class constants

    // start instance variables

    private String deviceName = "";
    private String loadName = "";

    /**
     * Link index of the device; it is also the suffix of the property name, and it is the one
     * field that clearAll leaves untouched.
     */
    private int linkId;
    /**
     * Status code: 0 OFFLINE, 1 ONLINE and 3 OUTOFSERVICE have names in getStatusStr, and isOnline
     * tests for 1.
     */
    private int status;
    private int protocolVersion;
    private int lineCount;
    private KEMProperty.KEMUDI kemUDI;

    // end instance variables

    public KEMProperty() {
        this(0);
    }

    public KEMProperty(int id) {
        // New instances start with persistence turned off; the remaining assignments match
        // clearAll, so a fresh property and a cleared one differ only in linkId.
        setPersist(false);
        linkId = id;
        status = 0;
        protocolVersion = 0;
        lineCount = 0;
        deviceName = "";
        loadName = "";
        kemUDI = NULL_UDI;
    }

    public void clearAll() {
        status = 0;
        protocolVersion = 0;
        lineCount = 0;
        deviceName = "";
        loadName = "";
        kemUDI = NULL_UDI;
    }

    /**
     * Example: id 4 gives "device.accessories.kem.4".
     */
    public static String createPropertyName(int id) {
        return new StringBuffer().append(PROPERTY_NAME).append(".").append(id).toString();
    }

    /**
     * When the lookup throws NoSuchPropertyException, a new instance for id is created and
     * registered. If that registration fails, the new instance is still returned, though
     * unregistered. Any other PropertyException from the lookup yields null.
     */
    public static KEMProperty getInstance(int id) {
        KEMProperty property= null;
        try {
            property = (KEMProperty) SystemManager.getPropertyManager().getProperty(createPropertyName(id));
        }
        catch (NoSuchPropertyException e) {
            try {
                property = new KEMProperty(id);
                SystemManager.getPropertyManager().addProperty(property, createPropertyName(id), false);
            }
            catch (PropertyException e2) {
            }
        }
        catch (PropertyException e) {
        }

        return property;
    }

    /**
     * Reads fields in exactly the order writeAttributes writes them: four ints (linkId, status,
     * protocolVersion, lineCount), two UTF strings, then the five UTF strings of KEMUDI. Changing
     * one side without the other misaligns every later field.
     */
    public void readAttributes(DataInput is)
        throws EOFException, IOException {
        linkId = is.readInt();
        status = is.readInt();
        protocolVersion = is.readInt();
        lineCount = is.readInt();
        deviceName = is.readUTF();
        loadName = is.readUTF();
        kemUDI = new KEMUDI(is);
        System.out.println("KEMProperty.readAttributes:   linkID=" +
                           linkId + " status=" + status + " protocolVersion=" +
                           protocolVersion + " lineCount=" + lineCount +
                           " deviceName=" + deviceName + " loadName=" +
                           loadName + " kemUDI=" + kemUDI);
    }

    public void writeAttributes(DataOutput os)
        throws IOException {
        os.writeInt(linkId);
        os.writeInt(status);
        os.writeInt(protocolVersion);
        os.writeInt(lineCount);
        os.writeUTF(deviceName);
        os.writeUTF(loadName);
        // The identity's five strings go last, in the order the KEMUDI(DataInput) constructor
        // reads them back.
        kemUDI.flush(os);

        System.out.println("KEMProperty.writeAttributes:   linkID=" +
                           linkId + " status=" + status + " protocolVersion=" +
                           protocolVersion + " lineCount=" + lineCount +
                           " deviceName=" + deviceName + " loadName=" +
                           loadName + " kemUDI=" + kemUDI);
    }

    public int getClassVersion() {
        return PROPERTY_VERSION;
    }

    public int getLinkId() {
        return linkId;
    }

    public void setLinkId(int lid) {
        linkId = lid;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Status 2, and any value other than 0, 1 or 3, maps to "UNKNOWN"; KEMStatusManager keeps its
     * own, wider name table.
     */
    public String getStatusStr() {
        String str = null;
        switch (status) {
            case 0:
                str = "OFFLINE";
                break;
            case 1:
                str = "ONLINE";
                break;
            case 3:
                str = "OUTOFSERVICE";
                break;
            default:
                str = "UNKNOWN";
        }

        return str;
    }

    /**
     * Unlike the other setters, this one commits the change and then notifies listeners;
     * notification failures are only traced at WARN and never reach the caller.
     */
    public void setStatus(int status) {
        System.out.println("KEMProperty.setstatus: set device " +
                           status);
        this.status = status;
        /*clear all when offline*/
        if (status == 0) {
            System.out.println("KEMProperty.setstatus: set device OFFLINE, clear kem property");
            clearAll();
        }

        /*
                 * Commit property change to the property instance
                 */
                this.commit();

                /*
                 * Notify other modules that this property has changed
                 */
                try {
                    setPropertyChanged();
                } catch (Exception e) {
                    if (TraceDefaults.checkLevel(Level.WARN)) {
                        TraceDefaults.traceInterface.printStackTrace(e);
                    }
                }
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int pver) {
        protocolVersion = pver;
    }

    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int count) {
        lineCount = count;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String name) {
        deviceName = name;
    }

    public String getLoadName() {
        return loadName;
    }

    public void setLoadName(String lname) {
        loadName = lname;
    }

    public KEMProperty.KEMUDI getKEMUDI() {
        return kemUDI;
    }

    public void setKEMUDI(KEMProperty.KEMUDI udi) {
        kemUDI = udi;
    }

    public boolean isOnline() {
        return status == 1;
    }

    /**
     * Identity record of the attached device: class, name, description, serial number and version,
     * all strings, written in that order by flush and read back in the same order by the DataInput
     * constructor.
     */
    public static class KEMUDI {
        private String clazz;
        private String name;
        private String description;
        private String serialNumber;
        private String version;

        public KEMUDI(String clazz, String name, String description,
                      String sn, String version) {
            this.clazz = clazz;
            this.name = name;
            this.description = description;
            this.serialNumber = sn;
            this.version = version;
        }

        public KEMUDI(DataInput is)
            throws EOFException, IOException {
            this.clazz = is.readUTF();
            this.name = is.readUTF();
            this.description = is.readUTF();
            this.serialNumber = is.readUTF();
            this.version = is.readUTF();
        }

        public String getClazz() {
            return clazz;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public String getVersion() {
            return version;
        }

        public String toString() {
            StringBuffer buf = new StringBuffer();
            return buf.toString();
        }

        /**
         * Blanks all five fields in place, which affects every reference that holds this same
         * record.
         */
        public void clear() {
            clazz = "";
            name = "";
            description = "";
            serialNumber = "";
            version = "";
        }

        public void flush(DataOutput os)
            throws IOException {

            os.writeUTF(clazz);
            os.writeUTF(name);
            os.writeUTF(description);
            os.writeUTF(serialNumber);
            os.writeUTF(version);
        }
    }
}
