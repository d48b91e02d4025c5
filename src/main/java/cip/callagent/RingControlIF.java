package cip.callagent;

import cip.sys.SynchronousInterface;

/**
 * Ring control services.
 */
public interface RingControlIF extends SynchronousInterface {
    /**
     * Start the ring on the given ringer.
     *
     * @param ringerID      the hardware ring identifier
     * @param ringType      the ring type
     * @param ringVolume    the volume of the ring
     */
    int startRing(int ringerID, int ringType, int ringVolume);
    /**
     * Stop the ring on the given ringer.
     *
     * @param ringerID      the hardware ring identifier
     */
    int stopRing(int ringerID);

}
