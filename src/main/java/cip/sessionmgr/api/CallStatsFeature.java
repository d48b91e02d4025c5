package cip.sessionmgr.api;

import cip.app.Feature;
import cip.sessionmgr.impl.SessionManagerImpl;

import com.cisco.sessionapi.StreamStatistics;

/**
 * A <code>CallStatsFeature</code> object reports the currently configured call statistics in
 * the Session Manager.
 *
 *@see Feature
 */
public class CallStatsFeature extends Feature {

    /**
     * The local instance of the Session Manager.
     */
    private static SessionManagerImpl sMgr = null;

    /**
     * Call Statistics Feature constructor which calls the <code>Feature</code> constructor with an
     * empty string and instance 1.
     */
    public CallStatsFeature()
    {
        // The empty label, instance 1, true flag, zero and null are passed straight to the Feature
        // constructor; their meaning is set there.
        super( "", 1, true, 0, null );
    }

    /**
     * Does nothing.
     */
    public void onInvoke(int nInstance)
    {
    }

    /**
     * get call pegs
     *
     * @return StreamStatistics[]
     */
    public final StreamStatistics[] getPegs()
    {
        // The manager is fetched lazily on first call and cached in a static field shared by all
        // instances, without synchronization.
        if(sMgr==null){
            sMgr = SessionManagerImpl.getInstance();
        }

        // The returned array comes straight from the manager, so its contents and nullness are as
        // the manager gives them.
        return sMgr.getStreamStatistics();
    }
}
