/*
 * Static entry points that forward session, feature and provider-state updates to a registered
 * SessionManagerImpl, and answer platform queries from the property manager, the phrase table and
 * the Bluetooth hands-free call bridge. onload must run first: it stores the manager, sets
 * mgmtStatus, and finds or creates the device.config.timedate property that jPlatformSetTime
 * writes. After unload clears both fields, the forwarding methods return early and the property
 * queries return their fallbacks (-1, false or "????"). The hands-free methods and jFeatureAllowed
 * never read mgmtStatus. Exceptions from forwarded calls are traced when ERROR tracing is on and
 * then rethrown to the caller.
 */
package cip.sessionmgr;

import cip.cfg.DeviceOtherCapabilities;
import cip.cfg.IConfig;
import cip.cfg.TimeDateProperty;
import cip.embracecc.EmbraceCcAdapter;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.HookSwitchFeature;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.NoSuchPropertyException;
import cip.sessionmgr.impl.FeaturePolicyHandler;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.util.TraceDefaults;
import cip.sys.SystemManager;

/**
 * JniJSessionApi implements the interface between Native and Java to push SessionManagerImpl interface( jet/Native )
to work as. 
 */
public class JniJSessionApi  
{
    /**
     * Feature identifiers compared against feature_id in jFeatureUpdate; only PROPERTY_ID_MWI and
     * PROPERTY_ID_REGREASON cause a forward to the manager.
     */
    public static final int PROPERTY_ID_MWI = 1;
    public static final int PROPERTY_ID_TIME = 2;
    public static final int PROPERTY_ID_KPML = 3;
    public static final int PROPERTY_ID_REGREASON = 4;
    public static final int PROPERTY_ID_SPKR_HDST = 5;

    /**
     * Receives forwarded updates; set only by onload with a non-null argument and cleared by
     * unload.
     */
    private static SessionManagerImpl sMgr = null;
    /**
     * Found or created by onload; jPlatformSetTime writes through it only while mgmtStatus is
     * true, and only onload sets that flag.
     */
    private static TimeDateProperty timeDateProperty;

    /**
     * True between onload with a non-null manager and unload; the forwarding and property-query
     * methods return early while it is false.
     */
    private static boolean mgmtStatus = false;
    private static String  ModuleName = "JniJSessionApi";

    private JniJSessionApi()
    {
    }

    /**
     * Writes the exception text and prints the stack trace only when ERROR tracing is enabled;
     * each caller decides separately whether to rethrow or fall back to a default value.
     */
    private static void TraceExceptionError( Exception e,  String MethodName )
    {
        if ( TraceDefaults.checkLevel( Level.ERROR ) )
        {
            TraceDefaults.traceInterface.error( ModuleName, MethodName, e.toString() );
            e.printStackTrace();
        }
    }

    /**
     * A null mgr leaves sMgr and mgmtStatus as they were, so an earlier registration survives, but
     * the time property lookup below still runs.
     */
    public static void onload( SessionManagerImpl mgr ) 
    {
        if ( mgr != null )
        {
            sMgr = mgr;
            mgmtStatus =  true;
        }

        // If the property is not registered yet, a new TimeDateProperty is created and added under
        // the same key, so later lookups by other code find this instance.
        try {
            timeDateProperty = (TimeDateProperty) SystemManager.getPropertyManager().getProperty( "device.config.timedate" );
        } catch (NoSuchPropertyException e) {
            timeDateProperty = new TimeDateProperty();
            SystemManager.getPropertyManager().addProperty( timeDateProperty, "device.config.timedate", true);
        }
    }

    /**
     * After this call the forwarding methods drop their input until onload is called again with a
     * manager.
     */
    public static void unload()
    {
        sMgr = null;
        mgmtStatus =  false;
    }

    public static void jSessionUpdate( int msg_id,  int session_id,  int sub_id, byte[] sip_msg ) throws Exception
    {
        // Updates that arrive before onload or after unload are dropped without any trace or
        // exception.
        if ( mgmtStatus == false || sMgr == null )
            return;
        try
        {
            // msg_id is boxed to an Integer; session_id, sub_id and the message bytes go through
            // unchanged.
            sMgr.sessionUpdate( new Integer(msg_id),  session_id, sub_id, sip_msg );
        }
        catch ( Exception e )
        {
            TraceExceptionError( e,  "jSessionUpdate" );
            // Rethrown after tracing so the caller still sees the failure.
            throw e;
        }

    }

    public static void jFeatureUpdate( int feature_id, int update_id, byte[] data ) throws Exception
    {
        if ( mgmtStatus == false || sMgr == null )
            return;
        try
        {
            // Other ids, such as PROPERTY_ID_TIME, PROPERTY_ID_KPML and PROPERTY_ID_SPKR_HDST, are
            // accepted and dropped; feature_id itself is not passed on, only update_id and data.
            if( feature_id == PROPERTY_ID_MWI ||
                feature_id == PROPERTY_ID_REGREASON )
                sMgr.featureUpdate( update_id, data );
        }
        catch ( Exception e )
        {
            TraceExceptionError( e,  "jFeatureUpdate" );
            throw e;
        }

    }

    /**
     * Asks FeaturePolicyHandler directly with no mgmtStatus check, so it answers even before
     * onload or after unload.
     */
    public static boolean jFeatureAllowed( int feature_id ) throws Exception
    {
        return FeaturePolicyHandler.allowFeature( feature_id );
    }


    /**
     * Forwards a provider state change to serviceState under the same guard and trace-then-rethrow
     * rule as jSessionUpdate.
     */
    public static void jSessionProviderState( int provider_id, int state_update, byte[] data )  throws Exception
    {
        if ( mgmtStatus == false || sMgr == null )
            return;
        try
        {
            sMgr.serviceState( provider_id, state_update, data );
        }
        catch ( Exception e )
        {
            TraceExceptionError( e,  "jSessionProviderState" );
            throw e;
        }
    }

    public static void jSessionRcvdInfo( int session_id, int pkg_type, byte[] data )
    {
        System.out.println("JniJSessionApi:jSessionRcvdInfo"+":pkgid=" + pkg_type);
    }

    public static void setIntProperty( int prop_id, int prop_val )
    {
    }

    public static int getIntProperty( int prop_id )
    {
        return 0;
    }

    public static void setStrProperty( int prop_id, String prop_val )
    {
    }

    public static String getStrProperty( int prop_id )
    {
        return null;
    }
    public static void jExecuteUri( String uri )
    {
    }

    public static void jUpdateLabelNSpeeddial( int line, int type, 
                                        String label,  String dn ) throws Exception
    {
        if ( mgmtStatus == false )
            return;
    }

    /**
     * type is multiplied by 1000 in long arithmetic before setTime, so 5 becomes 5000 and large
     * inputs do not overflow int range.
     */
    public static void jPlatformSetTime( long type )  throws Exception 
    {
        if ( mgmtStatus == false )
            return;
        try {
           timeDateProperty.setTime( type * 1000 );
        } 
        catch ( Exception e )
        {
            TraceExceptionError( e, "jPlatformSetTime" );
            throw e;
        }
    }

    /**
     * Returns the same "????" placeholder both when not loaded and when the phrase lookup throws,
     * so callers cannot tell the two cases apart.
     */
    public static String jPlatformGetPhraseText( int id )
    {
        String  ret;
        if ( mgmtStatus == false )
            return "????";
        
        try
        {
            ret = PhraseTags.getPhraseText( id ); 
        }
        catch ( Exception e )
        {
            TraceExceptionError( e, "jPlatformGetPhraseText" );
            ret = "????";
        }
        return ret; 
    }

    /**
     * Returns false at once on devices without Bluetooth HFP support; otherwise asks the
     * call-control bridge proxy with the argument 2000 and maps any exception to false after an
     * ERROR trace.
     */
    public static boolean jSessionMgmtHasActiveHfuCall()
    {
        if ( !DeviceOtherCapabilities.supportsBtHFP() ) {
        	return false;
        }
        boolean hfu_call = false;
        try {
            hfu_call = EmbraceCcAdapter.getInstance().getCCBridgeProxy().hasActiveCall( 2000 );
            if ( TraceDefaults.checkLevel( Level.DEBUG ) ) {
	            TraceDefaults.traceInterface.debug( ModuleName, "?", "has active hfu call: " + hfu_call );
            }
        } catch ( Exception e ) {
	        if ( TraceDefaults.checkLevel( Level.ERROR ) ) {
                TraceDefaults.traceInterface.error( ModuleName, "?", "has no active hfu call due to exception " + e );
			}
			hfu_call = false;
		}

		return hfu_call;
	}

    /**
     * Same capability gate and exception-to-false mapping, but asks the EmbraceCcAdapter itself
     * instead of its bridge proxy and passes no 2000 argument.
     */
    public static boolean jSessionMgmtHasHfuCall()
    {
        if ( !DeviceOtherCapabilities.supportsBtHFP() ) {
            return false;
        }
        boolean hfu_call = false;
        try {
            hfu_call = EmbraceCcAdapter.getInstance().hasHfuCall();
            if ( TraceDefaults.checkLevel( Level.DEBUG ) ) {
                TraceDefaults.traceInterface.debug( ModuleName, "?", "has hfu call: " + hfu_call );
            }
        } catch ( Exception e ) {
            if ( TraceDefaults.checkLevel( Level.ERROR ) ) {
                TraceDefaults.traceInterface.error( ModuleName, "?", "has no hfu call due to exception " + e );
            }
            hfu_call = false;
        }

        return hfu_call;
    }

    /**
     * Same capability gate and exception-to-false mapping as the other hands-free queries, calling
     * hasRingInCall on the bridge proxy with 2000.
     */
    public static boolean jSessionMgmtHasRingInHfuCall() 
    {
        if ( !DeviceOtherCapabilities.supportsBtHFP() ) {
            return false;
        }
		boolean hasRingInHfuCall = false;
        try {
            hasRingInHfuCall = EmbraceCcAdapter.getInstance().getCCBridgeProxy().hasRingInCall( 2000 );
            if ( TraceDefaults.checkLevel( Level.DEBUG ) ) {
	            TraceDefaults.traceInterface.debug( ModuleName, "?", "has ringin hfu call: " + hasRingInHfuCall );
            }
        } catch ( Exception e ) {
	        if ( TraceDefaults.checkLevel( Level.ERROR ) ) {
                TraceDefaults.traceInterface.error( ModuleName, "?", "has no ringin hfu call due to exception " + e );
			}
			hasRingInHfuCall = false;
		}

		return hasRingInHfuCall;
	}
    
    /**
     * The result is false for an unsupported device, a false reply from the bridge and any
     * exception alike, so a false return does not say which of these happened.
     */
    public static boolean jSessionMgmtHfuRingerUpdate( boolean isRinger )
    {
        if ( !DeviceOtherCapabilities.supportsBtHFP() ) {
            return false;
        }
		boolean ringerSet = false;
        try {
            ringerSet = EmbraceCcAdapter.getInstance().getCCBridgeProxy().ringerUpdate( 2000, isRinger );  
            if ( TraceDefaults.checkLevel( Level.DEBUG ) ) {
	            TraceDefaults.traceInterface.debug( ModuleName, "?", "update hfu ringer, isRinger: " + isRinger + ", ringerSet: " + ringerSet );
            }
        } catch ( Exception e ) {
	        if ( TraceDefaults.checkLevel( Level.ERROR ) ) {
                TraceDefaults.traceInterface.error( ModuleName, "?", "update hfu ringer failed due to exception " + e );
			}
			ringerSet = false;
		}

		return ringerSet;
	}

        

    /**
     * All three properties are fetched before any is tested, so a missing property throws into the
     * catch and the result is false even if another one would have given true.
     */
    public static boolean jPlatformCheckSpeakerHeadset()  throws Exception
    {
        boolean ret = false;

        if ( mgmtStatus == false )
            return false;
        try
        {
            BooleanProperty bp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.speakerenable");
            BooleanProperty bi = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.isheadsetdefaultaudio");
            IntegerProperty hd = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.mediamanager.hookswitchstate");
            // Any one condition makes the result true. Example: speaker disabled, headset not
            // default and hook state equal to ON_HOOK's id gives false; changing only the hook
            // state to another value gives true.
            if (bp.getValue() || hd.getValue() != HookSwitchFeature.ON_HOOK.getId() || bi.getValue() == true)
                ret = true;
        }
        catch ( Exception e )
        {
            TraceExceptionError( e, "jPlatformCheckSpeakerHeadset" );
            ret = false;
        }
        return ret;
    }
    
    /**
     * Maps type 1 to the headset default-audio flag and type 2 to the speaker-active flag,
     * returning 1 for true and 0 for false; any other type, a failed lookup or not being loaded
     * gives -1.
     */
    public static int jPlatformGetAudioDeviceStatus( int audio_device_type )  throws Exception 
    {
        if ( mgmtStatus == false )
            return -1;
        // 1 = headset
        if ( audio_device_type == 1 )
        {
            BooleanProperty data;
            
            try
            {
                data = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.isheadsetdefaultaudio");
            }
            catch ( Exception e )
            {
                TraceExceptionError( e, "jPlatformGetAudioDeviceStatus-HEADSET" );
                return -1;
            }

            return (data.getValue())? 1 : 0;
        }
        else
        // 2 = speaker
        if ( audio_device_type == 2 )
        {
            BooleanProperty data;
            try
            {
                data = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.mediamanager.speakeractive");
            }
            catch ( Exception e )
            {
                TraceExceptionError( e, "jPlatformGetAudioDeviceStatus-SPEAKER" );
                return -1;
            }

            return (data.getValue())? 1 : 0;
        }
        
        return -1; 
    }

    /**
     * Checks propertyExists first, so a device without the video mute property gets -1 without an
     * exception trace; true maps to 1, false to 0, and any exception to -1.
     */
    public static int jSessionGetVideoMute( int reserve ) throws Exception
    {
        if ( mgmtStatus == false )
            return -1;
        
        try
        {
            if ( SystemManager.getPropertyManager().propertyExists( "device.settings.mediamanager.videomutestate" ) == false )
                return -1;

            BooleanProperty data;
            data = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.videomutestate");

            return (data.getValue())? 1 : 0;
        }
        catch ( Exception e )
        {
            TraceExceptionError( e, "jSessionGetVideoMute" );
            return -1;
        }
    }

    /**
     * Class object for cip.cfg.IConfig, filled lazily by loadClass the first time
     * jPlatformApplyConfig evaluates one of its conditional expressions.
     */
    static Class iConfigClass;

	/**
	 * Passes all eleven arguments unchanged to IConfig.applyConfig when both the service and its
	 * interface are non-null; otherwise it writes an ERROR trace, if that level is on, and throws
	 * nothing.
	 */
	public static void jPlatformApplyConfig(String name, String value,
			String configType, String localAddressType, String localAddress, String localPort,
			String localPortMinimum, String localPortMaximum,
			String remoteAddress, String remotePort, boolean hasAudio) throws Exception {
		if (mgmtStatus == false) return;
		
		try {
			// Each conditional loads the class only while iConfigClass is null, so the first
			// evaluation fills the cache and the rest reuse it; getService is called anew for each
			// check and again for the call.
			if (SystemManager.getService(iConfigClass==null ? iConfigClass = loadClass("cip.cfg.IConfig") : iConfigClass) != null &&
				SystemManager.getService(iConfigClass==null ? iConfigClass = loadClass("cip.cfg.IConfig") : iConfigClass).getInterface(iConfigClass==null ? iConfigClass = loadClass("cip.cfg.IConfig") : iConfigClass) != null) {
				((IConfig) SystemManager.getService(iConfigClass==null ? iConfigClass = loadClass("cip.cfg.IConfig") : iConfigClass).getInterface(iConfigClass==null ? iConfigClass = loadClass("cip.cfg.IConfig") : iConfigClass)).applyConfig(
						name, 
						value, 
						configType, 
						localAddressType, 
						localAddress,
						localPort, 
						localPortMinimum, 
						localPortMaximum,
						remoteAddress, 
						remotePort,
						hasAudio);
			} else if ( TraceDefaults.checkLevel( Level.ERROR ) ) {
              TraceDefaults.traceInterface.error( ModuleName, "jPlatformApplyConfig", "IConfig interface is empty." );
            }
		}
		catch (Exception e)
		{
			TraceExceptionError(e, "jPlatformApplyConfig");
			// Rethrown after tracing, so a failing applyConfig or a missing IConfig class reaches
			// the caller.
			throw e;
		}
	}

	// Loads a class by name; a missing class is rethrown as NoClassDefFoundError
	static Class loadClass(String className) {
		try {
			// Class.forName uses the caller's class loader and initializes the class on first
			// load.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// initCause keeps the ClassNotFoundException as the cause; the cast is needed because
			// initCause is declared to return Throwable.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
