/*
 * Defines a TFTP fetch service whose calls travel as messages: a Proxy turns each overload into a
 * ParamMessage tagged with FAMILY and its own short ID and hands it to a MessageSink, and a
 * Dispatcher on the receiving side checks the family, switches on the ID, casts the parameters
 * back in the same order and calls the real ITftp. Proxy and Dispatcher must agree, ID by ID, on
 * parameter positions and types, or the receiving casts throw ClassCastException. Every method is
 * void; the request and cancel calls each carry an ITftpListener, and setTempTftpAddress is sent
 * as a TFTPParamMessage, which adds a slot for an int result.
 */
package cip.tftp;

import cip.sys.Interface;
import cip.sys.InterfaceMethodResult;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.MethodCanceledException;
import cip.sys.ParamMessage;

/**
 * Allows an application to retrieve a file from a TFTP server.
 */
public interface ITftp extends Interface {
    /* Security Modes */
    public static final int TFTP_SECURE_NONE = 0;
    public static final int TFTP_SECURE_AUTH = 1;
    public static final int TFTP_SECURE_ENCR = 2;
    /**
     * Tags this interface's messages with ID 2816; both Dispatcher.sinkMessage methods compare
     * against it, so it must differ from other families such as ITftpListener's 2817. createProxy
     * returns a Proxy bound to the given sink.
     */
    public static final MessageFamily FAMILY = new MessageFamily() {
        @Override
        public short getID() {
            return 2816;
        }

        @Override
        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /**
     * Three base shapes follow, each later repeated with more trailing options: server and file_id
     * only, plus a primary ip_addr, and plus ip_addr and backup_ip_addr. Every overload has its
     * own message ID in Proxy.
     */
    public void tftpRequest(String server, String file_id, ITftpListener listener);
    public void tftpRequest(String server, String file_id, String ip_addr, ITftpListener listener);
    public void tftpRequest(String server, String file_id, String ip_addr, String backup_ip_addr, ITftpListener listener);
    /**
     * usecache travels as a Boolean placed after the listener.
     */
    public void tftpRequest(String server, String file_id, ITftpListener listener, boolean usecache);
    public void tftpRequest(String server, String file_id, String ip_addr, ITftpListener listener, boolean usecache);
    public void tftpRequest(String server, String file_id, String ip_addr, String backup_ip_addr, ITftpListener listener, boolean usecache);
    /**
     * Has the same parameter layout as the four-argument usecache overload but a separate ID, so
     * the Dispatcher calls tftpLargeFileRequest instead of tftpRequest.
     */
    public void tftpLargeFileRequest(String server, String file_id, ITftpListener listener, boolean usecache);
    /**
     * secure_mode is carried as an Integer and neither Proxy nor Dispatcher range-checks it;
     * TFTP_SECURE_* supplies 0, 1 and 2, the same numbers as NativeTftpClient's SECURITY_* modes.
     */
    public void tftpRequest(String server, String file_id, ITftpListener listener, boolean usecache, int secure_mode);
    public void tftpRequest(String server, String file_id, String ip_addr, ITftpListener listener, boolean usecache, int secure_mode);
    public void tftpRequest(String server, String file_id, String ip_addr, String backup_ip_addr, ITftpListener listener, boolean usecache, int secure_mode);

    /**
     * The Proxy sends this as a TFTPParamMessage with the two flags boxed as Booleans in params 1
     * and 2 and the four strings in params 3 to 6.
     */
    public void setTempTftpAddress(boolean use_temp_addr,
                                   boolean use_backup_addr,
                                   String temp_addr,
                                   String backup_addr,
                                   String gateway_ip_addr,
                                   String subnet_mask);
    /*
    signature key methods
     */
    public void tftpRequest(String server, String file_id, ITftpListener listener, boolean usecache, boolean local_auth, String pub_key_file);
    /**
     * The signed forms append usecache, local_auth and pub_key_file after the listener, which
     * pushes the backup-address form to eight parameters.
     */
    public void tftpRequest(String server, String file_id, String ip_addr, ITftpListener listener, boolean usecache, boolean local_auth, String pub_key_file);
    public void tftpRequest(String server, String file_id, String ip_addr, String backup_ip_addr, ITftpListener listener, boolean usecache, boolean local_auth, String pub_key_file);

    /**
     * Identified by the same server, file_id and listener as the request; the Dispatcher passes
     * exactly those three parameters through.
     */
    public void tftpCancel(String server, String file_id, ITftpListener listener);

    /**
     * A ParamMessage with an InterfaceMethodResult attached, so an int can be stored with
     * setIntResult and read back with getIntResult.
     */
    final class TFTPParamMessage extends ParamMessage {
        public final InterfaceMethodResult result
                = new InterfaceMethodResult();

        /**
         * Takes exactly six parameters, the count setTempTftpAddress needs.
         */
        public TFTPParamMessage (MessageFamily family,
                                 Object source,
                                 short id,
                                 Object param1,
                                 Object param2,
                                 Object param3,
                                 Object param4,
                                 Object param5,
                                 Object param6) {
            super(family, source, id, param1, param2, param3, param4, param5, param6);
        }

        public void setIntResult(int in) {
            // Stored boxed; getIntResult casts it back to Integer.
            result.setResult(new Integer(in));
        }

        /**
         * Returns the stored int only when result.waitComplete() returns true; if it returns false
         * or throws MethodCanceledException the method returns -1, which cannot be told apart from
         * a stored -1.
         */
        public int getIntResult() {
            try {
                if (result.waitComplete())
                    return (Integer)result.getResult();
            } catch (MethodCanceledException e) {
            }
            return -1;
        }
    }

    /**
     * Adapts an ITftp implementation into a MessageSink, so incoming ITftp messages become direct
     * calls on that implementation.
     */
    final class Dispatcher implements MessageSink {
        private final ITftp listener;
        public Dispatcher(ITftp listener) {
            this.listener = listener;
        }
        public void sinkMessage(Message msg) {
            sinkMessage(listener, msg);
        }
        /**
         * Static, so code that already holds a target can dispatch without building a Dispatcher.
         * Messages of another family, and IDs with no case below, return with no effect.
         */
        public static void sinkMessage(ITftp listener, Message msg) {
            if (msg.getFamily().getID() == ITftp.FAMILY.getID()) {
                // The cast relies on every message of this family being a ParamMessage, which
                // holds for all Proxy methods, TFTPParamMessage being a subclass.
                ParamMessage p_msg = (ParamMessage) msg;
                switch(p_msg.getID()) {
                    // Each case reads parameters in the exact order its Proxy method wrote them;
                    // for ID_TFTP_REQUEST that is server, file_id, listener.
                    case ITftp.Proxy.ID_TFTP_REQUEST:
                        listener.tftpRequest((String) p_msg.getParam1(),
                                             (String) p_msg.getParam2(),
                                             (ITftpListener) p_msg.getParam3());
                        break;
                    // ip_addr takes param 3, which moves the listener to param 4.
                    case ITftp.Proxy.ID_TFTP_REQUEST_IP:
                        listener.tftpRequest((String) p_msg.getParam1(),
                                             (String) p_msg.getParam2(),
                                             (String) p_msg.getParam3(),
                                             (ITftpListener) p_msg.getParam4());
                        break;
                    // With a backup address the listener moves to param 5.
                    case ITftp.Proxy.ID_TFTP_REQUEST_BACKUPIP:
                        listener.tftpRequest((String) p_msg.getParam1(),
                                             (String) p_msg.getParam2(),
                                             (String) p_msg.getParam3(),
                                             (String) p_msg.getParam4(),
                                             (ITftpListener) p_msg.getParam5());
                        break;
                    case ITftp.Proxy.ID_TFTP_CANCEL:
                        listener.tftpCancel((String) p_msg.getParam1(),
                                            (String) p_msg.getParam2(),
                                            (ITftpListener) p_msg.getParam3());
                        break;
                    case ITftp.Proxy.ID_TFTP_REQUEST_USE_CACHE:
                        // booleanValue() unboxes the Boolean the Proxy built from usecache.
                        listener.tftpRequest((String) p_msg.getParam1(),
                                             (String) p_msg.getParam2(),
                                             (ITftpListener) p_msg.getParam3(),
                                             ((Boolean) p_msg.getParam4()).booleanValue());
                        break;
                    case ITftp.Proxy.ID_TFTP_REQUEST_IP_USE_CACHE:
                        listener.tftpRequest((String) p_msg.getParam1(),
                                             (String) p_msg.getParam2(),
                                             (String) p_msg.getParam3(),
                                             (ITftpListener) p_msg.getParam4(),
                                             ((Boolean) p_msg.getParam5()).booleanValue());
                        break;
                    case ITftp.Proxy.ID_TFTP_REQUEST_BACKUPIP_USE_CACHE:
                        // The widest usecache layout fills all six params: server, file_id,
                        // ip_addr, backup_ip_addr, listener, usecache.
                        listener.tftpRequest((String) p_msg.getParam1(),
                                             (String) p_msg.getParam2(),
                                             (String) p_msg.getParam3(),
                                             (String) p_msg.getParam4(),
                                             (ITftpListener) p_msg.getParam5(),
                                             ((Boolean) p_msg.getParam6()).booleanValue());
                        break;
                    case ITftp.Proxy.ID_TFTP_REQUEST_SIGNED:
                        listener.tftpRequest((String) p_msg.getParam1(),
                                             (String) p_msg.getParam2(),
                                             (ITftpListener) p_msg.getParam3(),
                                             ((Boolean) p_msg.getParam4()).booleanValue(),
                                             ((Boolean) p_msg.getParam5()).booleanValue(),
                                             (String) p_msg.getParam6());
                        break;
                    case ITftp.Proxy.ID_TFTP_REQUEST_IP_SIGNED:
                        // Layout for ID 9: param 1 server, 2 file_id, 3 ip_addr, 4 listener, 5
                        // usecache, 6 local_auth, 7 pub_key_file, matching the Proxy's argument
                        // order.
                        listener.tftpRequest((String) p_msg.getParam1(),
                                             (String) p_msg.getParam2(),
                                             (String) p_msg.getParam3(),
                                             (ITftpListener) p_msg.getParam4(),
                                             ((Boolean) p_msg.getParam5()).booleanValue(),
                                             ((Boolean) p_msg.getParam6()).booleanValue(),
                                             (String) p_msg.getParam7());
                        break;
                    case ITftp.Proxy.ID_TFTP_REQUEST_BACKUPIP_SIGNED:
                        // pub_key_file comes from param 8, which the Proxy fills with setParam(8,
                        // ...) rather than through the constructor.
                        listener.tftpRequest((String) p_msg.getParam1(),
                                             (String) p_msg.getParam2(),
                                             (String) p_msg.getParam3(),
                                             (String) p_msg.getParam4(),
                                             (ITftpListener) p_msg.getParam5(),
                                             ((Boolean) p_msg.getParam6()).booleanValue(),
                                             ((Boolean) p_msg.getParam7()).booleanValue(),
                                             (String) p_msg.getParam8());
                        break;
                    // secure_mode is unboxed from the Integer the Proxy created, right after
                    // usecache.
                    case ITftp.Proxy.ID_TFTP_REQUEST_USE_CACHE_SECURE:
                        listener.tftpRequest((String) p_msg.getParam1(),
                                             (String) p_msg.getParam2(),
                                             (ITftpListener) p_msg.getParam3(),
                                             ((Boolean) p_msg.getParam4()).booleanValue(),
                                             ((Integer) p_msg.getParam5()).intValue());
                        break;
                    case ITftp.Proxy.ID_TFTP_REQUEST_IP_USE_CACHE_SECURE:
                        listener.tftpRequest((String) p_msg.getParam1(),
                                             (String) p_msg.getParam2(),
                                             (String) p_msg.getParam3(),
                                             (ITftpListener) p_msg.getParam4(),
                                             ((Boolean) p_msg.getParam5()).booleanValue(),
                                             ((Integer) p_msg.getParam6()).intValue());
                        break;
                    case ITftp.Proxy.ID_TFTP_REQUEST_BACKUPIP_USE_CACHE_SECURE:
                        listener.tftpRequest((String) p_msg.getParam1(),
                                             (String) p_msg.getParam2(),
                                             (String) p_msg.getParam3(),
                                             (String) p_msg.getParam4(),
                                             (ITftpListener) p_msg.getParam5(),
                                             ((Boolean) p_msg.getParam6()).booleanValue(),
                                             ((Integer) p_msg.getParam7()).intValue());
                        break;
                    case ITftp.Proxy.ID_TFTP_SET_TEMP_TFTP_ADDRESSES:
                        // The two Boolean params are unboxed automatically into the boolean
                        // arguments.
                        listener.setTempTftpAddress ((Boolean)p_msg.getParam1(),
                                                     (Boolean)p_msg.getParam2(),
                                                     (String)p_msg.getParam3(),
                                                     (String)p_msg.getParam4(),
                                                     (String)p_msg.getParam5(),
                                                     (String)p_msg.getParam6());
                        break;
                    case ITftp.Proxy.ID_TFTP_REQUEST_USE_CACHE_LARGE_FILES:
                        // Routed to tftpLargeFileRequest even though the layout matches
                        // ID_TFTP_REQUEST_USE_CACHE; only the ID tells the two apart.
                        listener.tftpLargeFileRequest((String) p_msg.getParam1(),
                                             (String) p_msg.getParam2(),
                                             (ITftpListener) p_msg.getParam3(),
                                             (Boolean)p_msg.getParam4());
                        break;

                }
            }
        }
    }

    final class Proxy extends InterfaceProxy implements ITftp {
        /**
         * IDs 1 to 15 must stay unique and match the Dispatcher's cases; changing one here changes
         * how the receiver decodes the parameters.
         */
        private static final short ID_TFTP_REQUEST = 1;
        private static final short ID_TFTP_REQUEST_IP = 2;
        private static final short ID_TFTP_REQUEST_BACKUPIP = 3;
        private static final short ID_TFTP_CANCEL = 4;
        private static final short ID_TFTP_REQUEST_USE_CACHE = 5;
        private static final short ID_TFTP_REQUEST_IP_USE_CACHE = 6;
        private static final short ID_TFTP_REQUEST_BACKUPIP_USE_CACHE = 7;
        private static final short ID_TFTP_REQUEST_SIGNED = 8;
        private static final short ID_TFTP_REQUEST_IP_SIGNED = 9;
        private static final short ID_TFTP_REQUEST_BACKUPIP_SIGNED = 10;
        private static final short ID_TFTP_REQUEST_USE_CACHE_SECURE = 11;
        private static final short ID_TFTP_REQUEST_IP_USE_CACHE_SECURE = 12;
        private static final short ID_TFTP_REQUEST_BACKUPIP_USE_CACHE_SECURE = 13;
        private static final short ID_TFTP_SET_TEMP_TFTP_ADDRESSES = 14;
        protected static final short ID_TFTP_REQUEST_USE_CACHE_LARGE_FILES = 15;

        public Proxy(MessageSink sink) {
            super(sink);
        }
        public void tftpLargeFileRequest(String server,
                                         String file_id,
                                         ITftpListener listener,
                                         boolean usecache) {
            // Same layout as the four-argument usecache request, sent under
            // ID_TFTP_REQUEST_USE_CACHE_LARGE_FILES.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_TFTP_REQUEST_USE_CACHE_LARGE_FILES, server, file_id, listener, new Boolean(usecache)));
        }
        public void tftpRequest(String server,
                                String file_id,
                                ITftpListener listener) {
            // The listener travels as a plain object reference in param 3; the Dispatcher casts it
            // back to ITftpListener.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_TFTP_REQUEST, server, file_id, listener));
        }

        public void tftpRequest(String server,
                                String file_id,
                                String ip_addr,
                                ITftpListener listener) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_TFTP_REQUEST_IP, server, file_id, ip_addr, listener));
        }

        public void tftpRequest(String server,
                                String file_id,
                                String ip_addr,
                                String backup_ip_addr,
                                ITftpListener listener) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_TFTP_REQUEST_BACKUPIP, server, file_id, ip_addr, backup_ip_addr, listener));
        }

        /**
         * usecache is boxed as a Boolean because message params are objects; the Dispatcher
         * unboxes it from param 4.
         */
        public void tftpRequest(String server,
                                String file_id,
                                ITftpListener listener,
                                boolean usecache) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_TFTP_REQUEST_USE_CACHE, server, file_id, listener, new Boolean(usecache)));
        }

        public void tftpRequest(String server,
                                String file_id,
                                String ip_addr,
                                ITftpListener listener,
                                boolean usecache) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_TFTP_REQUEST_IP_USE_CACHE, server, file_id, ip_addr, listener, new Boolean(usecache)));
        }

        /**
         * Six parameters, the most this constructor form is used with here; the eight-parameter
         * signed form needs setParam.
         */
        public void tftpRequest(String server,
                                String file_id,
                                String ip_addr,
                                String backup_ip_addr,
                                ITftpListener listener,
                                boolean usecache) {
            getSink().sinkMessage(new ParamMessage(FAMILY,
                                                   this,
                                                   ID_TFTP_REQUEST_BACKUPIP_USE_CACHE,
                                                   server,
                                                   file_id,
                                                   ip_addr,
                                                   backup_ip_addr,
                                                   listener,
                                                   new Boolean(usecache)));
        }

        /**
         * usecache and secure_mode go out as a Boolean and an Integer in params 4 and 5.
         */
        public void tftpRequest(String server, String file_id, ITftpListener listener, boolean usecache, int secure_mode) {
            getSink().sinkMessage(new ParamMessage(FAMILY,
                                                   this,
                                                   ID_TFTP_REQUEST_USE_CACHE_SECURE,
                                                   server,
                                                   file_id,
                                                   listener,
                                                   new Boolean(usecache),
                                                   new Integer(secure_mode)));
        }

        public void tftpRequest(String server, String file_id, String ip_addr, ITftpListener listener, boolean usecache, int secure_mode) {
            getSink().sinkMessage(new ParamMessage(FAMILY,
                                                   this,
                                                   ID_TFTP_REQUEST_IP_USE_CACHE_SECURE,
                                                   server,
                                                   file_id,
                                                   ip_addr,
                                                   listener,
                                                   new Boolean(usecache),
                                                   new Integer(secure_mode)));
        }

        public void tftpRequest(String server,
                                String file_id,
                                String ip_addr,
                                String backup_ip_addr,
                                ITftpListener listener,
                                boolean usecache, int secure_mode) {
            getSink().sinkMessage(new ParamMessage(FAMILY,
                                                   this,
                                                   ID_TFTP_REQUEST_BACKUPIP_USE_CACHE_SECURE,
                                                   server,
                                                   file_id,
                                                   ip_addr,
                                                   backup_ip_addr,
                                                   listener,
                                                   new Boolean(usecache),
                                                   new Integer(secure_mode)));
        }
        /*
        signature key methods
         */
        public void tftpRequest(String server,
                                String file_id,
                                ITftpListener listener,
                                boolean usecache,
                                boolean local_auth,
                                String pub_key_file) {
            // Both flags are boxed as Booleans in params 4 and 5, ahead of the key file in param
            // 6.
            getSink().sinkMessage(new ParamMessage(FAMILY,
                                                   this,
                                                   ID_TFTP_REQUEST_SIGNED,
                                                   server,
                                                   file_id,
                                                   listener,
                                                   new Boolean(usecache),
                                                   new Boolean(local_auth),
                                                   pub_key_file));
        }

        public void tftpRequest(String server,
                                String file_id,
                                String ip_addr,
                                ITftpListener listener,
                                boolean usecache,
                                boolean local_auth,
                                String pub_key_file) {
            getSink().sinkMessage(new ParamMessage(FAMILY,
                                                   this,
                                                   ID_TFTP_REQUEST_IP_SIGNED,
                                                   server,
                                                   file_id,
                                                   ip_addr,
                                                   listener,
                                                   new Boolean(usecache),
                                                   new Boolean(local_auth),
                                                   pub_key_file));
        }

        public void tftpRequest(String server,
                                String file_id,
                                String ip_addr,
                                String backup_ip_addr,
                                ITftpListener listener,
                                boolean usecache,
                                boolean local_auth,
                                String pub_key_file) {
            // Builds the message with seven parameters and adds the eighth, pub_key_file, through
            // setParam(8, ...), where the Dispatcher's ID_TFTP_REQUEST_BACKUPIP_SIGNED case reads
            // it with getParam8.
            ParamMessage message = new ParamMessage(FAMILY,
                                                    this,
                                                    ID_TFTP_REQUEST_BACKUPIP_SIGNED,
                                                    (Object)server,
                                                    (Object)file_id,
                                                    (Object)ip_addr,
                                                    (Object)backup_ip_addr,
                                                    (Object)listener,
                                                    new Boolean(usecache),
                                                    new Boolean(local_auth));
            message.setParam(8, pub_key_file);
            getSink().sinkMessage(message);
        }

        public void tftpCancel(String server, String file_id, ITftpListener listener) {
            getSink().sinkMessage(new ParamMessage(FAMILY,
                                                   this,
                                                   ID_TFTP_CANCEL,
                                                   server,
                                                   file_id,
                                                   listener,
                                                   new Boolean(false)));
        }

        public void setTempTftpAddress (boolean use_temp_addr,
                                        boolean use_backup_temp_addr,
                                        String temp_addr,
                                        String backup_temp_addr,
                                        String gateway_addr,
                                        String subnet_mask) {
            // Sent as a TFTPParamMessage instead of a plain ParamMessage, so the message carries a
            // result slot; this method neither waits on nor reads that result.
            TFTPParamMessage tpm = new TFTPParamMessage (FAMILY,
                                                         this,
                                                         ID_TFTP_SET_TEMP_TFTP_ADDRESSES,
                                                         (Object)new Boolean(use_temp_addr),
                                                         (Object)new Boolean(use_backup_temp_addr),
                                                         temp_addr,
                                                         backup_temp_addr,
                                                         gateway_addr,
                                                         subnet_mask);
            getSink().sinkMessage(tpm);
        }
    }

}
