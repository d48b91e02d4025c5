/*
 * Declares DTMF control: start a key's tone toward a direction, stop it, or send a timed burst.
 */
package cip.sessionmgr.impl.msprovider;

import cip.app.KeypadKey;
import cip.mmgr.ToneDirection;

public interface MediaManagerUserInputIF {
	public int dtmfOn(KeypadKey noKey, ToneDirection inbandToNetwork);

	public int dtmfOff();

	public int dtmfBurst(KeypadKey noKey, ToneDirection inbandDirection, int burstDuration);
}
