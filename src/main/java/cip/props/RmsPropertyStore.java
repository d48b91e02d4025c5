package cip.props;

import cip.logger.Level;
import cip.midp.rms.RecordStoreImpl;
import cip.util.ObjectFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 *   Stores CIP and application Properties, creating Property instances based on
 *   class name data stored in that PropertyStore.
 *   <P>
 *   The implementation of a PropertyStore relies on the RMS system Record Store named "properties".
 * 
 *   @see Property and its subclasses
 */
final class RmsPropertyStore extends PropertyStore 
{
	//--------------- static methods and data begin
	private static final String CLASS_NAME = "RmsPropertyStore" ;

	/**
	 * Logs at ERROR level only; the stack trace goes through the same trace interface, so nothing
	 * is printed when ERROR tracing is off.
	 */
	protected static void traceException(Exception e)
	{
		if (TraceDefaults.checkLevel(Level.ERROR))
		{
			TraceDefaults.traceInterface.error(CLASS_NAME,"?",e.toString());
			TraceDefaults.traceInterface.printStackTrace(e);
		}
	}

	//--------------- static methods and data end

	/**
	 *   Enumerates the record ids of the stored properties
	 */
	protected static final class myEnumeration extends cip.props.PropertyStore.myEnumeration
	{
		private rmsStore.myEnumeration theEnum;
		protected myEnumeration() 
		{ 
			super();
			// Record ids come straight from the shared record store, so this enumeration and any
			// other see the same record set.
			theEnum = new rmsStore.myEnumeration();
		}
		public boolean hasMoreElements() { return theEnum.hasMoreElements(); }
		public Object nextElement() { return theEnum.nextElement(); }
	}
	
	protected RmsPropertyStore()
	{
		super();
	}
	
	/**
	 *   Flush the Property Store
	 *   @exception RecordStoreException
	 */
	protected void flushStore()
	throws RecordStoreException
	{
	    synchronized (this)
	    {
			if (TraceDefaults.checkLevel(Level.INFO)) TraceDefaults.traceInterface.info(CLASS_NAME, "?", "Flushed: "+rmsStore.theRecordStore);
			// isDirty is cleared only after flush returns; if flush throws, the store stays marked
			// dirty and the exception reaches the caller.
			rmsStore.flushPropertyStore();  //-- flush() on the recordstore
			isDirty = false;
	    }
	}
	
	/**
	 *   Deletes an RmsPropertyStore
	 */
	protected void deletePropertyStore(boolean doubleCheck)
	{
		rmsStore.deletePropertyStore(doubleCheck);
	}
	
	/**
	 *   Deletes a single property
	 */
	protected synchronized void deleteProperty(Object propertyID)
	{
	    // The dirty flag is set before the delete, so a failed delete still leaves the store
	    // marked as needing a flush.
	    isDirty = true;
		rmsStore.deleteProperty(((Integer)propertyID).intValue());
	}
	
	/**
	 *   Adds a single property to the property store
	 */
	protected synchronized Object addProperty(Property property)
	{
	    isDirty = true;
		return rmsStore.addProperty(property);
	}
	
	/**
	 *   Updates a single property to the property store
	 */
	protected synchronized boolean updatePropertyStorage(Object propertyID, Property property)
	{
	    boolean result = true;
	    isDirty = true;
		// The result is always true; a failed setRecord is only logged inside
		// rmsStore.updateProperty and never reported here.
		rmsStore.updateProperty(((Integer)propertyID).intValue(), property);
		return result;
	}
	
	/**
	 *   updates a Property Object from storage as it neeeds to be
	 *   this enables the property store to save storage and pointers of the
	 *   correct type for a Property derived class
	 *
	 *   <br><br>
	 *   PRECONDITION: if property is not null, <CODE>propertyID</CODE> corresponds to a Property of the same class as otherProperty.
	 */
	protected synchronized Property updatePropertyObject(Object propertyID, Property otherProperty)
	{
		// getProperty returns null when the record cannot be read, and null is then returned
		// here, as for the other read failures below.
		DataInput dataIn = rmsStore.getProperty(((Integer)propertyID).intValue());
		if (dataIn == null) return null;

		try
		{
			// Each record starts with the class name written by writeClass, followed by the
			// property data, so the class name must be read first.
			String propertyClassName = dataIn.readUTF();

			// The Property class object is looked up once and cached in propertyClass, so later
			// calls skip Class.forName.
			if (otherProperty == null) 
					otherProperty = (Property)cip.util.ObjectFactory.create(propertyClassName, (propertyClass == null) ? (propertyClass = classForName("cip.props.Property")) : propertyClass);

			if (otherProperty != null) 
			{
				otherProperty.readProperty(dataIn);
			}
		}
		catch (EOFException ex) { if (TraceDefaults.checkLevel(Level.ERROR)) TraceDefaults.traceInterface.error(CLASS_NAME, "?", ex.toString()); return null; }
		catch (IOException ex) { if (TraceDefaults.checkLevel(Level.ERROR)) TraceDefaults.traceInterface.error(CLASS_NAME, "?", ex.toString()); return null; }
		catch (cip.props.PropertyVersionException ple) 
		{ 
		    if (TraceDefaults.checkLevel(Level.ERROR)) TraceDefaults.traceInterface.error(CLASS_NAME, "?", ple.toString()); 
		    return null; 
		}

		// This assumes otherProperty is not null. If the factory returned null, the call to
		// getClass throws when DEBUG tracing is on.
		if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug("", "", "+++++ updateRmsProperty, [index=" + ((Integer)propertyID).intValue() + "]" + "[class=" + otherProperty.getClass() + "]" + "[name="+otherProperty.getName()+"]" + "[value="+otherProperty.getPersistentValue()+"]" + "[provisional.value="+otherProperty.getProvisionalIF().getProvisionalValue()+"]");

		return otherProperty;
	}
	  
	/**
	 *    open's the property store
	 */
	protected synchronized boolean openPropertyStore()
	{
		rmsStore.openPropertyStore();
		return true;
	}
	
	/**
	 *    close's the property store
	 */
	protected synchronized boolean closePropertyStore()
	{
	    // Closing clears isDirty without a flush, so unflushed changes are dropped from the dirty
	    // tracking.
	    isDirty = false;
		rmsStore.closePropertyStore();
		return true;
	}

	/**
	 *   rebuild the property store
	 */
	protected void rebuildStore()
	{
	}
	
	/**
	 * Utility method to convert a Property to a byte array
	 * to write to an RMS recordstore
	 */
	private static byte[] getByteArray(Property property)
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(baos);

			// This layout is the one updatePropertyObject reads back: the class name, then the
			// property body.
			property.writeClass(dataOut);
			property.writeProperty(dataOut);

			return baos.toByteArray();
		}
		catch (java.io.IOException ex) 
		{ 
			if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(CLASS_NAME, "?", ex.toString()); 
			// On failure, null is returned, and callers then throw a NullPointerException on
			// data.length.
			return null; 
		}
	}

    /**
     *    Calls Class.forName(...) and wraps it to remove the checked Exception
     */
    static Class classForName(String className)
    {
        try { return Class.forName(className); }
        catch (ClassNotFoundException ex) { throw (NoClassDefFoundError)(new NoClassDefFoundError().initCause(ex)); }
    }

    /**
     *   Caches the value of calls to <CODE>Class.forName("cip.props.Property")</CODE>
     */
	static Class propertyClass;

	/**
	 *   RmsStore holds the single record store backing the PropertyStore.
	 */
	private static final class rmsStore 
	{
		/**
		 *   Enumerates the record ids of the record store, opening it first if needed
		 */
		private static class myEnumeration extends PropertyStore.myEnumeration
		{
			RecordEnumeration theRecords;
			
			protected myEnumeration() 
			{
				try 
				{ 
					// The store is opened lazily the first time it is enumerated. If opening
					// fails, theRecordStore stays null and the next line throws.
					if (theRecordStore == null) openPropertyStore();
					// Passing a null filter and a null comparator gives every record in
					// unspecified order, and the enumeration is not kept updated.
					theRecords = theRecordStore.enumerateRecords(null,null,false); 
				}
				catch (RecordStoreNotOpenException ex) 
				{ 
					if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(CLASS_NAME, "?", ex.toString()); 
				}
			}
			
			public boolean hasMoreElements() { return theRecords.hasNextElement(); }
			public Object nextElement() 
			{ 
				// On a RecordStoreException, null is returned instead of an id, so callers casting
				// to Integer must handle null.
				try { return new Integer(theRecords.nextRecordId()); }
				catch (RecordStoreException ex) 
				{ 
					if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(CLASS_NAME, "?", ex.toString()); 
					return null; 
				}
			}
		}

		private static final String PROPERTY_STORE_NAME = "properties";
		private static RecordStoreImpl theRecordStore = null;

		protected static void openPropertyStore()
		{
			try { theRecordStore = cip.midp.rms.RecordStoreImpl.openSystemRecordStore(PROPERTY_STORE_NAME); }
			catch (RecordStoreException ex) { if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(CLASS_NAME, "?", ex.toString()); }
		}
		
		protected static void deleteProperty(int propertyID)
		{
			try { theRecordStore.deleteRecord(propertyID); }
			catch (RecordStoreException ex) { if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(CLASS_NAME, "?", ex.toString()); }
		}

		protected static void deletePropertyStore(boolean doubleCheck)
		{
			// The store is closed before deletion; a failure here is only logged, and the delete
			// is still attempted.
			try { theRecordStore.closeRecordStore(true); }
			catch (RecordStoreNotOpenException ex1) { TraceDefaults.traceInterface.info(CLASS_NAME, "?", "Tried closing a PropertyStore that isn't open."); }
			catch (RecordStoreException ex2) { TraceDefaults.traceInterface.info(CLASS_NAME, "?", "Exception closing PropertyStore before a deletion:"+ex2.getMessage()); }

			try 
			{ 
				theRecordStore.deleteRecordStore(doubleCheck); 
			}
			catch (RecordStoreNotOpenException ex) 
			{ 
				TraceDefaults.traceInterface.error(CLASS_NAME, "?", ex.toString()); 
			}
			catch (RecordStoreException ex) 
			{ 
				TraceDefaults.traceInterface.error(CLASS_NAME, "?", ex.toString()); 
			}
		}
		
		protected static Object addProperty(Property property)
		{
			int propertyID = -1;
			byte[] data = getByteArray(property);
			// With an empty record store, the first addRecord returns id 1, since RMS ids start at
			// 1.
			try { return new Integer(theRecordStore.addRecord(data, 0, data.length)); }
			catch (RecordStoreException ex) 
			{ 
				if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(CLASS_NAME, "?", ex.toString()); 
				// -1 marks a failed add; RMS never hands out that id.
				return new Integer(propertyID); 
			}
		}
		
		protected static void updateProperty(int propertyID, Property property)
		{
			byte data[] = getByteArray(property);
			try
			{
				theRecordStore.setRecord(propertyID, data, 0, data.length);
			}
			catch (RecordStoreException ex) 
			{
				if (TraceDefaults.checkLevel(Level.ERROR)) TraceDefaults.traceInterface.error(CLASS_NAME, "updateProperty", "name="+((property == null) ? "null" : property.getName())+", recordId="+propertyID+", value="+((property == null) ? "null" : property.toString()));
				traceException(ex);
			} 
		}
		
		protected static DataInput getProperty(int propertyID)
		{
			try
			{	
				byte rec[] = theRecordStore.getRecord(propertyID);
				ByteArrayInputStream bais = new ByteArrayInputStream(rec);
				return new DataInputStream(bais);
			}
			catch (RecordStoreException ex) {
				if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(CLASS_NAME, "?", ex.toString()); 
				traceException(ex);
				return null;
			}
		}

		protected static void closePropertyStore()
		{
			try { theRecordStore.closeRecordStore(); }
			catch (RecordStoreException ex) 
			{ 
				if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(CLASS_NAME, "?", ex.toString());
				traceException(ex);
			} 
		}

		protected static void flushPropertyStore()
		throws RecordStoreException
		{
			theRecordStore.flush();
		}
	}
}  //--RmsPropertyStore
