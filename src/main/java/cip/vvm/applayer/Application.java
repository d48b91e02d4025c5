package cip.vvm.applayer;

import cip.comp.SLComponentModel;
import cip.comp.SLTaskModel;
import cip.dir.DialReservationProxy;

/**
 * Interface defines the necessary services which the application must implement for the dataAPI to work.
 *
 */
public interface Application {
	/** Returns true/false to indicate whether this application has focus.
	 */
	public boolean isAppInFocus();

	/** Returns true if the app is in the process of exiting.
	 */
	public boolean isAppExiting();

	/**
	 * Determines whether user is authenticated in the MES. User is not logged in if he is either not yet authenticated
	 * or authentication has expired.
	 * 
	 * @return true if user is logged in. 
	 */
	public boolean isPhoneOwnerLoggedIn();

	/** Returns the logged in user directory number (dn property).
	 */
	public String getLoggedInUserDN();

	/**
	 * Tells whether voicemail screen or login screen is displayed.
	 * 
	 * @return - true if either voicemail screen or login screen is displayed otherwise false.
	 */
	public boolean isCorrectScreenDisplayedForCall();

	/** Returns true if a message is currently being played */
	public boolean isMessagePlaying();

	/** Returns true if a blocking error is currently being displayed. */
	public boolean isBlockingErrorDisplayed();

	/** Show this component to the user */
	public void setAsRoot(SLComponentModel component);

	/** Appends this component to the tail, resulting in it being shown to the user.
	 */
	public void appendToTail(SLComponentModel component);

	/** Exit this application.
	 */
	public void exitApp();

	/** Returns the dial reservation proxy for the VVM application */
	public DialReservationProxy getDialReservationProxy();

	/** Returns the reference to the application proxy */
	public SLTaskModel.ApplicationProxy getAppProxy();
}
