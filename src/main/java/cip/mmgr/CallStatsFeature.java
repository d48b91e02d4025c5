package cip.mmgr;

import cip.app.Feature;
import cip.logger.Level;
import cip.sys.MethodCanceledException;
import cip.sys.SystemManager;

/** This class is for accessing call stats typically for display in an applet.
 *  Clients of this feature are expected to check the returned peg values;
 *  default values are set when the interface is not available.
 */
public class CallStatsFeature extends Feature {
  private IMediaManager mediaManager;

  /**
   * Empty name and no data; this feature only serves getPegs.
   */
  public CallStatsFeature() { 
    super("", 1, true, 0, null);
  }

  /** Instantiates the mediaManager.
   */
  private IMediaManager getMediaManager() {
    // Looked up lazily on first use and cached afterwards.
    if (mediaManager == null) {
      mediaManager = (IMediaManager) SystemManager.getService(IMediaManager.class).getInterface(IMediaManager.class);
    }
    return mediaManager;
  }

  /** Get traffic statistics of the active stream, or of the last active one.
   */
  final int[] getPegs() {
    // The 129-entry array is only returned when the media manager call fails; on success its own
    // array is returned.
    int[] pegs = new int[129];
    try {
      int nStreamID  = getMediaManager().getActiveStreamId();
      // A -1 stream ID means no stream is active, so the last active stream is used.
      if (nStreamID == -1) {
        nStreamID = getMediaManager().getLastActiveStream();
      }
      pegs = getMediaManager().getPegs(nStreamID);  
    }
    catch (MediaManagerException e) { 
      if (TraceDefaults.checkLevel(Level.DEBUG)) {
        TraceDefaults.traceInterface.printStackTrace(e);
      }
      // On failure every peg is zero, which callers take as the default values.
      for (int i = 0; i < pegs.length; i++) {
        pegs[i] = 0;
      }
    }
    catch (MethodCanceledException e) { 
      if (TraceDefaults.checkLevel(Level.DEBUG)) {
        TraceDefaults.traceInterface.printStackTrace(e);
      }
      for (int i = 0; i < pegs.length; i++) {
        pegs[i] = 0;
      }
    }
    return pegs;
  }

  /**
   * Broadcasts are ignored.
   */
  public void onInvoke(int broadcastCode) {
  }
}
