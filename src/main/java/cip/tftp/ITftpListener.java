/*
 * Callback side of a TFTP request: the service reports the outcome for a server and file as an int
 * code through tftpRequest. Calls cross the message layer the same way as ITftp, with Proxy
 * packing server, file name and boxed code under family 2817 and ID 1, and Dispatcher unpacking
 * them onto a real listener.
 */
package cip.tftp;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Listener for receiving tftp events.
 */
public interface ITftpListener extends Interface {
    /* TFTPError Type Definitions */
    public static final int TFTPERR_NOERR             = 0;
    /**
     * The numbering, with 3 skipped, matches NativeTftpClient's TFTPERR_* constants value for
     * value.
     */
    public static final int TFTPERR_ERRTXT            = 1;
    public static final int TFTPERR_FNOTFOUND         = 2;
    public static final int TFTPERR_ACCESS            = 4;
    public static final int TFTPERR_DISKFULL          = 5;
    public static final int TFTPERR_BADARGS           = 6;
    public static final int TFTPERR_TIMEOUT           = 7;
    public static final int TFTPERR_GENERAL           = 8;
    public static final int TFTPERR_CTL_NOTFOUND      = 9;
    public static final int TFTPERR_CTL_FILEAUTH      = 10;
    public static final int TFTPERR_WRITE             = 11;
    public static final int TFTPERR_VFY_FAILED        = 12;
    public static final int TFTPERR_VFY_FILE_NOT_ENCR = 13;
    public static final int TFTPERR_VFY_PKEY_MISMATCH = 14;
    public static final int TFTPERR_VFY_DECR_FAILED   = 15;
    public static final int TFTPERR_NO_SERVER         = 16;
    public static final int TFTPERR_NOIPADDR          = 17;
    /**
     * A second success code beside TFTPERR_NOERR; NativeTftpClient.getErrorReason reports both as
     * Success.
     */
    public static final int HTTP_NOERR                = 18;

    public static final MessageFamily FAMILY = new MessageFamily() {
        @Override
        public short getID() {
            return 2817;
        }
        @Override
        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    public void tftpRequest(String server, String file_id, int err);

    final class Dispatcher implements MessageSink {
        private final ITftpListener listener;

        public Dispatcher(ITftpListener listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message msg) {
            sinkMessage(listener, msg);
        }

        /**
         * Only ID 1 is handled; the Integer in param 3 is unboxed back into the int err, and other
         * IDs are ignored.
         */
        public static void sinkMessage(ITftpListener listener, Message msg) {
            if (msg.getFamily().getID() == ITftpListener.FAMILY.getID()) {
                ParamMessage p_msg = (ParamMessage) msg;
                switch(p_msg.getID()) {
                    case ITftpListener.Proxy.ID_TFTP_REQUEST:
                        listener.tftpRequest((String) p_msg.getParam1(),
                                             (String) p_msg.getParam2(),
                                             ((Integer)p_msg.getParam3()).intValue());
                        break;
                }
            }
        }
    }

    final class Proxy extends InterfaceProxy implements ITftpListener {
        private static final short ID_TFTP_REQUEST = 1;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void tftpRequest(String server, String file_handle, int err) {
            // err is boxed as an Integer, the type the Dispatcher casts param 3 to.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_TFTP_REQUEST, server, file_handle, new Integer(err)));
        }
    }

}
