package cip.video;

import cip.logger.Level;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.CaptureSession;
import cip.sessionmgr.impl.SessionManagerImpl;

/**
 * Holds the one capture session and forwards sink changes either to it or to the native layer.
 */
public class CaptureSessionHelper
{

   private static CaptureSessionHelper instance = null;
   
   // CaptureSession
   private CaptureSession captureSession = null;
   
   public CaptureSessionHelper() {
		super();
		
		// Each new construction replaces the shared instance, so getInstance returns the most
		// recently built helper.
		instance = this;
	}

	/**
	 * Lazily creates the instance. There is no synchronization, so concurrent first calls could
	 * build two helpers.
	 */
	public static CaptureSessionHelper getInstance(){
		if (instance == null) instance = new CaptureSessionHelper();
		return instance;
	}

	public void modifyVideoSink(
   		int	sid,
   		int	sink,
   		int	loc_x,		// Pixel location, x-coordinate
   		int	loc_y,		// Pixel location, y-coordinate
   		int	h,			// Pixels
   		int	w,			// Pixel
   		int	flags ) 
   {		

	    if(TraceDefaults.checkLevel(Level.DEBUG)) 
	    {
			StringBuffer sb = new StringBuffer();
			sb.append("Calling modifySink :");
			sb.append(" [sid="+sid+"]");
			sb.append(" [sink="+sink+"]");
			sb.append(" [loc_x="+loc_x+"]");
			sb.append(" [loc_y="+loc_y+"]");
			sb.append(" [h="+h+"]");
			sb.append(" [w="+w+"]");
			sb.append(" [flags="+flags+"]");
			
			debug(sb.toString());
		}

		// Window 2 goes straight to the native media layer, other sinks through the capture session
		if ( sink == 2 )
		{
    		JniNativeMsApi.videoSinkModify(
    			sid,
    			sink,
    			loc_x,		// Pixel location, x-coordinate
    			loc_y,		// Pixel location, y-coordinate
    			h,			// Pixels
    			w,			// Pixel
    			flags );
    	}
    	else
    	{
    	    // When there is no session, non-2 sink changes are dropped silently.
    	    if( captureSession != null )
    	    {
	    		captureSession.modifySink(
	   				sink,
	   				loc_x,		// Pixel location, x-coordinate
	   				loc_y,		// Pixel location, y-coordinate
	   				h,			// Pixels
	   				w,			// Pixel
	   				flags );
    	    }
    	}
  	}

	public int startCaptureSession()
	{
		int iCaptureSessionStatus = 0;

        debug("Entering startCaptureSession()");

        if( captureSession != null )
        {
			iCaptureSessionStatus = captureSession.start();

    	    debug("captureSession.start() returned ["+iCaptureSessionStatus+"]");
	    }
        else
        {
        	debug("startCaptureSession:captureSession=null!");
        }

        return iCaptureSessionStatus;
	}





	public int pauseCaptureSession()
	{
		int iCaptureSessionStatus = 0;

	    debug("Entering pauseCaptureSession()");

        if( captureSession != null )
        {
			iCaptureSessionStatus = captureSession.pause();

    	    debug("captureSession.pause() returned ["+iCaptureSessionStatus+"]");
	    }

		// Return final status
		return( iCaptureSessionStatus );
	}





	public int closeCaptureSession()
	{
		int iCaptureSessionStatus = 0;
		
	    debug("Entering closeCaptureSession()");
      
        if( captureSession != null )
        {
			iCaptureSessionStatus = captureSession.close();

            debug("captureSession.close() returned ["+iCaptureSessionStatus+"]");
        
            // Get rid of this session
	  	 	captureSession = null;
      	}
      	else
      	{
      		debug("closeCaptureSession:captureSession=null!");
      	}
		
		// Return the final status
		return( iCaptureSessionStatus );
	}





	/**
	 * Any session the manager already holds is closed first; then this method calls itself to
	 * build a fresh one.
	 */
	public void createCaptureSession()
	{
	    debug("Entering createCaptureSession()");

		// If this capture session already exists, close it first
	    debug("looking for existing capture session");
	    captureSession = (CaptureSession) SessionManagerImpl.getInstance().getCaptureSession();
	
		if( captureSession != null )
		{
			info("existing captureSesion found, closing");
			closeCaptureSession();
			// The recursion stops once the manager returns null for getCaptureSession. If the
			// manager never does, this recurses without end.
			createCaptureSession();
		}
		else
		{
            info("captureSession is NULL trying to get one from sessionmanager.");
			captureSession = (CaptureSession) SessionManagerImpl.getInstance().createSession("capture:video");

			// Did we successfully create the capture session?
			if( captureSession != null )
			{
				// Realize the capture session
				realizeCaptureSession();

				// Allocate resources for the capture session
				if( captureSession.allocate() != 0 )
				{
					// Something went wrong with the allocate(), so close the session and
					// start from scratch to make sure there's no weird state
					info("CaptureSession allocation failed, closing capture session");
					// closeCaptureSession already sets the field to null, so the next line repeats
					// that.
					closeCaptureSession();
					captureSession = null;
	
					// Start over from scratch
					info("Creating capture session");
					// The retry does not check createSession for null or allocate for failure; the
					// null guards in the helpers keep it from throwing.
					captureSession = (CaptureSession) SessionManagerImpl.getInstance().createSession("capture:video");
					realizeCaptureSession();
					allocateCaptureSession();
				}
			}
		}
        
		return;
	}






	private int realizeCaptureSession()
	{
		int iCaptureSessionStatus = 0;

		debug("Entering realizeCaptureSession()");

		if( captureSession != null )
		{
			iCaptureSessionStatus = captureSession.realize();
    
			debug("captureSession.realize() returned ["+iCaptureSessionStatus+"]");
		}
		else
		{
			debug("realizeCaptureSession:captureSession=null!");
		}
    
		// Return final status
		return( iCaptureSessionStatus );
	}





	private int allocateCaptureSession()
	{
		int iCaptureSessionStatus = 0;
		
    	debug("Entering allocateCaptureSession()");

		if( captureSession != null )
		{
			iCaptureSessionStatus = captureSession.allocate();

			debug("captureSession.allocate() returned ["+iCaptureSessionStatus+"]");
		}
		else
		{
			debug("allocateCaptureSession:captureSession=null!");
		}
		
		// Return final status
		return( iCaptureSessionStatus );
	}
	

	// Registers a listener for capture session events
	public void addListener( ISessionListener _listener )
	{
    	debug("Entering addListener()");

		if( captureSession != null )
		{
			captureSession.addListener( _listener );
		}
		else
		{
			debug("addListener:captureSession=null!");
		}
	}

	// Unregisters a listener for capture session events
    public void removeListener( ISessionListener _listener )
    {
    	debug("Entering removeListener()");

		if( captureSession != null )
		{
			captureSession.removeListener( _listener );
		}
		else
		{
			debug("removeListener:captureSession=null!");
		}
    }
	
	
	
	

    
   	/**
    * debug
    * Used to print debug messages to the trace
    */
   	private void debug( String out_)
   	{
   	    // The level is checked here, but callers still build the message strings before it.
   	    if(TraceDefaults.checkLevel(Level.DEBUG)) {
   	            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", out_);
   	    }
   	}
   	

   	/**
    * info
    * Used to print info messages to the trace
    */
   	private void info( String out_)
   	{
   	    if(TraceDefaults.checkLevel(Level.INFO)) {
   	            TraceDefaults.traceInterface.info(this.getClass().getName(), "?", out_);
   	    }
   	}


}
