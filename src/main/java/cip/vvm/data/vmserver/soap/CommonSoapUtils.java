package cip.vvm.data.vmserver.soap;

import cip.vvm.applayer.AccountLockedException;
import cip.vvm.applayer.GeneralDataLayerException;
import cip.vvm.applayer.InvalidMessageIDException;
import cip.vvm.applayer.InvalidRequestException;
import cip.vvm.applayer.InvalidSessionException;
import cip.vvm.applayer.InvalidUserCredentialsException;
import cip.vvm.applayer.MailboxFullException;
import cip.vvm.applayer.MessageStoreUnavailableException;
import cip.vvm.applayer.TooManySearchResultsException;
import cip.vvm.applayer.VMServerException;
import cip.vvm.applayer.VMServerInactiveException;
import cip.vvm.applayer.VMServerUnavailableException;
import cip.vvm.log.Log;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Static class to hold methods used in Soap communication.
 */
class CommonSoapUtils {
    //Class TAG
    public static final String TAG = "CommonSoapUtils";

    //The following methods translate SOAP and IO exceptions into VMServerExceptions.
    static void handleException(Exception e) throws VMServerException {
        handleException(e, null);
    }

    /**
     * requestedMsgToDelete is only used for E_VMWS_MSG_INVALID_MESSAGE_ID, so
     * InvalidMessageIDException can report which ID failed; it may be null.
     */
    static void handleException(Exception e, String requestedMsgToDelete) throws VMServerException {

        if (e instanceof SoapFault) {
            SoapFault soapFault = (SoapFault) e;

            Log.error("CommonSoapUtils", "Soap Fault occurred: " + soapFault);
            soapFault.printStackTrace();

            // Matching is on the exact fault string and is case sensitive; any string not listed,
            // including null, falls through to GeneralDataLayerException.
            if ("E_VMWS_GEN_SERVER_NOT_RUNNING".equals(soapFault.faultstring)) {
                throw new VMServerInactiveException(soapFault.faultstring);
            } else if ("E_VMWS_GEN_SERVER_NOT_ACTIVE".equals(soapFault.faultstring)) {
                throw new VMServerInactiveException(soapFault.faultstring);
            } else if ("E_VMWS_GEN_SERVER_TOO_BUSY".equals(soapFault.faultstring)) {
                throw new VMServerInactiveException(soapFault.faultstring);
            } else if ("E_VMWS_GEN_INVALID_SESSION".equals(soapFault.faultstring)) {
                throw new InvalidSessionException(soapFault.faultstring);
            } else if ("E_VMWS_GEN_RESTRICTED_SESSION".equals(soapFault.faultstring)) {
                throw new GeneralDataLayerException(soapFault.faultstring);

            } else if ("E_VMWS_GEN_INVALID_INPUT".equals(soapFault.faultstring)) {
                throw new InvalidRequestException(soapFault.faultstring);
            } else if ("E_VMWS_GEN_NOT_IMPLEMENTED".equals(soapFault.faultstring)) {
                throw new GeneralDataLayerException(soapFault.faultstring);
            } else if ("E_VMWS_AUTH_INVALID_USER_OR_PASSWORD".equals(soapFault.faultstring)) {
                throw new InvalidUserCredentialsException(soapFault.faultstring);
            } else if ("E_VMWS_AUTH_ACCOUNT_LOCKED".equals(soapFault.faultstring)) {
                throw new AccountLockedException(soapFault.faultstring);

            } else if ("E_VMWS_CC_INVALID_CALL".equals(soapFault.faultstring)) {
                throw new GeneralDataLayerException(soapFault.faultstring);
            } else if ("E_VMWS_CC_NO_RESOURCE".equals(soapFault.faultstring)) {
                throw new GeneralDataLayerException(soapFault.faultstring);
            } else if ("E_VMWS_CC_DENIED_BY_RESTRICTION_TABLE".equals(soapFault.faultstring)) {
                throw new GeneralDataLayerException(soapFault.faultstring);
            } else if ("E_VMWS_CC_DEST_RNA".equals(soapFault.faultstring)) {
                throw new GeneralDataLayerException(soapFault.faultstring);

            } else if ("E_VMWS_MSG_INVALID_MESSAGE_ID".equals(soapFault.faultstring)) {
                throw new InvalidMessageIDException(soapFault.faultstring, requestedMsgToDelete);
            } else if ("E_VMWS_MSG_MAILSERVER_OFFLINE".equals(soapFault.faultstring)) {
                throw new MessageStoreUnavailableException(soapFault.faultstring);
            } else if ("E_VMWS_MSG_MAILBOX_FULL".equals(soapFault.faultstring)) {
                throw new MailboxFullException(soapFault.faultstring);
            } else if ("E_VMWS_MSG_MESSAGE_PAGE_SIZE_EXCEEDED".equals(soapFault.faultstring)) {
                throw new GeneralDataLayerException(soapFault.faultstring);
            } else if ("E_VMWS_MSG_RECIPIENT_TOO_MANY_MATCHES".equals(soapFault.faultstring)) {
                throw new TooManySearchResultsException(soapFault.faultstring);
            } else if ("E_VMWS_MSG_RECIPIENT_PAGE_SIZE_EXCEEDED".equals(soapFault.faultstring)) {
                throw new GeneralDataLayerException(soapFault.faultstring);

            } else if ("E_VMWS_GEN_SUBSYSTEM_FAILURE".equals(soapFault.faultstring)) {
                throw new VMServerUnavailableException(soapFault.faultstring);
            } else if ("E_VMWS_MSG_RECIPIENT_ADD_FAILURE".equals(soapFault.faultstring)) {
                throw new GeneralDataLayerException(soapFault.faultstring);
            } else if ("E_VMWS_MSG_PROPERTY_SET_FAILURE".equals(soapFault.faultstring)) {
                throw new GeneralDataLayerException(soapFault.faultstring);
            } else {
                //If we've got an error code that doesn't translate to another exception type
                //we'll just throw a general data layer exception.
                throw new GeneralDataLayerException(soapFault.faultstring);
            }
        } else if (e instanceof IOException) {
            //If this is an IO error, then we should convert it appropriately.
            Log.error("CommonSoapUtils", "IOException occurred invoking a method: " + e.getMessage());
            e.printStackTrace();
            // Every IO failure is treated as the server being unreachable.
            throw new VMServerUnavailableException(e.getMessage());
        } else if (e instanceof VMServerException) {
            //Let any of the VMServerExceptions through so that org.ksoap2.SoapFault's that were
            //converted appropriately will not be converted to generic GeneralDataLayerExceptions
            Log.d("CommonSoapUtils", "rethrowing VMServerException: " + e.getMessage());
            // This must come before the catch-all branch, otherwise exceptions already translated
            // by the SOAP layer would be flattened into GeneralDataLayerException.
            throw (VMServerException) e;
        } else {
            //If there is some other exception other than those specified above, pass it on as a general data layer exception
            Log.error("CommonSoapUtils", "Exception occurred : " + e.getMessage());
            e.printStackTrace();
            throw new GeneralDataLayerException(e.getMessage());
        }
    }

    /**
     * Adds a named property in the namespace of the given SOAP object.
     *
     * @param soapObject The SOAP object to add the property to
     * @param name        The tag name of the object
     * @param objValue    The value to be added, may be null
     */
    static void addVMWSProperty(SoapObject soapObject, String name, Object objValue) {
        // Vectors are rejected because they need a wrapper element with named members;
        // addVMWSElementList builds that structure.
        if (objValue instanceof Vector) {
            // There is a special method for adding vector
            throw new IllegalArgumentException("addVMWSProperty objValue is a Vector, use addVMWSElementList instead");
        } else {
            PropertyInfo property = new PropertyInfo();
            property.name = name;
            // The property takes the parent's namespace, so every element of a request shares one
            // namespace.
            property.namespace = soapObject.getNamespace();
            soapObject.addProperty(property, objValue);
        }
    }

    /**
     * Adds a series of elements which are ordered within element.
     *
     * @param soapObject The SoapObject to add the elements to.
     * @param name        The name of the list element.
     * @param memberName  The name of each member of the list.
     * @param vector      The vector that contains the elements, may be null.
     */
    static void addVMWSElementList(SoapObject soapObject, String name, String memberName, Vector vector) {
        // A null vector still adds the named element with a null value, whereas an empty vector
        // adds a list element that has no members.
        if (vector != null) {
            // Construct the list element

            SoapObject valsElement = new SoapObject(soapObject.getNamespace(), name);

            // Iterate over the vector and add each element as a member property

            for (int i = 0; i < vector.size(); i++) {
                CommonSoapUtils.addVMWSProperty(valsElement, memberName, vector.elementAt(i));
            }

            addVMWSProperty(soapObject, name, valsElement);
        } else {
            addVMWSProperty(soapObject, name, null);
        }

    }

    /**
     * This method de-serializes an propertyInfo element into a Java object.
     */
    static VMPropertyInfo parsePropertyInfo(SoapObject propInfo) {
        String propName = getPropertyAsStr(propInfo, "Name");
        Vector propVector = readSoapArray(propInfo, "Vals");
        return new VMPropertyInfo(propName, propVector);
    }

    /**
     * Method to parse SoapObjects that can be an array of strings, or a vector.
     *
     * @param obj          the object to parse
     * @param propertyName The name of the array object within the input object specified by obj.
     * @return A vector of objects that were specified, empty vector if none were provided.
     */
    static Vector readSoapArray(SoapObject obj, String propertyName) {
        Log.d("CommonSoapUtils", "readSoapArray() propertyName: " + propertyName);

        Vector retArray = new Vector();

        if (obj == null) {
            return retArray;
        }

        Object propertyObj = obj.getProperty(propertyName);

        if (propertyObj == null) {
            return retArray;
        }

        // When several elements come back the Vector is returned as is, so its members are not
        // converted to strings the way the single-object branch converts them.
        if (propertyObj instanceof Vector) {
            // This case is handled when there are multiple elements in the SOAP response
            retArray = (Vector) propertyObj;
        } else if (propertyObj instanceof SoapObject) {
            // This case is handled when there is only one property returned within the soapobject property.
            SoapObject otw = (SoapObject) propertyObj;

            for (int i = 0; i < otw.getPropertyCount(); i++) {
                if (otw.getProperty(i) instanceof SoapPrimitive) {
                    String propValue = getPropertyAsStr(otw, i);
                    // Primitive entries become strings; non-primitive entries are added as they
                    // are, so the result can mix types.
                    if (propValue != null) {
                        retArray.addElement(propValue);
                    }
                } else {
                    retArray.addElement(otw.getProperty(i));
                }
            }
        }

        return retArray;
    }

    /**
     * This method serializes a PropertyInfo object into a SoapObject that can be passed into the request.
     * This is also know as propInfo from the perspective of the soap sever.
     *
     * @param vmPropertyInfo    the property to serialize, must not be null
     * @param propInfoNamespace the namespace of the created object
     * @return the constructed SOAP object
     */
    static SoapObject getSoapPropertyInfo(VMPropertyInfo vmPropertyInfo, String propInfoNamespace) {
        SoapObject propInfoObj = new SoapObject(propInfoNamespace, "Info");

        // The object is created before this check, but nothing is returned when the argument is
        // null.
        if (vmPropertyInfo == null) {
            throw new IllegalArgumentException("getSoapPropertyInfo: vmPropertyInfo param cannot be null");
        }

        String[] vals = vmPropertyInfo.getPropertyValues();
        Vector valVector = new Vector();
        if (vals != null) {
            for (int i = 0; i < vals.length; i++) {
                valVector.addElement(vals[i]);
            }
        }
        addVMWSProperty(propInfoObj, "Name", vmPropertyInfo.getPropertyName());
        // ValNum comes from the property itself and is not counted from vals, so the two can
        // differ.
        addVMWSProperty(propInfoObj, "ValNum", new Integer(vmPropertyInfo.getNumPropertyValues()));
        addVMWSElementList(propInfoObj, "Vals", "string", valVector);

        return propInfoObj;
    }

    /**
     * return true, if the true String is found
     */
    static boolean parseBoolean(String value) {
        // Only a case-insensitive "true" gives true; null, "1" and "yes" all give false.
        if (value != null && value.equalsIgnoreCase("True")) {
            return true;
        }

        return false;
    }

    //The following methods centralize the extraction of particular property types from a SoapObject
    static String getPropertyAsStr(SoapObject obj, String propertyName) {
        String retStr = null;

        Log.d("CommonSoapUtils", "getPropertyAsStr() propertyName: " + propertyName);

        if (obj != null) {
            Object propertyObj = obj.getProperty(propertyName);

            // Complex values yield null instead of a string.
            if ((propertyObj != null) && (propertyObj instanceof SoapPrimitive)) {
                retStr = ((SoapPrimitive) propertyObj).toString();
            }
        }

        return retStr;
    }

    static String getPropertyAsStr(SoapObject obj, int propertyIndex) {
        String retStr = null;

        Log.d("CommonSoapUtils", "getPropertyAsStr() index: " + propertyIndex);
        if (obj != null) {
            // getProperty by index is called directly, so an index out of range is not caught
            // here.
            Object propertyObj = obj.getProperty(propertyIndex);

            if ((propertyObj != null) && (propertyObj instanceof SoapPrimitive)) {
                retStr = ((SoapPrimitive) propertyObj).toString();
            }

        }

        return retStr;
    }

}
