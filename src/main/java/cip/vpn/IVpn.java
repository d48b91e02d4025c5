/*
 * Declares the VPN client service and the messaging that lets callers invoke it across a message
 * queue. Proxy turns each interface call into a VpnParamMessage that carries a method id and the
 * boxed arguments, passes it to its MessageSink, and then waits on the message's result. On the
 * receiving side, Dispatcher checks the family id, switches on the method id, calls the real IVpn
 * with the unboxed arguments and stores the return value in the same message, which lets the
 * waiting caller continue. The id constants and the order of the arguments must match on both
 * sides. A wait that is cancelled or does not complete gives the caller -1 or null instead of a
 * service result.
 */
package cip.vpn;

import cip.sys.Interface;
import cip.sys.InterfaceMethodResult;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.MethodCanceledException;
import cip.sys.ParamMessage;

public interface IVpn extends Interface 
{
    
    /**
     * Family id 6144 marks a message as belonging to this interface; Dispatcher compares against
     * it before handling anything. createProxy lets generic queue code build a Proxy over any sink
     * without knowing this interface.
     */
    public static final MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
            return 6144;
        }

        public InterfaceProxy createProxy( MessageSink sink )
        {
            return new Proxy( sink );
        }
    };

    /**
     **  Method: saveVpnClientConfiguration
     **  saves the VPN client configuration
     */
    public int saveVpnClientConfiguration();


    /**
     **  Method: getVpnClientUserId
     **  returns VPN User ID
     */
    public String getVpnClientUserId();

    
    /**
     **  Method: getVpnClientPassword
     **  returns VPN Password
     */
    public String getVpnClientPassword();

    
    /**
     **  Method: getVpnClientMode
     **  returns VPN mode
     */
    public int getVpnClientMode();

    /**
     **  Method: getVpnClientNotification
     */
    public NotificationObject getVpnClientNotification();
    
        
    /**
     **  Method: getVpnClientState
     **  returns VPN state
     */
    public int getVpnClientState();

 	/**
	 ** Method: getVpnClientStatistics
	 ** Purpose: to get VPN statistics
	 */	
    public StatisticsObject getVpnClientStatistics();
    
         /**
	      ** Method: controlVpnClientTunnel
	      ** Purpose: to control the VPN tunnel
	      */	
    public int controlVpnClientTunnel(int action);

    /**
     **  Method: setVpnClientUserId
     **  sets VPN User ID
     */
    public int setVpnClientUserId(String uId);

    /**
     **  Method: setVpnClientPassword
     **  sets VPN Password
     */
    public int setVpnClientPassword(String pass, String oldPass);

    /**
     **  Method: setVpnClientMode
     **  sets VPN mode
     */
    public int setVpnClientMode(int mode);

    /**
     **  Method: setVpnClientPhoneCertFilePath
     **  sets VPN phone certificate FilePath
     */
    public int setVpnClientPhoneCertFilePath(String fPath);
    
   /**
    **  Method: setVpnClientPhoneKeyFilePath
    **  sets VPN phone key FilePath
    */
   public int setVpnClientPhoneKeyFilePath(String fPath);

   /**
    **  Method: setVpnClientUrl
    **  sets VPN URL
    */
   public int setVpnClientUrl(String url);

   /**
    **  Method: setVpnClientMTU
    **  sets MTU
    */
   public int setVpnClientMTU(int mpu);
   
   /**
    **  Method: setVpnClientTimer
    **  sets VPN timer
    */
   public int setVpnClientTimer(int timerId, int val);
   
   /**
    **  Method: setVpnClientCertHash
    **  sets certificate hash
    */
   public int setVpnClientCertHash(String hash, int type);
   
   /**
    **  Method: setVpnClientHostIDCheckEnabled
    **  sets certificate host ID check 
    */
   public int setVpnClientHostIDCheckEnabled(int enabled);
   
   /**
    **  Method: vpnClientAutoDetect
    **  VPN AutoDetect
    */
   public int vpnClientAutoDetect(String subnet);
  

	/**
	 ** Method: vpnClientResetStatistics
	 ** Purpose: to reset VPN statistics
	 */	
    public int vpnClientResetStatistics();
    

    
    /**
     * Client-side IVpn: each method builds a message, sinks it and blocks in a get*Result call
     * until the result is set or the wait fails. The argument order each method uses has to match
     * what the Dispatcher reads back.
     */
    public final class Proxy extends InterfaceProxy
    implements IVpn
    {
        /**
         * Method ids carried in each message and used as case labels in Dispatcher, so every id
         * must be distinct and the same value must be used on both sides.
         */
        private static final short ID_SAVE_VPN_CONFIG =            1;
        private static final short ID_GET_VPN_USER_ID =            2;
        private static final short ID_GET_VPN_PASSWORD =           3;
        private static final short ID_GET_VPN_MODE =               4;        
        private static final short ID_GET_VPN_NOTIFICATION =       5;
        private static final short ID_GET_VPN_STATE =              6;
        private static final short ID_GET_VPN_STATISTICS =         7;
        private static final short ID_CONTROL_VPN_TUNNEL =         8;

        private static final short ID_SET_VPN_USER_ID =            9;
        private static final short ID_SET_VPN_PASSWORD =           16;
        private static final short ID_SET_VPN_MODE =                 17;      
        private static final short ID_SET_VPN_PHONE_CERT_FILE_PATH = 18;      
        private static final short ID_SET_VPN_PHONE_KEY_FILE_PATH =  19;      
        private static final short ID_SET_VPN_URL =                  20;      
        private static final short ID_SET_VPN_MTU =                  21;      
        private static final short ID_SET_VPN_TIMER =                22;   
        private static final short ID_SET_VPN_CERT_HASH =            23;   
        private static final short ID_SET_VPN_HOST_ID_CHECK_ENABLED =24;   
        private static final short ID_VPN_AUTO_DETECT =              25;   
        private static final short ID_RESET_VPN_STATISTICS =   	     32;        

        /**
         * The sink receives every message this proxy builds; for queued use it is whatever the
         * queue manager supplied.
         */
        public Proxy(MessageSink s)
        {
            super(s);
        }

        /**
         * Sinks the message and then waits on its result; -1 means the wait was cancelled or did
         * not complete, since that is what getIntResult returns then.
         */
        public int saveVpnClientConfiguration()
        {
            VpnParamMessage m = new VpnParamMessage(FAMILY,this,ID_SAVE_VPN_CONFIG);
            getSink().sinkMessage(m);
            return m.getIntResult();
        }

        /**
         * Gives null when the wait is cancelled or does not complete; the same applies to the
         * password getter below.
         */
        public String getVpnClientUserId()
        {
            VpnParamMessage m = new VpnParamMessage(FAMILY,this,ID_GET_VPN_USER_ID);
            getSink().sinkMessage(m);
            return m.getStringResult();
        }
        
        public String getVpnClientPassword()
        {
            VpnParamMessage m = new VpnParamMessage(FAMILY,this,ID_GET_VPN_PASSWORD);
            getSink().sinkMessage(m);
            return m.getStringResult();
        }
        
        public int getVpnClientMode()
        {
            VpnParamMessage m = new VpnParamMessage(FAMILY,this,ID_GET_VPN_MODE);
            getSink().sinkMessage(m);
            return m.getIntResult();
        }
        
        /**
         * The notification object comes back through the generic result slot and is cast on the
         * caller side.
         */
        public NotificationObject getVpnClientNotification()
        {
            VpnParamMessage m = new VpnParamMessage(FAMILY,this,ID_GET_VPN_NOTIFICATION);
            getSink().sinkMessage(m);
            return m.getNotificationResult();
        }
        
        public int getVpnClientState()
        {
            VpnParamMessage m = new VpnParamMessage(FAMILY,this,ID_GET_VPN_STATE);
            getSink().sinkMessage(m);
            return m.getIntResult();
        }
        
        /**
         * The statistics object is read back the same way as the notification object, through the
         * generic result slot.
         */
        public StatisticsObject getVpnClientStatistics()
        {
            VpnParamMessage m = new VpnParamMessage(FAMILY,this,ID_GET_VPN_STATISTICS);
            getSink().sinkMessage(m);
            return m.getStatisticsObjectResult();
        }        
  
        public int controlVpnClientTunnel(int action)
        {
            // The int action is boxed because ParamMessage parameters are Objects; Dispatcher
            // unboxes param1 with intValue.
            VpnParamMessage m = new VpnParamMessage(FAMILY,this,ID_CONTROL_VPN_TUNNEL,new Integer(action));
            getSink().sinkMessage(m);
            return m.getIntResult();
        }        

        public int setVpnClientUserId(String userId)
        {
            // The user id goes as param1, which Dispatcher casts back to String.
            VpnParamMessage m = new VpnParamMessage(FAMILY,this,ID_SET_VPN_USER_ID, userId);
            getSink().sinkMessage(m);
            return m.getIntResult();
        }  
        
        public int setVpnClientPassword(String pass, String oldPass)
        {
            // The new password goes as param1 and the old one as param2; Dispatcher passes them
            // back to setVpnClientPassword in that order.
            VpnParamMessage m = new VpnParamMessage(FAMILY,this,ID_SET_VPN_PASSWORD, pass, oldPass);
            getSink().sinkMessage(m);
            return m.getIntResult();
        }      
        
        public int setVpnClientMode(int mode)
        {
            // The mode is boxed as param1 and unboxed by the ID_SET_VPN_MODE case.
            VpnParamMessage m = new VpnParamMessage(FAMILY,this,ID_SET_VPN_MODE, new Integer(mode));
            getSink().sinkMessage(m);
            return m.getIntResult();
        }         

        public int setVpnClientUrl(String url)
        {
            VpnParamMessage m = new VpnParamMessage(FAMILY,this,ID_SET_VPN_URL, url);
            getSink().sinkMessage(m);
            return m.getIntResult();
        }        

        public int setVpnClientMTU(int mpu)
        {
            // The MTU value is boxed as param1; Dispatcher unboxes it before calling
            // setVpnClientMTU.
            VpnParamMessage m = new VpnParamMessage(FAMILY,this,ID_SET_VPN_MTU, new Integer(mpu));
            getSink().sinkMessage(m);
            return m.getIntResult();
        }              

        public int setVpnClientTimer(int timerId, int val)
        {
            // The timer id goes as param1 and the value as param2; for example,
            // setVpnClientTimer(3, 60) reaches the service as timerId 3 and val 60.
            VpnParamMessage m = new VpnParamMessage(FAMILY,this,ID_SET_VPN_TIMER, new Integer(timerId), new Integer(val));
            getSink().sinkMessage(m);
            return m.getIntResult();
        }                  
        
        public int setVpnClientCertHash(String hash, int type)
        {
            // The hash string goes as param1 and the boxed type as param2, in the order the
            // ID_SET_VPN_CERT_HASH case reads them.
            VpnParamMessage m = new VpnParamMessage(FAMILY,this,ID_SET_VPN_CERT_HASH, hash, new Integer(type));
            getSink().sinkMessage(m);
            return m.getIntResult();
        }                          
        
        public int setVpnClientHostIDCheckEnabled(int enabled)
        {
            // The flag is an int, not a boolean, and is boxed as param1.
            VpnParamMessage m = new VpnParamMessage(FAMILY,this,ID_SET_VPN_HOST_ID_CHECK_ENABLED, new Integer(enabled));
            getSink().sinkMessage(m);
            return m.getIntResult();
        }                          
        
        public int setVpnClientPhoneCertFilePath(String fPath)
        {
            VpnParamMessage m = new VpnParamMessage(FAMILY,this,ID_SET_VPN_PHONE_CERT_FILE_PATH, fPath);
            getSink().sinkMessage(m);
            return m.getIntResult();
        }                          

        public int setVpnClientPhoneKeyFilePath(String fPath)
        {
            VpnParamMessage m = new VpnParamMessage(FAMILY,this,ID_SET_VPN_PHONE_KEY_FILE_PATH, fPath);
            getSink().sinkMessage(m);
            return m.getIntResult();
        }                          
        
        public int vpnClientAutoDetect(String subnet)
        {
            // The subnet string goes as the single parameter of the auto-detect message.
            VpnParamMessage m = new VpnParamMessage(FAMILY,this,ID_VPN_AUTO_DETECT, subnet);
            getSink().sinkMessage(m);
            return m.getIntResult();
        }          
        
        public int vpnClientResetStatistics()
        {
            // Like the save and the getters, this message carries no parameters; only the method
            // id tells Dispatcher what to do.
            VpnParamMessage m = new VpnParamMessage(FAMILY,this,ID_RESET_VPN_STATISTICS);
            getSink().sinkMessage(m);
            return m.getIntResult();
        }          

    }

    /**
     * Message type shared by Proxy and Dispatcher: besides the method id and parameters, it holds
     * the result object through which the dispatcher hands the return value back to the waiting
     * caller. The constructors cover zero, one, two, three and five parameters.
     */
    final class VpnParamMessage extends ParamMessage
    {
        /**
         * One result per message. The dispatcher's set*Result calls fill it in, and the caller's
         * get*Result calls wait on it.
         */
        public final InterfaceMethodResult result = new InterfaceMethodResult();
        
        public VpnParamMessage(MessageFamily f,Object tr,short id,Object p1)
        {
            super(f,tr,id,p1);
        }

        public VpnParamMessage(MessageFamily f,Object tr,short id,Object p1,Object p2)
        {
            super(f,tr,id,p1,p2);
        }

        public VpnParamMessage(MessageFamily f,Object tr,short id,Object p1,Object p2,Object p3)
        {
            super(f,tr,id,p1,p2,p3);
        }

        public VpnParamMessage(MessageFamily f,Object tr,short id,Object p1,Object p2,Object p3,Object p4,Object p5)
        {
            super(f,tr,id,p1,p2,p3,p4,p5);
        }

        public VpnParamMessage(MessageFamily f,Object tr,short id)
        {
            super(f,tr,id);
        }

        /**
         * Boxes the int so it fits the Object result slot; getIntResult unboxes it again.
         */
        public void setIntResult(int i)
        {
            result.setResult(new Integer(i));
        }

        public void setObjectResult(Object o)
        {
            result.setResult(o);
        }

        public void setStringResult(String s)
        {
            result.setResult(s);
        }
        
        public void setStatisticsObjectResult(StatisticsObject so)
        {
            result.setResult(so);
        }        

        public void setNotificationResult(NotificationObject so)
        {
            result.setResult(so);
        }        
        /**
         * Waits for the result and returns it when waitComplete reports true. It returns null when
         * the wait reports false or is cancelled; the cancel exception is swallowed.
         */
        public Object getObjectResult()
        {
            try
            {
                if(result.waitComplete() == true)
                {
                    return result.getResult();
                }
            }
            catch(MethodCanceledException mce)
            {
                
            }
            
            return null;
        }

        /**
         * Same waiting rules as getObjectResult, with the result cast to String.
         */
        public String getStringResult()
        {
            try
            {
                if(result.waitComplete() == true)
                    return (String)result.getResult();                
            }
            catch(MethodCanceledException mce)
            {
                
            }
            
            return null;
        }
        
        /**
         * Same waiting rules, with the result cast to StatisticsObject.
         */
        public StatisticsObject getStatisticsObjectResult()
        {
            try
            {
                if(result.waitComplete() == true)
                    return (StatisticsObject)result.getResult();                
            }
            catch(MethodCanceledException mce)
            {
                
            }
            
            return null;
        }
        
        /**
         * Same waiting rules, with the result cast to NotificationObject.
         */
        public NotificationObject getNotificationResult()
        {
            try
            {
                if(result.waitComplete() == true)
                    return (NotificationObject)result.getResult();                
            }
            catch(MethodCanceledException mce)
            {
                
            }
            
            return null;
        }        
 
        /**
         * Unboxes the Integer set by setIntResult. It returns -1 when waitComplete reports false
         * or throws MethodCanceledException, so a caller sees -1 for a failed wait.
         */
        public int getIntResult()
        {
            try
            {
                if(result.waitComplete() == true)
                    return ((Integer)result.getResult()).intValue();
            }
            catch(MethodCanceledException mce)
            {
                
            }
        
            return -1;
        }
    }
    
    /**
     * Server-side adapter: wraps a real IVpn as a MessageSink so the queue can deliver Proxy
     * messages to it.
     */
    final class Dispatcher implements MessageSink
    {
        private final IVpn l;

        /**
         * The wrapped IVpn receives every call decoded by sinkMessage.
         */
        public Dispatcher(IVpn l)
        {
            this.l = l;
        }

        public void sinkMessage(Message msg)
        {
            sinkMessage(l,msg);
        }

        /**
         * Static so any IVpn can be served without a Dispatcher instance. Messages of other
         * families are ignored. An id with no matching case leaves the result unset. Each case
         * casts the message to VpnParamMessage, so it only works for messages built by Proxy.
         */
        public static void sinkMessage(IVpn vpn,Message msg)
        {
            if(msg.getFamily().getID() == IVpn.FAMILY.getID())
            {
                ParamMessage pm = (ParamMessage)msg;
                switch(pm.getID())
                {
                // Each case calls the matching IVpn method and stores its return value through the
                // setter for its type, which completes the caller's wait.
                case Proxy.ID_SAVE_VPN_CONFIG:
                	((VpnParamMessage)pm).setIntResult(vpn.saveVpnClientConfiguration());
                    break;
                case Proxy.ID_GET_VPN_USER_ID:
                    ((VpnParamMessage)pm).setStringResult(vpn.getVpnClientUserId());
                    break;                    
                case Proxy.ID_GET_VPN_PASSWORD:
                    ((VpnParamMessage)pm).setStringResult(vpn.getVpnClientPassword());
                    break;                 
                case Proxy.ID_GET_VPN_MODE:
                    ((VpnParamMessage)pm).setIntResult(vpn.getVpnClientMode());
                    break;        
                case Proxy.ID_GET_VPN_NOTIFICATION:
                    ((VpnParamMessage)pm).setNotificationResult(vpn.getVpnClientNotification());
                    break;
                case Proxy.ID_GET_VPN_STATE:
                    ((VpnParamMessage)pm).setIntResult(vpn.getVpnClientState());
                    break;                    
                case Proxy.ID_GET_VPN_STATISTICS:
                    ((VpnParamMessage)pm).setStatisticsObjectResult(vpn.getVpnClientStatistics());
                    break;                    
                // Param1 was boxed by controlVpnClientTunnel, so it is unboxed here before the
                // service is called.
                case Proxy.ID_CONTROL_VPN_TUNNEL:
                    ((VpnParamMessage)pm).setIntResult(vpn.controlVpnClientTunnel(((Integer)pm.getParam1()).intValue()));
                    break;                    
                case Proxy.ID_SET_VPN_USER_ID:
                    ((VpnParamMessage)pm).setIntResult(vpn.setVpnClientUserId((String)pm.getParam1()));
                    break;                  
                // Param1 is the new password and param2 is the old one, matching the order Proxy
                // used.
                case Proxy.ID_SET_VPN_PASSWORD:
                   ((VpnParamMessage)pm).setIntResult(vpn.setVpnClientPassword((String)pm.getParam1(),(String)pm.getParam2()));
                   break;                      
                case Proxy.ID_SET_VPN_MODE:
                   ((VpnParamMessage)pm).setIntResult(vpn.setVpnClientMode(((Integer)pm.getParam1()).intValue()));
                   break;    
                 case Proxy.ID_SET_VPN_PHONE_CERT_FILE_PATH:
                   ((VpnParamMessage)pm).setIntResult(vpn.setVpnClientPhoneCertFilePath((String)pm.getParam1()));
                   break;                   
                case Proxy.ID_SET_VPN_PHONE_KEY_FILE_PATH:
                     ((VpnParamMessage)pm).setIntResult(vpn.setVpnClientPhoneKeyFilePath((String)pm.getParam1()));
                     break;                   
                case Proxy.ID_SET_VPN_URL:
                    ((VpnParamMessage)pm).setIntResult(vpn.setVpnClientUrl((String)pm.getParam1()));
                    break;                                     
                case Proxy.ID_SET_VPN_MTU:
                   ((VpnParamMessage)pm).setIntResult(vpn.setVpnClientMTU(((Integer)pm.getParam1()).intValue()));
                   break;     
                // Both Integer parameters are unboxed in the order Proxy sent them: timer id
                // first, value second.
                case Proxy.ID_SET_VPN_TIMER:
                   ((VpnParamMessage)pm).setIntResult(vpn.setVpnClientTimer(((Integer)pm.getParam1()).intValue(), ((Integer)pm.getParam2()).intValue()));
                   break;     
                // The String hash comes first and the Integer type second, matching
                // setVpnClientCertHash in Proxy.
                case Proxy.ID_SET_VPN_CERT_HASH:
                    ((VpnParamMessage)pm).setIntResult(vpn.setVpnClientCertHash((String)pm.getParam1(), ((Integer)pm.getParam2()).intValue()));
                    break;        
                case Proxy.ID_SET_VPN_HOST_ID_CHECK_ENABLED:
                   ((VpnParamMessage)pm).setIntResult(vpn.setVpnClientHostIDCheckEnabled(((Integer)pm.getParam1()).intValue()));
                   break;     
                case Proxy.ID_VPN_AUTO_DETECT:
                   ((VpnParamMessage)pm).setIntResult(vpn.vpnClientAutoDetect((String)pm.getParam1()));
                   break;
                case Proxy.ID_RESET_VPN_STATISTICS:
                    ((VpnParamMessage)pm).setIntResult(vpn.vpnClientResetStatistics());
                    break;           
                }
            }
        }
    }
    
    
    
}
