package cip.vvm.data.vmserver.soap;

import cip.vvm.ModuleRegistry;
import cip.vvm.applayer.InvalidMessageIDException;
import cip.vvm.applayer.MailboxSize;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageCount;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.MessageType;
import cip.vvm.applayer.Messages;
import cip.vvm.applayer.MsgDeleteType;
import cip.vvm.applayer.MsgFilterType;
import cip.vvm.applayer.MsgSortType;
import cip.vvm.applayer.RecipientPageSizeExceededUser;
import cip.vvm.applayer.UpdateCancelledException;
import cip.vvm.applayer.User;
import cip.vvm.applayer.VMServerException;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.appproperties.VMServerProperties;
import cip.vvm.log.Log;
import cip.vvm.ui.serverproxy.ServerLock;

import java.util.Date;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * This class is a handler for communication with the message server.
 * All the methods in this handler are implemented using the Messaging namespace.
 */
class MessagingSoapHandler {

    /** soapServer instance */
    private SoapVMServer soapServer = null;

    /** Server Handler name */
    private static final String SERVER_HANDLER_NAME = "Messaging";

    /** Namespace for the server handler */
    private static final String SERVER_HANDLER_NAMESPACE = "urn:Messaging";

    /** boolean - signifies that the getMessageCount method has been called */
    private boolean getMessageCountHasBeenCalled;

    /**
     * Default constructor
     * @param soapServer The parent soap server
     */
    MessagingSoapHandler(SoapVMServer soapServer) {
        this.soapServer = soapServer;
    }

    /**
     * Retrieves the number of read and unread messages for the specified message types.
     * The mailbox status for the user is also requested and stored on the soap server.
     *
     * @return The MessageCount object representing the messages read unread of each type
     * @throws VMServerException exceptions specific to the VMServer
     * @see MessageCount
     * @see MailboxSize
     */
    MessageCount getMessageCounts() throws VMServerException {
        if (Log.isDebugEnabled()) {
            Log.debug("MessagingHandler", "start of getMessageCounts method");
        }

        // Set up the request
        MessageCount messageCount = null;
        SoapSerializationEnvelope request = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        SoapObject soapObject = new SoapObject(SERVER_HANDLER_NAMESPACE, "GetMessageCounts");

        // add the filters
        // also get the mailbox size on every call
        Vector filters = new Vector(2);
        // Each filter added here asks the server for one CountInfo entry, and the loop below reads
        // those entries back by the same names. A name added or renamed here needs a matching
        // branch below, or its count is ignored.
        filters.addElement("Voice");
        filters.addElement("NewVoice");
        filters.addElement("NewReceipt");
        if (soapServer.getSession().isReceiptsSupported()) {
            // VoiceAndReceipts is requested only when the session supports receipts. The inbox
            // total below reads it under the same condition, so the two checks must stay in step.
            filters.addElement("VoiceAndReceipts");
        }
        // MailboxStatus is requested on every call. It keeps the mailbox size on the soap server
        // current, in addition to the counts.
        filters.addElement("MailboxStatus");

        // add the parameters
        CommonSoapUtils.addVMWSProperty(soapObject, "SessionId", soapServer.getSession().getSessionID());
        CommonSoapUtils.addVMWSElementList(soapObject, "Filters", "string", filters);
        request.setOutputSoapObject(soapObject);

        // Send the request; only the first call is made without a network timeout
        boolean webServiceShouldBeSpawnedOnNewThread = true;
        // The first call on this handler passes a timeout of 0 to the invoker. Every later call
        // passes CallControlProperties.NETWORK_IO_TIMEOUT_MS. The flag is per instance, so a new
        // handler starts over with a first call that has no network timeout.
        if (getMessageCountHasBeenCalled == false) {
            webServiceShouldBeSpawnedOnNewThread = false;
            getMessageCountHasBeenCalled = true;
        }
        if (Log.isDebugEnabled()) {
            Log.debug("MessagingHandler", "webServiceShouldBeSpawnedOnNewThread=" + webServiceShouldBeSpawnedOnNewThread);
        }
        try {
            // The timeout argument follows the flag set above. It is 0 only on the first call, and
            // NETWORK_IO_TIMEOUT_MS afterwards.
            SoapObject methodResponse = (SoapObject) MethodInvoker.getInstance().invokeMethod(soapServer.getCurrentServer(), "GetMessageCounts", SERVER_HANDLER_NAME, request, webServiceShouldBeSpawnedOnNewThread?CallControlProperties.NETWORK_IO_TIMEOUT_MS:0).getResponse();
            Vector countInfoVector = CommonSoapUtils.readSoapArray(methodResponse, "CountInfo");
            if (countInfoVector != null) {
                int numVoiceMsg = 0;
                int numNewVoice = 0;
                int numNewReceipts = 0;
                int numReceiptsAndVoice = 0;
                // A count that is missing or fails to parse stays at 0. The error is logged, and
                // the other counts are still read.
                for (int i = 0; i < countInfoVector.size(); i++) {
                    SoapObject countInfo = (SoapObject) countInfoVector.elementAt(i);
                    VMPropertyInfo countInfoProperty = CommonSoapUtils.parsePropertyInfo(countInfo);
                    if (Log.isDebugEnabled()) {
                        Log.debug("MessagingHandler", countInfoProperty.toString());
                    }
                    if ("Voice".equals(countInfoProperty.getPropertyName())) {
                        try {
                            numVoiceMsg = Integer.parseInt(countInfoProperty.getPropertyValue(0));
                        } catch (NumberFormatException nfe) {
                            Log.error("MessagingHandler", "Number format exception parsing voice field");
                            nfe.printStackTrace();
                        }
                    } else if ("VoiceAndReceipts".equals(countInfoProperty.getPropertyName())) {
                        try {
                            numReceiptsAndVoice = Integer.parseInt(countInfoProperty.getPropertyValue(0));
                        } catch (NumberFormatException nfe) {
                            Log.error("MessagingHandler", "Number format exception parsing numReceiptsAndVoice field");
                            nfe.printStackTrace();
                        }
                    } else if ("NewVoice".equals(countInfoProperty.getPropertyName())) {
                        try {
                            numNewVoice = Integer.parseInt(countInfoProperty.getPropertyValue(0));
                        } catch (NumberFormatException nfe) {
                            Log.error("MessagingHandler", "Number format exception parsing numNewVoice field");
                            nfe.printStackTrace();
                        }
                    } else if ("NewReceipt".equals(countInfoProperty.getPropertyName())) {
                        try {
                            numNewReceipts = Integer.parseInt(countInfoProperty.getPropertyValue(0));
                        } catch (NumberFormatException nfe) {
                            Log.error("MessagingHandler", "Number format exception parsing numNewReceipts field");
                            nfe.printStackTrace();
                        }
                    } else if ("MailboxStatus".equals(countInfoProperty.getPropertyName())) {
                        // Only the three exact status strings map to a limit. Any other value,
                        // including null or a differently worded string, sets MAILBOX_OK.
                        if ("Warning Limit Exceeded".equals(countInfoProperty.getPropertyValue(0))) {
                            if (Log.isDebugEnabled()) {
                                Log.debug("MessagingHandler", "MAILBOX_WARNING_LIMIT");
                            }
                            soapServer.setMailboxSize(MailboxSize.MAILBOX_WARNING_LIMIT);
                        } else if ("Send Limit Exceeded".equals(countInfoProperty.getPropertyValue(0))) {
                            if (Log.isDebugEnabled()) {
                                Log.debug("MessagingHandler", "MAILBOX_SEND_LIMIT");
                            }
                            soapServer.setMailboxSize(MailboxSize.MAILBOX_SEND_LIMIT);
                        } else if ("Send/Receive Limit Exceeded".equals(countInfoProperty.getPropertyValue(0))) {
                            if (Log.isDebugEnabled()) {
                                Log.debug("MessagingHandler", "MAILBOX_RECEIVE_LIMIT");
                            }
                            soapServer.setMailboxSize(MailboxSize.MAILBOX_RECEIVE_LIMIT);
                        } else {
                            if (Log.isDebugEnabled()) {
                                Log.debug("MessagingHandler", "MAILBOX_OK");
                            }
                            soapServer.setMailboxSize(MailboxSize.MAILBOX_OK);
                        }
                    }
                }
                // With receipts supported, the inbox total is the combined voice and receipts
                // count. Otherwise it is the voice count alone.
                int inboxTotal;
                if (soapServer.getSession().isReceiptsSupported()) {
                    inboxTotal = numReceiptsAndVoice;
                } else {
                    inboxTotal = numVoiceMsg;
                }

                // Create message count object
                messageCount = new MessageCount(inboxTotal, numNewVoice, numNewReceipts);
            }
        } catch (Exception e) {
            // Every failure is passed to handleException. If that call returns normally, the
            // method returns a null MessageCount.
            CommonSoapUtils.handleException(e);
        }

        if (Log.isDebugEnabled()) {
            Log.debug("MessagingHandler", "end of getMessageCounts method");
        }
        return messageCount;
    }

    /**
     * Retrieves a list of messages.
     * If the user has more messages in the mailbox than the Max parameter, the
     * client should use the return value to page through the results.
     * The max value is limited to a maximum of 100.
     *
     * @param start The 0-based index
     * @param max The max number messages to return
     * @param msgFilterType Filter type
     * @param msgSortType Sort type
     * @return The messages object
     * @throws VMServerException exceptions specific to the VMServer
     * @see Messages
     * @see MsgFilterType
     * @see MsgSortType
     */
    Messages getMessages(int start, int max, MsgFilterType msgFilterType, MsgSortType msgSortType)
                        throws VMServerException {
        if (Log.isDebugEnabled()) {
            Log.debug("MessagingHandler", "start of getMessages method");
        }

        // Validate inputs
        if (++start < 1) {// increment from 0-based offset to 1-based offset
            throw new IllegalArgumentException("Start parameter must be greater than or equal to 1");
        }
        // Only the upper bound of max is checked here. A zero or negative max is sent to the
        // server as given.
        if (max > 100) {
            throw new IllegalArgumentException("Max parameter must not be greater than 100");
        }

        // Set up the request
        Messages messages = null;
        SoapSerializationEnvelope request = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        SoapObject soapObject = new SoapObject(SERVER_HANDLER_NAMESPACE, "GetMessages");

        // add the parameters
        CommonSoapUtils.addVMWSProperty(soapObject, "SessionId", soapServer.getSession().getSessionID());
        CommonSoapUtils.addVMWSProperty(soapObject, "FilterType", msgFilterType.getFilterTypeTextValue());
        CommonSoapUtils.addVMWSProperty(soapObject, "SortType", msgSortType.getSortTypeTextValue());
        CommonSoapUtils.addVMWSProperty(soapObject, "Start", new Integer(start));
        CommonSoapUtils.addVMWSProperty(soapObject, "Max", new Integer(max));
        request.setOutputSoapObject(soapObject);

        // Send the request
        try {
            // A pending cancel of the active update is checked before the request is sent. The
            // resulting UpdateCancelledException is thrown inside the try, so it also passes
            // through handleException.
            if (ServerLock.getServerLock().isActiveUpdateCancelRequested()) {
                throw new UpdateCancelledException();
            }
            SoapObject methodResponse = (SoapObject) MethodInvoker.getInstance().invokeMethod(soapServer.getCurrentServer(),
                                                                         "GetMessages",
                                                                         SERVER_HANDLER_NAME,
                                                                         request,
                                                                         VMServerProperties.NETWORK_IO_TIMEOUT_GET_MESSAGES_MS).getResponse();

            // Take a time stamp at the start of parsing
            long timeStampStart = System.currentTimeMillis();

            // Read the sub-elements of the response
            Vector messageEnvelopeVector = CommonSoapUtils.readSoapArray(methodResponse, "MessageEnvelopes");
            if (messageEnvelopeVector != null) {
                Message[] messageArray = new Message[messageEnvelopeVector.size()];
                for (int i = 0; i < messageEnvelopeVector.size(); i++) {
                    // Cancellation is checked again before each envelope is parsed. A long list
                    // can therefore stop part way, and no partial Messages object is returned.
                    if (ServerLock.getServerLock().isActiveUpdateCancelRequested()) {
                        throw new UpdateCancelledException();
                    }
                    SoapObject soapMessageSO = (SoapObject) messageEnvelopeVector.elementAt(i);
                    if (Log.isDebugEnabled()) {
                        Log.debug("MessagingHandler", "Parsing Message: " + i);
                    }

                    String strId = CommonSoapUtils.getPropertyAsStr(soapMessageSO, "MsgId");
                    String strFrom = CommonSoapUtils.getPropertyAsStr(soapMessageSO, "From");
                    String strCallerId = CommonSoapUtils.getPropertyAsStr(soapMessageSO, "CallerId");
                    String strCallerName = CommonSoapUtils.getPropertyAsStr(soapMessageSO, "CallerName");
                    // A caller ID of "Unknown" or an empty string becomes null, so callers only
                    // need to test for null. The caller name below follows the same rule.
                    if ("Unknown".equals(strCallerId) ||
                        (strCallerId != null && strCallerId.length() == 0)) {
                        strCallerId = null;
                    }
                    if ("Unknown".equals(strCallerName) ||
                        (strCallerName != null && strCallerName.length() == 0)) {
                        strCallerName = null;
                    }
                    String strPriority = CommonSoapUtils.getPropertyAsStr(soapMessageSO, "Priority");
                    String strSensitivity = CommonSoapUtils.getPropertyAsStr(soapMessageSO, "Sensitivity");
                    String strRead = CommonSoapUtils.getPropertyAsStr(soapMessageSO, "Read");
                    String strDuration = CommonSoapUtils.getPropertyAsStr(soapMessageSO, "Duration");
                    String strFromSub = CommonSoapUtils.getPropertyAsStr(soapMessageSO, "FromSub");
                    String strFromVmIntSub = CommonSoapUtils.getPropertyAsStr(soapMessageSO, "FromVmIntSub");
                    String strLocalArrivalTime = CommonSoapUtils.getPropertyAsStr(soapMessageSO, "LocalArrivalTime");
                    String strType = CommonSoapUtils.getPropertyAsStr(soapMessageSO, "Type");

                    int intId = 0;
                    int intafterPriority = 1;
                    Date arrivalDate = null;
                    // The duration defaults to -1 when the Duration field does not parse as a
                    // long.
                    long msgDuration = -1;
                    // The message type defaults to MSG_TYPE_VM when the Type field is not numeric.
                    MessageType messageType = MessageType.MSG_TYPE_VM;

                    if (Log.isDebugEnabled()) {
                        Log.debug("MessagingHandler", "strLocalArrivalTime= " + strLocalArrivalTime);
                    }
                    try {
                        // LocalArrivalTime is read as seconds and scaled to milliseconds for Date.
                        // For example, "1000" becomes 1,000,000 ms after the epoch.
                        arrivalDate = new Date(Long.parseLong(strLocalArrivalTime) * 1000);
                    } catch (NumberFormatException nfe) {
                        Log.error("MessagingHandler", "NumberFormatException occurred converting message date : " + nfe.getMessage());
                    }

                    if (Log.isDebugEnabled()) {
                        Log.debug("MessagingHandler", "arrivalDate is : " + arrivalDate);
                    }
                    try {
                        msgDuration = Long.parseLong(strDuration);
                    } catch (NumberFormatException nfe) {
                        Log.error("MessagingHandler", "NumberFormatException occurred converting duration : "
                                    + nfe.getMessage());
                    }
                    try {
                        messageType = MessageType.valueOf(Integer.parseInt(strType));
                    } catch (NumberFormatException nfe) {
                        Log.error("MessagingHandler", "NumberFormatException occurred converting messageType : "
                                    + strType + " : err=" + nfe.getMessage());
                    }

                    // Only the exact strings "Urgent" and "Private" set these flags. Any other
                    // priority or sensitivity value, including null, counts as false.
                    boolean isUrgent = "Urgent".equals(strPriority);

                    boolean isPrivate = "Private".equals(strSensitivity);
                    // The Read field is inverted when the flag is built, so the MessageFlags value
                    // is the opposite of the server's Read boolean.
                    boolean isRead = !CommonSoapUtils.parseBoolean(strRead);
                    // The fourth MessageFlags argument is always false for messages read here.
                    messageArray[i] = new Message(strId,
                                                  strFrom,
                                                  arrivalDate != null ? arrivalDate.getTime() : 0,
                                                  strCallerId,
                                                  strCallerName,
                                                  new MessageFlags(isUrgent,
                                                                   isRead,
                                                                   isPrivate,
                                                                   false),
                                                  msgDuration,
                                                  CommonSoapUtils.parseBoolean(strFromSub),
                                                  CommonSoapUtils.parseBoolean(strFromVmIntSub),
                                                  messageType);
                }

                // return messages object
                messages = new Messages(messageArray);

                // Log how long it took to read/parse messages
                if (Log.isDebugEnabled()) {
                    long parseTime = (System.currentTimeMillis() - timeStampStart);
                    Log.debug("MessagingHandler", "Parsing Messages took: " + parseTime + " ms");
                }
            } else {
                // When no envelope array comes back, the result is an empty Messages object rather
                // than null, so callers get zero messages.
                messages = new Messages(new Message[0]);
            }

        } catch (Exception e) {
            // Special case checking of failures
            CommonSoapUtils.handleException(e);
        }

        if (Log.isDebugEnabled()) {
            Log.debug("MessagingHandler", "end of getMessages method");
        }
        return messages;
    }

    /**
     * Retrieves the specified message properties.
     *
     * @param message The Message object
     * @param properties The array of properties to request, must not be null
     * @return The array of VMPropertyInfo objects representing the message properties
     * @throws VMServerException exceptions specific to the VMServer
     * @see VMPropertyInfo
     */
    VMPropertyInfo[] getMessageProperties(Message message, String[] properties) throws VMServerException {
        if (Log.isDebugEnabled()) {
            Log.debug("MessagingHandler", "start of getMessageProperties method");
        }

        // Validate inputs
        if (message == null) {
            throw new IllegalArgumentException("getMessageProperties, message parameter cannot be null");
        }
        if (properties == null) {
            throw new IllegalArgumentException("getMessageProperties, properties parameter cannot be null");
        }

        // Set up the request
        VMPropertyInfo[] propertyInfoArray = null;
        SoapSerializationEnvelope request = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        SoapObject soapObject = new SoapObject(SERVER_HANDLER_NAMESPACE, "GetMessageProps");

        // Add the parameters
        CommonSoapUtils.addVMWSProperty(soapObject, "SessionId", soapServer.getSession().getSessionID());
        CommonSoapUtils.addVMWSProperty(soapObject, "MessageId", message.getId());

        Vector propIds = new Vector();
        // The requested property names are sent in the caller's array order.
        for (int i = 0; i < properties.length; i++) {
            propIds.addElement(properties[i]);
        }
        CommonSoapUtils.addVMWSElementList(soapObject, "PropIds", "string", propIds);
        request.setOutputSoapObject(soapObject);

        // Send the request
        try {
            SoapObject methodResponse = (SoapObject) MethodInvoker.getInstance().invokeMethod(soapServer.getCurrentServer(),
                                                                         "GetMessageProps",
                                                                         SERVER_HANDLER_NAME,
                                                                         request,
                                                                         CallControlProperties.NETWORK_IO_TIMEOUT_MS).getResponse();
            Vector propertyInfoVector = CommonSoapUtils.readSoapArray(methodResponse, "PropInfo");
            // When no PropInfo array comes back, this method returns null rather than an empty
            // array.
            if (propertyInfoVector != null) {
                propertyInfoArray = new VMPropertyInfo[propertyInfoVector.size()];
                for (int i = 0; i < propertyInfoVector.size(); i++) {
                    SoapObject tmpSo = (SoapObject) propertyInfoVector.elementAt(i);
                    propertyInfoArray[i] = CommonSoapUtils.parsePropertyInfo(tmpSo);
                    if (Log.isDebugEnabled()) {
                        Log.debug("MessagingHandler", propertyInfoArray[i].toString());
                    }
                }
            }
        } catch (Exception e) {
            // The message ID is passed so that handleException can report which message failed.
            CommonSoapUtils.handleException(e, message.getId());
        }

        if (Log.isDebugEnabled()) {
            Log.debug("MessagingHandler", "end of getMessageProperties method");
        }
        return propertyInfoArray;
    }

    /**
     * Deletes a message using the specified identifiers.
     *
     * @param messageIDs - Specifies messages to delete
     * @param deleteType - Specifies the way to delete The messages
     * @throws VMServerException - VMServer specific exceptions
     * @throws InvalidMessageIDException if the message ID is not valid
     */
    void deleteMessage(Vector messageIDs, MsgDeleteType deleteType) throws VMServerException {
        if (Log.isDebugEnabled()) {
            Log.debug("MessagingHandler", "start of deleteMessage method");
        }

        // Validate inputs
        if (messageIDs == null) {
            throw new IllegalArgumentException("messageIDs parameter cannot be null");
        }

        // Set up the request
        SoapSerializationEnvelope request = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        SoapObject soapObject = new SoapObject(SERVER_HANDLER_NAMESPACE, "DeleteMessage");

        // add the parameters
        CommonSoapUtils.addVMWSProperty(soapObject, "SessionId", soapServer.getSession().getSessionID());
        CommonSoapUtils.addVMWSElementList(soapObject, "MessageIds", "string", messageIDs);
        // The delete type is sent as the value of deleteType.toString(), so that text must match
        // what the server expects.
        CommonSoapUtils.addVMWSProperty(soapObject, "DeleteType", deleteType.toString());
        request.setOutputSoapObject(soapObject);

        // Send the request
        try {
            SoapObject methodResponse = (SoapObject) MethodInvoker.getInstance().invokeMethod(soapServer.getCurrentServer(),
                                                                         "DeleteMessage",
                                                                         SERVER_HANDLER_NAME,
                                                                         request,
                                                                         CallControlProperties.NETWORK_IO_TIMEOUT_MS).getResponse();
            // Per-message errors come back as MessageErr entries. In these entries the property
            // name holds the message ID and the first value holds the error code.
            Vector messageErrVector = CommonSoapUtils.readSoapArray(methodResponse, "MessageErr");
            if (messageErrVector != null) {
                for (int i = 0; i < messageErrVector.size(); i++) {
                    SoapObject su = (SoapObject) messageErrVector.elementAt(i);
                    VMPropertyInfo propertyInfo = CommonSoapUtils.parsePropertyInfo(su);
                    Log.error("MessagingHandler", propertyInfo.toString());

                    // The first invalid-ID error stops the loop and throws. Errors before it are
                    // only logged, and entries after it are not read. Other error codes are logged
                    // without failing the call.
                    if ("E_VMWS_MSG_INVALID_MESSAGE_ID".equals(propertyInfo.getPropertyValue(0))) {
                        // The exception is thrown inside the try, so it reaches handleException
                        // along with the offending message ID.
                        throw (new InvalidMessageIDException("Invalid Message ID deleting message : " + propertyInfo.getPropertyName(),
                                                             propertyInfo.getPropertyName()));
                    }
                }
            }
        } catch (Exception e) {
            // Check for failures
            if (messageIDs.size() == 1) {
                CommonSoapUtils.handleException(e, (String) messageIDs.elementAt(0));
            } else {
                CommonSoapUtils.handleException(e);
            }
        }

        if (Log.isDebugEnabled()) {
            Log.debug("MessagingHandler", "end of deleteMessage method");
        }
    }

    /**
     * Sets the specified properties for one or more messages.
     * Sensitivity properties are not sent to the server.
     *
     * @param messageIDs the message IDs that will be changed 
     * @param properties Array of VMPropertyInfo
     * @throws VMServerException - VMServer specific exceptions
     * @throws InvalidMessageIDException if an invalid message ID is passed
     */
    void setMessageProps(String[] messageIDs, VMPropertyInfo[] properties) throws VMServerException {
        if (Log.isDebugEnabled()) {
            Log.debug("MessagingHandler", "start of setMessageProps method");
        }

        // Validate inputs
        if (messageIDs == null) {
            throw new IllegalArgumentException("setMessageProps, messageIDs parameter cannot be null");
        }
        if (properties == null) {
            throw new IllegalArgumentException("setMessageProps, properties parameter cannot be null");
        }

        // Set up the request
        SoapSerializationEnvelope request = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        SoapObject soapObject = new SoapObject(SERVER_HANDLER_NAMESPACE, "SetMessageProps");

        // add the parameters
        Vector messageIDVector = new Vector();
        for (int i = 0; i < messageIDs.length; i++) {
            messageIDVector.addElement(messageIDs[i]);
        }

        Vector properyVector = new Vector();
        for (int i = 0; i < properties.length; i++) {
            // Sensitivity entries are dropped here, so a request made only of Sensitivity
            // properties still goes out with an empty PropInfo list.
            if (!"Sensitivity".equals(properties[i].getPropertyName())) {
                properyVector.addElement(CommonSoapUtils.getSoapPropertyInfo(properties[i], SERVER_HANDLER_NAMESPACE));
            }
        }

        CommonSoapUtils.addVMWSProperty(soapObject, "SessionId", soapServer.getSession().getSessionID());
        CommonSoapUtils.addVMWSElementList(soapObject, "MessageIds",
                                           "string", messageIDVector);
        CommonSoapUtils.addVMWSElementList(soapObject, "PropInfo",
                                           "Info", properyVector);
        request.setOutputSoapObject(soapObject);

        // Send the request
        try {
            SoapObject methodResponse = (SoapObject) MethodInvoker.getInstance().invokeMethod(soapServer.getCurrentServer(),
                                                                         "SetMessageProps",
                                                                         SERVER_HANDLER_NAME,
                                                                         request,
                                                                         CallControlProperties.NETWORK_IO_TIMEOUT_MS).getResponse();
            Vector messageErrVector = CommonSoapUtils.readSoapArray(methodResponse, "MessageErr");
            if (messageErrVector != null) {
                for (int i = 0; i < messageErrVector.size(); i++) {
                    SoapObject tmpSo = (SoapObject) messageErrVector.elementAt(i);
                    VMPropertyInfo propertyInfo = CommonSoapUtils.parsePropertyInfo(tmpSo);
                    Log.error("MessagingHandler", propertyInfo.toString());

                    // This follows the same rule as deleteMessage: the first invalid-ID entry
                    // throws, and other error codes are only logged.
                    if ("E_VMWS_MSG_INVALID_MESSAGE_ID".equals(propertyInfo.getPropertyValue(0))) {
                        throw (new InvalidMessageIDException("Invalid Message ID setting properties for message : "
                                                             + propertyInfo.getPropertyName(), propertyInfo.getPropertyName()));
                    }
                }
            }
        } catch (Exception e) {
            // Check for failures
            if (messageIDs.length == 1) {
                CommonSoapUtils.handleException(e, messageIDs[0]);
            } else {
                CommonSoapUtils.handleException(e);
            }
        }

        if (Log.isDebugEnabled()) {
            Log.debug("MessagingHandler", "end of setMessageProps method");
        }
    }

    
    /**
     * Forwards a message to the recipients specified in the AddressEntryID parameter.
     * 
     * @param msgId - the message id of the message to forward
     * @param intro - the intro audio of the message to forward
     * @param properties - additional properties to add to the message. 
     * @param addressEntryID - the AddressEntryID contains the list of recipients. 
     * @param forwardOriginalOnly - true to forward only the original message without introductions
     * @throws VMServerException - VMServer specific exceptions
     */
    void forwardMessage(String msgId, String intro, VMPropertyInfo[] properties, String[] addressEntryID, boolean forwardOriginalOnly)
            throws VMServerException {
        if (Log.isDebugEnabled()) {
            Log.debug("MessagingHandler", "start of forwardMessage method");
        }
        
        // check args
        if (msgId == null) {
            throw new IllegalArgumentException("forwardMessage messageID parameter cannot be null");
        }
        // At least one recipient is required. Forward fails fast here instead of sending an empty
        // addrObjId list.
        if (addressEntryID == null || addressEntryID.length == 0) {
            throw new IllegalArgumentException("forwardMessage recipientIDs parameter cannot be null or empty");
        }

        // Set up the request
        SoapSerializationEnvelope request = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        SoapObject soapObject;
        if (forwardOriginalOnly) {
            // The operation name chosen here must match the one passed to invokeMethod below. Both
            // follow forwardOriginalOnly.
            soapObject = new SoapObject(SERVER_HANDLER_NAMESPACE, "ForwardOriginalMessage"); 
        } else {
            soapObject = new SoapObject(SERVER_HANDLER_NAMESPACE, "ForwardMessage");
        }

        // add the parameters
        // add the optional properties
        Vector propertyVector = new Vector();
        if (properties != null) {
            for (int i=0; i<properties.length; i++) {
                propertyVector.addElement(CommonSoapUtils.getSoapPropertyInfo(properties[i], SERVER_HANDLER_NAMESPACE));
            }
        }
        // add the recipients
        Vector addressEntryIdVector = new Vector();
        if (addressEntryID != null) {
            for (int i=0; i<addressEntryID.length; i++) {
                addressEntryIdVector.addElement(addressEntryID[i]); 
            }
        }
        CommonSoapUtils.addVMWSProperty(soapObject, "SessionId", soapServer.getSession().getSessionID());
        CommonSoapUtils.addVMWSProperty(soapObject, "MessageId", msgId);
        // The intro is not checked for null here, unlike in replyMessage and sendMessage.
        CommonSoapUtils.addVMWSProperty(soapObject, "RecordId", intro);
        CommonSoapUtils.addVMWSElementList(soapObject, "PropInfo", 
                "Info", propertyVector);
        CommonSoapUtils.addVMWSElementList(soapObject, "addrObjId",
                "string", addressEntryIdVector);
        request.setOutputSoapObject(soapObject);

        // Send the request
        try {
            SoapObject methodResponse = null;
            // The response is not examined, so success means only that invokeMethod and
            // getResponse did not throw.
            if (forwardOriginalOnly) {
                Log.debug("MessagingHandler", "Forwarding only original message");
                methodResponse = (SoapObject) MethodInvoker.getInstance().invokeMethod(
                        soapServer.getCurrentServer(),
                        "ForwardOriginalMessage", SERVER_HANDLER_NAME, request,
                        CallControlProperties.NETWORK_IO_TIMEOUT_MS)
                        .getResponse();
            } else {
                Log.debug("MessagingHandler", "Forwarding message with all introductions");
                methodResponse = (SoapObject) MethodInvoker.getInstance().invokeMethod(
                        soapServer.getCurrentServer(),
                        "ForwardMessage", SERVER_HANDLER_NAME, request,
                        CallControlProperties.NETWORK_IO_TIMEOUT_MS)
                        .getResponse();
            }
        } catch (Exception e) {
            // Check for failures
            CommonSoapUtils.handleException(e, msgId);
        }

        if (Log.isDebugEnabled()) {
            Log.debug("MessagingHandler", "end of forwardMessage method");
        }
    }

    /**
     * Replies to a message sending it to the sender of the message.
     *
     * @param msgId - the message id of the message to reply to
     * @param intro - the intro audio to add to the message
     * @param properties - additional properties to add to the message.
     * @param addressEntryID - the AddressEntryID to reply to, may be null
     * @throws VMServerException - VMServer specific exceptions
     */
    void replyMessage(String msgId, String intro, VMPropertyInfo[] properties, String[] addressEntryID)
            throws VMServerException {
        if (Log.isDebugEnabled()) {
            Log.debug("MessagingHandler", "start of replyMessage method");
        }
        
        // Validate inputs
        if (msgId == null) {
            throw new IllegalArgumentException("replyMessage messageID parameter cannot be null");
        }
        // The intro is required for a reply, but the recipients are optional. An empty addrObjId
        // list is sent when addressEntryID is null.
        if (intro == null) {
            throw new IllegalArgumentException("replyMessage audioID parameter cannot be null");
        }
        // recipient ID can be null in the case of a null reply.

        // Set up the request
        SoapSerializationEnvelope request = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        SoapObject soapObject = new SoapObject(SERVER_HANDLER_NAMESPACE, "ReplyMessage");

        // add the parameters
        // add the optional properties
        Vector propertyVector = new Vector();
        if (properties != null) {
            for (int i=0; i<properties.length; i++) {
                propertyVector.addElement(CommonSoapUtils.getSoapPropertyInfo(properties[i], SERVER_HANDLER_NAMESPACE));
            }
        }
        // add the recipients
        Vector addressEntryIdVector = new Vector();
        if (addressEntryID != null) {
            for (int i=0; i<addressEntryID.length; i++) {
                addressEntryIdVector.addElement(addressEntryID[i]); 
            }
        }
        CommonSoapUtils.addVMWSProperty(soapObject, "SessionId", soapServer.getSession().getSessionID());
        CommonSoapUtils.addVMWSProperty(soapObject, "MessageId", msgId);
        CommonSoapUtils.addVMWSProperty(soapObject, "RecordId", intro);
        CommonSoapUtils.addVMWSElementList(soapObject, "PropInfo", 
                "Info", propertyVector);
        CommonSoapUtils.addVMWSElementList(soapObject, "addrObjId",
                "string", addressEntryIdVector);
        request.setOutputSoapObject(soapObject);

        // Send the request
        try {
            SoapObject methodResponse = (SoapObject) MethodInvoker.getInstance().invokeMethod(soapServer.getCurrentServer(),
                                                                         "ReplyMessage",
                                                                         SERVER_HANDLER_NAME,
                                                                         request,
                                                                         CallControlProperties.NETWORK_IO_TIMEOUT_MS).getResponse();

        } catch (Exception e) {
            // Check for warnings & errors
            CommonSoapUtils.handleException(e, msgId);
        }

        if (Log.isDebugEnabled()) {
            Log.debug("MessagingHandler", "end of replyMessage method");
        }
    }


    /**
     * Sends a new voice message to the recipients given in the AddressEntryID parameter.
     * A subject and the phone's caller ID are always added to the message properties.
     * @param intro - the intro audio to add to the message. 
     * @param properties - additional properties to add to the message. 
     * @param addressEntryID - a list of AddressEntryIDs
     * @throws VMServerException - VMServer specific exceptions
     */
    void sendMessage(String intro, VMPropertyInfo[] properties, String[] addressEntryID)
            throws VMServerException {
        if (Log.isDebugEnabled()) {
            Log.debug("MessagingHandler", "start of sendMessage method");
        }
        
        // check args
        if (intro == null) {
            throw new IllegalArgumentException("sendMessage audioID parameter cannot be null");
        }
        if (addressEntryID == null || addressEntryID.length == 0) {
            throw new IllegalArgumentException("sendMessage recipientIDs parameter cannot be null or empty");
        }

        // Set up the request
        SoapSerializationEnvelope request = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        //use SendMessage for Unity Connection
        String sendMessageName = "";
        // The operation name depends on the server type. The same name is used both for the
        // SoapObject and for the invokeMethod call below.
        if(CallControlProperties.VMSERVER_IS_UNITY_CONNECTION) {
            sendMessageName = "SendMessage";
        } else {
            //else use SendMessageW
            sendMessageName = "SendMessageW";
        }
        SoapObject soapObject = new SoapObject(SERVER_HANDLER_NAMESPACE, sendMessageName);

        // add the parameters
        // add the optional properties
        Vector propertyVector = new Vector();
        if (properties != null) {
            for (int i=0; i<properties.length; i++) {
                propertyVector.addElement(CommonSoapUtils.getSoapPropertyInfo(properties[i], SERVER_HANDLER_NAMESPACE));
            }
        }
            // message subject
        SoapObject messageSubjectInfoSO = new SoapObject(SERVER_HANDLER_NAMESPACE, "Info");
        // A Subject property with a fixed value is always appended after the caller's properties.
        // If the caller also passes a Subject, both are sent.
        Vector messageSubject = new Vector();
        messageSubject.addElement("Message_subject");
        CommonSoapUtils.addVMWSProperty(messageSubjectInfoSO, "Name", "Subject");
        // ValNum gives the number of entries in Vals, and it must stay equal to the size of the
        // list added on the next lines.
        CommonSoapUtils.addVMWSProperty(messageSubjectInfoSO, "ValNum", new Integer(1));
        CommonSoapUtils.addVMWSElementList(messageSubjectInfoSO, "Vals", "string", messageSubject);
        propertyVector.addElement(messageSubjectInfoSO); 
            // Caller ID
        SoapObject idInfoSO = new SoapObject(SERVER_HANDLER_NAMESPACE, "Info");
        Vector idInfo = new Vector();
        // The phone's DTMF ID is always sent as the CallerID property, after the subject.
        idInfo.addElement(new String(ModuleRegistry.get().getPhoneControl().getPhoneDTMFID()));
        CommonSoapUtils.addVMWSProperty(idInfoSO, "Name", "CallerID");
        CommonSoapUtils.addVMWSProperty(idInfoSO, "ValNum", new Integer(1));
        CommonSoapUtils.addVMWSElementList(idInfoSO, "Vals", "string", idInfo);
        propertyVector.addElement(idInfoSO);

        // add the recipients
        Vector addressEntryIdVector = new Vector();
        // Recipients are sent in the caller's order.
        if (addressEntryID != null) {
            for (int i=0; i<addressEntryID.length; i++) {
                addressEntryIdVector.addElement(addressEntryID[i]); 
            }
        }
        CommonSoapUtils.addVMWSProperty(soapObject, "SessionId", soapServer.getSession().getSessionID());
        CommonSoapUtils.addVMWSProperty(soapObject, "RecordId", intro);
        CommonSoapUtils.addVMWSElementList(soapObject, "PropInfo", 
                "Info", propertyVector);
        CommonSoapUtils.addVMWSElementList(soapObject, "addrObjId",
                "string", addressEntryIdVector);
        request.setOutputSoapObject(soapObject);

        // Send the request
        try {
            SoapObject methodResponse = (SoapObject) MethodInvoker.getInstance().invokeMethod(soapServer.getCurrentServer(),
                                                                         sendMessageName,
                                                                         SERVER_HANDLER_NAME,
                                                                         request,
                                                                         CallControlProperties.NETWORK_IO_TIMEOUT_MS).getResponse();
        } catch (Exception e) {
            // Check for warnings & errors
            CommonSoapUtils.handleException(e);
        }

        if (Log.isDebugEnabled()) {
            Log.debug("MessagingHandler", "end of sendMessage method");
        }
    }

    /**
     * Retrieves the From and To information for a message.
     *
     * @param message The message to get the information for
     * @return The array of User objects, the sender first followed by the recipients of the specified message.
     * @throws VMServerException if anything goes wrong
     */
    User[] getMessageAddressInfo(Message message) throws VMServerException {
        if (Log.isDebugEnabled()) {
            Log.debug("MessagingHandler", "start of getMessageAddressInfo method");
        }

        // Validate inputs
        if (message == null) {
            throw new IllegalArgumentException("getMessageAddressInfo: message parameter cannot be null");
        }

        User[] recipientUserList = null;
        // Set up the request
        SoapSerializationEnvelope request = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        SoapObject soapObject = new SoapObject(SERVER_HANDLER_NAMESPACE, "GetMessageAddressInfo");

        // add the parameters
        CommonSoapUtils.addVMWSProperty(soapObject, "SessionId", soapServer.getSession().getSessionID());
        CommonSoapUtils.addVMWSProperty(soapObject, "MessageId", message.getId());
        request.setOutputSoapObject(soapObject);

        // Send the request
        try {
            SoapObject methodResponse = (SoapObject) MethodInvoker.getInstance().invokeMethod(soapServer.getCurrentServer(),
                                                                         "GetMessageAddressInfo",
                                                                         SERVER_HANDLER_NAME,
                                                                         request,
                                                                         CallControlProperties.NETWORK_IO_TIMEOUT_MS).getResponse();
            // The result stays null unless a SenderInfo array is present, even when recipients are
            // returned.
            if (methodResponse != null) {
                Vector senderInfoVector = CommonSoapUtils.readSoapArray(methodResponse, "SenderInfo");
                User sender = null;
                if (senderInfoVector != null) {
                    // Only the first SenderInfo entry is used as the sender. Any further entries
                    // are ignored.
                    sender = parseUserInfo(senderInfoVector)[0];
                    if (Log.isDebugEnabled()) {
                        Log.debug("MessagingHandler", "getMessageAddressInfo: successfully read senderUserInfo: " + sender);
                    }
                    // Now perform the same on the recipients of the message
                    Vector recipientInfoVector = CommonSoapUtils.readSoapArray(methodResponse, "RecipientInfo");
                    if (recipientInfoVector != null) {
                        if (Log.isDebugEnabled()) {
                            Log.debug("MessagingHandler", "getMessageAddressInfo: Number of recipients: " + (recipientInfoVector.size()));
                        }

                        // Parse the information for the remainder of the users
                        User[] tmp = parseUserInfo(recipientInfoVector);
                        // Index 0 always holds the sender, and the recipients follow in server
                        // order. For example, 3 recipients give an array of length 4.
                        recipientUserList = new User[tmp.length + 1];
                        recipientUserList[0] = sender;
                        for (int i = 0; i < tmp.length; i++) {
                            recipientUserList[i + 1] = tmp[i];
                        }
                    } else {
                        if (Log.isDebugEnabled()) {
                            Log.debug("MessagingHandler", "getMessageAddressInfo: recipientInfoVector is null");
                        }
                        // With no RecipientInfo array, the result holds only the sender.
                        recipientUserList = new User[1];
                        recipientUserList[0] = sender;
                    }
                }
            }
        } catch (Exception e) {
            CommonSoapUtils.handleException(e, message.getId());
        }

        if (Log.isDebugEnabled()) {
            Log.debug("MessagingHandler", "end of getMessageAddressInfo method");
        }

        return recipientUserList;
    }

    /**
     * Searches for recipients in the internal directory.
     * 
     * Specify searchByDTMF to be TRUE to search using the DTMF id.
     * You can also search using the Name property by setting searchByDTMF to FALSE.
     * 
     * @param searchString The search string to search for
     * @param searchByDTMF flag to signify that we are searching for the DTMF id
     * @param numberToAllow The max number of users to return.
     * 
     * @return An array of User objects containing data about the searched for users
     * @throws VMServerException exceptions specific to the VMServer
     */
    User[] searchRecipient(String searchString, boolean searchByDTMF, long numberToAllow) throws VMServerException {
        if (Log.isDebugEnabled()) {
            Log.debug("MessagingHandler", "start of searchRecipient method");
        }

        // Validate inputs
        if (searchString == null) {
            throw new IllegalArgumentException("searchRecipient searchString cannot be null");
        }
        
        // A positive limit is required, and it is sent to the server as the Max value.
        if (numberToAllow <= 0) {
            throw new IllegalArgumentException("searchRecipient max parameter must be greater than 0");
        }
        
        User[] recipientUserList = null;
        // Set up the request
        SoapSerializationEnvelope request = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        SoapObject searchInfoSO = new SoapObject(SERVER_HANDLER_NAMESPACE, "SearchRecipient");
        SoapObject addrObject = new SoapObject(SERVER_HANDLER_NAMESPACE, "AddrObject");
        CommonSoapUtils.addVMWSProperty(addrObject, "Id", searchString);
        // searchByDTMF selects whether the Id is matched as a DTMF ID or as a name.
        if (searchByDTMF) {
            CommonSoapUtils.addVMWSProperty(addrObject, "Type", "DTMFID");
        } else {
            CommonSoapUtils.addVMWSProperty(addrObject, "Type", "Name");
        }

        // add the parameters
        CommonSoapUtils.addVMWSProperty(searchInfoSO, "SessionId", soapServer.getSession().getSessionID());
        CommonSoapUtils.addVMWSProperty(searchInfoSO, "AddrObject", addrObject);
        CommonSoapUtils.addVMWSProperty(searchInfoSO, "Max", new Long(numberToAllow));
        request.setOutputSoapObject(searchInfoSO);

        // Send the request
        try {
            SoapObject methodResponse = (SoapObject) MethodInvoker.getInstance().invokeMethod(soapServer.getCurrentServer(),
                                                                         "SearchRecipient",
                                                                         SERVER_HANDLER_NAME,
                                                                         request,
                                                                         CallControlProperties.NETWORK_IO_TIMEOUT_MS).getResponse();
            //Set the properties based on the response from the server
            Vector verifiedAddressObjectInfo = CommonSoapUtils.readSoapArray(methodResponse, "VerifiedAddrObj");
            if (verifiedAddressObjectInfo != null) {
                // The array is sized to the full response. Entries that are not SoapObjects leave
                // null slots, so callers must allow for nulls.
                recipientUserList = new User[verifiedAddressObjectInfo.size()];
                for (int i = 0; i < verifiedAddressObjectInfo.size(); i++) {
                    if (verifiedAddressObjectInfo.elementAt(i) instanceof SoapObject) {
                        SoapObject tmpSo = (SoapObject)verifiedAddressObjectInfo.elementAt(i);
                        //Get the values of the sub objects in the verified address object
                        String displayName = CommonSoapUtils.getPropertyAsStr(tmpSo, "DisplayName");
                        String objectID = CommonSoapUtils.getPropertyAsStr(tmpSo, "ObjectId");
                        String alias = CommonSoapUtils.getPropertyAsStr(tmpSo, "Alias");                        
                        // A searched user has no contact number, so null is passed in its place.
                        recipientUserList[i] = new User(objectID, displayName, null, alias);
                    }
                }           
            }
        } catch (Exception e) {
            CommonSoapUtils.handleException(e);
        }

        if (Log.isDebugEnabled()) {
            Log.debug("MessagingHandler", "end of searchRecipient method: number of results= " +
                    (recipientUserList == null ? "null" : String.valueOf(recipientUserList.length)));
        }

        return recipientUserList;
    }
   
    /**
     * Private method to loop through an array of SoapObject and convert them into User objects
     *
     * @param userInfoVector The Vector of SoapObjects
     * @return The array of User objects
     */
    private User[] parseUserInfo(Vector userInfoVector) {
        if (userInfoVector == null) {
            throw new IllegalArgumentException("parseUserInfo: userInfoVector cannot be null");
        }

        User[] userList = new User[userInfoVector.size()];
        for (int i = 0; i < userInfoVector.size(); i++) {
            SoapObject senderUserInfo = (SoapObject) userInfoVector.elementAt(i);
            String userId = CommonSoapUtils.getPropertyAsStr(senderUserInfo, "ObjectId");
            // This ObjectId marks a truncated recipient list. A RecipientPageSizeExceededUser is
            // placed in its slot, and parsing stops there. The array keeps its full length, so any
            // later slots stay null.
            if (userId.equals("E_VMWS_MSG_RECIPIENT_PAGE_SIZE_EXCEEDED")) {
                userList[i] = new RecipientPageSizeExceededUser();
                break;
            }
            String displayName = CommonSoapUtils.getPropertyAsStr(senderUserInfo, "DisplayName");
            String contactNumber = CommonSoapUtils.getPropertyAsStr(senderUserInfo, "ContactNumber");
            String emailAddress = CommonSoapUtils.getPropertyAsStr(senderUserInfo, "EmailAddress");
            
            //The alias is taken from the part of the email address before the '@'
            String alias = "";
            if(emailAddress != null) {
                int aliasEnd = emailAddress.indexOf("@");
                if(aliasEnd != -1) 
                    alias = emailAddress.substring(0,aliasEnd);
            }
            //Fall back to the email address as the display name when it is missing or unknown
            if (displayName == null || "Unknown".equals(displayName)) {
                if (emailAddress != null) {
                    displayName = emailAddress;
                } else {
                    displayName = "Unkown Caller";
                }
            }
            
            userList[i] = new User(userId, displayName, contactNumber, alias);
        }

        return userList;
    }

}
