/*
 * Provides the shared lifecycle for ComponentApplication subclasses. On load it builds a queued
 * feature-listener proxy around a private listener, hands it to the subclass's resource feature
 * and then calls myAppLoad. On unload it removes the proxy, disposes the task container, calls
 * myAppUnload and asks to shut down. Focus changes drive the task container and overview model,
 * while subclasses supply the resource details, the init URI and feature handling.
 */
package cip.go4;

import cip.app.ApplicationEnvironment;
import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.IFeatureListener;
import cip.comp.ComponentApplication;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.sys.IResourceListener;
import cip.sys.Resource;
import cip.sys.ResourceReservation;

public abstract class Go4Application extends ComponentApplication
{
    protected OverviewView overviewView;
    protected OverviewModel overviewModel;

	protected Go4Manager go4Manager;
    private final MyListener myListener          =  new MyListener();    
    private     IFeatureListener.Proxy  featureListenerProxy;
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean onApplicationLoad()
    {
        // The proxy is created before the resource feature receives it and before myAppLoad runs,
        // so feature invocations reach MyListener through the queue manager.
        featureListenerProxy = (IFeatureListener.Proxy)getQueueManager().createProxy(
            new IFeatureListener.Dispatcher(myListener), IFeatureListener.FAMILY);
        
        ApplicationFeature rf = getResourceFeature();
        
        // getResourceFeature may return null, and then no listener is attached.
        if (rf != null)
        {
            rf.setListener(featureListenerProxy);
        }
        
        return myAppLoad();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onApplicationUnload()
    {
    	getQueueManager().removeProxy(featureListenerProxy);
        if (theTaskContainer != null)
        {
            theTaskContainer.disposeHierarchy();
        }
        
        myAppUnload();
        requestToShutdown();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onGotFocus(ApplicationEnvironment ae)
    {
        // theTaskContainer and overviewModel are used here without a null check, unlike in
        // onApplicationUnload, so a subclass must set them before focus arrives.
        theTaskContainer.disableFeatures();
        
        theTaskContainer.resumeApp();
        
        // The overview model is activated only on the inactive-to-active transition, so focus
        // gains while already active skip it.
        if (!isActive())
        {
            if (overviewModel.getActivateInForeground())
            {
                overviewModel.activate();
            }

            setActive(true, IApplicationListener.ActiveStateChangeCause.ACTIVE);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onLostFocus(ApplicationEnvironment ae, boolean bClose)
    {
        theTaskContainer.disableFeatures();
        
        // A close deactivates the overview and closes the task container; otherwise it is only
        // paused, and resumeApp runs on the next focus gain.
        if (bClose)
        {
            overviewModel.deactivated();
            overviewView.deactivated();
            
            setActive(false, closeCause);
            
            theTaskContainer.closeApp();
        }
        else
        {
            theTaskContainer.pauseApp();
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onMinimized(ApplicationEnvironment ae)
    {
        theTaskContainer.minimizeApp();
    }
    
    abstract protected boolean myAppLoad();
    abstract protected void myAppUnload();
    abstract protected String getResourceName();
    abstract protected ApplicationFeature getResourceFeature();
    abstract protected String getInitUri();
    

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean getQueueResizable()
    {        
        return true;
    }
    
    /**
     * implementation for the overview app init
     * {@inheritDoc}
     */
    @Override
    protected void processUriFired(String uri, PendingElement pe)
    {
        if (uri.equals(getInitUri()))
        {
            if (isActive())
            {
                requestToClose(IApplicationListener.ActiveStateChangeCause.URI_INACTIVE);
            }

            // The init URI is always answered with "Success" and 0, whether or not a close was
            // requested; other URIs get no response here.
            pe.addUriResponse(uri, "Success", 0);            
        }
        
    }

    abstract protected void featureInvoked(Feature f);

	private final class MyListener implements IResourceListener,
	        IFeatureListener, IUriListener
	    {
	        public void resourceAdded(final ResourceReservation ra, final Resource r) {};
	        public void resourceRemoved(final ResourceReservation ra, final Resource r) {};
	        public void reservationGranted(final ResourceReservation ra, final Resource r) {};
	        public void reservationRevoked(final ResourceReservation ra, final Resource r, final boolean outOfScope) {};
	        /**
	         * nUriId is dropped, so subclasses see only the feature.
	         */
	        public void featureInvoked(final Feature f, final int nUriId) {Go4Application.this.featureInvoked(f);};
	        public void uriFired(final String s, final PendingElement pe) {Go4Application.this.processUriFired(s, pe);};
	        /**
	         * nResponse is dropped and the call continues through the two-argument uriFired.
	         */
	        public void uriFired(final String s, final int nResponse, final PendingElement pe) {uriFired(s, pe);};
	    }  

}
