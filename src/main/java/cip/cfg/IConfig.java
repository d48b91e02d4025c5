/*
 * Defines the configuration interface together with its message plumbing. Proxy turns each IConfig
 * call into a ParamMessage tagged with FAMILY and a method ID and passes it to a sink. Dispatcher
 * takes messages of that family, unpacks the parameters by position and calls the real
 * implementation. setEMCCMode is the only call that returns a value: the proxy sends a
 * ConfigParamMessage and blocks in getIntResult until the dispatcher stores the result. Proxy and
 * Dispatcher must agree on every ID and parameter position.
 */
package cip.cfg;

import cip.sys.Interface;
import cip.sys.InterfaceMethodResult;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.MethodCanceledException;
import cip.sys.ParamMessage;
import cip.xml.XmlDocument;

/**
 * The Config interface is responsible for managing phone settings,
 * persistently storing to flash, and propagating changes to the config
 * properties.  Any code which changes device settings should have this
 * interface to perform the needed tasks.
 */
public interface IConfig extends Interface
    {
        /**
         * Dispatcher accepts a message only by comparing this family ID. A message from another
         * family that shares the ID would pass that check and be decoded by these rules.
         */
        public static final MessageFamily FAMILY = new MessageFamily()
            {
                public short getID()
                    {
                        return 5632;
                    }

                // Lets callers hold an IConfig that forwards each method call as a message to the
                // given sink.
                public InterfaceProxy createProxy(MessageSink sink)
                    {
                        return new Proxy(sink);
                    }
            };

        /**
         * This message tells the receiver to write any pending
         * configuration values to flash.
         */
        public void updateConfigFile();

        /**
         * This message tells the receiver to write any pending
         * configuration values to ctl file in flash.
         * used by EMCC
         */
        public void updateCtlFile();

        /**
          * This method used by EMCC process to update config properties
          * from loginXml document while login.
          * used by EMCC
          */
        public void updateConfigProperties(XmlDocument doc);

        /**
          * This method deletes config files from flash
          * used by EMCC for clearing config
          */
        public void deleteConfig(boolean clearEmccConfig);

        /**
          * This method used by EMCC provisioning when user log-in.
          * Provisioning can be done from EMCC cache, when endpoint is in non-network state.
          */
        public void applyConfig(String cfg, String jpgUrl, String bkgUrl, String aphone9, String aphone10, String locStrUrl,
            String psnStrUrl, String rngUrl, String pabUrl, String calActUrl, boolean provOnFly);

        /**
          * This method used by EMCC while using First Login or Multi Look MultiConfig Logout procedure
          * this initiate device reset.
          */
        public void emccLogoutAndReset();

        /**
          * This method used by EMCC to do reset configuration.
          */
        public void emccResetProperties();
        
        /**
          * This method used by EMCC to clear emccSIPPort
          */
        public void emccResetSIPConfig();

        /**
          * This method used by EMCC to set the correct EMCC config mode
          */
        public int setEMCCMode(int emccMode);

        /**
         * These modes are passed through setEMCCMode unchanged; neither Proxy nor Dispatcher
         * checks the value against this range.
         */
        public static final int NONE_EMCC_MODE = 0;
        public static final int NORMAL_EMCC_MODE = 1;
        public static final int LOCAL_OVERRIDE_MODE = 2;


        /**
         * Adapts an IConfig implementation to a MessageSink so it can receive the messages that
         * Proxy sends.
         */
        public final class Dispatcher implements MessageSink
            {
                private final IConfig listener;

                public Dispatcher(IConfig listener)
                    {
                        this.listener = listener;
                    }

                public void sinkMessage(Message message)
                    {
                        sinkMessage(listener, message);
                    }

                /**
                 * The static form lets a sink that handles several families pass in its own
                 * listener. Messages of any other family are ignored. An ID that matches no case
                 * falls through the switch and has no effect.
                 */
                public static void sinkMessage(IConfig listener, Message message)
                    {
                        if (message.getFamily().getID() == IConfig.FAMILY.getID())
                            {
                                // The cast assumes every message of this family is a ParamMessage,
                                // which holds for every message that Proxy builds.
                                ParamMessage pm = (ParamMessage) message;

                                switch (pm.getID())
                                    {
                                        case Proxy.ID_UPDATE_CFG:
                                            {
                                                listener.updateConfigFile();
                                            }
                                            break;
                                        case Proxy.ID_UPDATE_CTL:
                                            {
                                                listener.updateCtlFile();
                                            }
                                            break;
                                        case Proxy.ID_UPDATE_CONFIG_PROPERTIES:
                                            {
                                                listener.updateConfigProperties((XmlDocument) pm.getParam1());
                                            }
                                            break;
                                        case Proxy.ID_DELETE_CFG:
                                            {
                                                // Unboxing a null parameter here would throw
                                                // NullPointerException; Proxy always boxes a
                                                // Boolean.
                                                boolean param1 = ((Boolean) pm.getParam1()).booleanValue();
                                                listener.deleteConfig(param1);
                                            }
                                            break;
                                        case Proxy.ID_APPLY_CFG:
                                            {
                                                // Parameters are read in the order Proxy packs them,
                                                // so change both sides together. For example, jpgUrl
                                                // is the second argument of applyConfig, is packed
                                                // as the second parameter and is read back from
                                                // getParam2.
                                                String cfg = (String) pm.getParam1();
                                                String jpgUrl = (String) pm.getParam2();
                                                String bkgUrl = (String) pm.getParam3();
                                                String aphone9 = (String) pm.getParam4();
                                                String aphone10 = (String) pm.getParam5();
                                                String locStrUrl = (String) pm.getParam6();
                                                String psnStrUrl = (String) pm.getParam7();
                                                String rngUrl = (String) pm.getParam8();
                                                String pabUrl = (String) pm.getParam9();
                                                String calActUrl = (String) pm.getParam10();
                                                // provOnFly is the eleventh value, which Proxy boxes
                                                // as a Boolean.
                                                boolean provOnFly = ((Boolean) pm.getParam11()).booleanValue();
                                                listener.applyConfig(cfg, jpgUrl, bkgUrl, aphone9, aphone10, locStrUrl,
                                                                     psnStrUrl, rngUrl, pabUrl, calActUrl, provOnFly);
                                            }
                                            break;
                                        case Proxy.ID_EMCC_LOGOUT:
                                            {
                                                listener.emccLogoutAndReset();
                                            }
                                            break;
                                        case Proxy.ID_EMCC_RESET:
                                            {
                                                listener.emccResetProperties();
                                            }
                                            break;
                                        case Proxy.ID_EMCC_RESET_SIP_CONFIG:
                                            {
                                                listener.emccResetSIPConfig();
                                            }
                                            break;
                                        case Proxy.ID_SET_EMCC_MODE:
                                            {
                                                Integer emccMode = (Integer) pm.getParam1();
                                                // This cast holds because Proxy.setEMCCMode builds a
                                                // ConfigParamMessage. A plain ParamMessage with this
                                                // ID would throw ClassCastException. Setting the
                                                // result completes the wait in the caller's
                                                // getIntResult.
                                                ConfigParamMessage cm = (ConfigParamMessage) pm;
                                                cm.setIntResult(listener.setEMCCMode(emccMode.intValue()));
                                            }
                                            break;

                                    }
                            }
                    }
            }

        /**
         * Every method except setEMCCMode returns as soon as the sink returns. Whether the
         * listener has run by then depends on the sink.
         */
        final class Proxy extends InterfaceProxy implements IConfig
            {
                /**
                 * These IDs are the keys of the Dispatcher switch, so each one must stay unique
                 * within FAMILY.
                 */
                private static final short ID_UPDATE_CFG = 1;
                private static final short ID_UPDATE_CTL = 2;
                private static final short ID_DELETE_CFG = 3;
                private static final short ID_EMCC_LOGOUT = 4;
                private static final short ID_EMCC_RESET = 5;
                private static final short ID_EMCC_RESET_SIP_CONFIG = 6;
                private static final short ID_SET_EMCC_MODE = 7;
                private static final short ID_APPLY_CFG = 8;
                private static final short ID_UPDATE_CONFIG_PROPERTIES = 9;

                public Proxy(MessageSink sink)
                    {
                        super(sink);
                    }

                public void updateConfigFile()
                    {
                        getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UPDATE_CFG));
                    }

                public void updateCtlFile()
                    {
                        getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UPDATE_CTL));
                    }

                public void updateConfigProperties(XmlDocument doc)
                    {
                        getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UPDATE_CONFIG_PROPERTIES, doc));
                    }

                public void deleteConfig(boolean clearEmccConfig)
                    {
                        // The flag is boxed because message parameters are Objects; Dispatcher
                        // unboxes it again.
                        getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DELETE_CFG, new Boolean(clearEmccConfig)));
                    }

                public void applyConfig(String cfg, String jpgUrl, String bkgUrl, String aphone9, String aphone10, String locStrUrl,
                                        String psnStrUrl, String rngUrl, String pabUrl, String calActUrl, boolean provOnFly)
                    {
                        getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_APPLY_CFG,
                                                               cfg, jpgUrl, bkgUrl, aphone9, aphone10, locStrUrl,
                                                               psnStrUrl, rngUrl, pabUrl, calActUrl,
                                                               new Boolean(provOnFly)));
                    }

                public void emccLogoutAndReset()
                    {
                        getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_EMCC_LOGOUT));
                    }

                public void emccResetProperties()
                    {
                        getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_EMCC_RESET));
                    }

                public void emccResetSIPConfig()
                    {
                        getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_EMCC_RESET_SIP_CONFIG));
                    }
                
                public int setEMCCMode(int emccMode)
                    {
                        // A ConfigParamMessage is used instead of a plain ParamMessage because it
                        // carries a result slot that the Dispatcher fills.
                        ConfigParamMessage pm = new ConfigParamMessage(FAMILY, this, ID_SET_EMCC_MODE, new Integer(emccMode));
                        getSink().sinkMessage(pm);
                        // This blocks until the result completes. If the wait does not complete or
                        // is canceled the call returns -1, which callers cannot tell apart from a
                        // listener that really returned -1.
                        return pm.getIntResult();
                    }

            }

        /**
         * Carries a single parameter plus a result slot that is written by the dispatching side
         * and read by the sending side.
         */
        final class ConfigParamMessage extends ParamMessage
            {
                /**
                 * A new result object is created for each message, so concurrent setEMCCMode calls
                 * never share a slot.
                 */
                public final InterfaceMethodResult result = new InterfaceMethodResult();

                public ConfigParamMessage(MessageFamily family, Object target, short id, Object param)
                    {
                        super(family, target, id, param);
                    }

                public void setIntResult(int value)
                    {
                        result.setResult(new Integer(value));
                    }

                public int getIntResult()
                    {
                        try
                            {
                                // A false return from waitComplete is handled the same way as
                                // cancellation.
                                boolean completed = result.waitComplete();
                                if (completed != false)
                                    {
                                        // The only writer is setIntResult, which always stores an
                                        // Integer, so this cast holds.
                                        Integer value = (Integer) result.getResult();
                                        return value.intValue();
                                    }
                                else
                                    {
                                        return -1;
                                    }
                            }
                        catch (MethodCanceledException e)
                            {
                                return -1;
                            }
                    }

            }

    }
