/*
 * Declares the capture-session and video-sink operations as an interface that can be called across
 * a message queue. Proxy turns each call into a ParamMessage tagged with FAMILY and a request id,
 * and hands it to its MessageSink. Dispatcher, on the receiving side, checks the family, switches
 * on the id and calls the same method on a real implementation. The ids and parameter positions in
 * Proxy must match the cases and getParam calls in Dispatcher. FAMILY.createProxy is how the
 * messaging layer builds a Proxy for a sink.
 */
package cip.video;

import cip.sessionmgr.api.ISessionListener;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * The IVideoListener <p>
 *
 */
public interface IVideoListener
{
	/**
	 * Message family/primary for this interface
	 */
	public static final MessageFamily FAMILY = new MessageFamily()
	{
		// Dispatcher routes a message here only when its family id equals this value.
		public short getID()
		{
			return 0x1B00;
		}

		// Lets the messaging layer wrap any sink in a Proxy of this interface.
		public InterfaceProxy createProxy( MessageSink sink )
		{
			return new IVideoListener.Proxy( sink );
		}
	};

	void modifyVideoSink(
   		int	sid,
   		int	sink,
   		int	loc_x,		// Pixel location, x-coordinate
   		int	loc_y,		// Pixel location, y-coordinate
   		int	h,			// Pixels
   		int	w,			// Pixel
   		int	flags );

	void createCaptureSession();
	
	void startCaptureSession();
	
	void pauseCaptureSession();
	
	void closeCaptureSession();

	void addListener( ISessionListener _listener );
	
	void removeListener( ISessionListener _listener );

	/**
	 * Not carried by any message: Proxy implements it as an empty method and Dispatcher has no
	 * case for it, so it does something only when called directly on an implementation.
	 */
	void revertProperty();

	/**
	 * Dispatcher
	 * Dispatches messages to the IVideoListener <P>
	 */
	final class Dispatcher implements MessageSink
	{
		/**
		 * listener
		 */
		private final IVideoListener listener;

		/**
		 * Constructor
		 *
		 */
		public Dispatcher( IVideoListener _t )
		{
			listener = _t;
		}
		/**
		 * sinkMessage
		 *
		 */
		public void sinkMessage( Message msg )
		{
			// The instance method delegates to the static one, so messages can also be dispatched
			// to any listener without creating a Dispatcher.
			Dispatcher.sinkMessage( listener, msg );
		}

		/**
		 * sinkMessage
		 *
		 */
		public static void sinkMessage( IVideoListener _t, Message msg )
		{
			// Messages of another family are dropped. For this family the message is assumed to be
			// a ParamMessage, and an unknown id reaches the default case and is ignored.
			if( msg.getFamily().getID() == FAMILY.getID() )
			{
				final ParamMessage m = ( ParamMessage )msg;
				switch( m.getID() )
				{
					case Proxy.ID_CAPTURE_SESSION_CREATE_REQUEST:
						_t.createCaptureSession();
						break;
					case Proxy.ID_CAPTURE_SESSION_START_REQUEST:
						_t.startCaptureSession();
						break;
					case Proxy.ID_CAPTURE_SESSION_PAUSE_REQUEST:
						_t.pauseCaptureSession();
						break;
					case Proxy.ID_CAPTURE_SESSION_CLOSE_REQUEST:
						_t.closeCaptureSession();
						break;
					case Proxy.ID_ADD_LISTENER_REQUEST:
						// The listener object travels unchanged in the first parameter slot.
						_t.addListener( ( ISessionListener )m.getParam1() );
						break;
					case Proxy.ID_REMOVE_LISTENER_REQUEST:
						_t.removeListener( ( ISessionListener )m.getParam1() );
						break;
					case Proxy.ID_MODIFY_VIDEO_SINK_REQUEST:
						// Each of the seven Integers is unboxed from the slot
						// Proxy.modifyVideoSink filled, in the same order: sid, sink, x, y,
						// height, width, flags.
						_t.modifyVideoSink( ((Integer)m.getParam1()).intValue(),		// (1)
												((Integer)m.getParam2()).intValue(),	// (2)
												((Integer)m.getParam3()).intValue(),	// (3)
												((Integer)m.getParam4()).intValue(),	// (4)
												((Integer)m.getParam5()).intValue(),	// (5)
												((Integer)m.getParam6()).intValue(),	// (6)
												((Integer)m.getParam7()).intValue() );	// (7)
						break;
					default:
						// no operation
				}
			}
		}
	}

	/**
	 * Proxy
	 * Proxy to the IVideoListener <P>
	 */
	final class Proxy extends InterfaceProxy implements IVideoListener
	{
		/**
		 * Message ids
		 */
		private static final short ID_CAPTURE_SESSION_CREATE_REQUEST = 1;
		/**
		 * These private ids are visible to Dispatcher because both classes are nested in the same
		 * interface; duplicate values would not compile in Dispatcher's switch.
		 */
		private static final short ID_MODIFY_VIDEO_SINK_REQUEST = 2;
		private static final short ID_CAPTURE_SESSION_START_REQUEST = 3;
		private static final short ID_CAPTURE_SESSION_PAUSE_REQUEST = 4;
		private static final short ID_CAPTURE_SESSION_CLOSE_REQUEST = 5;
		private static final short ID_ADD_LISTENER_REQUEST = 6;
		private static final short ID_REMOVE_LISTENER_REQUEST = 7;

		/**
		 * Constructor
		 *
		 */
		public Proxy( MessageSink _p )
		{
			super( _p );
		}

		/**
		 * createCaptureSession
		 *
		 */
		public void createCaptureSession()
		{
			// Each Proxy method is void, so no result from the implementation is carried back to
			// the caller.
			getSink().sinkMessage( new ParamMessage( FAMILY, this,ID_CAPTURE_SESSION_CREATE_REQUEST ) );
		}
		
		/**
		 * modifyVideoSink
		 *
		 */
		public void modifyVideoSink(
	   		int	sid,
	   		int	sink,
	   		int	loc_x,		// Pixel location, x-coordinate
	   		int	loc_y,		// Pixel location, y-coordinate
	   		int	h,			// Pixels
	   		int	w,			// Pixel
	   		int	flags )
		{
			// Boxes the seven arguments as Integers in parameter slots one to seven, matching the
			// unboxing order in Dispatcher.
			getSink().sinkMessage( new ParamMessage( FAMILY, this,ID_MODIFY_VIDEO_SINK_REQUEST,
										new Integer(sid),			// (1)
										new Integer(sink),			// (2)
										new Integer(loc_x),			// (3)
										new Integer(loc_y),			// (4)
										new Integer(h),				// (5)
										new Integer(w),				// (6)
										new Integer(flags) ) );		// (7)
		}
		
		/**
		 * startCaptureSession
		 *
		 */
		public void startCaptureSession()
		{
			getSink().sinkMessage( new ParamMessage( FAMILY, this,ID_CAPTURE_SESSION_START_REQUEST ) );
		}
		
		/**
		 * pauseCaptureSession
		 *
		 */
		public void pauseCaptureSession()
		{
			getSink().sinkMessage( new ParamMessage( FAMILY, this,ID_CAPTURE_SESSION_PAUSE_REQUEST ) );
		}
		
		/**
		 * closeCaptureSession
		 *
		 */
		public void closeCaptureSession()
		{
			getSink().sinkMessage( new ParamMessage( FAMILY, this,ID_CAPTURE_SESSION_CLOSE_REQUEST ) );
		}

		public void addListener( ISessionListener _listener )
		{
			getSink().sinkMessage( new ParamMessage( FAMILY, this,ID_ADD_LISTENER_REQUEST, _listener ) );
		}

		public void removeListener( ISessionListener _listener )
		{
			getSink().sinkMessage( new ParamMessage( FAMILY, this,ID_REMOVE_LISTENER_REQUEST, _listener ) );
		}

		public void revertProperty() {}

	}
}
