/*
 * Models one line of the call control layer: it owns a CallList of calls, a LineFeature wrapped in
 * a LineProperty that is registered with the system property manager, a ListenerManager of
 * ILineListener proxies and a one-shot timer. Call events from below enter through callState and
 * callSelected, which update the matching Call and the call counts, then broadcast the call order
 * and recompute the line state, activating or deactivating the line for listeners. Line key
 * presses enter through featureInvoked, which reads the states of the calls on the line and either
 * acts on a call (answer, resume, end, barge, new call) or sends a numeric cross-line code to
 * listeners. Resuming the single locally held call blocks further key presses until that call
 * reports CONNECTED or the timer fires. dispose clears the calls, the listeners, both queue
 * proxies and the timer.
 */
package cip.callagent;

import cip.app.Feature;
import cip.app.FeatureManager;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.cfg.FeatureID;
import cip.edge.EdgeUtilities;
import cip.io.FileWriter;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IntegerProperty;
import cip.props.InvalidPropertyNameException;
import cip.sipcc.JPlatUi;
import cip.sipcc.NativeCCAPIDeviceInfoJni;
import cip.sipcc.NativeCCAPIDeviceJni;
import cip.sys.ITimerListener;
import cip.sys.Interface;
import cip.sys.ListenerManager;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.xml.XmlFrameableImpl;

import java.util.ArrayList;
import java.util.Vector;

/**
 *  A Line.java class represents a line within the ccapi
 */

final class Line extends AbstractLine implements ILine, FeatureManager, LineInfoIF {

// **  MEMBERS VARIABLES  ** //
    
    static final AbstractLine NULL_LINE = (AbstractLine) new AbstractLine() {
        // Null-object line: a lookup yields Call.NULL_CALL and the event and output hooks do
        // nothing, so code holding NULL_LINE can call these methods without a null check.
        AbstractCall get (CallHandle callHandle) {
            return Call.NULL_CALL;
        }
        
        void callState (CallHandle callHandle, CallControlState state, 
                        PrivacySetting privacySetting, CallPrecedence callPrecedence) { }

        void callSelected (CallHandle callHandle, boolean selected) { }

        void originateCall () { }

        public void toXml (FileWriter fw) { }
    };

    /**
     * Holds the directory number used only for XML output and getDn; it is set once in the
     * constructor from the same dirNum given to the LineFeature.
     */
    private final LineDirNum lineDn = new LineDirNum();
    /**
     * Callback object the CallList and its calls use to reach back into this line (instance, type,
     * DN, ccApi, queue manager, listener fan-out); it is built during field initialisation, so
     * callList below can take it before the constructor body runs.
     */
    private final MyCall2LineProxy myListeners = new MyCall2LineProxy();
    private final CallList callList =     new CallList(myListeners);
    private final CallControlListenerIF ccApi;
    private final MessageQueueManager messageQueueManager;
    private final LineProperty lineProperty;
    private final ILine.Proxy lineCommandSink;
    /**
     * Last computed line state; setOverviewCallAndLineState compares it with the fresh state to
     * detect a change, and dispose resets it to INACTIVE.
     */
    private CallControlState theLineState = CallControlState.INACTIVE;
    /**
     * Cached weight of the call that ranks the line, refreshed from getLineWeight before each
     * activate, setLineWeight, alternate and deactivate broadcast; Integer.MIN_VALUE means the
     * line has no call to rank.
     */
    private int lineWeight = Integer.MIN_VALUE;
    private final boolean remoteInUseBusy;
    /**
     * Static, so every Line shares one reference, which each constructor reloads from the property
     * manager; amIActive(CallHandle) reads its value to decide whether a ringing call may stay
     * active while a call is reverting.
     */
    private static HoldReversionPriorityProperty revertPriorityProperty;
    /**
     * Set from outside through setLineActive and read through the no-argument amIActive() when
     * hold reversion moves focus onto or off this line.
     */
    private boolean amIActive;
    // The call handle of the current resumed call
    private int resumedCallId;
    // Indicate whether the line key is blocked or not
    private boolean blockLineKey = false;
    // The value of the timeout of the timer
    private static int blockLineKeyTimeout = 1000;
    // The timer
    private Timer theTimer;
    // The proxy which is used to send command to the timer listener
    private ITimerListener.Proxy timerProxy;

    /**
     * The ternary loads ILineListener once through classForName and caches it in the static field,
     * so the lookup happens only on first use; the same idiom guards every later use of
     * lineListenerClass and of the feature class fields below.
     */
    private final ListenerManager listenerManager = 
        new ListenerManager ( lineListenerClass != null ?
                              lineListenerClass :
                              (lineListenerClass = classForName ("cip.callagent.ILineListener")) );
    // for generic listener manager
    static Class lineListenerClass;
    /**
     * Cached Class objects compared with == against feature.getClass() in featureChanged and
     * featureInvoked, so only features of exactly that class match and a subclass falls through to
     * the next branch.
     */
    static Class lineFeatureClass;
    static Class callFeatureClass;
    static Class callControlFeatureClass;
    
        // **  CONSTRUCTORS  ** //
    
    Line (int instance, int type, String label, String dirNum, 
	  String lineName, boolean isPrivateLine, boolean isPrimary, boolean sourceHintAvailable, boolean isNetworkAudio, 
	  CallControlListenerIF ccapiProxy, MessageQueueManager qMgr, 
	  boolean remoteInUseBusy, boolean isReadOnly, int maxNumCalls) {
        
        // The constructor stores its collaborators first, then builds the line command proxy, the
        // LineFeature and the LineProperty, registers the property, and last creates the timer
        // proxy, which dispose later removes.
        this.remoteInUseBusy = remoteInUseBusy;
        this.ccApi = ccapiProxy;
        this.messageQueueManager = qMgr;
        
        //  Line Feature command sink to send down
        this.lineCommandSink = (ILine.Proxy) 
                               qMgr.createProxy (new ILine.Dispatcher (this), 
                                                 ILine.FAMILY);
        //  Line Feature and Line Property
        final LineFeature lineFeature = 
            new LineFeature(lineName, instance, type, dirNum, label, this, isReadOnly, maxNumCalls);
        // Commands raised by the LineFeature go to the queue proxy that dispatches back to this
        // Line as ILine, and setManager makes this object receive its featureChanged and
        // featureInvoked calls.
        lineFeature.setListener (lineCommandSink);
        lineFeature.setManager (this);
        lineDn.setDn(dirNum);

        // The LineProperty carries the same instance, name, DN and label as the feature plus the
        // privacy, primary, source hint and network audio flags, and it keeps the LineFeature that
        // later code reaches through getLineFeature.
        lineProperty = new LineProperty(type, instance, lineName, dirNum, label, 
                                        isPrivateLine, isPrimary, sourceHintAvailable, isNetworkAudio, lineFeature);

        try
        {
            // The property name is built from the instance number; if it is rejected the exception
            // is swallowed, and because the phoneDN line comes after addProperty inside the same
            // try block, that system property is then not set either.
            SystemManager.getPropertyManager().addProperty (lineProperty, 
                                                            LineProperty.createPropertyName (instance), 
                                                            true);
            //  Expose the DN of the first line as a system property
            if (instance == 1)
                System.setProperty ("phoneDN", lineProperty.getDn());
        }
        catch (InvalidPropertyNameException e)
        {
            //  ignored
        }
        // Get the hold revert priority property
        revertPriorityProperty = (HoldReversionPriorityProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.revertpriority");

        // Timer events reach MyTimerListener through a message queue proxy; handleTimer hands this
        // proxy to each Timer it creates, and dispose removes it after cancelling the timer.
        timerProxy = (ITimerListener.Proxy)messageQueueManager.createProxy(new ITimerListener.Dispatcher(new MyTimerListener()),
                                                                           ITimerListener.FAMILY);
    }


        // ** METHODS  ** //
    AbstractCall get (CallHandle callHandle) {
        // Looks the handle up in the call list, which owns all Call objects of this line.
        return callList.get (callHandle);
    }
    
        //  FeatureManager

    /** NOTES:
        Determine whether the Feature changed is LineFeature or
        indicates that a call has become top call or focused call
    */
    public void featureChanged(Feature feature)
    {
        // Only two feature classes are handled: a LineFeature change is forwarded to every
        // registered line listener, and a CallFeature change makes the highest non-private call
        // the line's top call and marks the LineFeature changed; when no non-private call exists,
        // the top call is left as it was.
        if ( feature.getClass() ==  ( lineFeatureClass != null ?
                                      lineFeatureClass :
                                      (lineFeatureClass = classForName ("cip.callagent.LineFeature")) ) ) {
            Interface[] callAgentListeners = listenerManager.getListeners ( lineListenerClass != null ?
                                                                            lineListenerClass :
                                                                            (lineListenerClass = classForName ("cip.callagent.ILineListener")) );
            for ( int i=0; i < callAgentListeners.length; i++ )
            {
                ( (ILineListener) callAgentListeners[i])
                .featureChanged(feature);
            }
        } else if ( feature.getClass() == (callFeatureClass != null ?
                                      callFeatureClass :
                                      (callFeatureClass = classForName ("cip.callagent.CallFeature")) ) && callList != null ) {
            Call call = callList.getHighestNonPrivateCall();
            if (call != null) {
                lineProperty.getLineFeature().setTopCall (call.getCallInfo());
                lineProperty.getLineFeature().changed();
            }
        }
    }

    /**
     * The returned proxy is the same object passed to listeners by subscribe(ICallAgentListener),
     * so commands sent through it are queued and then dispatched to this Line.
     */
    public ILine getCmdSink()
    {
        return lineCommandSink;
    }

    /** NOTES:
        Requests a new call on this line.
    */
    public void originateCall ()
    {
        // Asks the call control API for NEW_CALL on a LineHandle built from this line's instance,
        // then tells listeners cross-line code 10 with isName false.
        ccApi.featureInvoked (new LineHandle(lineProperty.getLineFeature().getInstance()),
                              CallControlFeature.NEW_CALL);
        crossLineFeature(false, 10);
    }

    void activate (boolean setFocus) {
        // Recomputes and caches the line weight, then hands each listener the focus flag, the
        // weight and the start time of the ranking call (0 when there is no call).
        Interface[] callAgentListeners = listenerManager.getListeners( lineListenerClass != null ?
                                                                       lineListenerClass :
                                                                       (lineListenerClass = classForName ("cip.callagent.ILineListener")) );
	lineWeight = getLineWeight ();
        for ( int i=0; i < callAgentListeners.length; i++ ) {
            ( (ILineListener) callAgentListeners[i]).activate (setFocus, lineWeight, getLineInitTime());
	}
    }

    /**
     * Same broadcast as activate without the focus flag; setOverviewCallAndLineState uses it when
     * the line state is RINGIN so listeners can reorder lines by weight.
     */
    void setLineWeight() {
        Interface[] callAgentListeners = listenerManager.getListeners( lineListenerClass != null ?
                                                                       lineListenerClass :
                                                                       (lineListenerClass = classForName ("cip.callagent.ILineListener")) );
	lineWeight = getLineWeight ();
        for ( int i=0; i < callAgentListeners.length; i++ ){
	    ( (ILineListener) callAgentListeners[i]).setLineWeight (lineWeight, getLineInitTime());
	}
    }
	
    /**
     * Used only by the single remote in use branch of featureInvoked, which follows it with
     * cross-line code 8.
     */
    private void alternate() {
        Interface[] callAgentListeners = listenerManager.getListeners( lineListenerClass != null ?
                                                                       lineListenerClass :
                                                                       (lineListenerClass = classForName ("cip.callagent.ILineListener")) );
	lineWeight = getLineWeight ();
        for ( int i=0; i < callAgentListeners.length; i++ ){
	    ( (ILineListener) callAgentListeners[i]).alternate (lineWeight, getLineInitTime());
	}
    }
	
    /**
     * The weight is refreshed so the cached value stays current, although listeners receive only
     * the deactivate call.
     */
    void deactivate() {
        Interface[] callAgentListeners = listenerManager.getListeners( lineListenerClass != null ?
                                                                       lineListenerClass :
                                                                       (lineListenerClass = classForName ("cip.callagent.ILineListener")) );
	lineWeight = getLineWeight ();
        for ( int i=0; i < callAgentListeners.length; i++ ){
	    ((ILineListener) callAgentListeners[i]).deactivate();
	}
    }

    /**
     *  Sets whether this line is the currently active line.
     */
    void setLineActive(boolean active) 
    {
        // Only records the flag; hold reversion handling in setOverviewCallAndLineState reads it
        // back through amIActive().
        amIActive = active;
    }

    /*
     * Starts or restarts the one shot timer that unblocks the line key
     */
    private void handleTimer()
    {
        // Reuses the running timer by resetting it to blockLineKeyTimeout with a count of 1; once
        // MyTimerListener has nulled theTimer after a fire or cancel, the next call builds a fresh
        // Timer on the same proxy.
        if(theTimer != null)
        {
            theTimer.setInterval(blockLineKeyTimeout, 1);
        }
        else
        {
            theTimer = new Timer(timerProxy,
                                                     blockLineKeyTimeout,
                                                     1,
                                                     "LineKeyTimer");
        }    
    }
    
    /**
     * Dispatches on the exact class of the feature: a LineFeature press runs the line key decision
     * tree below, a CallControlFeature is forwarded without its state, and any other feature is
     * forwarded with its state.
     */
    public void featureInvoked (Feature feature, int state)
    {
        if (feature.getClass() == (lineFeatureClass != null ?
                                   lineFeatureClass :
                                   (lineFeatureClass = classForName ("cip.callagent.LineFeature"))))
        {
          // Check if line key is blocked. If blocked, just return
          if(blockLineKey)
          {
              /*
                    * Will display the reason to the trace
                    *
                    */
              if (TraceDefaults.checkLevel(Level.DEBUG)) {

                  TraceDefaults.traceInterface.debug (getClass().getName(), "featureInvoked", 
                                                      "The call(" + resumedCallId + ") has not been resumed " +
                                                      "successfully, blocking line key temporarily!");
              }  
              // A press during a pending resume is dropped completely: no call is touched, nothing
              // is sent to ccApi and no cross-line code reaches listeners.
              return;
          }
          // The call with the highest state weight stands for the line; null means the line has no
          // calls and leads to a new call further down, unless the line type branch below takes
          // the press first.
          Call topCall = callList.getHighestStateCall();
          // Lines of type 2 are handled entirely here: a top call that is CONNECTED, or an
          // outbound call in WHISPER, is ended; otherwise the line feature goes to ccApi and the
          // line takes focus.
          if (lineProperty.getLineFeature().getLineType() == 2) {
              if ((topCall != null) && ((topCall.getState() == CallControlState.WHISPER &&
                                         topCall.getCallInfo().callType == CallType.OUTBOUND) ||
                                        topCall.getState() == CallControlState.CONNECTED)) {
                  // End this call
                  topCall.featureInvoked(CallControlFeature.END, 0);
              } else {
                  ccApi.featureInvoked (lineProperty.getLineFeature(), 0);
                  activate(true);
              }
              return;
          }
          // The call list returns a two-slot array: slot 0 holds a ringing call and slot 1 a
          // reverting call, and either slot may be null.
          Call[] ringingAndRevertingCalls = callList.getRingingAndRevertingCalls();
          Call ringingCall = ringingAndRevertingCalls[0];
          Call revertingCall = ringingAndRevertingCalls[1];
                                    
          /**
           *  No call on this line: start a new one
           */
          if (topCall == null) 
          {
        	  originateCall ();
          } 
          else if (ringingCall != null) 
          {
              // ANSWER is a shared feature object, so its data is filled with the answer feature
              // ID only the first time and reused by later presses.
              if (CallControlFeature.ANSWER.getData() == null) 
              {
                  CallControlFeature.ANSWER.setData(new Integer(FeatureID.getANSWERID()));
              }
              
              // A ringing call is answered only when it is the only ringing call and the line has
              // neither a locally held nor a hold reverted call; in every other case code 5 goes
              // to listeners instead. For example, two ringing calls give code 5 and nothing is
              // answered.
              if (callList.getRingingCallCount() == 1)
			  {
				  if (callList.isLocalHeld() == false && callList.isHoldReverted()==false)
				  {
				      ringingCall.featureInvoked (CallControlFeature.ANSWER, 0);
                      crossLineFeature(false, 12);
				  }
                  else
                  {
                      crossLineFeature(false, 5);
                  }
			  }
			  else
			  {
				  crossLineFeature(false, 5);
			  }
          } 
          else if (CallAgent.getInstance().getConfConsultedCall() != null &&
                  CallAgent.getInstance().getConfConsultedCallState() == CallControlState.OFFHOOK) 
		  {
              // The consult checks read CallAgent state, so a conference consult call in OFFHOOK
              // on any line sends code 1, with isName telling listeners whether this line holds
              // the conference consult.
              if (TraceDefaults.checkLevel(Level.DEBUG)) 
              {
                  TraceDefaults.traceInterface.debug (getClass().getName(), "featureInvoked", 
                                                      "there is a conf consulted call in OFFHOOK state!");
              }    
              crossLineFeature(isConfConsulted(), 1);
		  }
		  else if (CallAgent.getInstance().getTrsfConsultedCall() != null &&
                  CallAgent.getInstance().getTrsfConsultedCallState() == CallControlState.OFFHOOK) 
		  {
              if (TraceDefaults.checkLevel(Level.DEBUG)) 
              {
                  TraceDefaults.traceInterface.debug (getClass().getName(), "featureInvoked", 
                                                      "there is a trsf consulted call in OFFHOOK state!");
              }    
              // The transfer consult case mirrors the conference one above but sends code 2 and
              // uses isTrsfConsulted for isName.
              crossLineFeature(isTrsfConsulted(), 2);
		  }
		  else if(callList.isOffhook())
          {
              /**
               * Handle the case where there is a ringing out call
               *
               */
              if(callList.isRingingOut())
              {
                  /**
                   * The conference call is consulted
                   *
                   */
                  if((callList.getConfConsultCall() != null) &&
                     (callList.getConfConsultCall().getCallHandle().getValue() == callList.getRingingOutCall().getCallHandle().getValue()))
		          {
		        	  if (TraceDefaults.checkLevel(Level.DEBUG)) 
		        	  {
		        		  TraceDefaults.traceInterface.debug (getClass().getName(), "featureInvoked", 
                                                                  "there is a conf consulted call in RINGOUT state!");
		        	  }    
		        	  // With exactly one locally held call, the conference consult that is ringing
		        	  // out is ended and that held call resumed; with several held calls code 3
		        	  // lets listeners choose; with none the press does nothing.
		        	  if( 1 == callList.getLocalHeldCallCount())
		        	  {
		        		  callList.getConfConsultCall().featureInvoked(CallControlFeature.END, 0);
		        		  callList.getLocalHeldCall().featureInvoked(CallControlFeature.RESUME, 0);
		        	  }
                      else if(callList.getLocalHeldCallCount() > 1)
                      {
                          crossLineFeature(false, 3);
                      }
		          }
                  /**
                   * The blind transfer call is consulted
                   *
                   */
                  else if((callList.getTrsfConsultCall() != null) &&
                          (callList.getTrsfConsultCall().getCallHandle().getValue() == callList.getRingingOutCall().getCallHandle().getValue()))
		          {
		        	  if (TraceDefaults.checkLevel(Level.DEBUG)) 
		        	  {
		        		  TraceDefaults.traceInterface.debug (getClass().getName(), "featureInvoked", 
                                                                  "there is a trsf consulted call in RINGOUT state!");
		        	  }    
		        	  // The transfer consult that is ringing out follows the same rule as the
		        	  // conference one: end it and resume the single held call, or send code 3
		        	  // when several are held.
		        	  if( 1 == callList.getLocalHeldCallCount())
		        	  {
		        		  callList.getTrsfConsultCall().featureInvoked(CallControlFeature.END, 0);
		        		  callList.getLocalHeldCall().featureInvoked(CallControlFeature.RESUME, 0);
		        	  }
                      else if(callList.getLocalHeldCallCount() > 1)
                      {
                          crossLineFeature(false, 3);
                      }
		          }
                  /**
                   * There are locally held calls which are neither
                   * conference nor blind transfer consult calls
                   *
                   */
		          else if(callList.getLocalHeldCall() != null)
		          {
		        	  // A call ringing out that is neither consult call: resume the single locally
		        	  // held call, or send code 3 for several; with no locally held call nothing
		        	  // happens.
		        	  if( 1 == callList.getLocalHeldCallCount())
		        	  {
		        		  if (TraceDefaults.checkLevel(Level.DEBUG)) 
		        		  {
		        			  TraceDefaults.traceInterface.debug (getClass().getName(), "featureInvoked", 
                                                                          "there is a local hold call in RINGOUT state!");
		        		  } 
		        		  callList.getLocalHeldCall().featureInvoked(CallControlFeature.RESUME, 0);                            
		           
		        	  }
                      else if(callList.getLocalHeldCallCount() > 1)
                      {
		        		  if (TraceDefaults.checkLevel(Level.DEBUG)) 
		        		  {
		        			  TraceDefaults.traceInterface.debug (getClass().getName(), "featureInvoked", 
                                                                          "there are local hold calls in RINGOUT state!");
		        		  } 
                          crossLineFeature(false, 3);
                      }
		          }
              }
              else
              {
                  // Off hook but not ringing out: a top call still collecting or dialing digits is
                  // ended, otherwise only an error trace is written. The held call check then runs
                  // in both cases: exactly one held call is resumed and the line activated,
                  // otherwise the line is deactivated. For example, dialing with two held calls
                  // ends the dialing call and deactivates the line.
                  if((callList.getTopCall().getCallHandle().isWaitingForDigits()) ||
                     (callList.getTopCall().getCallHandle().isDialing()))
                  {
		              callList.getOffhookCall().featureInvoked(CallControlFeature.END, 0);
                  }
                  else
                  {
                      TraceDefaults.traceInterface.error (getClass().getName(), "featureInvoked", 
                                                           "Ignore the line key event");
                  }
                  if(callList.getHeldCallCount() == 1)
                  {
                      callList.getHeldCall().featureInvoked(CallControlFeature.RESUME, 0);
                      activate(true);
                  }
                  else
                  {
                      deactivate();
                  }
              }
		  } 
		  else if(revertingCall != null)
		  {
              // A reverting call is resumed directly, followed by code 11 and focus on this line.
              revertingCall.featureInvoked(CallControlFeature.RESUME, 0);
              crossLineFeature(false, 11);
              activate(true);
		  }
		  else if(callList.isLocalHeld())
		  {
              // Several locally held calls leave the choice to listeners through code 3.
              if(callList.getLocalHeldCallCount() > 1)
              {
                  if (TraceDefaults.checkLevel(Level.DEBUG)) 
                  {
                      TraceDefaults.traceInterface.debug (getClass().getName(), "featureInvoked", 
                                                          "<x> connected, <1+> local hold, <x> remote in use, <x> remote hold");
                  }  
                  crossLineFeature(false, 3);
              }
              else
              {
                  if (TraceDefaults.checkLevel(Level.DEBUG)) 
                  {
                      TraceDefaults.traceInterface.debug (getClass().getName(), "featureInvoked", 
                                                          "<x> connected, <1> local hold, <x> remote in use, <x> remote hold");
                  }  
                  // The single locally held call is resumed, its handle saved and the line key
                  // blocked; the block ends when callState sees CONNECTED for that handle or when
                  // the timer fires after blockLineKeyTimeout, whichever comes first.
                  Call localHeldCall = callList.getLocalHeldCall();
                  localHeldCall.featureInvoked(CallControlFeature.RESUME, 0);    
                  /**
                   * Store the handle of the call and disable line key
                   * at the same time
                   *
                   */
                  resumedCallId = localHeldCall.getCallHandle().getValue();
                  blockLineKey = true;
                  handleTimer();
                  if (TraceDefaults.checkLevel(Level.DEBUG)) 
                  {
                      TraceDefaults.traceInterface.debug (getClass().getName(), "featureInvoked", 
                                                          "start resuming call(" + resumedCallId +
                                                          ")");    
                  }       
                  crossLineFeature(false, 11);
                  activate(true);
              }
          }
          else if(callList.getRemoteCallCount() > 0)
          {
              // Line key barge mode from the vendor config; 0 selects cBarge
              int lineKeyBargeProp = ((IntegerProperty)SystemManager.getPropertyManager().
                                       getProperty("device.settings.config.vendorconfig.linekeybarge")).getValue();
              if (TraceDefaults.checkLevel(Level.DEBUG)) 
              {
                  TraceDefaults.traceInterface.debug (getClass().getName(), "featureInvoked", 
                                                      "lineKeyBargeProp: " + lineKeyBargeProp);
              }

              // Remote calls only: the action depends on whether a call is connected, how many
              // calls are remote in use and remote held, and the barge setting read above, which
              // is read fresh on every press.
              if(callList.isConnected())
              {
                  if(callList.isInUse())
                  {
                      if(callList.getRemoteHeldCallCount() == 0)
                      {
                          if (TraceDefaults.checkLevel(Level.DEBUG)) 
                          {
                              TraceDefaults.traceInterface.debug (getClass().getName(), "featureInvoked", 
                                                                  "<1> connected, <0> local hold, <1/1+> remote in use, <0> remote hold");
                          }  
                          // Barge settings 0, 2 and 3 send code 6 here; any other setting leaves
                          // the press with no effect when no call is remote held.
                          if((lineKeyBargeProp == 0) ||
                             (lineKeyBargeProp == 2) ||
                             (lineKeyBargeProp == 3))
                          {
                              crossLineFeature(false, 6);
                          }
                      }
                      else 
                      if(callList.getRemoteHeldCallCount() >= 1)
                      {
                          if (TraceDefaults.checkLevel(Level.DEBUG)) 
                          {
                              TraceDefaults.traceInterface.debug (getClass().getName(), "featureInvoked", 
                                                                  "<1> connected, <0> local hold, <1/1+> remote in use, <1/1+> remote hold");
                          }  
                          if((lineKeyBargeProp == 0) ||
                             (lineKeyBargeProp == 2) ||
                             (lineKeyBargeProp == 3))
                          {
                              // When calls are remote held, settings 0, 2 and 3 still give code 6
                              // and every other setting gives code 4.
                              crossLineFeature(false, 6);
                          }
                          else
                          {
                              crossLineFeature(false, 4);
                          }
                      }
                  }
                  else if(callList.getRemoteHeldCallCount() == 1)
                  {
                      if (TraceDefaults.checkLevel(Level.DEBUG)) 
                      {
                          TraceDefaults.traceInterface.debug (getClass().getName(), "featureInvoked", 
                                                              "<1> connected, <0> local hold, <0> remote in use, <1> remote hold");
                      }  
                      // Connected with no remote in use call: one remote held call gives code 9,
                      // several give code 4.
                      crossLineFeature(false, 9);
                  }else if(callList.getRemoteHeldCallCount() > 1)
                  {
                      if (TraceDefaults.checkLevel(Level.DEBUG)) 
                      {
                          TraceDefaults.traceInterface.debug (getClass().getName(), "featureInvoked", 
                                                              "<1> connected, <0> local hold, <0> remote in use, <1+> remote hold");
                      }  
                      crossLineFeature(false, 4);
                  }
              }
              else if(callList.isInUse())
              {
                  // Exactly one call is remote in use and none is connected or locally held.
                  if(callList.getInUseCallCount() == 1)
                  {
                      if(callList.getRemoteHeldCallCount() == 0)
                      {
                          if (TraceDefaults.checkLevel(Level.DEBUG)) 
                          {
                              TraceDefaults.traceInterface.debug (getClass().getName(), "featureInvoked", 
                                                                  "<0> connected, <0> local hold, <1> remote in use, <0> remote hold");
                          }  
                          // Settings other than 0 and 3 are handled here: setting 1 starts a new
                          // call unless JPlatUi reports the line's call limit reached, in which
                          // case the limit message is shown; any other such value, for example 2,
                          // alternates and sends code 8.
                          if((lineKeyBargeProp != 0)&&
                             (lineKeyBargeProp != 3) )
                          {
                              if(lineKeyBargeProp == 1)
                              { 
                                  if(JPlatUi.getMncReached(lineProperty.getLineFeature().getInstance()) == false)
                                  {
                                      originateCall ();
                                      activate(true);
                                  }
                                  else
                                  {
                                      CallAgent.getInstance().notifyDisplay(PhraseTags.getPhraseText(PhraseTags.ERROR_PASS_LIMIT_MSG),
                                                                         5, 5);

                                  }
                              }
                              else
                              {
                                  alternate();
                                  crossLineFeature(false, 8);
                              }
                          }
                          else
                          {
                              // Check if we are in SRST mode, in that case prevent barging
                              int devInfo = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
                              int cucmMode = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetCUCMMode(devInfo);
                              // The device info handle is released right after the mode is read,
                              // before any branch, so no path keeps it open.
                              NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(devInfo);

                              // Barging happens only when the mode is not 1: setting 0 invokes
                              // CBARGE and setting 3 invokes BARGE on the in use call, then code
                              // 13 goes out; mode 1 shows the feature unavailable message instead.
                              if(cucmMode != 1)
                              {
                                  if(lineKeyBargeProp == 0)
                                  {
                                      callList.getInUseCall().featureInvoked (CallControlFeature.CBARGE, 0);
                                  }
                                  else
                                  {
                                      callList.getInUseCall().featureInvoked (CallControlFeature.BARGE, 0);
                                  }
                                  crossLineFeature(false, 13);
                              }
                              else
                              {
                                  if (TraceDefaults.checkLevel(Level.DEBUG)) 
                                  {
                                      TraceDefaults.traceInterface.debug (getClass().getName(), "featureInvoked", 
                                                                          "Igore cBarge attemp on SRST!");
                                  }                                
                                  CallAgent.getInstance().notifyDisplay(PhraseTags.getPhraseText(PhraseTags.FEATURE_IS_UNAVAILABLE),
                                                                        5, 5);    
                              }
                          }
                      }
                      else if(callList.getRemoteHeldCallCount() >= 1)
                      {
                          if (TraceDefaults.checkLevel(Level.DEBUG)) 
                          {
                              TraceDefaults.traceInterface.debug (getClass().getName(), "featureInvoked", 
                                                                  "<0> connected, <0> local hold, <1> remote in use, <1/1+> remote hold");
                          }
                          // A single remote in use call with remote held calls follows the same 6
                          // or 4 rule as the connected case.
                          if((lineKeyBargeProp == 0) ||
                             (lineKeyBargeProp == 2) ||
                             (lineKeyBargeProp == 3))
                          {
                              crossLineFeature(false, 6);
                          }
                          else
                          {
                              crossLineFeature(false, 4);
                          }
                      }
                  }
                  else if(callList.getRemoteHeldCallCount() == 0)
                  {
                      if (TraceDefaults.checkLevel(Level.DEBUG)) 
                      {
                          TraceDefaults.traceInterface.debug (getClass().getName(), "featureInvoked", 
                                                              "<0> connected, <0> local hold, <1+> remote in use, <0> remote hold");
                      }
                      // Several remote in use calls and no remote hold: only settings outside 0, 2
                      // and 3 start a new call (subject to the call limit); those three send code
                      // 7. Note that setting 2 here gives code 7, while with a single in use call
                      // it alternates.
                      if((lineKeyBargeProp != 0)&&
                         (lineKeyBargeProp != 2)&&
                         (lineKeyBargeProp != 3))
                      {
                          if(JPlatUi.getMncReached(lineProperty.getLineFeature().getInstance()) == false)
                          {
                              originateCall ();
                              activate(true);
                          }
                          else
                          {
                              CallAgent.getInstance().notifyDisplay(PhraseTags.getPhraseText(PhraseTags.ERROR_PASS_LIMIT_MSG),
                                                                    5, 5);

                          }
                      }
                      else
                      {
                          crossLineFeature(false, 7);
                      }
                  }
                  else if(callList.getRemoteHeldCallCount() >= 1)
                  {
                      if (TraceDefaults.checkLevel(Level.DEBUG)) 
                      {
                          TraceDefaults.traceInterface.debug (getClass().getName(), "featureInvoked", 
                                                              "<0> connected, <0> local hold, <1+> remote in use, <1/1+> remote hold");
                      }
                      // Several remote in use calls plus remote held calls again give code 6 for
                      // settings 0, 2 and 3 and code 4 otherwise.
                      if((lineKeyBargeProp == 0) ||
                         (lineKeyBargeProp == 2) ||
                         (lineKeyBargeProp == 3))
                      {
                          crossLineFeature(false, 6);
                      }
                      else
                      {
                          crossLineFeature(false, 4);
                      }
                  }
              }
              else 
              {
                  if (TraceDefaults.checkLevel(Level.DEBUG)) 
                  {
                      TraceDefaults.traceInterface.debug (getClass().getName(), "featureInvoked", 
                                                          "<0> connected, <0> local hold, <0> remote in use, <1/1+> remote hold");
                  }
                  // Only remote held calls are present, so code 4 is sent whatever the barge
                  // setting.
                  crossLineFeature(false, 4);
              }                      
          }
          else if (callList.isIdle())
          {
              // An idle line starts a new call; a line matching none of the branches above ignores
              // the press.
              originateCall ();
          }
        }
        /**
         * The feature is CallControlFeature
         *
         */
        else if(feature.getClass() == (callControlFeatureClass != null ?
                                       callControlFeatureClass :
                                       (callControlFeatureClass = classForName ("cip.callagent.CallControlFeature"))))
        {
            // The LineFeature's state argument is not forwarded for call control features; ccApi
            // receives only the line handle and the feature.
            ccApi.featureInvoked(new LineHandle(lineProperty.getLineFeature().getInstance()), 
                                 (CallControlFeature) feature);            
        } 
        else {
            /**
             * Any other feature is passed on to the call control API
             *
             */
            ccApi.featureInvoked(new LineHandle(lineProperty.getLineFeature().getInstance()), 
                                 feature, state);
        }
    }

    /**
     * Hands the call agent listener everything it needs to build its view of the line: position,
     * line feature, message feature and the command proxy for sending commands back.
     */
    void subscribe (ICallAgentListener listener) 
    {
        listener.createLine(lineProperty.getPosition(),
                            lineProperty.getLineFeature(),
                            lineProperty.getMessageFeature(),
                            lineCommandSink);
    }

    /**
     * The proxy is registered both here and in the call list, and the LineFeature is marked
     * changed only afterwards, so any notification that change produces can include the new
     * listener.
     */
    public void subscribe (ILineListener.Proxy listener) {
        listenerManager.add (listener, lineListenerClass != null ?
                                       lineListenerClass :
                                       (lineListenerClass = classForName ("cip.callagent.ILineListener")));
        callList.subscribe(listener);
        lineProperty.getLineFeature().changed();
    }

    /**
     * Removes the proxy only from this line's listener manager; the call list registration made in
     * subscribe is not touched here.
     */
    public void unsubscribe (ILineListener.Proxy listener) {
        listenerManager.remove (listener, lineListenerClass != null ?
                                          lineListenerClass :
                                          (lineListenerClass = classForName ("cip.callagent.ILineListener")));
    }

    /**
     * Fans a cross-line code out to every registered line listener; isName is true only when a
     * consult check in featureInvoked finds this line holding that consult call.
     */
    private void crossLineFeature (boolean isName, int featureInvoked) {
        Interface[] callAgentListeners = listenerManager.getListeners( lineListenerClass != null ?
                                                                       lineListenerClass :
                                                                       (lineListenerClass = classForName ("cip.callagent.ILineListener")) );
        for ( int i=0; i < callAgentListeners.length; i++ )
        {
            ( (ILineListener) callAgentListeners[i]).crossLineFeature(isName, featureInvoked);
        }
    }

    /**
     * Order matters: unblock the key, find or create the Call, apply the new state, choose focus,
     * adjust call counts, free the call on INACTIVE, then broadcast call order and recompute the
     * line state.
     */
    void callState (CallHandle callHandle, CallControlState state, 
                    PrivacySetting privacy, CallPrecedence precedence) 
    {
        if (TraceDefaults.checkLevel(Level.NOTICE))
        {
            TraceDefaults.traceInterface.notice(getClass().getName(), "?", "callState=" + state);
        }
        /**
         * If the current resumed call has been successfully
         * remove the line key blocking and cancel the timer
         *
         */
        if((state == CallControlState.CONNECTED)&&
           (resumedCallId == callHandle.getValue()))
        {
            /**
             * Will display the reason to the trace
             *
             */
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                
                TraceDefaults.traceInterface.debug (getClass().getName(), "?", 
                                                    "this call(" + resumedCallId +
                                                    ") has been successfully resumed!");
            }    
            // Cancelling triggers MyTimerListener.timerCanceled, which nulls theTimer when it is
            // the cancelled one, so the next resume creates a new timer.
            blockLineKey = false;
            if(theTimer != null)
            {
                theTimer.cancel();
            }
        }
        /**
           * Get the call on this line or get a free call
         */
        boolean newCall = false;
        // An unknown handle takes a free Call from the list; when none is free the event is
        // dropped, with no state change and no listener update.
        Call call = callList.getCall (callHandle);
        if (call == null){
            call = callList.getFreeCall (callHandle);
            if (call == null){
                return;
            }
            call.initialize (callHandle);
            callList.add (call);
            newCall = true;
        }
            // Remember whether the privacy setting changed

	    boolean privacyChanged = call.getPrivacySetting() != privacy;
	
	    // On a new call set the reviseendCall flag
            if (newCall){
	           	// The flag is set only on the first event for a handle, before the call's state is
	           	// applied below.
	           	call.reviseendCall = true;
                if (TraceDefaults.checkLevel(Level.NOTICE))
                 TraceDefaults.traceInterface.notice(getClass().getName(), "attention: set reviseendCall",
                                                     "theCall.reviseendCall="+call.reviseendCall);
            }

        /**
           * Change the call's state
         */
        call.callState (state, privacy, precedence);
       
        /*
         * Activate the hold reverted call and pass it the focus
         */
        if(CallControlState.HOLDREVERTED == state &&
           ! CallAgent.getInstance().isOffHook() &&
           ! CallAgent.getInstance().isRinging())
        {
            // A hold reverted call is activated without focus only while the device is neither off
            // hook nor ringing; a connected cBarge call takes focus; every other event lets
            // setActiveCall choose which call to activate.
            if (TraceDefaults.checkLevel(Level.NOTICE))
            {
                 TraceDefaults.traceInterface.notice(getClass().getName(), "?",
                                                     "HOLDREVERSION-activate the hold revert call");
            }
            call.activate (false);
        }
        else if (CallControlState.CONNECTED == state &&
                 call.getCallHandle().isCBargingCall())
        {
            call.activate (true);
        }
	    else
        {
           setActiveCall();
        }

        /**
         * If we have a private call, clear the top call of the line
         *  */
        if (privacy != PrivacySetting.PRIVACY_NONE) {
            // A private call clears the top call shown for the line; setOverviewCallAndLineState
            // may set it again from the highest non-private call.
            lineProperty.getLineFeature().setTopCall(CallInfo.NULL_CALL_INFO);
        }

        /**
           * If this is a new remote in use call on a non watch line, flag it;
           * otherwise the call count has increased
         */
        if (newCall){
            // A new call that first appears as REMOTEINUSE on a line of type other than 3 is
            // flagged RIU and not counted; every other new call raises the count. For example, a
            // new REMOTEINUSE call on a type 1 line keeps the count, and a later LOCALHOLD event
            // adds it and clears the flag.
            if (state == CallControlState.REMOTEINUSE && getLineFeature().getLineType() != 3) {
                call.setRIU (true);
            }
            else {
                callList.incrementCallCount();
            }
        }

        /**
           * Dispose the call resources if needed
         */
        if (state == CallControlState.INACTIVE){
            // Only counted calls (RIU clear) lower the count when they end; an uncounted one only
            // refreshes the call list, then the slot is freed and the Call cleared for reuse.
            if (!call.isRIU()){
                callList.decrementCallCount();
            }
            else{
                callList.callStateChanged();
            }

            callList.freeCall (callHandle);
            call.clear();
        }

        /**
         * A call that went remote in use no longer counts; the RIU flag
         * lets the count be restored when the call is held locally again
         */
        else if ( state == CallControlState.REMOTEINUSE &&  !call.isRIU()) {
            // A counted call moving to REMOTEINUSE is uncounted and flagged, except on lines of
            // type 3, where it stays counted.
            if (getLineFeature().getLineType() != 3) {
                callList.decrementCallCount();
                call.setRIU (true);
            }
        }
        else {
            if ( state == CallControlState.LOCALHOLD && call.isRIU() && 
                 getLineFeature().getLineType() != 3) {
                // Restores the count for a call that returns to LOCALHOLD after being uncounted as
                // remote in use.
                callList.incrementCallCount();
                call.setRIU (false);
            }

            /**
             * Update the call order and root call
             */
            if (state == CallControlState.HOLDREVERTED && !call.callChanged)     
            {
                if (TraceDefaults.checkLevel(Level.DEBUG)) 
                {
                    TraceDefaults.traceInterface.debug (getClass().getName(), "attention: callState",
                                                        "call is not changed and state is hold revert");
                }
            }
            else
            {
                // The call list is refreshed for every such event except a HOLDREVERTED report for
                // a call whose callChanged flag is false, which is only traced.
                callList.callStateChanged();
            }
        }

        // Listeners get the new call order before the line state is recomputed, because
        // setOverviewCallAndLineState may in turn activate or deactivate the line.
        callList.handleDirtyCall(call,privacyChanged);
    
        setCallOrderAndNotifyListeners();
        setOverviewCallAndLineState();
    }

    void callSelected (CallHandle callHandle, boolean selected) 
    {
        /**
           * Get the call on this line
         */
        Call call = callList.getCall (callHandle);
        // Applies the selection to the call, marks it for handling as a changed call, and gives it
        // focus only when the user invoked it.
        callList.get(callHandle).callSelected(selected);

        callList.handleDirtyCall(call);

        /**
         * Last call selected should have focus, only if the user initiated the call
         */
          if (call.getUserInvoked())
              call.activate(false);

        setCallOrderAndNotifyListeners();
        setOverviewCallAndLineState();
    }

    /**
     * Any exception from the feature update is traced at NOTICE and swallowed, so a registration
     * change never propagates an error to the caller.
     */
    void  registered(boolean isRegistered)
    {
        try
        {
            lineProperty.getLineFeature().registered(isRegistered);
            lineProperty.getLineFeature().changed();
        }
        catch (Exception e)
        {
            if (TraceDefaults.checkLevel(Level.NOTICE))
            {
               TraceDefaults.traceInterface.notice(getClass().getName(), "?", e.getMessage());
            }
        }
    }
    /**
       * Decides if a given call should have focus.
    */
    void setActiveCall() {
      // Priority order: streaming, proceeding, then ringing out, off hook, held and ringing. When
      // hold reverted calls exist and the template check is false, ringing out activates the hold
      // reverted call instead. Only an off hook call is activated with focus.
      if (TraceDefaults.checkLevel(Level.NOTICE))
      {
          TraceDefaults.traceInterface.notice(getClass().getName(), "?", "setActiveCall - enter");         
      }  
      	if( callList.isStreaming()) 
      	{
          callList.getStreamingCall().activate (false);
      	}
        else if( callList.isProceeding()) 
      	{
          	callList.getProceedingCall().activate (false);
        }
	    else if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() && callList.isHoldReverted())
	    {
		    if (callList.isRingingOut())
		    {
			    callList.getHoldRevertedCall().activate (false);
                if (TraceDefaults.checkLevel(Level.NOTICE))
                {
		              TraceDefaults.traceInterface.notice(getClass().getName(), "?", "setActiveCall - it's HoldReverted call");
        	     
                } 
		    }
    	  	else if( callList.isOffhook()) 
      		{
          		callList.getOffhookCall().activate (true);
			}
          	else if( callList.isHeld()) 
	      	{
                callList.getHeldCall().activate (false);
         
	            if (TraceDefaults.checkLevel(Level.NOTICE))
    	        {
					TraceDefaults.traceInterface.notice(getClass().getName(), "?", "setActiveCall - it's held call");
        	    } 
            }
            else if(callList.isRinging())
            {
                callList.getRingingCall().activate(false);

                if (TraceDefaults.checkLevel(Level.NOTICE))
    	        {
					TraceDefaults.traceInterface.notice(getClass().getName(), "?", "setActiveCall - it's ringing call");
        	    }
            }
       	}
	    else if( callList.isRingingOut()) 
	    {
        	callList.getRingingOutCall().activate (false);
	   	}
		else if( callList.isOffhook()) 
	    {
        	callList.getOffhookCall().activate (true);
       	}
	   	else if( callList.isHeld()) 
	   	{
            callList.getHeldCall().activate (false);

            if (TraceDefaults.checkLevel(Level.NOTICE))
    	    {
				TraceDefaults.traceInterface.notice(getClass().getName(), "?", "setActiveCall - it's held call");
        	} 
	   	}
       
        else if(callList.isRinging())
        {
            callList.getRingingCall().activate(false);

            if (TraceDefaults.checkLevel(Level.NOTICE))
    	    {
				TraceDefaults.traceInterface.notice(getClass().getName(), "?", "setActiveCall - it's ringing call");
        	} 

        }
    }

   /*********************************************************************************
       * Decides whether the given call may be activated: while a call is ringing
       * only the ringing call may, unless a reverting call is present and the
       * hold revert priority is not the default one.
    *********************************************************************************/
    boolean amIActive (CallHandle callHandle) {
	
        // Worked example: ringing call X and reverting call Y with priority 0 give true for X;
        // with any other priority X gets false; any call other than X gets false; with no ringing
        // call every handle gets true, including unknown ones.
        Call call = callList.getCall (callHandle);
        Call[] ringingAndRevertingCalls = callList.getRingingAndRevertingCalls();
        Call ringingCall = ringingAndRevertingCalls[0];
        Call revertingCall = ringingAndRevertingCalls[1];
		int hrPriority = revertPriorityProperty.getValue();

        if (ringingCall != null)
	    {
	        if (call != null && call.equals(ringingCall))
	        {
				if (revertingCall != null)
				{
					if (hrPriority != 0)
					{
						return false;
					}
				}
	            return true;
	        }
	        else
	        {
	            return false;
	        }
	    }

	    // Otherwise ...
	    return true;
	}

    /*********************************************************************************
     * Dispose each call object
     *********************************************************************************/
    void dispose ( ) 
    {
  	    // Teardown order: calls are cleared with the listeners still known, the line state and top
  	    // call are reset with a forced update, then listeners, the command proxy, the timer and
  	    // the timer proxy are released; any exception stops the remaining steps and is only
  	    // traced.
  	    try 
  	    {
	   	    callList.clearCalls (listenerManager.getListeners (lineListenerClass != null ?
                                                               lineListenerClass :
                                                       (lineListenerClass = classForName ("cip.callagent.ILineListener")) ));
            callList.dispose();
            theLineState = CallControlState.INACTIVE;
            lineProperty.getLineFeature().setTopCall (CallInfo.NULL_CALL_INFO);
            lineProperty.getLineFeature().setState (theLineState.getId(), true/*force update*/);

            listenerManager.removeListenerType (lineListenerClass != null ?
                                                lineListenerClass :
                                                (lineListenerClass = classForName ("cip.callagent.ILineListener")));
            messageQueueManager.removeProxy (lineCommandSink);
            
            if(theTimer != null)
            {
                theTimer.cancel();
            }
            
            messageQueueManager.removeProxy (timerProxy);

	     }

        catch (Exception e) 
        {
	        TraceDefaults.traceInterface.notice(getClass().getName(), "?", e.getMessage());
        }
    }
       
    
    /**
     * Calls that must survive (connected with streaming media or embrace audio, or a preservation
     * held call anywhere) are cleared from the listeners' view while the line stays alive;
     * otherwise the edge preservation check either clears the calls the same way or fully
     * deactivates and disposes the line.
     */
    void outOfService() 
    {
        /**
         * If the line associate with a call that are in one of the following 
         * states, such the call(s) will not be disposed and become orphans.
         * MediaStreaming 
         * connected/non-networkHold 
         * call with EMBRACE audio handling
         * existPreservationHeldCall
         */
	    if((this.isConnected() && (callList.isMediaStreaming() || callList.isEmbraceLine())) || 
            CallAgent.getInstance().existPreservationHeldCall())
	    {
            callList.clearCalls (listenerManager.getListeners (lineListenerClass != null ?
                                                               lineListenerClass :
                                                               (lineListenerClass = classForName ("cip.callagent.ILineListener")) ) );

            setCallOrderAndNotifyListeners();
            setOverviewCallAndLineState();
    	}
	    else
	    {
	        if(EdgeUtilities.isPreservedInHuron())
	        {
	            callList.clearCalls (listenerManager.getListeners (lineListenerClass != null ?
	                                                               lineListenerClass :
	                                                               (lineListenerClass = classForName ("cip.callagent.ILineListener")) ));
	        }
	        else
	        {
    		    deactivate();
		        dispose();
            }
        }
    }
    
	/*********************************************************************************
	 * Checks to see if the line has a call that will be preserved.
     * 
	 * @return true if the line has a call to preserve, false otherwise.
	 */
	public boolean isExistPreserveCall()
	{
		// Same condition as outOfService: since && binds tighter than ||, a preservation held call
		// anywhere returns true even when this line is not connected.
		if(this.isConnected() && (callList.isMediaStreaming() || callList.isEmbraceLine()) || 
			CallAgent.getInstance().existPreservationHeldCall())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

    /**
     * A Line equals only a String holding its DN; any other object, including another Line, is
     * unequal.
     */
    public boolean equals (Object o) {
        if (o != null && o instanceof String && ( (String) o).equals (lineProperty.getDn())){
            return true;
        }

        return false;
    }

    /**
     * True when the call list knows the handle; a handle only found in idle calls does not count.
     */
    public boolean contains (CallHandle callHandle){
        return callList.getCall (callHandle) != null;
    }

    public boolean mediaIpTypeInUse (int iptype){
        return callList.mediaIpTypeInUse (iptype);
    }




        //  PRIVATE HELPER METHODS  //
        
    private void setCallOrderAndNotifyListeners() {
        // Fetches the call order once and wraps it in a fresh CallOrderArray for each listener.
        final Integer[] callOrder = this.callList.getCallOrder (false);
        final Interface[] callAgentListeners = listenerManager.getListeners ( lineListenerClass != null ?
                                                                              lineListenerClass :
                                                                              (lineListenerClass = classForName ("cip.callagent.ILineListener")) );
        for (int i=0; i < callAgentListeners.length; i++) {
           ( (ILineListener) callAgentListeners[i]).callOrder ( new ILineListener.CallOrderArray(callOrder), false);
        }
    }

    /**
     * Get the call which state got used to calculate the line weight.
     * When a call is ringing the line weight should indicate that there is a ringing
     * call on that line irrespective of the state of other calls on that line, so
     * return the ringing call in that case.
     * Otherwise return the call with highest state weight.
     *
     * @return Call
     */
    private Call getTopCallForLineWeight() {
        // A ringing call ranks the line even when another call has a higher state weight.
        if ( isRinging() )
            return this.callList.getRingingCall();
        else
            return this.callList.getHighestStateCall();
    }
    
    /**
     * Sum of the state, precedence and duration weights of the ranking call; for example, weights
     * 5, 2 and 1 give 8. With no call the result stays Integer.MIN_VALUE, which ranks below any
     * line that has a call.
     */
    public int getLineWeight() {
        final Call activeCall = getTopCallForLineWeight();
        int weight = Integer.MIN_VALUE;
        if (activeCall != null){
            weight = activeCall.getState().getWeight() +
                     activeCall.getPrecedence().getWeight() +
                     activeCall.getDuration().getWeightForLine();
        }
        return weight;
    }
    /**
     * Start time of the same ranking call used by getLineWeight, or 0 when the line has none;
     * listeners receive it together with the weight.
     */
    private long getLineInitTime() {
        final Call activeCall = getTopCallForLineWeight();
        long initTime = 0;
        if (activeCall != null) {
        	initTime = activeCall.getDuration().getStartTime();
        }
        return initTime;
    }
    
    /**
     * Hands focus to the highest weight line only when that is a different line; when this line is
     * still highest, nothing is activated.
     */
    private void setActiveLine() {
		final Line activeLine = CallAgent.getInstance().getHighestWeightLine();
		if( activeLine != null && activeLine != this ) {
			if( TraceDefaults.checkLevel(Level.NOTICE) )
				TraceDefaults.traceInterface.notice(getClass().getName(), "?", "setActiveLine");
			activeLine.activate(true);
		}
    }
    
    /**
     * Recomputes the line state from the highest state call, refreshes the top call and, only when
     * the state changed, picks activate or deactivate by the transition and forces the new state
     * onto the LineFeature; the remote in use and ringing checks at the end run on every call.
     */
    private void setOverviewCallAndLineState () 
    {        
        final CallControlState prevLineState = this.theLineState;
        this.theLineState = CallControlState.INACTIVE;
        
        final Call overviewCall = this.callList.getTopCall();
        Call activeCall = this.callList.getHighestStateCall();
        Call topCallInfo = this.callList.getHighestNonPrivateCall();

        if (activeCall != null){
            this.theLineState =  activeCall.getState();
            // Registers this line as feature-change listener on the overview call, so later
            // CallFeature changes reach featureChanged and update the top call.
            overviewCall.setFeatureChangeListener(this);
        }

        if (topCallInfo != null){
            lineProperty.getLineFeature().setTopCall(topCallInfo.getCallInfo());
        }
        
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(getClass().getName(), "?",
                           "prevLineState=" + prevLineState + ", lineState=" + this.theLineState);
        }
        if ( !prevLineState.equals(this.theLineState) ){
            if (this.theLineState == CallControlState.INACTIVE){
                lineProperty.getLineFeature().setTopCall(CallInfo.NULL_CALL_INFO);
                deactivate();
            } else if (theLineState == CallControlState.REMOTEINUSE){

                // Without physical line keys a remote in use line stays activated without focus;
                // with line keys it is deactivated.
                if(DeviceInputCapabilities.numberOfLineKeys() == 0) {
                    activate (false);
                } else {
                    deactivate();
                }
            } else if (theLineState == CallControlState.REMOTEHOLD) {
                activate(false);
            } else if(!prevLineState.isOffhook() && this.theLineState.isOffhook()
                      && lineProperty.getLineFeature().getLineType() != 2)
                {
                activate(true);
                }
            /**
             * Button line that went off hook from idle
             *
             */
            else if((prevLineState == CallControlState.INACTIVE) &&
                    (theLineState == CallControlState.OFFHOOK) &&
                    (lineProperty.getLineFeature().getLineType() == 2) &&
                    (activeCall != null)  &&
                    (activeCall.getDirection() == Call.DIR_OUT))
            {
                activate(true);
            }
            else if(theLineState == CallControlState.HOLDREVERTED) 
            {
                if (TraceDefaults.checkLevel(Level.NOTICE))
                {  
                     TraceDefaults.traceInterface.notice(getClass().getName(), "?", 
                                                         "HOLDREVERSION-line state is HOLDREVERTED"); 
                }
                // The hold reverted line takes focus only when it is not already the active line
                // and the device is neither off hook nor ringing.
                if (this.amIActive() == false && 
                    CallAgent.getInstance().isOffHook() == false && 
                    CallAgent.getInstance().isRinging() == false) 
                {
                    if (TraceDefaults.checkLevel(Level.NOTICE))
                    {
                         TraceDefaults.traceInterface.notice(getClass().getName(), "?", 
                                                             "HOLDREVERSION-startRevert: switch focus to holdrevert line");
                    }
                    activate(true);
                }
            }
           
            else if (theLineState  == CallControlState.LOCALHOLD && prevLineState == CallControlState.HOLDREVERTED
                     && this.amIActive() == true) 
            {
                // Leaving hold reversion back to LOCALHOLD while this line is active passes focus
                // to the highest weight line through setActiveLine.
                if (TraceDefaults.checkLevel(Level.NOTICE))
                {
                     TraceDefaults.traceInterface.notice(getClass().getName(), "?", 
                                                         "HOLDREERSION-stopRevert: switch line focus back");
                }
                //The hold revert call lost the focus, so pass the focus to the highest weight line.
                setActiveLine();
            }
            
            else {
                activate(false);
            }
            // Forcing the update pushes the new state onto the feature; it runs only inside the
            // change branch.
            lineProperty.getLineFeature().setState (this.theLineState.getId(), true /*force update*/);
        }
	this.getLineWeight();
        // A remote in use line with no in use call left loses its top call and is deactivated even
        // if the state did not change; a ringing line rebroadcasts its weight.
        if ( this.theLineState == CallControlState.REMOTEINUSE ) {
            if (!this.callList.isInUse())  {
                lineProperty.getLineFeature().setTopCall(CallInfo.NULL_CALL_INFO);
                deactivate();
            } else {
                if(DeviceInputCapabilities.numberOfLineKeys() == 0) {
                    activate (false);
                }
            }
        } else if ( this.theLineState == CallControlState.RINGIN) {
              setLineWeight ();
        }
    }

// ***  SHORTHAND METHODS ***

    boolean isRinging() {
        // The shorthand queries below return the call list's answer unchanged.
        return this.callList.isRinging();
    }
    boolean isReverted() {
        return this.callList.isReverted();
    }
    boolean isHoldReverted() {
        return this.callList.isHoldReverted();
    }
	boolean isParkReverted() {
		return this.callList.isParkReverted();
	}
    
    boolean isDialing() {
        return this.callList.isDialing();
    }
    boolean isIdle() {
        return this.callList.isIdle();
    }
    boolean isConnected() {
        return this.callList.isConnected();
    }
    boolean isConfConsulted() {
        return this.callList.isConfConsulted();
    }
    boolean isTrsfConsulted() {
        return this.callList.isTrsfConsulted();
    }
    boolean isOffHook() {
        return this.callList.isOffHook();
    }

    Call getConnectedCall(){
        return this.callList.getConnectedCall();
    }

    Call getStreamingCall(){
        return this.callList.getStreamingCall();
    }
	ArrayList getCallsByState(CallControlState state) {
		return this.callList.getCallsByState(state);
	}


	ArrayList getCallsExceptStates(CallControlState [] state) {
		return this.callList.getCallsExceptStates(state);
	}

	Call getCallByCallHandle(CallHandle callHandle) {
        return this.callList.getCall(callHandle);
    }

	Call getCallByCallHandleInIdle(CallHandle callHandle) {
        return this.callList.getCallInIdle(callHandle);
    }
	
    boolean isStreaming() {
        return this.callList.isStreaming();
    }

    /**
     * Returns the DN given to the constructor, which is held separately from the one inside the
     * LineFeature.
     */
    String getDn() {
        return lineDn.dn;
    }

    int getHeldCallCount () {
        return this.callList.getHeldCallCount();
    }
    int getVisibleCallCount () {
        return this.callList.getVisibleCallCount();
    }

    boolean isWhispering () {
        return this.callList.isWhispering();
    }
    boolean isLocalHeld () {
        return this.callList.isLocalHeld();
    }
    public void toXml(FileWriter fw)
    {
        // XML output order: the DN element, the line state taken from the LineFeature's state ID,
        // then the call list.
        lineDn.toXml (fw);
        CallControlState.getState (getLineFeature().getState()).toXml (fw, true/*recurse*/);

        callList.toXml(fw);
    }

    public CallInfoIF[] getAllCalls()
    {
		// Copies only non-private live calls into a CallInfoIF array; an empty live list yields an
		// empty array, not null.
		Vector vCallList = callList.getLiveCallList();
		Vector vTemp = new Vector();
		Call call = null;
		for(int i=0; i< vCallList.size(); i++) {
			call = (Call)vCallList.elementAt(i);
			if(call.getIsPrivate() == false) {
				vTemp.addElement(call);
			}
			call = null;
		}
		CallInfoIF[] returnArray = new CallInfoIF[vTemp.size()];
		vTemp.copyInto(returnArray);
        /**
         * Always return the CallInfoIF not AbstractCall
         *
         */
        return returnArray;
    }

		public CallInfoIF[] getAllCallsIncludePrivate()
    {
		// Same as getAllCalls but copies every live call, private ones included.
		Vector vCallList = callList.getLiveCallList();
	
		CallInfoIF[] returnArray = new CallInfoIF[vCallList.size()];
		vCallList.copyInto(returnArray);
        /**
         * Always return the CallInfoIF not AbstractCall
         *
         */
        return returnArray;
    }

    public CallInfoIF getCall(int callId)
    {
		// A private call is hidden by returning null, the same result as an unknown call ID.
		CallHandle callHandle = new CallHandle(callId);
		Call call = callList.getCall(callHandle);
		if(call != null && call.getIsPrivate() == true) {
			if (TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.traceInterface.info(getClass().getName(), "?", "This is a private call, so not returning reference");
			}
			call = null;
		}
        /**
         * Always return the CallInfoIF not AbstractCall
         *
         */
        return call;
    }

    public String[] getLineInfo()
	{
	    // Falls back to the DN when the label is null or empty. Example: instance 1, empty label,
	    // DN 5000 and type 0 give {"1", "5000", "5000", "0"}.
	    String lineLabel = (lineProperty.getLineFeature().getLabel() != null && 
	                                !lineProperty.getLineFeature().getLabel().equals("")) ? 
	                                lineProperty.getLineFeature().getLabel() : 
    							    lineProperty.getLineFeature().getDn();
		String[] returnArray = new String[]{ Integer.toString(lineProperty.getInstance()),
	                         				 lineLabel,
					 	   			  		 lineProperty.getLineFeature().getDn(),
			                 				 Integer.toString(lineProperty.getLineFeature().getLineType()) };
		return  returnArray;
	}
    
    public LineFeature getLineFeature()
    {
        return lineProperty.getLineFeature();
    }

    /*
     * Returns whether this line is the currently active line.
     */
    public boolean amIActive() {
        return amIActive;
    }
    

    // UPDATE Func
    public void updateLineDn(int inst, int type, String label, String dirNum, String name, int subType, ICallAgentListener callAgentListeners) {
        // The update methods only forward to the given call agent listener and do nothing when it
        // is null; none of them changes this line's state.
        if (callAgentListeners != null){
            callAgentListeners.updateLineDn(inst, type, label, dirNum, name, subType);
        }
    }
    
    public void UpdateMobileBattery(int level, int lineId, int status, ICallAgentListener callAgentListeners) {
        if(callAgentListeners != null){
            callAgentListeners.mobileBatteryStatus (level, lineId, status);
        }
    }
    
    public void UpdateMobileSingal(int level, int lineId, int signalStrength, ICallAgentListener callAgentListeners) {
        if (callAgentListeners != null){
            callAgentListeners.mobileSignalStatus(level, lineId, signalStrength);
        }
    }
    
    public void UpdateMobileService(int lineId, int id, boolean status, ICallAgentListener callAgentListeners) {
        if (callAgentListeners != null){
            callAgentListeners.mobileServiceStatus (lineId, id, status);
        }
    }
    
    public void UpdateMobileConnected(int id, int lineId, ICallAgentListener callAgentListeners) {
        if (callAgentListeners != null) {
            callAgentListeners.mobileConnected(id, lineId);
        }
    }
    
    public void UpdateMobileDisconnected(int id, int lineId, ICallAgentListener callAgentListeners) {
        if (callAgentListeners != null) {
            callAgentListeners.mobileDisconnected (id, lineId);
        }
    }

    // Loads a class by name, reporting a missing class as NoClassDefFoundError
    static Class classForName (String className) {
        // Wrapping the checked ClassNotFoundException as an Error lets the field initialisers and
        // ternaries above call this without try blocks.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
    
    private final class MyCall2LineProxy extends Call2LineProxy {
      
        // BEGIN Line2Call Interface Implementation
        public int getInstance(){ return lineProperty.getLineFeature().getInstance(); }
        /**
         * The getters read live values from the LineFeature on each call, so a call always sees
         * the line's current instance, type, DN and label.
         */
        public int getLineType(){ return lineProperty.getLineFeature().getLineType(); }
        public String getDn(){ return lineProperty.getLineFeature().getDn(); }
        public String getLineLabel(){ return lineProperty.getLineFeature().getLabel(); }
        public CallControlListenerIF getCcApi(){ return ccApi; }
        public MessageQueueManager getMessageQueueManager() { return messageQueueManager; }
        /**
         * Call lifecycle events are fanned out unchanged to every registered line listener.
         */
        public void callCreated (CallNumberHandle callHandle, ICall callProxy){
            Interface[] callAgentListeners = listenerManager.getListeners( lineListenerClass != null ?
                                                                           lineListenerClass :
                                                                           (lineListenerClass = classForName ("cip.callagent.ILineListener")) );
            for ( int i=0; i < callAgentListeners.length; i++ )
            {
                ( (ILineListener) callAgentListeners[i]).callCreated(callHandle, callProxy);
            }
        }
        public void callDisposed (CallNumberHandle callHandle){
            Interface[] callAgentListeners = listenerManager.getListeners( lineListenerClass != null ?
                                                                           lineListenerClass :
                                                                           (lineListenerClass = classForName ("cip.callagent.ILineListener")) );
            for ( int i=0; i < callAgentListeners.length; i++ )
            {
                ( (ILineListener) callAgentListeners[i]).callDisposed(callHandle);
            }
        }
        void callBegin (CallNumberHandle callHandle){
            Interface[] callAgentListeners = listenerManager.getListeners( lineListenerClass != null ?
                                                                           lineListenerClass :
                                                                           (lineListenerClass = classForName ("cip.callagent.ILineListener")) );
            for ( int i=0; i < callAgentListeners.length; i++ )
            {
                ( (ILineListener) callAgentListeners[i]).callBegin(callHandle);
            }
        }
        void callEnd (CallNumberHandle callHandle, int timeOfAction, boolean localAction){
            Interface[] callAgentListeners = listenerManager.getListeners( lineListenerClass != null ?
                                                                           lineListenerClass :
                                                                           (lineListenerClass = classForName ("cip.callagent.ILineListener")) );
            for ( int i=0; i < callAgentListeners.length; i++ )
            {
                ( (ILineListener) callAgentListeners[i]).callEnd(callHandle, timeOfAction, localAction);
            }
        }
        void callState (CallHandle callHandle, CallControlState state, PrivacySetting privacySetting, CallPrecedence callPrecedence){
            // Forwards to the outer Line, so state events raised by a call take the full callState
            // path, including count and focus handling.
            Line.this.callState(callHandle, state, privacySetting, callPrecedence);
        }
        boolean amIActive (CallHandle callHandle){
            return Line.this.amIActive(callHandle);
        }
        void setActiveCall (){
            Line.this.setActiveCall();
        }
        void notifyInFocusAppName (String inFocusAppName){
            Interface[] callAgentListeners = listenerManager.getListeners( lineListenerClass != null ?
                                                                           lineListenerClass :
                                                                           (lineListenerClass = classForName ("cip.callagent.ILineListener")) );
            for ( int i=0; i < callAgentListeners.length; i++ )
            {
                ( (ILineListener) callAgentListeners[i]).notifyInFocusAppName(inFocusAppName);
            }
        }
        // END Line2Call Interface Implementation
    }
    
    private final class LineDirNum extends XmlFrameableImpl {

        private static final int MAX_DIR_NAME_LENGTH = 48;
        private static final String MY_TAG = "lineDirNum"; 

        /**
         * Prints the DN cut to 48 characters; a 60 character DN prints its first 48, while shorter
         * ones print whole.
         */
        protected void printValue (FileWriter fw) {
            if (dn.length() > MAX_DIR_NAME_LENGTH) {
                fw.print (dn.substring(0, MAX_DIR_NAME_LENGTH));
            } else {
                fw.print (dn);
            }
        }
        protected void printTagName (FileWriter fw){
            fw.print (MY_TAG);
        }


        private String dn="";

        private void setDn (String dn){
            this.dn = dn;
        }
    }

    private final class MyTimerListener implements ITimerListener
    {
        public final void timerFired( Timer t )
        {
            // Only the current timer counts: a fired timer unblocks the line key and clears
            // theTimer, so the next resume creates a new one; an older timer is ignored.
            if (t.equals(theTimer))
            {
                /**
                 * Unblock the line key
                 *
                 */
                if(blockLineKey)
                {
                    blockLineKey = false;
                }
                theTimer = null;
            }
        }
        /*
         * This method is called when msg Queue apis receive ITimerListener. cancelled msg. The input timer
         * is the timer Object which has been canceled.
         *
         */
        public void timerCanceled(Timer t)
        {            
            // Clears the reference only for the current timer, so handleTimer builds a new Timer
            // next time instead of resetting a cancelled one.
            if (t.equals(theTimer))
            {
                theTimer = null;
            }
        }
    } 
}
