/*
 * Connects the property store to the native property manager, where each Property is addressed by
 * an Integer id. The enumeration yields ids from 0 up to the manager's property count.
 * updatePropertyObject turns an id into a Property, creating one through the manager's factory
 * when none exists, and then reads its attributes from a NativeDataInput for that id.
 * updatePropertyStorage writes a Property back through a NativeDataOutput and reverts it when the
 * write does not complete. The open, close, delete, flush and rebuild methods either have empty
 * bodies or return a fixed value.
 */
package cip.props;

import cip.logger.Level;

import java.io.EOFException;
import java.io.IOException;

/**
 * {@link PropertyStore} backed by the native property manager.
 */
class NativePropertyStore
	extends PropertyStore {

	protected NativePropertyStore() {
		super();
	}



	protected Object addProperty(Property newProperty) {

		return "";
	}

	protected boolean updatePropertyStorage(Object propertyId, Property updateProperty)
	{
		NativeDataOutput findProperty = null;
		boolean success = false;
		try {
			// The id comes from the Property itself, not from the propertyId argument. A
			// non-Integer id throws ClassCastException, which still passes through the finally
			// block, so the Property is reverted before the exception leaves.
			findProperty = new NativeDataOutput(((Integer) updateProperty.getPropertyId()).intValue());
			updateProperty.writeAttributes(findProperty);

			// Set only after writeAttributes returns, so any exception leaves success false.
			success = true;
		}
		catch (EOFException eof) {
			if (TraceDefaults.checkLevel(Level.ERROR)) {
				TraceDefaults.traceInterface.error(
					getClass().getName(),
					"?",
					"EOF: " + eof.toString());
			}
		}
		catch (IOException exc) {
			if (TraceDefaults.checkLevel(Level.ERROR)) {
				TraceDefaults.traceInterface.error(
					getClass().getName(),
					"?",
					updateProperty.getName() + " IO error.");
			}
		}
		finally {
			// a failed write leaves the Property at its previous value
			if (!success) {
				updateProperty.revert();
			}
		}
		return success;
	}

	protected void deleteProperty(Object deleteProperty) {
	}

	/**
	* Deletes the entire {@link PropertyStore} from the underlying 
	* property store implementation.
	*/
	protected void deletePropertyStore(boolean residual) {
	}

	protected Property updatePropertyObject(
		Object propertyId,
		Property existingProperty) {

		int nativePropertyId = 0;
		// propertyId must be an Integer, like the ones myEnumeration yields. The input is built
		// for that id before it is known whether a Property exists.
		nativePropertyId = ((Integer) propertyId).intValue();
		NativeDataInput newProperty = new NativeDataInput(nativePropertyId);
		if (existingProperty == null) {

			// no existing Property so use factory to create one
			String propertyName =
				NativePropertyManager.getPropertyName(nativePropertyId);
			// The manager supplies both the name and a new Property instance for the native id. A
			// null instance ends the method with null after an error trace.
			existingProperty =
				(Property) NativePropertyManager.getPropertyObject(nativePropertyId);

			if (existingProperty == null) {
				// factory was not able to create a Property
				if (TraceDefaults.checkLevel(Level.ERROR)) {
					TraceDefaults.traceInterface.error(
						"",
						"",
						"### failed to set property name["
							+ propertyName
							+ "] for nativeProperty-"
							+ nativePropertyId);
				}
				return existingProperty;
			}

			// Names are kept lowercased, so a native name "Volume" is stored as "volume".
			existingProperty.setName(propertyName.toLowerCase());

			existingProperty.setPropertyId(propertyId);
		}

		try {
			// Read errors are only traced. The Property is still returned with whatever
			// readAttributes had set before the failure.
			existingProperty.readAttributes(newProperty);
		}
		catch (EOFException eof) {
			if (TraceDefaults.checkLevel(Level.ERROR)) {
				TraceDefaults.traceInterface.error(
					getClass().getName(),
					"?",
					"EOF: " + eof.toString());
			}
		}
		catch (IOException exc) {
			if (TraceDefaults.checkLevel(Level.ERROR)) {
				TraceDefaults.traceInterface.error(
					getClass().getName(),
					"?",
					"IO error: " + exc.toString());
			}
		}
		
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(
				"",
				"",
				"+++++ updateNativeProperty, "
					+ "[index="
					+ nativePropertyId
					+ "]"
					+ "["
					+ "class="
					+ existingProperty.getClass()
					+ "]"
					+ "["
					+ "name="
					+ existingProperty.getName()
					+ "]"
					+ "["
					+ "value="
					+ existingProperty.getPersistentValue()
					+ "]"
					+ "["
					+ "provisional.value="
					+ existingProperty.getProvisionalIF().getProvisionalValue()
					+ "]"
					+ "["
					+ "toString="
					+ existingProperty.toString()
					+ "]");
		}
		
		return existingProperty;
	}

	protected void rebuildStore() {
	}

	/**
	* Forces all committed Properties held in memory to be written 
	* to the underlying property store if required.
	*/
	protected void flushStore() {
	}

	/**
	* Closes the connection the underlying property store implementation.
	*/
	protected boolean closePropertyStore() {
		return true;
	}

	/**
	* Initializes the relationship with the underlying property store
	* implementation.
	*/
	protected boolean openPropertyStore() {
		return false;
	}

	protected static class myEnumeration
		extends PropertyStore
			.myEnumeration {

		private int totalNumber = 0;
		private int currentIndex = 0;

		protected myEnumeration() {
			super();

			// The count is read once here, so properties added to the manager later are not
			// enumerated by this instance. With a count of 3 the ids are 0, 1 and 2.
			totalNumber = NativePropertyManager.getNumberOfProperties();
			currentIndex = 0;
		}

		public boolean hasMoreElements() {
			return (currentIndex < totalNumber);
		}

		public Object nextElement() {
			return new Integer(currentIndex++);
		}
	}

}
