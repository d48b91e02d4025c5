package cip.accessories;

import cip.io.FileSystem;
import cip.logger.Level;
import cip.props.InvalidPropertyNameException;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Defines a type of property to store the phone book contacts of a bluetooth phone.
 * "device.pbapcalls.contacts" holds the contacts received over PBAP from the connected phone;
 * "device.pbapcalls.savedcontacts" holds the contacts saved from a phone, with that phone's
 * name, MAC and the date they were saved, and is kept in a flash file.
 */
public final class BtContactProperty extends Property {
    public static final String CONTACTS_PROPERTY_NAME = "device.pbapcalls.contacts";
    public static final String SAVED_CONTACTS_PROPERTY_NAME = "device.pbapcalls.savedcontacts";

    /** Flash file of the saved contacts. */
    private static final String SAVED_FILE_NAME = FileSystem.FLASH_FILESYSTEM + "btsavedcontacts";

    private static final int BT_CONTACT_PROPERTY_VERSION = 1;

    private Vector contacts = new Vector();
    private String savedName = "";
    private String savedDate = "";
    private String mac = "";

    /**
     * @return the contacts received from the connected phone
     */
    public static BtContactProperty getBtContactProperty() {
        return getBtContactProperty(CONTACTS_PROPERTY_NAME);
    }

    /**
     * @return the saved contacts, read from the flash file when the property is first created
     */
    public static BtContactProperty getBtSavedContactProperty() {
        return getBtContactProperty(SAVED_CONTACTS_PROPERTY_NAME);
    }

    private static synchronized BtContactProperty getBtContactProperty(String propertyName) {
        BtContactProperty property = null;
        try {
            property = (BtContactProperty) SystemManager.getPropertyManager().getProperty(propertyName);
        } catch (NoSuchPropertyException e) {
            property = new BtContactProperty();
            if (propertyName.equals(SAVED_CONTACTS_PROPERTY_NAME)) {
                property.load();
            }
            try {
                SystemManager.getPropertyManager().addProperty(property, propertyName, false);
            } catch (PropertyException e1) {
            }
        } catch (InvalidPropertyNameException e2) {
        }
        return property;
    }

    /**
     * @return the contacts, a Vector of PBAPContactItem
     */
    public Vector getContact() {
        return contacts;
    }

    public void add(PBAPContactItem item) {
        contacts.addElement(item);
    }

    /**
     * Adds a copy of each contact of the list.
     */
    public void saveAll(Vector items) {
        for (int i = 0; i < items.size(); i++) {
            add(new PBAPContactItem((PBAPContactItem) items.elementAt(i)));
        }
    }

    /**
     * Saves one contact of the connected phone to the saved contacts and writes them to flash.
     */
    public void save(PBAPContactItem item) {
        BtContactProperty saved = getBtSavedContactProperty();
        saved.add(new PBAPContactItem(item));
        saved.setPropertyChanged(true);
        saved.save();
    }

    /**
     * Removes all contacts without notifying the listeners; the saved contacts are cleared in the
     * flash file too.
     */
    public void clear() {
        contacts.removeAllElements();
        if (SAVED_CONTACTS_PROPERTY_NAME.equals(getName())) {
            save();
        }
    }

    /**
     * Removes all contacts, and notifies the listeners when asked to.
     */
    public void clear(boolean notify) {
        clear();
        if (notify) {
            setPropertyChanged();
        }
    }

    public String getMAC() {
        return mac;
    }

    public void setMAC(String mac) {
        this.mac = mac == null ? "" : mac;
    }

    public String getSavedName() {
        return savedName;
    }

    public void setSavedName(String name) {
        savedName = name == null ? "" : name;
    }

    public String getSavedDate() {
        return savedDate;
    }

    public void setSavedDate(String date) {
        savedDate = date == null ? "" : date;
    }

    /**
     * Writes the contacts, with the phone's name, date and MAC, to the flash file.
     */
    public void save() {
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(FileSystem.getActualPath(SAVED_FILE_NAME)));
            out.writeUTF(savedName);
            out.writeUTF(savedDate);
            out.writeUTF(mac);
            writeAttributes(out);
        } catch (IOException e) {
            trace("save failed: " + e);
        } finally {
            close(out);
        }
    }

    /**
     * Deletes the flash file and forgets the saved contacts.
     */
    public void deleteSavedFile() {
        clear(true);
        savedName = "";
        savedDate = "";
        mac = "";
        new File(FileSystem.getActualPath(SAVED_FILE_NAME)).delete();
    }

    private void load() {
        File file = new File(FileSystem.getActualPath(SAVED_FILE_NAME));
        if (!file.exists()) {
            return;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            savedName = in.readUTF();
            savedDate = in.readUTF();
            mac = in.readUTF();
            readAttributes(in);
        } catch (IOException e) {
            trace("load failed: " + e);
            clear();
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }

    private static void trace(String msg) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug("BtContactProperty", " ", msg);
        }
    }

    public int getClassVersion() {
        return BT_CONTACT_PROPERTY_VERSION;
    }

    public void readAttributes(DataInput in) throws EOFException, IOException {
        contacts.removeAllElements();
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            PBAPContactItem item = new PBAPContactItem();
            item.readAttributes(in);
            contacts.addElement(item);
        }
    }

    public void writeAttributes(DataOutput out) throws IOException {
        out.writeInt(contacts.size());
        for (int i = 0; i < contacts.size(); i++) {
            ((PBAPContactItem) contacts.elementAt(i)).writeAttributes(out);
        }
    }

    /**
     * One contact of a phone book: the fields of the BTContactItem entries with the same index,
     * merged. Phone numbers are kept by kind; mail addresses are not kept.
     */
    public static class PBAPContactItem {
        private static final int TEL_CELL = 11;
        private static final int TEL_HOME = 12;
        private static final int TEL_WORK = 13;
        private static final int MAIL_WORK = 21;
        private static final int MAIL_HOME = 22;

        /** Index of the contact in the phone book; -1 while no field is merged. */
        public int index = -1;
        private String name = "";
        private String company = "";
        private String title = "";
        private Vector cellPhone = new Vector();
        private Vector homePhone = new Vector();
        private Vector workPhone = new Vector();
        private Vector otherPhone = new Vector();

        public PBAPContactItem() {
        }

        public PBAPContactItem(PBAPContactItem item) {
            index = item.index;
            name = item.name;
            company = item.company;
            title = item.title;
            cellPhone = new Vector(item.cellPhone);
            homePhone = new Vector(item.homePhone);
            workPhone = new Vector(item.workPhone);
            otherPhone = new Vector(item.otherPhone);
        }

        /**
         * Merges one field of a contact: the names given replace empty ones, and the value is
         * added to the numbers of its type.
         */
        public void Merge(int index, String name, String company, String title, int type, String value) {
            this.index = index;
            if (this.name.equals("") && name != null) {
                this.name = name;
            }
            if (this.company.equals("") && company != null) {
                this.company = company;
            }
            if (this.title.equals("") && title != null) {
                this.title = title;
            }
            if (value == null || type == MAIL_WORK || type == MAIL_HOME) {
                return;
            }
            if (type == TEL_CELL) {
                cellPhone.addElement(value);
            } else if (type == TEL_HOME) {
                homePhone.addElement(value);
            } else if (type == TEL_WORK) {
                workPhone.addElement(value);
            } else {
                otherPhone.addElement(value);
            }
        }

        public String getName() {
            return name;
        }

        public String getCompany() {
            return company;
        }

        public String getTitle() {
            return title;
        }

        public String getCellPhone(int i) {
            return (String) cellPhone.elementAt(i);
        }

        public int getCellPhoneSize() {
            return cellPhone.size();
        }

        public String getHomePhone(int i) {
            return (String) homePhone.elementAt(i);
        }

        public int getHomePhoneSize() {
            return homePhone.size();
        }

        public String getWorkPhone(int i) {
            return (String) workPhone.elementAt(i);
        }

        public int getWorkPhoneSize() {
            return workPhone.size();
        }

        public String getOtherPhone(int i) {
            return (String) otherPhone.elementAt(i);
        }

        public int getOtherPhoneSize() {
            return otherPhone.size();
        }

        void readAttributes(DataInput in) throws IOException {
            index = in.readInt();
            name = in.readUTF();
            company = in.readUTF();
            title = in.readUTF();
            readNumbers(in, cellPhone);
            readNumbers(in, homePhone);
            readNumbers(in, workPhone);
            readNumbers(in, otherPhone);
        }

        void writeAttributes(DataOutput out) throws IOException {
            out.writeInt(index);
            out.writeUTF(name);
            out.writeUTF(company);
            out.writeUTF(title);
            writeNumbers(out, cellPhone);
            writeNumbers(out, homePhone);
            writeNumbers(out, workPhone);
            writeNumbers(out, otherPhone);
        }

        private static void readNumbers(DataInput in, Vector numbers) throws IOException {
            numbers.removeAllElements();
            for (int n = in.readInt(); n > 0; n--) {
                numbers.addElement(in.readUTF());
            }
        }

        private static void writeNumbers(DataOutput out, Vector numbers) throws IOException {
            out.writeInt(numbers.size());
            for (int i = 0; i < numbers.size(); i++) {
                out.writeUTF((String) numbers.elementAt(i));
            }
        }
    }
}
