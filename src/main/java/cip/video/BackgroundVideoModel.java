/*
 * Tracks the video of one background call and keeps a capture session and two video sinks, a
 * full-screen window and a picture-in-picture window, in step with it. openBackgroundVideo and
 * closeBackgroundVideo start and end the tracking. callFeatureChanged, sessionUpdate and
 * propertyChanged update the stored state as call, capture-session and property events arrive, and
 * the getters let the view read that state after each notifyUpdateToView code. Capture-session
 * work is only requested through videoProxy, and while the selfviewexisted property is true this
 * model leaves capture to that stream. initialize must run before any other method, since it fills
 * every proxy and property field.
 */
package cip.video;

import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callui.SessionItemModel;
import cip.comp.SLComponentModel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.CaptureSession;
import cip.sys.SystemManager;

import com.cisco.sessionapi.SessionEvent;

/**
 * Property and session events reach this object through the queued proxies built in initialize,
 * each wrapping a Dispatcher that calls back into it.
 */
public class BackgroundVideoModel implements IPropertyListener, ISessionListener
{
    private SLComponentModel containerModel = null;
    private IPropertyListener.Proxy propertyListener;
    private ISessionListener.Proxy sessionListener;
    private IVideoListener.Proxy videoProxy;

    // The property to check the video muting state
    private BooleanProperty videoMutedProperty;
    // The property to check the pip location
    private IntegerProperty pipLocationProperty;
    // The property to get pip location and size
    private PipProperty pipProperty;
    // The property to check the selfview display state
    private BooleanProperty selfviewExistedProperty;

    // callNumber == 0, no background call, owise it is the call number.
    private int callNumber = 0;
    /**
     * Call reference of the tracked call, passed as the session id in every modifyVideoSink
     * request; 0 when no call is tracked.
     */
    private int callReference = 0;
    /**
     * Sink numbers for the two windows are 1 and 2, swapped when the call's video is toggled, and
     * 0 while no call is tracked, which also makes isPipVisible false.
     */
    private int pipWindow = 0;
    private int fullScreenWindow = 0;
    /**
     * Full-screen rectangle in pixels, fixed in initialize and sent unchanged with each
     * full-screen sink request.
     */
    private int fullScreenX;
    private int fullScreenY;
    private int fullScreenWidth;
    private int fullScreenHeight;

    /**
     * Received video size, copied from the call feature on open and whenever callFeatureChanged
     * sees it differ.
     */
    private int decodeResolutionWidth;
    private int decodeResolutionHeight;
    /**
     * Capture size reported by the capture session through sessionUpdate; it stays 0 until such an
     * event arrives.
     */
    private int selfviewResolutionWidth;
    private int selfviewResolutionHeight;

    /**
     * True while this model has started the capture session and set up its sinks; cleared when a
     * self-view stream takes over or the call closes.
     */
    private boolean videoVisible = false;
    private boolean videoToggled = false;
    /**
     * Video availability value from the call feature; 0 ends the tracking in callFeatureChanged,
     * and 1 makes isDecodeMute true.
     */
    private int videoAvail = 0;

    public BackgroundVideoModel( SLComponentModel _c )
    {
        containerModel = _c;
    }

    /**
     * Creates queued proxies that dispatch back to this object and looks the four properties up by
     * name. It registers only for the mute and self-view properties, so pip location and pip
     * geometry are read on demand rather than listened to.
     */
    public void initialize() {
		propertyListener = ( IPropertyListener.Proxy )containerModel.getApplicationProxy().getQueueManager().createProxy( new IPropertyListener.Dispatcher( this ),IPropertyListener.FAMILY);
		sessionListener = ( ISessionListener.Proxy )containerModel.getApplicationProxy().getQueueManager().createProxy( new ISessionListener.Dispatcher( this ),ISessionListener.FAMILY);

	    videoMutedProperty = ( BooleanProperty )SystemManager.getPropertyManager().getProperty( "device.settings.mediamanager.videomutestate" );
	    pipLocationProperty = ( IntegerProperty )SystemManager.getPropertyManager().getProperty( "device.preferences.video.piplocation" );
	    pipProperty = ( PipProperty )SystemManager.getPropertyManager().getProperty( "device.preferences.video.pip" );
	    selfviewExistedProperty = ( BooleanProperty )SystemManager.getPropertyManager().getProperty( "device.preferences.video.selfviewexisted" );

		SystemManager.getPropertyManager().addListener( propertyListener, "device.settings.mediamanager.videomutestate" );
		SystemManager.getPropertyManager().addListener( propertyListener, "device.preferences.video.selfviewexisted" );

		// Capture-session requests go to whichever service is registered for IVideoListener,
		// through its proxy interface.
		videoProxy = ( IVideoListener.Proxy )SystemManager.getService( IVideoListener.class ).getInterface( IVideoListener.class );

        fullScreenX = 0;
        fullScreenY = 0;
        fullScreenWidth = 800;
        fullScreenHeight = 480;
	}

	/**
	 * Undoes the property registrations and queue proxies made in initialize.
	 */
	public void dispose()
	{
	    SystemManager.getPropertyManager().removeListener( propertyListener, "device.settings.mediamanager.videomutestate" );
	    SystemManager.getPropertyManager().removeListener( propertyListener, "device.preferences.video.selfviewexisted" );

	    containerModel.getApplicationProxy().getQueueManager().removeProxy( propertyListener );
		containerModel.getApplicationProxy().getQueueManager().removeProxy( sessionListener );
	}


    /**
     * Starts tracking the given call. A toggled call gets pipWindow 2 and fullScreenWindow 1, and
     * an untoggled one gets 1 and 2. isPipVisible is tested only after callNumber and pipWindow
     * are set, because before that it would return false on a first call and the pip area would
     * not be shifted up.
     */
    public void openBackgroundVideo( SessionItemModel sessionItem )
    {
        callNumber = sessionItem.getCallNumber();
        callReference = sessionItem.getCallHandle().getCallReference();
        videoToggled = sessionItem.isVideoToggled();
        pipWindow = (videoToggled ? 2 : 1 );
        fullScreenWindow = (videoToggled ? 1 : 2 );
        if ( isPipVisible() )
            pipProperty.shiftUp();

        // Without a call feature, the resolution and availability fields keep whatever they held
        // before.
        if ( sessionItem.getCallFeature() != null )
        {
            decodeResolutionWidth = sessionItem.getCallFeature().getResolutionWidthRx();
            decodeResolutionHeight = sessionItem.getCallFeature().getResolutionHeightRx();
            videoAvail = sessionItem.getCallFeature().getVideoAvail();
        }

        // If local video streaming already exists, then just needs notification at runtime.
        // Otherwise here needs to createCaptureSession and modify both full screen and pip video sinks
        if ( !videoVisible && !selfviewExistedProperty.getValue() )
        {
            // When no self-view stream owns capture and this model has not started one, the
            // session is created, subscribed to, started and given visible sinks, in that order.
            videoProxy.createCaptureSession();
            videoProxy.addListener( sessionListener );
            videoProxy.startCaptureSession();
            modifyVideo( true );

            videoVisible = true;
        }
        // The view is told to refresh with code 1016 even when capture was already running.
        containerModel.notifyUpdateToView( 1016 );
    }

    /**
     * Sends both sink requests. surfaceReady false sends flag 0 to both, and the pip sink also
     * gets 0 whenever isPipVisible is false, so it is hidden while the full-screen sink stays on.
     * Height is passed before width to match the modifyVideoSink parameter order.
     */
    private void modifyVideo( boolean surfaceReady )
    {
        videoProxy.modifyVideoSink( callReference, fullScreenWindow,
            fullScreenX, fullScreenY, fullScreenHeight, fullScreenWidth,
            ( surfaceReady ? 1 : 0 ) );

            videoProxy.modifyVideoSink( callReference, pipWindow,
            pipProperty.x, pipProperty.y, pipProperty.height, pipProperty.width,
            ( surfaceReady && isPipVisible() ? 1 : 0 ) );
    }

    /**
     * Does nothing when no call is tracked. Sink shutdown, listener removal and session close
     * happen only if videoVisible is true, so a capture session owned by a self-view stream is
     * left running. All call fields are then reset to their zero state.
     */
    public void closeBackgroundVideo()
    {
        if ( callNumber != 0 )
        {
            if ( videoVisible )
            {
                modifyVideo( false );
                videoProxy.removeListener( sessionListener );
                videoProxy.closeCaptureSession();
            }

            callNumber = 0;
            callReference = 0;
            videoToggled = false;
            videoAvail = 0;

            pipWindow = 0;
            fullScreenWindow = 0;

            decodeResolutionWidth = 0;
            decodeResolutionHeight = 0;
            selfviewResolutionWidth = 0;
            selfviewResolutionHeight = 0;

            videoVisible = false;

            containerModel.notifyUpdateToView( 1016 );
        }
    }

    /**
     * Ignores features for other calls. An inactive state or a video availability of 0 ends the
     * tracking. Otherwise code 1020 is sent when availability changes and 1017 when either
     * received dimension changes, so an unchanged feature triggers no update.
     */
    public void callFeatureChanged( int callNum, CallFeature feature )
    {
        if ( callNumber == callNum )
        {
            if ( feature.getState() == CallControlState.INACTIVE.getId() )
            {
                closeBackgroundVideo();
            }
            else
            {
                int newVideoAvail = feature.getVideoAvail();
                if ( newVideoAvail == 0 )
                {
                    closeBackgroundVideo();
                }
                else
                {
                    if ( videoAvail != newVideoAvail )
                    {
                        videoAvail = newVideoAvail;
                        containerModel.notifyUpdateToView( 1020 );
                    }

                    int newDecodeResolutionWidth = feature.getResolutionWidthRx();
                    int newDecodeResolutionHeight = feature.getResolutionHeightRx();
                    if ( newDecodeResolutionWidth != decodeResolutionWidth || newDecodeResolutionHeight != decodeResolutionHeight )
                    {
                        decodeResolutionWidth = newDecodeResolutionWidth;
                        decodeResolutionHeight = newDecodeResolutionHeight;
                        containerModel.notifyUpdateToView( 1017 );
                    }
                }
            }
        }
    }

    public boolean isVideoVisible()
    {
       return videoVisible;
    }

    public boolean isPipVisible()
    {
       // All three must be positive: a tracked call, an assigned pip sink and a nonzero pip
       // location setting. For example, location 0 hides the pip even during a call.
       return ( callNumber > 0 && pipWindow > 0 && pipLocationProperty.getValue() > 0 );
    }

    public int getPipX()
    {
        return pipProperty.x;
    }

    public int getPipY()
    {
        return pipProperty.y;
    }

    public boolean isVideoMute()
    {
       return videoMutedProperty.getValue();
    }


    public boolean isVideoToggled()
    {
        return videoToggled;
    }

    public int getDecodeResolutionWidth()
    {
        return decodeResolutionWidth;
    }

    public int getDecodeResolutionHeight()
    {
        return decodeResolutionHeight;
    }

    public int getSelfviewResolutionWidth()
    {
        return selfviewResolutionWidth;
    }

    public int getSelfviewResolutionHeight()
    {
        return selfviewResolutionHeight;
    }


    public boolean isDecodeMute()
    {
        return videoAvail == 1 ? true : false;
    }


    /**
     * Only event id 105 from a CaptureSession is handled; the stored self-view size changes, and
     * code 1018 is sent, only when the width or height differs.
     */
    public void sessionUpdate( SessionEvent arg )
    {
        if( arg.getID() == 105 )
        {
            if ( arg.getSession() instanceof CaptureSession )
            {
                CaptureSession captureSession = ( CaptureSession )arg.getSession();
                int newResolutionWidth = captureSession.getResolutionWidth();
                int newResolutionHeight = captureSession.getResolutionHeight();

                if ( newResolutionWidth != selfviewResolutionWidth || newResolutionHeight != selfviewResolutionHeight )
                {
                    selfviewResolutionWidth = newResolutionWidth;
                    selfviewResolutionHeight = newResolutionHeight;

                    containerModel.notifyUpdateToView( 1018 );
                }
            }
        }
    }

    /**
     * Mute changes only trigger a 1019 refresh, since isVideoMute reads the property live.
     */
    public void propertyChanged( Property arg )
    {
        if( arg.getName().equals( "device.settings.mediamanager.videomutestate" ) )
        {
            containerModel.notifyUpdateToView( 1019 );
        }
        // The property indicates existence of selfview streaming changed
        else if( arg.getName().equals( "device.preferences.video.selfviewexisted" ) )
        {
            // Selfview streaming already exists,
            // So only needs to update video surface view if background video exists
            if ( selfviewExistedProperty.getValue() )
            {
                // Only the flag and the view change here; no capture-session request is sent.
                if ( videoVisible )
                {
                    videoVisible = false;
                    containerModel.notifyUpdateToView( 1016 );
                }
            }
            else
            {
                // Selfview streaming closed, background call exists, so needs to create capture session
                // and update video surface view dimension
                if ( callNumber > 0 && !videoVisible )
                {
                    // When self-view ends during a tracked call, this model takes over capture
                    // with the same create, listen, start and sink sequence as
                    // openBackgroundVideo.
                    videoProxy.createCaptureSession();
                    videoProxy.addListener( sessionListener );
                    videoProxy.startCaptureSession();
                    modifyVideo( true );
                    videoVisible = true;
                    containerModel.notifyUpdateToView( 1016 );
                }
            }
        }
    }

    public void propertyRemoved( Property arg )
    {}

    public void propertyAdded( Property arg )
    {}
}
