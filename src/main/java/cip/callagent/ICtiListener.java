/*
 * Sends CTI call-status callbacks as messages. Proxy.callStatus packs the result code, call info,
 * control state and text into one ParamMessage of family 265. Dispatcher unpacks them in that
 * order into the same call on the real listener.
 */
package cip.callagent;

public interface ICtiListener extends cip.sys.Interface
{

    static final cip.sys.MessageFamily FAMILY = new cip.sys.MessageFamily()
    {
        public short getID()
        {
            return 265;
        }

        public cip.sys.InterfaceProxy createProxy(cip.sys.MessageSink sink)
        {
            return new ICtiListener.Proxy(sink);
        }
    };

    void callStatus (CtiResultCodes resultCode,CallInfo callOnLine, CallControlState callControlState,String msg);

    /**
     * Result codes built on StringEnum with a private constructor, so the four constants here are
     * the only instances. toString puts "CTI_RESULT - " before the value getId() returns.
     */
    final static class CtiResultCodes extends cip.util.StringEnum
    {
         private CtiResultCodes(String s)
         {
            super(s);
         }
        public static final CtiResultCodes  OK=new CtiResultCodes("OK");
        public static final CtiResultCodes  BUSY=new CtiResultCodes("BUSY");
        public static final CtiResultCodes  ERROR=new CtiResultCodes("BUSY");
        public static final CtiResultCodes  ERROR_WHISPER=new CtiResultCodes("BUSY");

        public String toString()
        {
            return "CTI_RESULT" + " - " + this.getId();
        }
     }

    final static class Dispatcher implements cip.sys.MessageSink
    {
        private final ICtiListener listener;

        public Dispatcher(ICtiListener listener)
        {
            this.listener=listener;
        }

        public void sinkMessage(cip.sys.Message message)
        {
            sinkMessage(listener,
                     message);
        }

        /**
         * Messages of another family are dropped. ID_CALL_STATUS is the only handled ID, and any
         * other is ignored.
         */
        private static void sinkMessage(ICtiListener sink, cip.sys.Message message)
        {
            if (message.getFamily().getID() != FAMILY.getID()) {
                return;
            }
            cip.sys.ParamMessage param=(cip.sys.ParamMessage)message;
            switch (message.getID()) {
                case Proxy.ID_CALL_STATUS :
                    sink.callStatus((CtiResultCodes) param.getParam1(),(CallInfo) param.getParam2(),
                       (CallControlState) param.getParam3(),(String)param.getParam4());
                break;
            }
       }
    }


    final static class Proxy extends cip.sys.InterfaceProxy implements ICtiListener
    {
        private String srcAddress;
        private CallInfo currentCallInfo;

        private static final short ID_CALL_STATUS=1;

        public Proxy(cip.sys.MessageSink sink)
        {
            super(sink);
        }

        /**
         * Sends at once and returns, passing the four arguments unchanged as param1 to param4.
         */
        public void callStatus(CtiResultCodes resultCode,CallInfo callOnLine, CallControlState callControlState,String msg)
        {
            getSink().sinkMessage(new cip.sys.ParamMessage(FAMILY,this,ID_CALL_STATUS, resultCode,callOnLine,callControlState,msg));
        }



   }
}
