package cip.props;

import java.util.Enumeration;

import javax.microedition.rms.RecordStoreException;

/**
 * Base class for a backing store of {@link Property} objects.
 */
abstract class PropertyStore {
	
	/**
	 * Set by subclasses when the store changes; this base class never clears it.
	 */
	protected boolean isDirty;

	/**
	 * Provides if the store has changed in any way.
	 */
	final boolean propertyStoreChanged() {
		return this.isDirty;
	}
	
	/**
	 * Implemented by subclasses, such as the RMS store.
	 */
	protected abstract void rebuildStore();
	
	/**
	 * persistedOnly limits the deletion to persisted properties.
	 */
	protected abstract void deletePropertyStore(boolean persistedOnly);  // deletes the actual db
	
	/**
	 * May throw the RMS RecordStoreException out of the underlying store.
	 */
	protected abstract void flushStore() throws RecordStoreException;
	
	protected abstract void deleteProperty(Object id);//  deletes one property from the store
	
	/**
	 * Returns an identifier that is later passed to deleteProperty and the update methods.
	 */
	protected abstract Object addProperty(Property prop);
		
	protected abstract boolean updatePropertyStorage(Object id, Property prop);
	
	protected abstract Property updatePropertyObject(Object id, Property prop);
	
	protected abstract boolean closePropertyStore();
	
	protected abstract boolean openPropertyStore();
	
	/**
	 * Enumeration over the store; concrete stores supply a subclass.
	 */
	abstract protected static class myEnumeration implements Enumeration { }
}
