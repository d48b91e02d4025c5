/*
 * Exposes the javax.microedition.rms RecordStore API as a thin front over RecordStoreImpl, which
 * does the storage work. The static open methods obtain an impl and pass it to
 * getRecordStoreForImpl, which attaches one RecordStore to each impl and links the two both ways.
 * Instance methods then forward their arguments and results to that impl unchanged, so every
 * exception comes from it. The static delete and list calls go straight to RecordStoreImpl.
 */
package javax.microedition.rms;

import cip.midp.rms.RecordStoreImpl;

public class RecordStore {
	
	/**
	 * Private, so instances come only from getRecordStoreForImpl, which sets theImpl before
	 * returning them.
	 */
	private RecordStore() {}
	
	/**
	 * Set once when the wrapper is created; every instance method dereferences it.
	 */
	private RecordStoreImpl theImpl;
	
	/**
	 * Passed through to the impl; this class does not check authmode against these values.
	 */
	public static final int AUTHMODE_PRIVATE = 0; 
	public static final int AUTHMODE_ANY = 1;
	
	public static void deleteRecordStore(String recordStoreName) 
	throws RecordStoreException, RecordStoreNotFoundException {
		RecordStoreImpl.deleteRecordStore(recordStoreName);
	}
	
	public static RecordStore openRecordStore(String strRMS, boolean createIfNecessary)
	throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException {
		return getRecordStoreForImpl(RecordStoreImpl.openRecordStore(strRMS,createIfNecessary));
	}
	
	private static RecordStore getRecordStoreForImpl(RecordStoreImpl impl) {
		// Reusing a wrapper already stored on the impl keeps one RecordStore per impl, so repeated
		// opens that yield the same impl return the same object.
		RecordStore theStore = impl.getRecordStore();
		if (theStore==null) {
			theStore = new RecordStore();
			// The impl remembers its wrapper for later lookups, and the wrapper keeps the impl for
			// forwarding.
			impl.setRecordStore(theStore);
			theStore.setRecordStoreImpl(impl);
		}
		return theStore;
	}
	
	public static RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary, int authmode, boolean writable) 
	throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException {
		return getRecordStoreForImpl(RecordStoreImpl.openRecordStore(recordStoreName,createIfNecessary,authmode,writable));
	}
	
	public static RecordStore openRecordStore(String recordStoreName,String vendorName, String suiteName)
	throws RecordStoreException, RecordStoreNotFoundException {
		return getRecordStoreForImpl(RecordStoreImpl.openRecordStore(recordStoreName,vendorName,suiteName));
	}
	
	private void setRecordStoreImpl(RecordStoreImpl impl) {
		theImpl = impl;
	}
	
	public void setMode(int authmode, boolean writable) throws RecordStoreException {
		theImpl.setMode(authmode,writable);
	}
	
	public void closeRecordStore()
	throws RecordStoreNotOpenException, RecordStoreException {
		// Closing is delegated; the wrapper stays attached to the impl, so a later open that
		// returns the same impl hands back this object.
		theImpl.closeRecordStore();
	}
	
	public static String[] listRecordStores() {
		return RecordStoreImpl.listRecordStores();
	}
	
	public String getName()
	throws RecordStoreNotOpenException {
		return theImpl.getName();
	}
	
	public int getVersion()
	throws RecordStoreNotOpenException {
		return theImpl.getVersion();
	}
	
	public int getNumRecords()
	throws RecordStoreNotOpenException {
		return theImpl.getNumRecords();
	}
	
	public int getSize()
	throws RecordStoreNotOpenException {
		return theImpl.getSize();
	}
	
	public int getSizeAvailable()
	throws RecordStoreNotOpenException {
		return theImpl.getSizeAvailable();
	}
	
	public long getLastModified()
	throws RecordStoreNotOpenException {
		return theImpl.getLastModified();
	}
	
	public void addRecordListener(RecordListener listener) {
		theImpl.addRecordListener(listener);
	}
	
	public void removeRecordListener(RecordListener listener) {
		theImpl.removeRecordListener(listener);
	}
	
	public int getNextRecordID()
	throws RecordStoreNotOpenException, RecordStoreException {
		return theImpl.getNextRecordID();
	}
	
	/**
	 * The bytes data[offset] up to data[offset + numBytes - 1] are stored as a new record, and the
	 * new record's ID is returned as reported by the impl.
	 */
	public int addRecord(byte[] data,int offset,int numBytes)
	throws RecordStoreNotOpenException, RecordStoreException, RecordStoreFullException {
		return theImpl.addRecord(data,offset,numBytes);
	}
	
	public void deleteRecord(int recordId)
	throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
		theImpl.deleteRecord(recordId);
	}
	
	public int getRecordSize(int recordId)
	throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
		return theImpl.getRecordSize(recordId);
	}
	
	public int getRecord(int recordId,byte[] buffer,int offset)
	throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
		// Copies the record into buffer starting at offset; in the MIDP API the returned value is
		// the number of bytes copied.
		return theImpl.getRecord(recordId,buffer,offset);
	}
	
	public byte[] getRecord(int recordId)
	throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
		return theImpl.getRecord(recordId);
	}

	public void setRecord(int recordId,byte[] newData, int offset, int numBytes)
	throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException, RecordStoreFullException {
		theImpl.setRecord(recordId,newData,offset,numBytes);
	}
	
	public RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator, boolean keepUpdated) 
	throws RecordStoreNotOpenException {
		// filter and comparator are passed as given; keepUpdated asks the enumeration to follow
		// later changes to the store.
		return theImpl.enumerateRecords(filter,comparator,keepUpdated);
	}
	

}
