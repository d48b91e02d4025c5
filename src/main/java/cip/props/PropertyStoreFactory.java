package cip.props;

import java.util.Enumeration;

/**
 *
 * A factory to create a specific implementation of a PropertyStore (currently only an RMS store).
 * This doesn't do anything that static or init methods wouldn't do, it just moves the
 * initial creation of the PropertyStore (and therefore RecordStore) further down the stream.  
 *
 */
class PropertyStoreFactory {

	/*
	 * Not instantiable
	 */
	private PropertyStoreFactory() {}
	
	/**
	 * Always returns an RMS-backed store; this is the only place the concrete type is chosen.
	 */
	static PropertyStore createPropertyStore() {
		return new RmsPropertyStore();
	}
	
	static Enumeration createPropertyStoreEnum() {
		// The enumeration type must match the store type returned by createPropertyStore.
		return new RmsPropertyStore.myEnumeration();
	} 
}
