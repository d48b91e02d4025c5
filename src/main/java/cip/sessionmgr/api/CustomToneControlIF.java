package cip.sessionmgr.api;

import com.cisco.sessionapi.Control;

/**
 * The CustomToneControlIF interface allows clients to initiate and terminate custom tones, set tone volume and cadence
 * pattern, and retrieve the current status.
 * 
 * @see com.cisco.sessionapi.Control
 *
 */
public interface CustomToneControlIF extends Control
{
    /**
     * Start the tone.
     * 
     * @return A non-zero value if an error occurs; otherwise zero.
     */
    int startTone();

    /**
     * Terminate the tone.
     * 
     * @return A non-zero value if an error occurs; otherwise zero.
     */
    int stopTone();

    /**
     * Set the tone volume.
     * 
     * @param nVolume
     *            The volume to set.
     * @return A non-zero value if an error occurs; otherwise zero.
     */
    int setVolume(int nVolume);

    /**
     * Set the cadence pattern.
     * 
     * @param nCadence
     *            The cadence pattern to set.
     * @return A non-zero value if an error occurs; otherwise zero.
     */
    int setCurTime(int nCadence);

    /**
     * Fetch the current cadence pattern.
     * 
     * @return The cadence pattern.
     */
    int getCurTime();
}
