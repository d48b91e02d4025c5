/*
 * Implements Application by passing focus, exiting and close requests to the framework application
 * proxy given to the constructor, and by answering login and DN queries through the
 * ServiceRegistry singleton. Screen changes start from the proxy's current focus component.
 * Screen, playback and error-state checks return fixed values, and both proxy getters return null.
 */
package cip.vvm.applayer;

import cip.app.IApplicationListener;
import cip.comp.SLComponentModel;
import cip.comp.SLTaskModel;
import cip.dir.DialReservationProxy;
import cip.go4.OverviewModel;
import cip.vvm.ServiceRegistry;

/**
 * Application implementation backed by the framework's application proxy.
 */
public class ApplicationImpl implements Application {

	private SLTaskModel.ApplicationProxy appProxy = null;

	public ApplicationImpl(SLTaskModel.ApplicationProxy appProxy) {
		// The proxy-backed methods use this reference without a null check, so a null argument
		// makes them throw NullPointerException.
		this.appProxy = appProxy;
	}

	public boolean isAppExiting() {
		return appProxy.isAppExiting();
	}

	/* (non-Javadoc)
	 * @see cip.vvm.applayer.Application#isAppInFocus()
	 */
	public boolean isAppInFocus() {
		return appProxy.isAppInFocus();
	}

	/* (non-Javadoc)
	 * @see cip.vvm.applayer.Application#isCorrectScreenDisplayedForCall()
	 */
	public boolean isCorrectScreenDisplayedForCall() {
		return true;
	}

	/* (non-Javadoc)
	 * @see cip.vvm.applayer.Application#isMessagePlaying()
	 */
	public boolean isMessagePlaying() {
		return false;
	}

	/* (non-Javadoc)
	 * @see cip.vvm.applayer.Application#isPhoneOwnerLoggedIn()
	 */
	public boolean isPhoneOwnerLoggedIn() {
		return ServiceRegistry.get().isPhoneOwnerLoggedIn();
	}

	/* (non-Javadoc)
	 * @see cip.vvm.applayer.Application#getLoggedInUserDN()
	 */
	public String getLoggedInUserDN() {
		// Needs ServiceRegistry.init to have run first: until then, and again after exit, the
		// failover service is null and this call throws.
		return ServiceRegistry.get().getVoicemailServerProxy().getLoggedInUser().getExtension();
	}

	/* (non-Javadoc)
	 * @see cip.vvm.applayer.Application#isBlockingErrorDisplayed()
	 */
	public boolean isBlockingErrorDisplayed() {
		return false;
	}

	/**
	 * @see cip.vvm.applayer.Application#setAsRoot(cip.comp.SLComponentModel)
	 */
	public void setAsRoot(SLComponentModel component) {
		// First need to get the overview model:
		SLComponentModel theFocusComponent = appProxy.getTheFocusComponent();
		// Traverse up...
		while (theFocusComponent != null && !(theFocusComponent instanceof OverviewModel)) {
			// Climbs parent links until an OverviewModel is found; if none is found, the loop ends
			// on null and the cast call below throws NullPointerException.
			theFocusComponent = theFocusComponent.getParent();
		}
		((OverviewModel)theFocusComponent).setTopComponent(component);
	}

	/**
	 * @see cip.vvm.applayer.Application#appendToTail(cip.comp.SLComponentModel)
	 */
	public void appendToTail(SLComponentModel component) {
		// Add onto the focus component
		SLComponentModel theFocusComponent = appProxy.getTheFocusComponent();
		theFocusComponent.addChild(component);
		// The child is added before it is opened, because openChild finds it only by name.
		theFocusComponent.openChild(component.getName());
	}

	/**
	 * @see cip.vvm.applayer.Application#exitApp()
	 */
	public void exitApp() {
		// Closes through the proxy with FEATURE_INACTIVE as the cause, rather than exiting
		// directly.
		appProxy.requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
	}

	/**
	 * @see cip.vvm.applayer.Application#getDialReservationProxy()
	 */
	public DialReservationProxy getDialReservationProxy() {
		return null;
	}

	/* (non-Javadoc)
	 * @see cip.vvm.applayer.Application#getAppProxy()
	 */
	public SLTaskModel.ApplicationProxy getAppProxy() {
		return null;
	}
}
