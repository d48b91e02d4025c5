/*
 * Defines the security service contract together with the message plumbing that carries its calls
 * across a MessageSink. A caller holds a Proxy, and each of its methods packs the arguments into a
 * message tagged with this family and a method ID, then hands it to the sink. On the receiving
 * side a Dispatcher reads the ID, unpacks the parameters in the same order, calls the real
 * implementation and, for calls that return a value, stores that value in the message's embedded
 * result. Proxy methods that return a value then read it from the embedded result of the message
 * they sent.
 */
package cip.sec;

import cip.props.ByteArrayProperty;
import cip.sys.Interface;
import cip.sys.InterfaceMethodResult;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.MethodCanceledException;
import cip.sys.ParamMessage;

/**
 * This class is the abstract interface to Security.
 *
 */
public interface ISecurity extends Interface {
	/**
	 * Trust-list status codes; the values do not follow declaration order (TL_FAILED is 5 and sits
	 * between 0 and 1), so test them with equality, not ranges.
	 */
	public static final int TL_SUCCESS=0;
	public static final int TL_FAILED=5;
	public static final int TL_FAILED_OLD_CTL=1;
	public static final int TL_FAILED_OLD_ITL=6;
	public static final int TL_FAILED_OLD_TL=10;
	public static final int TL_FAILED_NO_TL=2;
	public static final int CTL_INITIAL_SUCCESS=7;
	public static final int ITL_INITIAL_SUCCESS=8;
	public static final int TL_INITIAL_SUCCESS=9;
	
	public static final int SEC_REQ_SUCCESS=0;
	public static final int SEC_REQ_FAILED=1;
	
	/**
	 * Server lookup states; numbering starts at 1.
	 */
	public static final int SRVR_NOT_FOUND = 1;
	public static final int SRVR_NONSECURE = 2;
	public static final int SRVR_SECURE = 3;
	
	
	/**
	 * CTL error codes; CTLERR_CTL_CERT is 12 while CTLERR_CTL_VERIFY is 11, so declaration order
	 * does not match numeric order.
	 */
	public static final int CTLERR_NOERR = 0;
	public static final int CTLERR_ERRTXT = 1;
	public static final int CTLERR_FNOTFOUND = 2;
	public static final int CTLERR_ACCESS = 4;
	public static final int CTLERR_DISKFULL = 5;
	public static final int CTLERR_BADARGS = 6;
	public static final int CTLERR_TIMEOUT = 7;
	public static final int CTLERR_GENERAL = 8;
	public static final int CTLERR_CTL_NOTFOUND = 9;
	public static final int CTLERR_CTL_FILEAUTH = 10;
	public static final int CTLERR_CTL_CERT = 12;
	public static final int CTLERR_CTL_VERIFY = 11;  

	public static final int CTLERR_CTL_PROCESSING = 13;
	

	/**
	 * Server-type codes; these overlap numerically with the SRVR_ status values above
	 * (SRVR_TYPE_TFTP and SRVR_NOT_FOUND are both 1), so each set only has meaning in its own
	 * parameter.
	 */
	public static final int SRVR_TYPE_TFTP = 0x01;
    public static final int SRVR_TYPE_CCM  = 0x02;
    public static final int SRVR_TYPE_SRST = 0x03;
    public static final int SRVR_TYPE_CAPF = 0x04;
    public static final int SRVR_TYPE_CLUSTER = 0x07;

	/**
	 * Add-server codes are a separate set from SRVR_TYPE: SRST is 0x01 here but 0x03 there.
	 */
	public static final int ADD_SRVR_SRST = 0x01;
    public static final int ADD_SRVR_TFTP = 0x02;
	
	//file operations
	public static final int SEC_FILE_PUT = 0x01;
	public static final int SEC_FILE_GET = 0x02;
	public static final int SEC_FILE_DEL = 0x03;
	
	public static final int PAE_MODE_DISABLED = 0x01;
	public static final int PAE_MODE_ENABLED = 0x02;
	
	public static final int MIDLET_VERIFY_SUCCESS = 0;
	public static final int MIDLET_VERIFY_FAILED = 1;
	
	/**
     * The message family for this interface.
     */
    MessageFamily FAMILY = new MessageFamily() {
        // Family ID 6400 tags every message the Proxy sends; Dispatcher.sinkMessage compares it
        // numerically to accept or ignore a message.
        public short getID() {
            return 6400;
        }

        // Creates the client side for this family: a Proxy that forwards every ISecurity call into
        // the given sink.
        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    public void statusMessage(int errorMessage);

    public int setAuthSecret(String secretKey);

    public int setAuthMode(int mode);

    public DeviceAuthStateObject getAuthInfo();
    
    public CtlInfoObject getCtlInfo();

    public String getCertHash(int index);
    
	public int secureFileOp(int operation, String comFileName, String tnFileName);
	public int lookupCTL(int request);
	public int getLastCTLError();  

	public void updateCTL();
	public int eraseCTL();
	public int setSecureMode(int mode); 
	public int addSrstToCtl(String server, String server_dn,String port,byte[] certData,boolean altServer);
	public int addTftpToCtl(String server, String server_dn,String port,byte[] certData,boolean altServer);
	public int removeSrstEntities();
	public int removeTftpEntities();

	public int verifyMIDlet(String jarName, byte [] jarData);
	
	public int setSecurityEMCCStatus(int emcc);
	
	public int getCertInfo(int index);

	public int getLscKeySize();

	public int setFipsMode(int emcc);
	
	/**
     * Implements subscribe.
     */
    void subscribe(ISecurityListener.Proxy handler);

    /**
     * Implements unsubscribe.
     */
    void unsubscribe(ISecurityListener.Proxy handler);

	public int setSSHInfo (int mode, String sshUsername, String sshPublicKey);

	public int getFipsMode();
	
	public MICInfoObject getMICInfo();
	
	/**
     * The proxy for this interface.
     */
    static final class Proxy extends InterfaceProxy implements ISecurity {
        /**
         * Constructor.
         */
        public Proxy(MessageSink sink) {
            super(sink);
        }

        /**
         * Method IDs carried in each message; the Dispatcher switches on these same constants, so
         * each must stay unique (a duplicate case label will not compile), and changing a value
         * needs no other edit.
         */
        private static final short ID_STATUS_MESSAGE = 0x01;
	private static final short ID_SET_AUTH_SECRET = 0x02;
        private static final short ID_SET_AUTH_MODE = 0x03;
        private static final short ID_GET_AUTH_INFO = 0x04;
        private static final short ID_GET_CERT_HASH = 0x05;

	private static final short ID_SEC_FILE_OP=0x06;
	private static final short ID_LOOKUP_CTL=0x07;
	private static final short ID_GET_LAST_CTL_ERROR=0x08;

	private static final short ID_UPDATE_CTL=0x09;
	/**
	 * Hex literal 0x10 is 16, so the IDs jump from 9 to 16 here; the IDs are only compared in the
	 * Dispatcher's switch, so the jump has no effect.
	 */
	private static final short ID_ERASE_CTL=0x10;
	private static final short ID_SET_SECURE_MODE=0x11; 
	private static final short ID_ADD_SRST_TO_CTL=0x12;
	private static final short ID_ADD_TFTP_TO_CTL=0x13;  
	private static final short ID_REMOVE_SRST_ENTITIES=0x14;
	private static final short ID_REMOVE_TFTP_ENTITIES=0x15;
	private static final short ID_GET_CTL_INFO=0x16;

	private static final short ID_VERIFY_MIDLET=0x17;
	private static final short ID_SET_SECURITY_EMCC_STATUS = 0x18;
	
	private static final short ID_GET_CERT_INFO = 0x19;

	/**
	 * 0x20 is 32, following 0x19 (25).
	 */
	private static final short ID_SET_FIPS_MODE = 0x20;

	private static final short ID_SUBSCRIBE_SECURITY_LISTENER = 0x21;

	private static final short ID_UNSUBSCRIBE_SECURITY_LISTENER = 0x22;

	private static final short ID_SET_SSH_INFO = 0x23;

	private static final short ID_GET_FIPS_MODE = 0x24;

	private static final short ID_GET_MIC_INFO = 0x25;

	private static final short ID_GET_LSC_KEY = 0x26;
	
	
 	/**
 	 * No result is awaited: a plain ParamMessage has no result slot, and the Dispatcher's case
 	 * only calls impl.updateCTL().
 	 */
 	public void updateCTL() {
	      getSink().sinkMessage( new ParamMessage(
	        FAMILY,
	        this,
	        ID_UPDATE_CTL));
	}
	
 	/**
 	 * Sends with no parameters and then reads the int result; getIntResult yields -1 if
 	 * waitComplete returns false or the call is canceled.
 	 */
 	public int eraseCTL() {
		SecurityParamMessage param = new SecurityParamMessage(
		    FAMILY,
	        this,
	        ID_ERASE_CTL);
	        getSink().sinkMessage(param);
		return param.getIntResult();
		}

	/**
	 * The int is boxed into an Integer because message parameters are Objects; the Dispatcher
	 * unboxes param1 with intValue().
	 */
	public int setSecureMode(int mode){
		SecurityParamMessage param = new SecurityParamMessage(
	        FAMILY,
	        this,
	        ID_SET_SECURE_MODE,
	        new Integer(mode));

	        getSink().sinkMessage(param);

	        return param.getIntResult();
	}

	/**
	 * Same pattern as setSecureMode, routed by its own ID.
	 */
	public int setSecurityEMCCStatus(int emcc){
		SecurityParamMessage param = new SecurityParamMessage(
	        FAMILY,
	        this,
	        ID_SET_SECURITY_EMCC_STATUS,
	        new Integer(emcc));

	        getSink().sinkMessage(param);

	        return param.getIntResult();
	}
	
	/**
	 * Five parameters in the order server, server_dn, port, certificate bytes, altServer; the
	 * Dispatcher reads getParam1 through getParam5 in exactly this order, so reordering one side
	 * alone would break its casts. certData is wrapped in ByteArrayProperty and altServer in
	 * Boolean so both travel as objects.
	 */
	public int addSrstToCtl(String server, 
				String server_dn,
				String port,
				byte[] certData,
				boolean altServer){
		SecurityParamMessage param = new SecurityParamMessage(
		    FAMILY,
		    this,
			ID_ADD_SRST_TO_CTL,
			server,server_dn, port,new ByteArrayProperty(certData),new Boolean(altServer));

		getSink().sinkMessage(param);

		return param.getIntResult();
	} 

	/**
	 * Same parameter layout as addSrstToCtl; only the ID differs, and that is what routes it to
	 * addTftpToCtl.
	 */
	public int addTftpToCtl(String server, String server_dn,String port,byte[] certData,boolean altServer){
		SecurityParamMessage param = new SecurityParamMessage(
		    FAMILY,
		    this,
			ID_ADD_TFTP_TO_CTL,
			server,server_dn, port, new ByteArrayProperty(certData), new Boolean(altServer));

		getSink().sinkMessage(param);

		return param.getIntResult();
	}

	
	/**
	 * No arguments; the result is the implementation's int, or -1 when no result is obtained.
	 */
	public int removeSrstEntities(){
		SecurityParamMessage param = new SecurityParamMessage(
		    FAMILY,
	        this,
		    ID_REMOVE_SRST_ENTITIES);
		getSink().sinkMessage(param);
		return param.getIntResult();
	}

	public int removeTftpEntities(){
		SecurityParamMessage param = new SecurityParamMessage(
		    FAMILY,
	        this,
		    ID_REMOVE_TFTP_ENTITIES);
		getSink().sinkMessage(param);
		return param.getIntResult();
	}

	 /**
	  * serverType is boxed as param1; the result is whatever int the implementation returns, or -1
	  * from getIntResult when the wait fails or is canceled.
	  */
	 public int lookupCTL(int serverType){
	 	 SecurityParamMessage param = new SecurityParamMessage(
	         FAMILY,
	         this,
	         ID_LOOKUP_CTL,
	         new Integer(serverType));
	         getSink().sinkMessage(param);

	         return param.getIntResult();
	}

	 /**
	  * A separate round trip of its own; nothing here links it to a particular earlier call.
	  */
	 public int getLastCTLError(){
	 	SecurityParamMessage param = new SecurityParamMessage(
	         FAMILY,
	         this,
	         ID_GET_LAST_CTL_ERROR);
	         getSink().sinkMessage(param);

	         return param.getIntResult();
	 }




	 /**
	  * Sent as a plain ParamMessage, so the caller does not wait for a result.
	  */
	 public void statusMessage(int errorMessage){
	 	getSink().sinkMessage(
                    new ParamMessage(
                                FAMILY,
                                this,
                                ID_STATUS_MESSAGE,
                                new Integer(errorMessage)));
	 }

	 /**
	  * The secret travels as a String in param1.
	  */
	 public int setAuthSecret(String secretKey){
		 	SecurityParamMessage param = new SecurityParamMessage(
	            FAMILY,
	            this,
	            ID_SET_AUTH_SECRET,
	            secretKey);
	            getSink().sinkMessage(param);

	            return param.getIntResult();
	 }

	 public int setAuthMode(int mode){
		 	SecurityParamMessage param = new SecurityParamMessage(
                    FAMILY,
                    this,
                    ID_SET_AUTH_MODE,
                    new Integer(mode));
                    getSink().sinkMessage(param);

                    return param.getIntResult();
	 }

	 /**
	  * Returns the object result cast to DeviceAuthStateObject; null comes back when the wait
	  * fails or is canceled, so callers must handle null.
	  */
	 public DeviceAuthStateObject getAuthInfo(){
		 	SecurityParamMessage param = new SecurityParamMessage(
                    FAMILY,
                    this,
                    ID_GET_AUTH_INFO);
                    getSink().sinkMessage(param);

                    return (DeviceAuthStateObject)param.getObjectResult();
	 }
	 
	 /**
	  * Same object-result path as getAuthInfo, cast to CtlInfoObject; null on failure or cancel.
	  */
	 public CtlInfoObject getCtlInfo(){
		 	SecurityParamMessage param = new SecurityParamMessage(
                 FAMILY,
                 this,
                 ID_GET_CTL_INFO);
                 getSink().sinkMessage(param);

                 return (CtlInfoObject)param.getObjectResult();
	 }

	/**
	 * The hash comes back as an object result cast to String, or null on failure or cancel.
	 */
	public String getCertHash(int index){
		SecurityParamMessage param = new SecurityParamMessage(
		     FAMILY,
		     this,
		     ID_GET_CERT_HASH,
		     new Integer(index));
		     getSink().sinkMessage(param);

		     return (String)param.getObjectResult();
	}

	/**
	 * operation is boxed as param1, followed by the two file names as params 2 and 3, matching the
	 * Dispatcher's unpacking.
	 */
	public int secureFileOp(int operation, String comFileName, String tnFileName){

			SecurityParamMessage param = new SecurityParamMessage(
					FAMILY,
					this,
					ID_SEC_FILE_OP,
					new Integer(operation),comFileName,tnFileName);

			getSink().sinkMessage(param);

			return param.getIntResult();
	}

	/**
	 * The jar bytes are wrapped in ByteArrayProperty as param2; the Dispatcher unwraps them with
	 * getValue().
	 */
	public int verifyMIDlet(String jarName, byte [] jarData){
        SecurityParamMessage param = new SecurityParamMessage(
            FAMILY,
	    this,
	    ID_VERIFY_MIDLET,
	    jarName, new ByteArrayProperty(jarData));
	    getSink().sinkMessage(param);
	    return param.getIntResult();
	}

    /**
     * Unlike getCertHash, this certificate query returns an int result.
     */
    public int getCertInfo(int index) {
         SecurityParamMessage param = new SecurityParamMessage(
            FAMILY,
            this,
            ID_GET_CERT_INFO,
            new Integer(index));
            getSink().sinkMessage(param);
            return param.getIntResult();
    }

    /**
     * No arguments; reads the key size back as an int result, or -1 on failure or cancel.
     */
    public int getLscKeySize() {
         SecurityParamMessage param = new SecurityParamMessage(
            FAMILY,
            this,
            ID_GET_LSC_KEY 
	    );
            getSink().sinkMessage(param);
            return param.getIntResult();
    }

	public int setFipsMode(int mode) {
		SecurityParamMessage param = new SecurityParamMessage(
		    FAMILY,
	        this,
	        ID_SET_FIPS_MODE,
	        new Integer(mode));
	        getSink().sinkMessage(param);

	    return param.getIntResult();
	}
   

    /**
     * Forwards subscribe.
     */
    public void subscribe(ISecurityListener.Proxy handler) {
        // Passes the listener proxy object itself as param1; no result is awaited, so the caller
        // does not wait for registration.
        ParamMessage msg = new ParamMessage(
            FAMILY,
            this,
            ID_SUBSCRIBE_SECURITY_LISTENER,
            handler);
        getSink().sinkMessage(msg);
    }

    /**
     * Forwards unsubscribe.
     */
    public void unsubscribe(ISecurityListener.Proxy handler) {
        // Mirror of subscribe under its own ID; also not awaited.
        ParamMessage msg = new ParamMessage(
            FAMILY,
            this,
            ID_UNSUBSCRIBE_SECURITY_LISTENER,
            handler);
        getSink().sinkMessage(msg);
    }

	/**
	 * mode is boxed as param1 and the two strings follow as params 2 and 3.
	 */
	public int setSSHInfo (int mode, String sshUsername, String sshPublicKey) {
		SecurityParamMessage param = new SecurityParamMessage(
            FAMILY,
            this,
            ID_SET_SSH_INFO,
            new Integer(mode), sshUsername, sshPublicKey);
            getSink().sinkMessage(param);
            return param.getIntResult();
	}

	public int getFipsMode() {
		SecurityParamMessage param = new SecurityParamMessage(
            FAMILY,
            this,
            ID_GET_FIPS_MODE);
            getSink().sinkMessage(param);
            return param.getIntResult();
	}	

 	/**
 	 * Object result cast to MICInfoObject; null when the wait fails or is canceled.
 	 */
 	public MICInfoObject getMICInfo() {
		SecurityParamMessage param = new SecurityParamMessage(
				FAMILY,
				this,
				ID_GET_MIC_INFO);
		getSink().sinkMessage(param);
		return (MICInfoObject) param.getObjectResult();
	}
    }

    /**
     * An extended version of ParamMessage that has an embedded method result.
     */
    static final class SecurityParamMessage extends ParamMessage {
        /**
         * Constructor.
         */
        public SecurityParamMessage(MessageFamily family, Object source,
                                    short msgid, Object param1) {
            // Each constructor forwards to the ParamMessage constructor with the same number of
            // parameters; the result slot is created per instance by the field initializer.
            super(family, source, msgid, param1);
        }

        /**
         * Constructor.
         */
        public SecurityParamMessage(MessageFamily family, Object source,
                                    short msgid, Object param1, Object param2) {
            super(family, source, msgid, param1, param2);
        }

        /**
         * Constructor.
         */
        public SecurityParamMessage(MessageFamily family, Object source,
                                    short msgid, Object param1, Object param2, Object param3) {
            super(family, source, msgid, param1, param2, param3);
        }

        /**
         * Constructor.
         */
        public SecurityParamMessage(MessageFamily family, Object source,
                                    short msgid, Object param1,
                                    Object param2, Object param3,
                                    Object param4, Object param5) {
            super(family, source, msgid, param1, param2, param3, param4, param5);
        }

        /**
         * Constructor.
         */
        public SecurityParamMessage(MessageFamily family, Object source,
                                    short msgid) {
            super(family, source, msgid);
        }

        /**
         * setResult
         */
        public void setIntResult(int value) {
            // Boxes value so getIntResult can cast it back to Integer; an object stored through
            // setObjectResult instead would fail that cast.
            result.setResult(new Integer(value));
        }

        /**
         * setResult
         */
        public void setObjectResult(Object value) {
             result.setResult(value);
        }

 
        /**
         * getResult
         */
        public Object getObjectResult() {
            // Waits via waitComplete; a false return and a MethodCanceledException both map to
            // null, so null cannot be told apart from an implementation that returned null.
            try {
                if (result.waitComplete()) {
                    return result.getResult();
                } else {
                    return null;
                }
            } catch (MethodCanceledException mce) {
                return null;
            }
        }

        /**
         * getResult
         */
        public int getIntResult() {
            // Same wait as getObjectResult, but failure and cancel map to -1; the cast assumes the
            // Dispatcher used setIntResult for this ID, and -1 is indistinguishable from a genuine
            // -1 result.
            try {
                if (result.waitComplete()) {
                    return ((Integer)result.getResult()).intValue();
                } else {
                    return -1;
                }
            } catch (MethodCanceledException mce) {
                return -1;
            }
        }

        /**
         * The embedded result.
         */
        public final InterfaceMethodResult result =
            new InterfaceMethodResult();
    }

    /**
     * Message dispatcher for this interface.
     */
    static final class Dispatcher implements MessageSink {
        /**
         * Constructor.
         */
        public Dispatcher(ISecurity implementation) {
            // Keeps the implementation that receives every decoded call.
            this.sink = implementation;
        }

        /**
         * Dispatches a message.
         */
        public void sinkMessage(Message m) {
            // Delegates to the static form, which can also be called directly with any ISecurity
            // implementation.
            sinkMessage(sink, m);
        }

	public static void sinkMessage(ISecurity impl, Message m) {
    	// The family is matched by numeric ID (6400), not by object identity, so any family object
    	// reporting that ID is accepted; messages of other families are ignored.
    	if(m.getFamily().getID() == ISecurity.FAMILY.getID()) {
        	// Every message of this family is cast to ParamMessage; IDs that set a result further
        	// require a SecurityParamMessage, which the Proxy supplies for them.
        	ParamMessage msg = (ParamMessage)m;
	        switch (msg.getID()) {
        	case Proxy.ID_STATUS_MESSAGE:
                        // The Integer in param1 is auto-unboxed into statusMessage's int argument;
                        // no result is set for this ID.
                        impl.statusMessage((Integer)msg.getParam1());
                break;

                // Result-bearing cases decode the params, call impl and write the return value
                // into the message's result, which the Proxy side then reads.
                case Proxy.ID_SET_AUTH_SECRET:
                        ((SecurityParamMessage) m).setIntResult(impl.setAuthSecret((String)((SecurityParamMessage)m).getParam1()));
                break;

                case Proxy.ID_SET_AUTH_MODE:
                        ((SecurityParamMessage) m).setIntResult(impl.setAuthMode(((Integer)((SecurityParamMessage)m).getParam1()).intValue()));
                break;


                // Object results go through setObjectResult so the Proxy can cast them back to the
                // declared type.
                case Proxy.ID_GET_AUTH_INFO:
                        ((SecurityParamMessage) m).setObjectResult(impl.getAuthInfo());
                break;
                case Proxy.ID_GET_CERT_HASH:
                        ((SecurityParamMessage) m).setObjectResult(impl.getCertHash(((Integer)((ParamMessage)m).getParam1()).intValue()));
                break;

                // Unpacks Integer, String, String in the order secureFileOp packed them.
                case Proxy.ID_SEC_FILE_OP:
                        ((SecurityParamMessage) m).setIntResult(impl.secureFileOp(((Integer)((ParamMessage)m).getParam1()).intValue(),(String)((ParamMessage)m).getParam2(),(String)((ParamMessage)m).getParam3()));
                break;

                case Proxy.ID_LOOKUP_CTL:
                        ((SecurityParamMessage) m).setIntResult(impl.lookupCTL(((Integer)((ParamMessage)m).getParam1()).intValue()));
                break;

                // param4 is unwrapped from ByteArrayProperty and param5 unboxed from Boolean,
                // reversing the Proxy's wrapping.
                case Proxy.ID_ADD_SRST_TO_CTL:
                        ((SecurityParamMessage) m).setIntResult(impl.addSrstToCtl((String)((SecurityParamMessage)m).getParam1(), (String)((SecurityParamMessage)m).getParam2(),(String)((SecurityParamMessage)m).getParam3(), ((ByteArrayProperty)((SecurityParamMessage)m).getParam4()).getValue(), ((Boolean)((SecurityParamMessage)m).getParam5()).booleanValue()));
                													
                break;
                case Proxy.ID_ADD_TFTP_TO_CTL:
                        ((SecurityParamMessage) m).setIntResult(impl.addTftpToCtl((String)((SecurityParamMessage)m).getParam1(),(String)((SecurityParamMessage)m).getParam2(),(String)((SecurityParamMessage)m).getParam3(),((ByteArrayProperty)((SecurityParamMessage)m).getParam4()).getValue(),((Boolean)((SecurityParamMessage)m).getParam5()).booleanValue()));
                break;
                case Proxy.ID_REMOVE_SRST_ENTITIES:
                        ((SecurityParamMessage) m).setIntResult(impl.removeSrstEntities()); 
                break;
                case Proxy.ID_REMOVE_TFTP_ENTITIES:
                        ((SecurityParamMessage) m).setIntResult(impl.removeTftpEntities());
                break;
                case Proxy.ID_GET_CTL_INFO:
                        ((SecurityParamMessage) m).setObjectResult(impl.getCtlInfo());
                break;
                // updateCTL sets no result, matching the plain ParamMessage the Proxy sends;
                // casting that message to SecurityParamMessage here would throw.
                case Proxy.ID_UPDATE_CTL:
                        impl.updateCTL();
                break;
                case Proxy.ID_ERASE_CTL:
                        ((SecurityParamMessage) m).setIntResult(impl.eraseCTL());
                break;
                case Proxy.ID_SET_SECURE_MODE:
                        ((SecurityParamMessage) m).setIntResult(impl.setSecureMode(((Integer)((ParamMessage)m).getParam1()).intValue()));
                break;
                // param2 is unwrapped from ByteArrayProperty to hand verifyMIDlet the raw jar
                // bytes.
                case Proxy.ID_VERIFY_MIDLET:
                  ((SecurityParamMessage) m).setIntResult(impl.verifyMIDlet((String)((SecurityParamMessage)m).getParam1(),((ByteArrayProperty)((SecurityParamMessage)m).getParam2()).getValue()));
                break;
                case Proxy.ID_SET_SECURITY_EMCC_STATUS:
                        ((SecurityParamMessage) m).setIntResult(impl.setSecurityEMCCStatus(((Integer)((ParamMessage)m).getParam1()).intValue()));
                		// the certificate info is queried by its own message
                break;
               case Proxy.ID_GET_CERT_INFO:
                        ((SecurityParamMessage) m).setIntResult(impl.getCertInfo(((Integer)((ParamMessage)m).getParam1()).intValue()));
                break;

                case Proxy.ID_SET_FIPS_MODE:
                  ((SecurityParamMessage) m).setIntResult(impl.setFipsMode(((Integer)((SecurityParamMessage)m).getParam1()).intValue()));
                break;
                // The listener proxy arrives as param1 and is passed on as is; no result is set.
                case Proxy.ID_SUBSCRIBE_SECURITY_LISTENER:
                        impl.subscribe((ISecurityListener.Proxy)((ParamMessage)m).getParam1());
                break;
        	case Proxy.ID_UNSUBSCRIBE_SECURITY_LISTENER:
                        impl.unsubscribe((ISecurityListener.Proxy)((ParamMessage)m).getParam1());
                break;
                case Proxy.ID_SET_SSH_INFO:
                        ((SecurityParamMessage) m).setIntResult(impl.setSSHInfo(((Integer)((SecurityParamMessage)m).getParam1()).intValue(), (String)((SecurityParamMessage)m).getParam2(), (String)((SecurityParamMessage)m).getParam3()));
                break;
                case Proxy.ID_GET_FIPS_MODE:
                          ((SecurityParamMessage) m).setIntResult(impl.getFipsMode());
                break;
                case Proxy.ID_GET_MIC_INFO:
                        ((SecurityParamMessage) m).setObjectResult(impl.getMICInfo());
                break;
                // ID_GET_LSC_KEY dispatches to getLscKeySize.
                case Proxy.ID_GET_LSC_KEY:
                        ((SecurityParamMessage) m).setIntResult(impl.getLscKeySize());
			break;
		// Unknown IDs are ignored, so a Proxy waiting on one gets no result from this Dispatcher.
		default:
			break;
        	}
	}
	}

        /**
         * Final, set once in the constructor.
         */
        private final ISecurity sink;
    }
}
