package cip.midp.rms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordListener;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * The record store behind javax.microedition.rms.RecordStore and the platform's property store.
 * <p>
 * The records are held in memory and written, whole, to the store's ".db" file (a RecordStoreFile)
 * by flush() and by the last close. After each write the file is copied to a ".dbk" backup, which
 * an open falls back to when the ".db" file is missing or unreadable. A store opened several times
 * is one instance, closed by the last close.
 * <p>
 * Platform code runs in no MIDlet suite, so stores named without a vendor and suite live in the
 * platform's own path (PackageConstants.INTERNAL_VENDOR_NAME/INTERNAL_SUITE_NAME).
 */
public class RecordStoreImpl {

    /** "RMS1": the first four bytes of a store file. */
    private static final int MAGIC = 0x524d5331;
    /** Bytes a record takes in the file besides its data: its id and its length. */
    private static final int RECORD_OVERHEAD = 8;
    /** magic, version, last modified, next id, auth mode, writable, record count */
    private static final int HEADER_SIZE = 4 + 4 + 8 + 4 + 4 + 1 + 4;

    private static final VirtualPath SYSTEM_PATH =
        new VirtualPath(PackageConstants.INTERNAL_VENDOR_NAME, PackageConstants.INTERNAL_SUITE_NAME);

    /** The open stores, by their VirtualFile. */
    private static final Hashtable openStores = new Hashtable();

    private final String name;
    private final VirtualFile file;
    private final VirtualFile backup;
    private RecordStore recordStore;

    private int openCount;
    private boolean dirty;
    private int version;
    private long lastModified;
    private int nextRecordId = 1;
    private int authmode = RecordStore.AUTHMODE_PRIVATE;
    private boolean writable;

    /** The records, in increasing id order. */
    private final Vector records = new Vector();
    private final Vector listeners = new Vector();
    /** Enumerations that follow the changes of this store. */
    private final Vector updatedEnumerations = new Vector();

    private static final class Record {
        final int id;
        byte[] data;

        Record(int id, byte[] data) {
            this.id = id;
            this.data = data;
        }
    }

    private RecordStoreImpl(String name, VirtualFile file) {
        this.name = name;
        this.file = file;
        this.backup = backupOf(file);
    }

    private static VirtualFile backupOf(VirtualFile file) {
        return new VirtualFile(file.getPath(), file.getFilenameNoExt() + RecordStoreFile.BACKUP_EXTENSION);
    }

    // ------------------------------------------------------------------ opening, listing, deleting

    public static RecordStoreImpl openRecordStore(String recordStoreName, boolean createIfNecessary)
    throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException {
        return openRecordStore(recordStoreName, createIfNecessary, RecordStore.AUTHMODE_PRIVATE, true);
    }

    /** The auth mode and writable flag are taken only when the store is created. */
    public static RecordStoreImpl openRecordStore(String recordStoreName, boolean createIfNecessary,
                                                  int authmode, boolean writable)
    throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException {
        return open(recordStoreName, RecordStoreFile.getSystemVirtualFile(recordStoreName),
                    createIfNecessary, authmode, writable);
    }

    /**
     * Opens an existing store of the given vendor and suite. A store of another suite opens only
     * when its owner made it AUTHMODE_ANY, and its records change only when the owner made it
     * writable.
     */
    public static RecordStoreImpl openRecordStore(String recordStoreName, String vendorName, String suiteName)
    throws RecordStoreException, RecordStoreNotFoundException {
        VirtualFile vFile = RecordStoreFile.getVirtualFile(vendorName, suiteName, recordStoreName);
        RecordStoreImpl impl = open(recordStoreName, vFile, false, RecordStore.AUTHMODE_PRIVATE, true);
        if (!SYSTEM_PATH.equals(vFile.getPath()) && impl.authmode != RecordStore.AUTHMODE_ANY) {
            impl.closeRecordStore();
            throw new SecurityException("record store " + recordStoreName + " is private to its suite");
        }
        return impl;
    }

    /** Opens (and creates if necessary) a record store of the platform. */
    public static RecordStoreImpl openSystemRecordStore(String recordStoreName) throws RecordStoreException {
        return openRecordStore(recordStoreName, true);
    }

    private static RecordStoreImpl open(String recordStoreName, VirtualFile vFile, boolean create,
                                        int authmode, boolean writable)
    throws RecordStoreException, RecordStoreNotFoundException {
        synchronized (openStores) {
            RecordStoreImpl impl = (RecordStoreImpl) openStores.get(vFile);
            if (impl == null) {
                impl = new RecordStoreImpl(recordStoreName, vFile);
                if (!impl.load()) {
                    if (!create) {
                        throw new RecordStoreNotFoundException(recordStoreName);
                    }
                    impl.authmode = authmode;
                    impl.writable = writable;
                    impl.lastModified = System.currentTimeMillis();
                    impl.dirty = true;
                    impl.write();
                }
                openStores.put(vFile, impl);
            }
            impl.openCount++;
            return impl;
        }
    }

    /**
     * The names of the stores in the platform's path, or null when there is none.
     */
    public static String[] listRecordStores() {
        Vector files = VirtualFileManager.getFilesInPath(SYSTEM_PATH);
        Vector names = new Vector();
        for (int i = 0; i < files.size(); i++) {
            VirtualFile vFile = (VirtualFile) files.elementAt(i);
            if (vFile.getExtension().equals(RecordStoreFile.DB_EXTENSION)) {
                names.addElement(vFile.getFilenameNoExt());
            }
        }
        if (names.isEmpty()) {
            return null;
        }
        String[] result = new String[names.size()];
        names.copyInto(result);
        return result;
    }

    /** Deletes a closed store, with its backup. */
    public static void deleteRecordStore(String recordStoreName)
    throws RecordStoreException, RecordStoreNotFoundException {
        VirtualFile vFile = RecordStoreFile.getSystemVirtualFile(recordStoreName);
        synchronized (openStores) {
            if (openStores.get(vFile) != null) {
                throw new RecordStoreException("record store " + recordStoreName + " is open");
            }
            VirtualFile vBackup = backupOf(vFile);
            if (!RecordStoreFile.exists(vFile) && !RecordStoreFile.exists(vBackup)) {
                throw new RecordStoreNotFoundException(recordStoreName);
            }
            RecordStoreFile.deleteFile(vFile);
            RecordStoreFile.deleteFile(vBackup);
        }
    }

    /**
     * Deletes the file of this store, which must be closed. The backup stays, so that the next
     * open restores the last good copy, unless withBackup is true.
     */
    public void deleteRecordStore(boolean withBackup) throws RecordStoreException {
        synchronized (openStores) {
            if (openStores.get(file) != null) {
                throw new RecordStoreException("record store " + name + " is open");
            }
            RecordStoreFile.deleteFile(file);
            if (withBackup) {
                RecordStoreFile.deleteFile(backup);
            }
        }
    }

    public void closeRecordStore() throws RecordStoreNotOpenException, RecordStoreException {
        closeRecordStore(false);
    }

    /**
     * Closes one open of this store, or every open when force is true. The last close writes the
     * changes and drops the listeners.
     */
    public void closeRecordStore(boolean force) throws RecordStoreNotOpenException, RecordStoreException {
        synchronized (openStores) {
            synchronized (this) {
                checkOpen();
                openCount = force ? 0 : openCount - 1;
                if (openCount == 0) {
                    try {
                        write();
                    } finally {
                        openStores.remove(file);
                        listeners.removeAllElements();
                    }
                }
            }
        }
    }

    /** Writes the changes made since the last write. */
    public synchronized void flush() throws RecordStoreException {
        checkOpen();
        write();
    }

    // ------------------------------------------------------------------ the MIDP RecordStore API

    public RecordStore getRecordStore() {
        return recordStore;
    }

    public void setRecordStore(RecordStore store) {
        recordStore = store;
    }

    public synchronized void setMode(int authmode, boolean writable) throws RecordStoreException {
        checkOpen();
        if (authmode != RecordStore.AUTHMODE_PRIVATE && authmode != RecordStore.AUTHMODE_ANY) {
            throw new IllegalArgumentException("authmode " + authmode);
        }
        this.authmode = authmode;
        this.writable = writable;
        changed();
    }

    public String getName() throws RecordStoreNotOpenException {
        checkOpen();
        return name;
    }

    public synchronized int getVersion() throws RecordStoreNotOpenException {
        checkOpen();
        return version;
    }

    public synchronized int getNumRecords() throws RecordStoreNotOpenException {
        checkOpen();
        return records.size();
    }

    /** The bytes this store takes in its file. */
    public synchronized int getSize() throws RecordStoreNotOpenException {
        checkOpen();
        int size = HEADER_SIZE;
        for (int i = 0; i < records.size(); i++) {
            size += RECORD_OVERHEAD + ((Record) records.elementAt(i)).data.length;
        }
        return size;
    }

    /** The bytes this store can still grow by: bounded by the file size limit and the free storage. */
    public synchronized int getSizeAvailable() throws RecordStoreNotOpenException {
        return Math.max(0, Math.min(RecordStoreFile.MAX_OFFSET - getSize(), RecordStoreFile.spaceAvailable()));
    }

    public synchronized long getLastModified() throws RecordStoreNotOpenException {
        checkOpen();
        return lastModified;
    }

    public synchronized void addRecordListener(RecordListener listener) {
        if (openCount > 0 && !listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public synchronized void removeRecordListener(RecordListener listener) {
        listeners.removeElement(listener);
    }

    public synchronized int getNextRecordID() throws RecordStoreNotOpenException, RecordStoreException {
        checkOpen();
        return nextRecordId;
    }

    public int addRecord(byte[] data, int offset, int numBytes)
    throws RecordStoreNotOpenException, RecordStoreException, RecordStoreFullException {
        int id;
        synchronized (this) {
            checkOpen();
            checkWritable();
            if (RECORD_OVERHEAD + numBytes > getSizeAvailable()) {
                throw new RecordStoreFullException("no room for " + numBytes + " bytes in " + name);
            }
            id = nextRecordId++;
            records.addElement(new Record(id, copy(data, offset, numBytes)));
            changed();
        }
        RecordListener[] ls = listeners();
        for (int i = 0; i < ls.length; i++) {
            ls[i].recordAdded(recordStore, id);
        }
        return id;
    }

    public void deleteRecord(int recordId)
    throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
        synchronized (this) {
            checkOpen();
            checkWritable();
            records.removeElement(find(recordId));
            changed();
        }
        RecordListener[] ls = listeners();
        for (int i = 0; i < ls.length; i++) {
            ls[i].recordDeleted(recordStore, recordId);
        }
    }

    public synchronized int getRecordSize(int recordId)
    throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
        checkOpen();
        return find(recordId).data.length;
    }

    /** Copies the record into buffer at offset and returns its length. */
    public synchronized int getRecord(int recordId, byte[] buffer, int offset)
    throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
        checkOpen();
        byte[] data = find(recordId).data;
        System.arraycopy(data, 0, buffer, offset, data.length);
        return data.length;
    }

    public synchronized byte[] getRecord(int recordId)
    throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
        checkOpen();
        byte[] data = find(recordId).data;
        return copy(data, 0, data.length);
    }

    public void setRecord(int recordId, byte[] newData, int offset, int numBytes)
    throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException, RecordStoreFullException {
        synchronized (this) {
            checkOpen();
            checkWritable();
            Record record = find(recordId);
            if (numBytes - record.data.length > getSizeAvailable()) {
                throw new RecordStoreFullException("no room for " + numBytes + " bytes in " + name);
            }
            record.data = copy(newData, offset, numBytes);
            changed();
        }
        RecordListener[] ls = listeners();
        for (int i = 0; i < ls.length; i++) {
            ls[i].recordChanged(recordStore, recordId);
        }
    }

    /**
     * The records that the filter (if any) matches, in the comparator's order, or in id order
     * without one.
     */
    public RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator, boolean keepUpdated)
    throws RecordStoreNotOpenException {
        checkOpen();
        return new RecordEnumerationImpl(filter, comparator, keepUpdated);
    }

    // ------------------------------------------------------------------ helpers

    private void checkOpen() throws RecordStoreNotOpenException {
        if (openCount <= 0) {
            throw new RecordStoreNotOpenException(name);
        }
    }

    /** A store of another suite is changed only when its owner made it writable. */
    private void checkWritable() {
        if (!writable && !SYSTEM_PATH.equals(file.getPath())) {
            throw new SecurityException("record store " + name + " is not writable by other suites");
        }
    }

    private Record find(int recordId) throws InvalidRecordIDException {
        for (int i = 0; i < records.size(); i++) {
            Record record = (Record) records.elementAt(i);
            if (record.id == recordId) {
                return record;
            }
        }
        throw new InvalidRecordIDException("record " + recordId + " of " + name);
    }

    private static byte[] copy(byte[] data, int offset, int numBytes) {
        byte[] result = new byte[numBytes];
        if (numBytes > 0) {
            System.arraycopy(data, offset, result, 0, numBytes);
        }
        return result;
    }

    private synchronized RecordListener[] listeners() {
        RecordListener[] ls = new RecordListener[listeners.size()];
        listeners.copyInto(ls);
        return ls;
    }

    /** Marks a change: a new version, the time, and the enumerations that follow the store. */
    private void changed() {
        version++;
        lastModified = System.currentTimeMillis();
        dirty = true;
        for (int i = 0; i < updatedEnumerations.size(); i++) {
            ((RecordEnumerationImpl) updatedEnumerations.elementAt(i)).rebuild();
        }
    }

    /** Reads the store's file, or its backup when the file is missing or unreadable. */
    private boolean load() throws RecordStoreException {
        if (RecordStoreFile.exists(file)) {
            try {
                read(file);
                return true;
            } catch (IOException e) {
                if (!RecordStoreFile.exists(backup)) {
                    throw new RecordStoreException("record store " + name + " is unreadable: " + e);
                }
            }
        }
        if (RecordStoreFile.exists(backup)) {
            try {
                read(backup);
            } catch (IOException e) {
                throw new RecordStoreException("record store " + name + " and its backup are unreadable: " + e);
            }
            // the next write puts the restored records back into the store's own file
            dirty = true;
            return true;
        }
        return false;
    }

    private void read(VirtualFile vFile) throws IOException {
        RecordStoreFile rsf = new RecordStoreFile(vFile);
        byte[] bytes;
        try {
            bytes = new byte[(int) rsf.getFileSize()];
            int n = 0;
            while (n < bytes.length) {
                int r = rsf.read(bytes, n, Math.min(RecordStoreFile.MAX_IO_SIZE, bytes.length - n));
                if (r < 0) {
                    throw new IOException("unexpected end of " + vFile);
                }
                n += r;
            }
        } finally {
            rsf.close();
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        if (in.readInt() != MAGIC) {
            throw new IOException(vFile + " is not a record store");
        }
        version = in.readInt();
        lastModified = in.readLong();
        nextRecordId = in.readInt();
        authmode = in.readInt();
        writable = in.readBoolean();
        int count = in.readInt();
        records.removeAllElements();
        for (int i = 0; i < count; i++) {
            int id = in.readInt();
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            records.addElement(new Record(id, data));
        }
    }

    /** Writes the store's file, when there are changes, and then copies it to the backup. */
    private void write() throws RecordStoreException {
        if (!dirty) {
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(MAGIC);
            out.writeInt(version);
            out.writeLong(lastModified);
            out.writeInt(nextRecordId);
            out.writeInt(authmode);
            out.writeBoolean(writable);
            out.writeInt(records.size());
            for (int i = 0; i < records.size(); i++) {
                Record record = (Record) records.elementAt(i);
                out.writeInt(record.id);
                out.writeInt(record.data.length);
                out.write(record.data);
            }
            byte[] data = bytes.toByteArray();

            RecordStoreFile rsf = new RecordStoreFile(file);
            try {
                rsf.seek(0);
                for (int off = 0; off < data.length; off += RecordStoreFile.MAX_IO_SIZE) {
                    rsf.write(data, off, Math.min(RecordStoreFile.MAX_IO_SIZE, data.length - off));
                }
                rsf.truncate(data.length);
            } finally {
                rsf.close();
            }
            RecordStoreFile.copy(file, backup);
            dirty = false;
        } catch (IOException e) {
            throw new RecordStoreException("writing record store " + name + ": " + e);
        }
    }

    /**
     * An enumeration over a snapshot of the record ids, with a cursor between two of them: next
     * returns the id after the cursor, previous the id before it. Right after creation or reset,
     * previous starts from the last id.
     */
    private final class RecordEnumerationImpl implements RecordEnumeration {
        private final RecordFilter filter;
        private final RecordComparator comparator;
        private int[] ids;
        private int cursor;
        private boolean fresh = true;
        private boolean keptUpdated;

        RecordEnumerationImpl(RecordFilter filter, RecordComparator comparator, boolean keepUpdated) {
            this.filter = filter;
            this.comparator = comparator;
            keepUpdated(keepUpdated);
            if (!keepUpdated) {
                rebuild();
            }
        }

        public void rebuild() {
            Vector matching = new Vector();
            synchronized (RecordStoreImpl.this) {
                for (int i = 0; i < records.size(); i++) {
                    Record record = (Record) records.elementAt(i);
                    if (filter == null || filter.matches(record.data)) {
                        matching.addElement(record);
                    }
                }
            }
            if (comparator != null) {
                Collections.sort(matching, new Comparator() {
                    public int compare(Object a, Object b) {
                        return comparator.compare(((Record) a).data, ((Record) b).data);
                    }
                });
            }
            ids = new int[matching.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = ((Record) matching.elementAt(i)).id;
            }
            cursor = Math.min(cursor, ids.length);
        }

        public int numRecords() {
            return ids.length;
        }

        public boolean hasNextElement() {
            return cursor < ids.length;
        }

        public boolean hasPreviousElement() {
            return fresh ? ids.length > 0 : cursor > 0;
        }

        public int nextRecordId() throws InvalidRecordIDException {
            if (!hasNextElement()) {
                throw new InvalidRecordIDException("no next record");
            }
            fresh = false;
            return ids[cursor++];
        }

        public int previousRecordId() throws InvalidRecordIDException {
            if (!hasPreviousElement()) {
                throw new InvalidRecordIDException("no previous record");
            }
            if (fresh) {
                cursor = ids.length;
                fresh = false;
            }
            return ids[--cursor];
        }

        public byte[] nextRecord() throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException {
            return getRecord(nextRecordId());
        }

        public byte[] previousRecord() throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException {
            return getRecord(previousRecordId());
        }

        public void reset() {
            cursor = 0;
            fresh = true;
        }

        public void keepUpdated(boolean keepUpdated) {
            synchronized (RecordStoreImpl.this) {
                updatedEnumerations.removeElement(this);
                if (keepUpdated) {
                    updatedEnumerations.addElement(this);
                }
            }
            if (keepUpdated && !keptUpdated) {
                rebuild();
            }
            keptUpdated = keepUpdated;
        }

        public boolean isKeptUpdated() {
            return keptUpdated;
        }

        public void destroy() {
            keepUpdated(false);
            ids = new int[0];
            cursor = 0;
        }
    }
}
