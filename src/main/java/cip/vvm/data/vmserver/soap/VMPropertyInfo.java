package cip.vvm.data.vmserver.soap;

import cip.vvm.applayer.ExtraMessageProperties;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.ReceiptProperties;
import cip.vvm.log.Log;

import java.util.Arrays;
import java.util.Vector;

/**
 * Represents a voice mail property.
 *
 */
class VMPropertyInfo
{
    public static final String TAG = "VMPropertyInfo";
    private String propertyName;
    /**
     * Null when no values were given, when the vector was empty, or when its first element was not
     * a String; the accessors treat null as "no values".
     */
    private String[] propertyValues;

    /**
     * Constructs a VMPropertyInfo object
     * @param propertyNameIn the property name.
     * @param propertyValuesIn the property values vector.
     */
    VMPropertyInfo(String propertyNameIn, Vector propertyValuesIn)
    {
        propertyName = propertyNameIn;

        /* if propertyValuesIn is not null, check if the type of property
           values objects contained in it is String only then  
           copy the elements into the array this propertyValues. This
           is done to check the error when they return property not found
           and the propertyValues array is then set to null
        */
        if (propertyValuesIn != null && propertyValuesIn.size() > 0 &&
            propertyValuesIn.elementAt(0) instanceof String) {
            propertyValues = new String[propertyValuesIn.size()];
            propertyValuesIn.copyInto(propertyValues);
        }
    }

    /**
     * accessor method for property name.
     */
    String getPropertyName()
    {
        return propertyName;
    }

    /**
     * accessor method for number of property values.
     */
    int getNumPropertyValues()
    {
        int numPropertyValues = 0;
        // A null array counts as zero values, so callers can loop without a null check.
        if (propertyValues == null) {
            Log.d(TAG, "getNumPropertyValues() propertyValues: null - "
                  + "returning 0");
        } else {
            numPropertyValues = propertyValues.length;
        }
        return numPropertyValues;
    }

    /**
     * accessor method for property values.
     */
    String[] getPropertyValues()
    {
        return propertyValues;
    }

    /**
     * accessor method for a single property value at position.
     * @param propertyValueIndex The position of the property value you want
     * @throws IndexOutOfBoundsException if position < 0 or >=
     *         getNumPropertyValues()
     */
    String getPropertyValue(int propertyValueIndex)
    {
        Log.d(TAG, "getPropertyValue() propertyName: " + propertyName
              + ", index: " + propertyValueIndex);
        String propertyValue = null;

        // only look in array if not null
        if (propertyValues != null) {
            // Check that the given index is within the bounds of the array
            if (propertyValueIndex >= 0 && 
                propertyValueIndex < propertyValues.length) {
                // check for the property not found or invalid property error 
                // from vm server. 
                // if this is true return null, otherwise return the property is found.
                if (propertyValues[propertyValueIndex].equals
                    ("E_VMWS_GEN_PROPERTY_NOT_FOUND")
                    ||propertyValues[propertyValueIndex].equals
                    ("E_VMWS_GEN_INVALID_PROPERTY")) {
                    propertyValue = null;
                }
                else {
                        propertyValue = propertyValues[propertyValueIndex];
                }
           }
            else {
                // Out-of-range indexes throw only when values exist; with a null array any index
                // returns null.
                throw new IndexOutOfBoundsException("getPropertyValue index "
                                                    + "out of bounds : "
                                                    + propertyValueIndex);
            }
        }
        return propertyValue;
    }

    /**
     * Compares two VMPropertyInfo objects for equality.
     * The method will compare all properties and all values of the
     * properties. Order is significant.
     */
    public boolean equals(Object objIn)
    {
        if (objIn instanceof VMPropertyInfo) {
            VMPropertyInfo compareObj = (VMPropertyInfo)objIn;
            // Throws NullPointerException if this object's name is null.
            if (!propertyName.equals(compareObj.propertyName)) {
                return false;
            }
            // property names match, compare values
            if (propertyValues != null) {
                if (compareObj.propertyValues == null
                    || compareObj.propertyValues.length != propertyValues.length) {
                    return false;
                }
                for (int i=0; i < propertyValues.length; i++) {
                    // Element-wise comparison; a null element in this array would throw.
                    if (!propertyValues[i].
                            equals(compareObj.propertyValues[i])) {
                        return false;
                    }
                }
                return true;
            }
            else if (compareObj.propertyValues == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Required for correct functioning of Hashtables.
     * Returns a hash value derived from the propertyName and values.
     */
    public int hashCode()
    {
        int prime = 31;
        int result = 7;
        result = prime*result + propertyName.hashCode();
        // Hashes the values' contents in order, so objects equal by equals hash alike.
        result = prime*result + Arrays.hashCode(propertyValues);
        return result;
    }
    
    /**
     * Returns a String representation of the VMPropertyInfo object.
     */
    public String toString() 
    {
        // Fields are appended with no separator, for example "PropertyName : ReadPropertyValue[0]
        // : True".
        StringBuffer sb = new StringBuffer("PropertyName : ");
        sb.append(this.propertyName);
        if (propertyValues != null) {
            for (int i=0; i < propertyValues.length; i++) {
                sb.append("PropertyValue[" + i +"] : ");
                sb.append(this.propertyValues[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Utility method: Converts an array of VMPropertyInfo objects into
     * a ReceiptProperties object.
     * @param properties VMPropertyInfo array
     * @return ReceiptProperties object.
     */
    public static ReceiptProperties toReceiptProperties(VMPropertyInfo[]
                                                        properties)
    {
        Log.d(TAG, "toReceiptProperties()");
        if (properties == null) {
            // The message names toExtraMessageProperties although this is toReceiptProperties.
            throw new IllegalArgumentException("toExtraMessageProperties: "
                                               + "properties argument cannot "
                                               + "be null");
        }

        ReceiptProperties emp = null;
        String[] originalRecipsSmtpAddresses = null;
        String[] originalRecipsStatuses = null;
        
        // If a name occurs more than once, the last match wins; a missing name leaves its array
        // null.
        for (int i=0; i < properties.length; i++) {
            if (properties[i].
                getPropertyName().
                equals("OriginalRecipientsSmtpAddress")) {
                originalRecipsSmtpAddresses = getStringArrayfromValueProps(i,properties);
            }
            else if (properties[i].
                     getPropertyName().
                     equals("OriginalRecipientsStatus")) {
                originalRecipsStatuses = getStringArrayfromValueProps(i,properties);    
            }
        }
        emp = new ReceiptProperties(originalRecipsSmtpAddresses,
                                    originalRecipsStatuses);

        Log.d(TAG, "End of toReceiptProperties result: " + emp);
        return emp;
    }
    private static String[] getStringArrayfromValueProps(int index,VMPropertyInfo[] properties)
    {
    	// The array length is the value count; slots whose value is "Unknown", or that
    	// getPropertyValue turned to null, stay null.
    	String []value = new String[properties[index].getNumPropertyValues()];
    	for (int i = 0; i< properties[index].getNumPropertyValues();i++) {
    		// values reported as "Unknown" are left null
                 
                if (!"Unknown".equals(properties[index].getPropertyValue(i))) {
                    value[i] = properties[index].getPropertyValue(i);
                }                
            }
    	return value;
    }
 
    /**
     * Utility method: Converts an array of VMPropertyInfo objects into
     * an ExtraMessageProperties object.
     * @param properties VMPropertyInfo array
     * @return ExtraMessageProperties object.
     */
    public static ExtraMessageProperties toExtraMessageProperties
        (VMPropertyInfo[] properties) 
    {
        Log.d(TAG, "toExtraMessageProperties()");
        if (properties == null) {
            throw new IllegalArgumentException("toExtraMessageProperties: "
                                               + "properties argument cannot "
                                               + "be null");
        }

        ExtraMessageProperties emp = null;
        // -1 remains when there is no Duration property or its value does not parse.
        long messageDuration = -1;
        String[] nonVoiceAttachments = null;
        
        for (int i=0; i < properties.length; i++) {
        	if (properties[i].
                    getPropertyName().
                    equals("Duration")) {
                    	try {
                            // Integer.parseInt throws NumberFormatException on a null value, which
                            // also covers a not-found error code; the catch logs it and keeps -1.
                            messageDuration = 
                                Integer.parseInt(properties[i].
                                                 getPropertyValue(0));
                        }
                        catch (NumberFormatException e) {
                            Log.error(TAG, "Number format exception parsing "
                                      + "messageDuraton : " + e.getMessage());
                        }

                    }
        	
        	else if (properties[i].
                    getPropertyName().
                    equals("NonVoiceAttachmentList")) {
        		
        		nonVoiceAttachments = getStringArrayfromValueProps(i,properties);
        	}	
        }
                
        emp = new ExtraMessageProperties(messageDuration, nonVoiceAttachments);
                        
        Log.d(TAG, "End of toExtraMessageProperties() result: " + emp);
        return emp;
    }
    
    /**
     * Constructs an array of VMPropertyInfo objects from a MessageFlags
     * object
     * @param messageFlags MessageFlags object
     * @return VMPropertyInfo array
     *
     */
    public static VMPropertyInfo[] valueOf(MessageFlags messageFlags)
    {
        if (messageFlags == null) {
            throw new IllegalArgumentException("valueOf: messageFlags "
                                               + "parameter cannot be null");
        }

        // RequestReadReceipt is added only when a heard receipt is requested, so the array has 4
        // slots then and 3 otherwise; slot 3 exists only in that case.
        int numVMProperties = messageFlags.isRequestHeardReceipt() ? 4 : 3;
        VMPropertyInfo[] result = new VMPropertyInfo[numVMProperties];
        
        Vector readStatusVector = new Vector();
        if (messageFlags.isNew()) {
            // "Read" is the inverse of isNew: a new message is sent as Read=False.
            readStatusVector.addElement("False");
        }
        else {
            readStatusVector.addElement("True");
        }
        result[0] = new VMPropertyInfo("Read",
                                            readStatusVector);
        
        Vector priorityVector = new Vector();
        if (messageFlags.isUrgent()) {
            priorityVector.addElement("Urgent");
        }
        else {
            priorityVector.addElement("Normal");
        }		
        result[1] = new VMPropertyInfo("Priority", 
                                            priorityVector);
        
        Vector sensitivityVector = new Vector();
        if (messageFlags.isPrivate()) {
            // Sensitivity is "Private" or "Normal"; Priority above is "Urgent" or "Normal".
            sensitivityVector.addElement("Private");
        }
        else {
            sensitivityVector.addElement("Normal");
        }
        result[2] = new 
            VMPropertyInfo("Sensitivity",
                           sensitivityVector);
        // set property RequestReadReceipt only when a heard receipt is requested
        if (messageFlags.isRequestHeardReceipt()) {
            Vector requestReceiptVector = new Vector();
            requestReceiptVector.addElement("True");
            result[3] = new VMPropertyInfo("RequestReadReceipt",
                                                requestReceiptVector);
        }
        return result;
    }
}
