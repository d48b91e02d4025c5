/*
 * Represents one ringer request. It stores the ring mode, type, number, file name and user data,
 * looks up the IMediaManager service at construction, and passes itself to that service to start
 * or stop ringing. ringerCompleted and ringerActive track the request's lifecycle: startRinger
 * clears completion, stopRinger sets it and refuses to run again, and the package-level
 * ringerCompleted callback sets it and notifies the listener held by the nested RingerSource. Each
 * call returns the manager's result, a MediaManagerException error code, or -1 when no manager was
 * found or the call was canceled.
 */
package cip.mmgr;

import cip.logger.Level;
import cip.sys.Interface;
import cip.sys.MethodCanceledException;
import cip.sys.SystemManager;

public final class MediaRingerRequest {

    /**
     * Class objects are resolved by name on first use and cached in these statics, which all
     * instances share.
     */
    @SuppressWarnings("rawtypes")
	static Class listenerClass;
	@SuppressWarnings("rawtypes")
	static Class mediaManagerClass;
    /**
     * Holds at most one listener. Adding one replaces the previous listener, and either remove
     * method clears the slot whatever listener is passed.
     */
    static class RingerSource implements IMediaRingerRequestListener.Source{
        protected IMediaRingerRequestListener theRingerListener;
        
        /**
         * Add a listener
         * @param listener which listens to ringer events
         */
        @SuppressWarnings({"rawtypes", "deprecation"})
		public void addListener(IMediaRingerRequestListener listener) {
            theRingerListener = listener;    
        }
        
        /**
         * Remove a listener
         * @param listener which listens to ringer events
         */
        public void removeListener(IMediaRingerRequestListener listener)
        {
            theRingerListener = null;
        }

        /**
         * Add a listener
         * @param listener the listener to add
         * @param stubClass class of interface stub
         */
        @SuppressWarnings("rawtypes")
		public void addListener(Interface listener, Class stubClass) {
            // The cast fails with ClassCastException if the given Interface does not also
            // implement IMediaRingerRequestListener, and stubClass is not used.
            theRingerListener = (IMediaRingerRequestListener)listener;    
        }
        
        /**
         * Remove a listener
         * @param listener the listener to be removed
         * @param stubClass class of interface stub
         */
        @SuppressWarnings("rawtypes")
		public void removeListener(Interface listener, Class stubClass)
        {
            theRingerListener = null; 
        }
    }
    private RingerSource ringerSource;
    /**
     * Starts as true, so calling stopRinger on a request that was never started does nothing and
     * returns -1.
     */
    private boolean ringerCompleted = true;
    public boolean ringerActive = false;
    final private IMediaManager mediaManager;
    public int ringMode;
    public int ringType;
    public int ringerNumber;
    public String ringerFileName;
    public int userData;
    public boolean LedFlash = true;

    @SuppressWarnings("deprecation")
	public MediaRingerRequest(IMediaRingerRequestListener.Proxy listener, int ringMode, int ringType, int ringerNumber, String ringerFileName, int userData)
    {
        ringerSource= new RingerSource();
        // This chooses the Interface overload of addListener, so the proxy is stored through a
        // cast.
        ringerSource.addListener(listener, listenerClass == null ? (listenerClass = classForName("cip.mmgr.IMediaRingerRequestListener")) : listenerClass);
        
        this.ringMode               = ringMode;
        this.ringType               = ringType;
        this.ringerNumber           = ringerNumber;
        this.ringerFileName         = ringerFileName;
        this.userData               = userData;

        // The second conditional finds the class already cached by the first. A
        // NoClassDefFoundError from classForName propagates out of the constructor.
        mediaManager = (IMediaManager)SystemManager.getService(mediaManagerClass == null ? (mediaManagerClass = classForName("cip.mmgr.IMediaManager")) : mediaManagerClass).getInterface(mediaManagerClass == null ? (mediaManagerClass = classForName("cip.mmgr.IMediaManager")) : mediaManagerClass);
    }
    
    @SuppressWarnings("deprecation")
	public MediaRingerRequest(IMediaRingerRequestListener listener, int ringMode, int ringType, int ringerNumber, String ringerFileName, int userData) {

        ringerSource = new RingerSource();
        ringerSource.addListener(listener);
        
        this.ringMode = ringMode;
        this.ringType = ringType;
        this.ringerNumber = ringerNumber;
        this.ringerFileName = ringerFileName;
        this.userData = userData;

        mediaManager = (IMediaManager) SystemManager.getService(mediaManagerClass == null ? (mediaManagerClass = classForName("cip.mmgr.IMediaManager")) : mediaManagerClass).getInterface(mediaManagerClass == null ? (mediaManagerClass = classForName("cip.mmgr.IMediaManager")) : mediaManagerClass);
    }

    /**
     * No RingerSource is created here, so ringerSource stays null and the ringerCompleted callback
     * notifies nobody.
     */
    public MediaRingerRequest(int ringMode, int ringType, int ringerNumber, String ringerFileName, int userData) {
        this.ringMode = ringMode;
        this.ringType = ringType;
        this.ringerNumber = ringerNumber;
        this.ringerFileName = ringerFileName;
        this.userData = userData;

        mediaManager = (IMediaManager) SystemManager.getService(mediaManagerClass == null ? (mediaManagerClass = classForName("cip.mmgr.IMediaManager")) : mediaManagerClass).getInterface(mediaManagerClass == null ? (mediaManagerClass = classForName("cip.mmgr.IMediaManager")) : mediaManagerClass);
    }

    public int startRinger() {
        int result = -1;

        if (mediaManager != null) {
            try {
                // The flags are set before the call so that the ring-mode-1 branch gets past
                // stopRinger's not-completed check. They stay set even when the call throws.
                ringerCompleted = false;
                ringerActive = true;
                // ring mode 1 stops the ringer instead of starting it
                if (ringMode == 1) {
                    result = stopRinger();
                } else {
                    result = mediaManager.startRinger(this);
                }
            } catch (MediaManagerException mre) {
                // The manager's error code becomes the result instead of propagating.
                result = mre.getErrorCode();
            } catch (MethodCanceledException mce) {
                if (TraceDefaults.checkLevel(Level.NOTICE)) {
                    TraceDefaults.traceInterface.notice(getClass().getName(), "?", mce.toString());
                }

                result = -1;
            }
        }

        return result;
    }

    public int stopRinger() {
        int result = -1;

        if (mediaManager != null) {
            // If the request is already completed, the method returns -1 without contacting the
            // manager, so a second stop has no effect.
            if (!ringerCompleted) {
                /*
                 * Stop only if not yet completed
                 */
                try {
                    // The flags change before the manager call, so the request counts as completed
                    // even if that call fails.
                    ringerCompleted = true;
                    ringerActive = false;
                    result = mediaManager.stopRinger(this);
                } catch (MediaManagerException mre) {
                    result = mre.getErrorCode();
                } catch (MethodCanceledException mce) {
                    if (TraceDefaults.checkLevel(Level.NOTICE)) {
                        TraceDefaults.traceInterface.notice(getClass().getName(), "?", mce.toString());
                    }

                    result = -1;
                }
            }
        }

        return result;
    }

    /**
     * Sets the completion and activity flags of the ringer.
     * @param completed whether the ringer has completed
     * @param active whether the ringer is active
     */
    protected void setInnerState(boolean completed, boolean active) {
        // Lets a subclass set both flags directly, bypassing both the guard in stopRinger and the
        // listener notification in the callback.
        ringerCompleted = completed;
        ringerActive = active;
    }

    public boolean hasRingerCompleted() {
        return ringerCompleted;
    }

    public void dispose() {
    }

    public boolean isRingerAudible() {
        boolean result = false;

        // Only ring modes 2, 3, 4 and 6 count as audible; every other mode, including 1, gives
        // false.
        switch (ringMode) {
            case 2:
            case 3:
            case 4:
            case 6:
                result = true;

                break;
        }

        return result;
    }

    /**
     * Called from within the package when ringing ends. The flags are updated before the listener
     * runs, so the listener sees the request as completed and inactive.
     */
    void ringerCompleted() {
        ringerCompleted = true;
        ringerActive = false;
        
        if (null != ringerSource) {
            ringerSource.theRingerListener.ringerCompleted(this);
            }
    }
    
    
    @SuppressWarnings("rawtypes")
	static Class classForName(String className)
    {
    	try {
    	return Class.forName(className);
    	} catch (ClassNotFoundException cnfe) {
    	throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
    	}
    }
}
