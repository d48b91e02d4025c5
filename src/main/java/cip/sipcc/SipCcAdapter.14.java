package cip.sipcc;
import cip.callagent.CallControlBridgeException;
import cip.callagent.CallControlListenerIF;
import cip.callagent.Device2ServerTransportIF;
import cip.callagent.ManagementListenerIF;
import cip.embracecc.EmbraceCcAdapter;
import cip.logger.AlarmerIF;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.sys.ITimerListener;
import cip.sys.MethodCanceledException;
import cip.sys.Module;

public final class SipCcAdapter extends Module implements IPropertyListener, ITimerListener, ManagementListenerIF, Device2ServerTransportIF, AlarmerIF {
  /**
   * Listener callbacks for SIP call control; incoming calls are gated on the EmbraceCC bridge
   * through holdEmbraceCall.
   */
  private final class SipCcListeners implements CallControlListenerIF {
    // decides whether an incoming SIP call may proceed, based on the state of the EmbraceCC call control bridge
    private boolean holdEmbraceCall(String methodName) {
      try {
        // no reason to hold if the embracecc adapter is not present
        if (EmbraceCcAdapter.getInstance() == null) {
          return true;
        }
        // Waits up to 2000 for the bridge to accept a new call; if it does not, the SIP call is
        // refused rather than queued.
        if (!EmbraceCcAdapter.getInstance().getCCBridgeProxy().waitingToStartNewCall(2000)) {
          if (TraceDefaults.checkLevel(Level.ERROR)) {
            TraceDefaults.tr.error(this.getClass().getName(),"",methodName+", not able to process SIP call due to embracecc");
          }
          return false;
        }
      } catch (CallControlBridgeException e) {
        if (TraceDefaults.checkLevel(Level.ERROR)) {
          TraceDefaults.tr.error(this.getClass().getName(),"",methodName+", not able to process SIP call due to embracecc exception: "+e);
        }
        return false;
      } catch (MethodCanceledException e) {
        if (TraceDefaults.checkLevel(Level.ERROR)) {
          TraceDefaults.tr.error(this.getClass().getName(),"",methodName+", not able to process SIP call due to embracecc exception: "+e);
        }
        return false;
      }
      // Reached only when the bridge agreed to start a new call.
      if (TraceDefaults.checkLevel(Level.NOTICE)) {
        TraceDefaults.tr.notice(this.getClass().getName(),"",methodName+", OK to process SIP call");
      }
      return true;
    }
  }

}
