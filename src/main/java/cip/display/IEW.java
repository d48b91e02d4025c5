package cip.display;

import cip.logger.Level;

/**
 * IEW responsibilities are to
 *   add EW into a UI based application like dialer, DisplayManager
 *   let target class (a UI based application) make code less change
 *
 */
public interface IEW {

	/**
	 * Lets the EW classes trace through the hosting application.
	 */
	public void trace( Level level, String message );

	public void initUIComponents();

	/**Lowers the application if it is currently occupying full screen.
	 * Used by functions or events that might otherwise force user to not operate properly.*/
    public void lowerApp();

	/// Check UI alert status
    public boolean isEWAlerting();

    /// cancel existing displays
    public void cancelEWAlert();

    /** will alert power off while display is on*/
    public void alertPowerDownWhileDisplayIsOn(String maxTime, long extendPeriod);

    /** will alert power off while display is off*/
    public void alertPowerDownWhileDisplayIsOff(String maxTime);

    /** will play power off audible alert*/
    public void playEWAudibleAlert(int ringType);

	public boolean supportsTouch();

	/** indicates if the application wishes to start playback/display
	 * @return whether the sink supports display */
	public boolean supportsDisplayUri();

	/**
	 * Starting a new toast replaces the one that stopToast would hide.
	 */
	public void startToast(String toastId, int toastType);

	public void stopToast();

}
