package cip.props;

import cip.edge.EdgeUtilities;
import cip.logger.Level;
import cip.sys.SystemManager;

import java.util.Arrays;

/**
 * This class provides some helper methods in regards to Properties.
 *
 */
public class PropertyHelper {

	/**
	 * Private so the class is never instantiated; every helper is static.
	 */
	private PropertyHelper() {

	}

	/**
	 * Provides a helper method to commit a property which is of type byte[].
	 * @param propertyName name of the property
	 * @param byte[] value of the property
	 * @return true if the current property value does not match the passed in one, false otherwise
	 */
	public static boolean commitByteArrayProperty(final String propertyName, final byte[] value) {

		PropertyManagerServices myPmgr;
		boolean status = false;

		myPmgr = SystemManager.getPropertyManager();	

		// An existing property must already be a ByteArrayProperty, or the cast throws
		// ClassCastException.
		if (myPmgr.propertyExists(propertyName)) {
			final ByteArrayProperty p = (ByteArrayProperty)myPmgr.getProperty(propertyName);
			final byte[] curValue = p.getValue();
			// Arrays.equals compares contents, so an equal copy of the current array skips the
			// commit; two nulls also count as equal.
			if (!Arrays.equals(curValue, value)) {
				p.setValue(value);
				p.commit();
				status = true;
			}
		} else {
			/* It doesn't exist, so create */
			createByteArrayProperty(propertyName, value, true);
			// A newly created property always reports true, even though there was no earlier value
			// to differ from.
			status = true;
			((ByteArrayProperty)myPmgr.getProperty(propertyName)).commit();
		}

		return status;
	}

	/**
	 * Provides a helper method to commit a property which is of type String.
	 * @param propertyName name of the property
	 * @param value value of the property to commit
	 * @param persist flag indicating whether or not the property is persisted when it has to be created
	 * @return true if the current property value does not match the passed in one, false otherwise
	 * Null will not commit the property.
	 */
	public static boolean commitStringProperty(final String propertyName, final String value, final boolean persist) {
		boolean status = false;

		// A null value returns false before the manager is consulted, so nothing is created or
		// committed.
		if (value == null) {
			return status;
		}
		PropertyManagerServices myPmgr;

		myPmgr = SystemManager.getPropertyManager();	

		if (myPmgr.propertyExists(propertyName)) {
			final StringProperty p = (StringProperty)myPmgr.getProperty(propertyName);
			final String curValue = p.getValue();
			// The stored value must not be null here, or equals throws NullPointerException.
			if (!curValue.equals(value)) {
				p.setValue(value);
				p.commit();
				status = true;
			}
		} else {
			/* It doesn't exist, so create */
			createStringProperty(propertyName, value, true, persist);
			status = true;
			((StringProperty)myPmgr.getProperty(propertyName)).commit();
		}

		return status;
	}

	/**
	 * Similar to {@link #commitStringProperty(String, String, boolean)}, but the persist flag is defaulted to true.
	 * @param propertyName name of property
	 * @param value value of property
	 * @return true if the current value does not match the passed in one, false otherwise
	 */
	public static boolean commitStringProperty(final String propertyName, final String value) {
		// Same as the three-argument form with persist true.
		return PropertyHelper.commitStringProperty(propertyName, value, true);
	}

	/**
	 * Helper method to forcibly commit a property, without checking if the property already
	 * exists and then if its value has changed.
	 * @param propName property name
	 * @param value value of property
	 */
	public static void commitStringPropertyAnyway(final String propName, final String value) {

		// The value is set, or added as a persisted property, before the commit. So the commit
		// always runs, even when the value is unchanged.
		PropertyHelper.editStringProperty(propName, value);
		Property p = Property.getProperty(propName);
		// Only a StringProperty is committed; under any other type the property is left edited but
		// uncommitted.
		if (p != null && p instanceof StringProperty) {
			Property.getProperty(propName).commitPropertyAndNotify();
		}
	}

	/**
	 * Provides a helper method to commit a property which is of type byte.
	 * @param propertyName name of the property
	 * @param value value of the property to commit
	 */
	public static void commitByteProperty(final String propertyName, final byte value) {
		PropertyManagerServices myPmgr;

		myPmgr = SystemManager.getPropertyManager();	

		// Unlike the String and int versions this returns nothing, so callers cannot tell whether
		// a commit happened.
		if (myPmgr.propertyExists(propertyName)) {
			final ByteProperty p = (ByteProperty)myPmgr.getProperty(propertyName);
			final byte curValue = p.getValue();
			// The commit is skipped when the byte already matches, so no commit or notification
			// follows an unchanged value.
			if (curValue != value) {
				p.setValue(value);
				p.commit();
			}
		} else {
			/* It doesn't exist, so create */
			PropertyHelper.createByteProperty(propertyName, value, true);
			((ByteProperty)myPmgr.getProperty(propertyName)).commit();
		}
	}

	/**
	 * Provides a helper method to commit a property which is of type boolean.
	 * @param propertyName name of the property
	 * @param value value of the property to commit
	 * @param persist flag indicating whether or not the property is persisted when it has to be created
	 */
	public static void commitBooleanProperty(final String propertyName, final boolean value, final boolean persist) {
		PropertyManagerServices myPmgr;

		myPmgr = SystemManager.getPropertyManager();	

		if (myPmgr.propertyExists(propertyName)) {
			final BooleanProperty p = (BooleanProperty)myPmgr.getProperty(propertyName);
			final boolean curValue = p.getValue();
			if (curValue != value) {
				p.setValue(value);
				p.commit();
			}
		} else {
			/* It doesn't exist, so create */
			PropertyHelper.createBooleanProperty(propertyName, value, true, persist);
			((BooleanProperty)myPmgr.getProperty(propertyName)).commit();
		}
	}

	/**
	 * Similar to {@link #commitBooleanProperty(String, boolean, boolean)}, with the persist flag defaulted to true.
	 * @param propertyName name of the property
	 * @param value value of the property to commit
	 */
	public static void commitBooleanProperty(final String propertyName, final boolean value) {
		PropertyHelper.commitBooleanProperty(propertyName, value, true);
	}

	/**
	 * Provides a helper method to commit a property which is of type int.
	 * @param propertyName name of the property
	 * @param value value of the property to commit
	 * @return true if the current value does not match the passed in one, false otherwise
	 */
	public static boolean commitIntegerProperty(final String propertyName, final int value) {
		PropertyManagerServices myPmgr;
		boolean status = false;

		myPmgr = SystemManager.getPropertyManager();	

		// An existing property must already be an IntegerProperty, or the cast throws.
		if (myPmgr.propertyExists(propertyName)) {
			final IntegerProperty p = (IntegerProperty)myPmgr.getProperty(propertyName);
			final int curValue = p.getValue();
			if (curValue != value) {
				p.setValue(value);
				p.commit();
				status = true;
			}
		} else {
			/* It doesn't exist, so create */
			createIntegerProperty(propertyName, value, true);
			status = true;

			((IntegerProperty)myPmgr.getProperty(propertyName)).commit();
		}

		return status;
	}

	/**
	 * Provides a helper method to create a property which is of type String.
	 * @param propertyName name of the property
	 * @param value value of the property to create
	 * @param setValue flag to indicate whether or not to set the value
	 * @param persist flag indicating whether or not the value is to be persisted or not
	 */
	public static void createStringProperty(final String propertyName, final String value, final boolean setValue, final boolean persist) {
		PropertyManagerServices myPmgr;

		myPmgr = SystemManager.getPropertyManager();	

		if (myPmgr.propertyExists(propertyName)) {
			final StringProperty p = (StringProperty)myPmgr.getProperty(propertyName);

			// Only the String variant realigns the persist flag on an existing property; the other
			// create helpers leave persistence as it was.
			if (p.isPersisted() != persist) {
				p.setPersist(persist);
			}

			// With setValue false an existing value is kept. A new property is always given the
			// passed value, whatever the flag.
			if (setValue) {
				p.setValue(value);
			}
		} else {
			/* It doesn't exist, so create */
			final Property newProp = new StringProperty(value);
			// A new property takes the caller's persist flag; setValue does not apply to the
			// create path.
			myPmgr.addProperty(newProp, propertyName, persist);
		}
	}

	/**
	 * Similar to {@link #createStringProperty(String, String, boolean, boolean)}, but the persist flag defaults to true.
	 * @param propertyName name of the property
	 * @param value value of the property to create
	 * @param setValue flag to indicate whether or not to set the value
	 */
	public static void createStringProperty(final String propertyName, final String value, final boolean setValue) {
		createStringProperty(propertyName, value, setValue, true);
	}

	/**
	 * Provides a helper method to create a property which is of type byte.
	 * @param propertyName name of the property
	 * @param value value of the property to create
	 * @param setValue flag to indicate whether or not to set the value
	 * @param persist flag indicating whether or not the property value is persisted
	 */
	public static void createByteProperty(final String propertyName, final byte value, final boolean setValue, final boolean persist) {
		PropertyManagerServices myPmgr;

		myPmgr = SystemManager.getPropertyManager();	

		// The existing property must be a ByteProperty, or the cast throws ClassCastException.
		if (myPmgr.propertyExists(propertyName)) {
			if (setValue) {
				((ByteProperty)myPmgr.getProperty(propertyName)).setValue(value);
			}
		} else {
			/* It doesn't exist, so create */
			myPmgr.addProperty(new ByteProperty(value), propertyName, persist);
		}
	}

	/**
	 * Similar to {@link #createByteProperty(String, byte, boolean, boolean)}, but the persist flag is defaulted to true.
	 * @param propertyName name of the property
	 * @param value value of the property to create
	 * @param setValue flag to indicate whether or not to set the value
	 */
	public static void createByteProperty(final String propertyName, final byte value, final boolean setValue) {
		PropertyHelper.createByteProperty(propertyName, value, setValue, true);
	}

	/**
	 * Provides a helper method to create a property which is of type byte[].
	 * @param propertyName name of the property
	 * @param value value of the property to create
	 * @param setValue flag to indicate whether or not to set the value
	 * @param persist flag indicating whether or not the property value is persisted
	 */
	public static void createByteArrayProperty(final String propertyName, final byte[] value, final boolean setValue, final boolean persist) {
		PropertyManagerServices myPmgr;

		myPmgr = SystemManager.getPropertyManager();	

		// The existing property must be a ByteArrayProperty, or the cast throws
		// ClassCastException.
		if (myPmgr.propertyExists(propertyName)) {
			if (setValue) {
				((ByteArrayProperty)myPmgr.getProperty(propertyName)).setValue(value);
			}
		} else {
			/* It doesn't exist, so create */
			myPmgr.addProperty(new ByteArrayProperty(value), propertyName, persist);
		}
	}

	/**
	 * Similar to {@link #createByteArrayProperty(String, byte[], boolean, boolean)}, but the persist flag is defaulted to true.
	 * @param propertyName name of the property
	 * @param value value of the property to create
	 * @param setValue flag to indicate whether or not to set the value
	 */
	public static void createByteArrayProperty(final String propertyName, final byte[] value, final boolean setValue) {
		PropertyHelper.createByteArrayProperty(propertyName, value, setValue, true);
	}

	/**
	 * Provides a helper method to create a property which is of type boolean.
	 * @param propertyName name of the property
	 * @param value value of the property to create
	 * @param setValue flag to indicate whether or not to set the value
	 * @param persist flag indicating whether or not the property value is persisted
	 */
	public static void createBooleanProperty(final String propertyName, final boolean value, final boolean setValue, final boolean persist) {
		PropertyManagerServices myPmgr;

		myPmgr = SystemManager.getPropertyManager();

		// The existing property must be a BooleanProperty, or the cast throws ClassCastException.
		if (myPmgr.propertyExists(propertyName)) {
			if (setValue) {
				((BooleanProperty)myPmgr.getProperty(propertyName)).setValue(value);
			}
		} else {
			/* It doesn't exist, so create */
			myPmgr.addProperty(new BooleanProperty(value), propertyName, persist);
		}
	}

	/**
	 * Similar to {@link #createBooleanProperty(String, boolean, boolean, boolean)}, but persist flag defaults to true.
	 * @param propertyName name of the property
	 * @param value value of the property to create
	 * @param setValue flag to indicate whether or not to set the value
	 */
	public static void createBooleanProperty(final String propertyName, final boolean value, final boolean setValue) {
		PropertyHelper.createBooleanProperty(propertyName, value, setValue, true);
	}

	/**
	 * Provides a helper method to create a property which is of type int.
	 * @param propertyName name of the property
	 * @param value value of the property to create
	 * @param setValue flag to indicate whether or not to set the value
	 * @param persist flag indicating whether or not the property value is persisted
	 */
	public static void createIntegerProperty(final String propertyName, final int value, final boolean setValue, final boolean persist) {
		PropertyManagerServices myPmgr;

		myPmgr = SystemManager.getPropertyManager();	

		// The existing property must be an IntegerProperty, or the cast throws ClassCastException.
		if (myPmgr.propertyExists(propertyName)) {
			if (setValue) {
				((IntegerProperty)myPmgr.getProperty(propertyName)).setValue(value);
			}
		} else {
			/* It doesn't exist, so create */
			myPmgr.addProperty(new IntegerProperty(value), propertyName, persist);
		}
	}

	/**
	 * Similar to {@link #createIntegerProperty(String, int, boolean, boolean)}, but the persist flag is defaulted to true.
	 * @param propertyName name of the property
	 * @param value value of the property to create
	 * @param setValue flag to indicate whether or not to set the value
	 */
	public static void createIntegerProperty(final String propertyName, final int value, final boolean setValue) {
		PropertyHelper.createIntegerProperty(propertyName, value, setValue, true);
	}

	/**
	 * Creates a long property, or sets it when it exists and setValue is true. This goes through
	 * static Property methods rather than the PropertyManagerServices instance.
	 */
	public static void createLongProperty(final String propName, final long value, final boolean setValue, final boolean persist) {
		if(Property.propertyExists(propName)) {
			if(setValue) {
				((LongProperty)Property.getProperty(propName)).setValue(value);
			}
		}
		else {
			// Note the argument order here: name first, then property, then persist.
			Property.addProperty(propName, new LongProperty(value), persist);
		}
	}

	/**
	 * Commits a long property when its value differs, creating it as persisted when missing.
	 * Returns true on a change or a create.
	 */
	public static boolean commitLongProperty(final String propName, final long value) {
		boolean retVal = false;
		if(Property.propertyExists(propName)) {
			LongProperty lp = (LongProperty)Property.getProperty(propName);
			if(lp.getValue() != value) {
				lp.setValue(value);
				lp.commit();
				retVal = true;
			}
		}
		else {
			PropertyHelper.createLongProperty(propName, value, true, true);
			((LongProperty)Property.getProperty(propName)).commit();
			retVal = true;
		}

		return retVal;
	}

	/**
	 * This method simply "edits" the property (changes the value if it already exists,
	 * otherwise adds it as a persisted property).
	 * @param name name of the property
	 * @param value value of property to create
	 */
	public static void editStringProperty(final String name, final String value) {
		final PropertyManagerServices pm = SystemManager.getPropertyManager();

		// Existence is detected by catching NoSuchPropertyException rather than calling
		// propertyExists first.
		try {
			final StringProperty property = (StringProperty)pm.getProperty(name);
			property.setValue(value);
		} catch (NoSuchPropertyException e) {
			final StringProperty property = new StringProperty(value);
			try {
				// A property that is created here is always persisted.
				pm.addProperty(property, name, true);
			} catch (PropertyException e1) {
				// Failures are only traced at INFO level and otherwise swallowed, so callers get
				// no sign that the edit was lost.
				if( TraceDefaults.checkLevel( Level.INFO ) ) {
					TraceDefaults.traceInterface.info( "PropertyHelper() - Static", "?", "Encountered property exception: " + e1.toString());
				}
			}
		} catch (InvalidPropertyNameException e) {
			if( TraceDefaults.checkLevel( Level.INFO ) ) {
				TraceDefaults.traceInterface.info( "PropertyHelper() - Static", "?", "Invalid Property Name: " + e.toString());
			}
		}
	}

	/**
	 * Commits a property which is a String, but whose value must equal one in a set of valid values.
	 * @param pName property name
	 * @param pValue property value
	 * @param acceptedValues array of acceptable values
	 * @return - whether or not the property was committed.
	 */
	public static boolean commitStringMatchProperty(final String pName, final String pValue, final String[] acceptedValues) {
		PropertyManagerServices myPmgr;
		boolean ret = false;

		// A null pValue throws NullPointerException here, before the manager is consulted.
		final String valLower = pValue.toLowerCase();

		myPmgr = SystemManager.getPropertyManager();	

		if (myPmgr.propertyExists(pName)) {
			final StringMatchProperty p = (StringMatchProperty)myPmgr.getProperty(pName);
			final String curVal = p.getValue();
			// The stored value is compared against the lower-cased input, so "ABC" and "abc" count
			// as the same.
			if (!curVal.equals(valLower)) {
				p.setValue(valLower);
				p.commit();
				ret = true;
			}
		}
		else {
			// The original mixed-case pValue is passed on. On this create path, any lower-casing
			// is left to StringMatchProperty.
			PropertyHelper.createStringMatchProperty(pName, pValue, true, acceptedValues);
			ret = true;
			((StringMatchProperty)myPmgr.getProperty(pName)).commit();
		}

		return ret;
	}

	/**
	 * Commits a basic min max byte property.
	 *
	 */
	public static void commitMinMaxByteProperty(final String propertyName, final byte value, final byte MinValue, final byte MaxValue) {
		PropertyManagerServices myPmgr;

		myPmgr = SystemManager.getPropertyManager();	
		if(myPmgr.propertyExists(propertyName)) {
			// Reads through a ByteProperty cast but writes through MinMaxByteProperty. An existing
			// property that is a plain ByteProperty passes the read and then fails the cast below.
			byte tempValue = ((ByteProperty)myPmgr.getProperty(propertyName)).getValue();
			if(tempValue != value) {
				((MinMaxByteProperty)myPmgr.getProperty(propertyName)).setValue(value);	
				((MinMaxByteProperty)myPmgr.getProperty(propertyName)).commit();
			}
		}
		else {
			// The bounds apply only when the property is created; an existing property keeps its
			// current min and max.
			PropertyHelper.createMinMaxByteProperty(propertyName, value, true, MinValue, MaxValue);
			((MinMaxByteProperty)myPmgr.getProperty(propertyName)).commit();
		}
	}

	/**
	 * Similar to {@link #commitIntegerProperty(String, int)}, but the value must be within a range.
	 * @param propertyName name of the property
	 * @param value value of property to commit
	 * @param MinValue min value for the property
	 * @param MaxValue max value for the property
	 * @return true if the current property does not match the passed in one, false otherwise
	 */
	public static boolean commitMinMaxIntegerProperty(final String propertyName, final int value, final int MinValue, final int MaxValue) {
		PropertyManagerServices myPmgr;
		boolean status = false;

		myPmgr = SystemManager.getPropertyManager();	

		if (myPmgr.propertyExists(propertyName)) {
			final MinMaxIntegerProperty p = (MinMaxIntegerProperty)myPmgr.getProperty(propertyName);
			final int curValue = p.getValue();
			// The bounds are not compared or updated for an existing property, only the value.
			if (curValue != value) {
				p.setValue(value);
				p.commit();
				status = true;
			}
		} else {
			// Creation always persists, because createMinMaxIntegerProperty hardcodes persist
			// true.
			PropertyHelper.createMinMaxIntegerProperty(propertyName, value, true, MinValue, MaxValue);
			status = true;
			((IntegerProperty)myPmgr.getProperty(propertyName)).commit();
		}

		return status;
	}

	/**
	 * Commits a property which is of type short.
	 * @param propName name of property
	 * @param value value of property
	 * @return true if the current value does not match the passed in one, false otherwise
	 */
	public static boolean commitShortProperty(final String propName, final short value) {
		PropertyManagerServices myPmgr;
		boolean status = false;

		myPmgr = SystemManager.getPropertyManager();	

		if (myPmgr.propertyExists(propName)) {
			final ShortProperty p = (ShortProperty)myPmgr.getProperty(propName);
			final short curValue = p.getValue();
			if (curValue != value) {
				p.setValue(value);
				p.commit();
				status = true;
			}
		} else {
			/* It doesn't exist, so create */
			PropertyHelper.createShortProperty(propName, value, true);
			status = true;

			((ShortProperty)myPmgr.getProperty(propName)).commit();
		}

		return status;
	}

	/**
	 * Helper method to create a String property in which the value MUST be equal to a value in a set of acceptable values.
	 * @param name name of property
	 * @param defaultValue value of property
	 * @param setValue flag indicating if we should use the input for the property value
	 * @param acceptedValues array of acceptable values
	 * @param persist - persist this property regardless 
	 */
	public static void createStringMatchProperty(final String name, final String defaultValue, final boolean setValue, final String[] acceptedValues, final boolean persist) {
		PropertyManagerServices myPmgr;

		myPmgr = SystemManager.getPropertyManager();	

		if (myPmgr.propertyExists(name)) {
			// The allowed values are replaced before the value is set, so the new value is checked
			// against the new set.
			if (!Arrays.equals(acceptedValues, ((StringMatchProperty)myPmgr.getProperty(name)).getAllowedValues())) {
				((StringMatchProperty)myPmgr.getProperty(name)).setAllowedValues(acceptedValues);
			}
			if (setValue) {
				((StringMatchProperty)myPmgr.getProperty(name)).setValue(defaultValue.toLowerCase());
			}
		} else {
			/* It doesn't exist, so create */			
			Property p = new StringMatchProperty(defaultValue, acceptedValues);
			myPmgr.addProperty(p, name, persist);
		}
	}

	/**
	 * Similar to {@link #createStringMatchProperty(String, String, boolean, String[], boolean)}, but persist defaults to true.
	 * @param name property name
	 * @param defaultValue value of property
	 * @param setValue flag indicating if we should use the input for the property value
	 * @param acceptedValues array of acceptable values
	 */
	public static void createStringMatchProperty(final String name, final String defaultValue, final boolean setValue, final String[] acceptedValues) {
		PropertyHelper.createStringMatchProperty(name, defaultValue, setValue, acceptedValues, true);
	}

	/**
	 * Similar to {@link #createByteProperty(String, byte, boolean, boolean)}, but allows min and max values.
	 * @param propertyName name of property
	 * @param value value of property
	 * @param setValue flag indicating whether or not to set value
	 * @param MinValue min allowed value
	 * @param MaxValue max allowed value
	 * @param persist - persist property flag
	 */
	public static void createMinMaxByteProperty(final String propertyName, final byte value, final boolean setValue, final byte MinValue, final byte MaxValue, final boolean persist) {
		PropertyManagerServices myPmgr;

		myPmgr = SystemManager.getPropertyManager();	

		if (myPmgr.propertyExists(propertyName)) {
			// The bounds are updated before the value, so the value is applied under the new
			// range.
			if(((MinMaxByteProperty)myPmgr.getProperty(propertyName)).getMinValue() != MinValue) {
				((MinMaxByteProperty)myPmgr.getProperty(propertyName)).setMinValue(MinValue);
			}
			if(((MinMaxByteProperty)myPmgr.getProperty(propertyName)).getMaxValue() != MaxValue) {
				((MinMaxByteProperty)myPmgr.getProperty(propertyName)).setMaxValue(MaxValue);
			}
			if (setValue) {
				((MinMaxByteProperty)myPmgr.getProperty(propertyName)).setValue(value);
			}
		} else {
			// The constructor takes max before min, the reverse of this method's parameter order.
			myPmgr.addProperty(new MinMaxByteProperty(value, MaxValue, MinValue), propertyName, persist);
		}
	}

	/**
	 * Similar to {@link #createMinMaxByteProperty(String, byte, boolean, byte, byte, boolean)}, but persist defaults to true.
	 * @param propertyName name of property
	 * @param value value of property
	 * @param setValue flag indicating whether or not to set value
	 * @param MinValue min allowed value
	 * @param MaxValue max allowed value
	 */
	public static void createMinMaxByteProperty(final String propertyName, final byte value, final boolean setValue, final byte MinValue, final byte MaxValue) {
		PropertyHelper.createMinMaxByteProperty(propertyName, value, setValue, MinValue, MaxValue, true);
	}

	/**
	 * Helper method to create a short property. The property will always be persisted.
	 * @param propName name of property
	 * @param value value of property
	 * @param setValue flag indicating if we should use the input for the property value
	 */
	public static void createShortProperty(final String propName, final short value, final boolean setValue) {
		PropertyManagerServices myPmgr;

		myPmgr = SystemManager.getPropertyManager();	

		if (myPmgr.propertyExists(propName)) {
			if (setValue) {
				((ShortProperty)myPmgr.getProperty(propName)).setValue(value);
			}
		} else {
			/* It doesn't exist, so create */
			myPmgr.addProperty(new ShortProperty(value), propName, true);
		}
	}

	/**
	 * Similar to {@link #commitMinMaxIntegerProperty(String, int, int, int)}, but takes a flag to create a property.
	 * @param propertyName name of property
	 * @param value value of property to create/set
	 * @param setValue flag to set the value of the property the create
	 * @param MinValue min value of the property
	 * @param MaxValue max value of the property
	 */
	public static void createMinMaxIntegerProperty(final String propertyName, final int value, final boolean setValue, final int MinValue, final int MaxValue) {
		PropertyManagerServices myPmgr;

		myPmgr = SystemManager.getPropertyManager();

		if (myPmgr.propertyExists(propertyName)) {
			if(((MinMaxIntegerProperty)myPmgr.getProperty(propertyName)).getMinValue() != MinValue) {
				((MinMaxIntegerProperty)myPmgr.getProperty(propertyName)).setMinValue(MinValue);
			}
			if(((MinMaxIntegerProperty)myPmgr.getProperty(propertyName)).getMaxValue() != MaxValue) {
				((MinMaxIntegerProperty)myPmgr.getProperty(propertyName)).setMaxValue(MaxValue);
			}
			if (setValue) {
				((MinMaxIntegerProperty)myPmgr.getProperty(propertyName)).setValue(value);
			}
		}
		else {
			// Max comes before min in the constructor. Persist is always true.
			myPmgr.addProperty(new MinMaxIntegerProperty(value, MaxValue, MinValue), propertyName, true);
		}
	}

	/**
	 * Helper method that sets the provisional value for a {@link cip.props.Property} (just a shorthard 
	 * method keep from having to get the property and then get the provisional interface then set the 
	 * provisional value).
	 * @param propName property name
	 * @param value provisional value to set
	 */
	public static void setProvisionalValue(final String propName, final Object value) {
		// A missing property is ignored silently.
		if(!Property.propertyExists(propName)) return;

		Property p = Property.getProperty(propName);
		// Unlike commitProvisionalStringProperty, a null provisional interface is not checked
		// here.
		Provisional iProv = p.getProvisionalIF();

		iProv.setProvisionalValue(value);
	}

	/**
	 * Commits the provisional value of a property which is of type
	 * {@link cip.props.StringProperty} 
	 * @param propName property name.
	 * <p>A null property name will not commit the property.</p>
	 */
	public static void commitProvisionalStringProperty(final String propName) {
		// A null name is ignored without any log.
		if(propName != null) {
			if(Property.propertyExists(propName)) {
				StringProperty sp = (StringProperty)Property.getProperty(propName);
				if(sp.getProvisionalIF() != null) {
					// The warnings below only log; no exception reaches the caller.
					if(sp.getProvisionalIF().hasProvisionalValue()) {
						EdgeUtilities.debug("[commitProvisionalStringProperty] propName:" + propName + ", to commit provisional value");
						sp.getProvisionalIF().commitProvisionalValue();
					}
					else {
						EdgeUtilities.warn("[commitProvisionalStringProperty] propName:" + propName + " has not provisional value");
					}
				}
				else {
					EdgeUtilities.warn("[commitProvisionalStringProperty] propName:" + propName + " , getProvisionalIF() return null");
				}
			}
			else {
				EdgeUtilities.warn("[commitProvisionalStringProperty] propName:" + propName + " does not exist");
			}
		}
	}
}
