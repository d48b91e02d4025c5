package cip.sipcc;
import cip.app.KeypadKey;
import cip.callagent.CallAgent;
import cip.callagent.CallHandle;
import cip.callagent.Device2ServerTransportIF;
import cip.callagent.ICallControl;
import cip.callagent.LineFeature;
import cip.callagent.LineHandle;
import cip.callagent.ManagementListenerIF;
import cip.cfg.DeviceOtherCapabilities;
import cip.l10n.PhraseTags;
import cip.logger.AlarmerIF;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.NoSuchPropertyException;
import cip.sys.ITimerListener;
import cip.sys.Module;
import cip.sys.SystemManager;

public final class SipCcAdapter extends Module implements IPropertyListener, 
ITimerListener, ManagementListenerIF, Device2ServerTransportIF, AlarmerIF
{

   private ICallControl callControlStatusSink;
   
   private CcMgmtListener mgmtHandler = new CcMgmtListener();
   
   private ObservedCallList callList = new ObservedCallList();

   
   private void handlePLKFeature(int denNum)
   {
       CallHandle cH = null;

       if (!isChaperoneAllowedPLK(denNum))
       {
           return;
       }
       
      switch (denNum) 
      {
      case 1: // redial
          // With no active call, redial goes out on line 0 unless the rollover property is set, in
          // which case it asks for the first free line instance.
          cH = ObservedCallList.getActiveCall();
          if (cH == null)
          {
              try 
              {
                  BooleanProperty boo =
                      (BooleanProperty) SystemManager.getPropertyManager()
                          .getProperty("device.settings.config.vendorconfig.newcallrollover");
                  if (!boo.getValue()) {
                      SipCcFeatureAction.ccSkAction(0, 0,
                              "REDIAL", 1);
                      return;
                  }
                  else
                  {
                      int line = CallAgent.getInstance().findAvailableLineInstance(0);
                      // -1 means no line has room; the user is told and nothing is dialled.
                      if(line ==-1)
                      {
                          callControlStatusSink.notifyDisplay(
                              PhraseTags.getPhraseText(1094), 5, 5);
                          return;
                      }
                     
                      SipCcFeatureAction.ccSkAction(0, line,
                              "REDIAL", 1);
                      return;
                  }
              } 
              catch (NoSuchPropertyException e) 
              {
              }         
              SipCcFeatureAction.ccSkAction(0, 0,
                      "REDIAL", 1);   
              return;
          }
          
          // An active call is only redialled when it is the off-hook call; any other active call
          // falls through to the "not supported" display.
          if (ObservedCallList.getOffHookCall() == cH) 
          {
              SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
                      "REDIAL", 1);
              return;
          }
          break;
      case 4: // transfer
          // Transfer prefers the connected call and falls back to a transfer consult call; a
          // connected call that is already a conference consult cannot be transferred.
          cH = ObservedCallList.getConnectedCall();
          if (cH == null) 
          {
              cH = ObservedCallList.getTrsfConsultCall();
          } 
          else if (cH == ObservedCallList.getConfConsultCall()) 
          {
              break;
          }
          
          // In intercom call, do nothing
          if ((null != cH) && (isIntercomCall(cH) == false)) {
              
              BooleanProperty boo = (BooleanProperty) SystemManager.
                  getPropertyManager().getProperty(
                  "device.settings.config.vendorconfig.newcallrollover");
              
              // The max-calls check is skipped for the transfer consult call itself, and when
              // rollover is on, since a new call can then go to another line.
              if ((cH != ObservedCallList.getTrsfConsultCall())
                      && !boo.getValue() 
                      && JPlatUi.getMncReached(cH.getLineInstance())) 
              {
                  callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(149), 
                      5, 5);
                  return;
              }
              
              SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
                      "TRANSFER",
                      4);
              return;
          }
          
          break;
      
      case 3: // hold
          cH = ObservedCallList.getConnectedCall();
          if ((null != cH) && (isIntercomCall(cH) == false)) {
              SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
                      "HOLD", 3);
              return;
          }
          break;
      
      case 104: // local conference
          // Local conference mirrors the transfer checks with the roles swapped: a connected
          // transfer consult call is refused and the conference consult call is exempt from the
          // max-calls check.
          cH = ObservedCallList.getConnectedCall();

          if (cH == null) 
          {
              cH =ObservedCallList.getConfConsultCall();
          } 
          else if (cH == ObservedCallList.getTrsfConsultCall()) 
          {
              break;
          }
          
          // In intercom call, do nothing
          if ((null != cH) && (isIntercomCall(cH) == false)) 
          {
              
              BooleanProperty boo = (BooleanProperty) SystemManager.
              getPropertyManager().getProperty(
              "device.settings.config.vendorconfig.newcallrollover");
              if ((cH != ObservedCallList.getConfConsultCall()) && !boo.getValue()
                      && JPlatUi.getMncReached(cH.getLineInstance())) 
              {
                  callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(149), 
                      5, 5);
                  return;
              }
              TraceDefaults.tr.debug(this.getClass().getName(), "?", 
                  "handle PLK conf and the conference is LOCAL conference");
              SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
              "LOCAL CONFERENCE", 104);
              return;
          }
          break;

      case 125: // conference
          // Same selection and limit rules as local conference; only the action name and code
          // differ.
          cH = ObservedCallList.getConnectedCall();

          if (cH == null) 
          {
              cH =ObservedCallList.getConfConsultCall();
          } 
          else if (cH == ObservedCallList.getTrsfConsultCall()) 
          {
              break;
          }
          
          // In intercom call, do nothing
          if ((null != cH) && (isIntercomCall(cH) == false)) 
          {
              
              BooleanProperty boo = (BooleanProperty) SystemManager.
              getPropertyManager().getProperty(
              "device.settings.config.vendorconfig.newcallrollover");
              if ((cH != ObservedCallList.getConfConsultCall()) && !boo.getValue()
                      && JPlatUi.getMncReached(cH.getLineInstance())) 
              {
                  callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(149), 
                      5, 5);
                  return;
              }
              // The feature code sent here is 101, not the button number 125.
              SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
              "CONFERENCE", 101);
              return;
          }
          break;

      case 5: // call forward all
          // Call forward all with no active call: line 0 with the RT-like softkey template,
          // otherwise line 1.
          cH =  ObservedCallList.getActiveCall();
          if (cH == null) 
          {
              int line = 0;
              if(!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) 
              {
                  line = 1;
              }
              
              if (!checkMncReached(0, line, "CFWDALL", 
                  5)) 
              {
                  SipCcFeatureAction.ccSkAction(0, line,
                          "CFWDALL",
                          5);
              }
              return;
          } 
          else if (ObservedCallList.getOffHookCall() == cH 
              && cH.getLineInstance() == 1) 
          {
              /* Invoke the CFWD service on the offhook call only if it is
               on the primary line */
              SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
                      "CFWDALL",
                      5);
              return;
          }
          
          break;
        case 27: // MCID
            // MCID and the other connected-call features below do nothing on intercom calls and
            // then report "not supported".
            cH = ObservedCallList.getConnectedCall();
            if((null != cH) && (isIntercomCall(cH) == false)) {
                SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
                                          "MCID",
                                          27);
                return;
            }
            break;
        case 123: // meet-me
            cH =  ObservedCallList.getActiveCall();
            // With the RT-like template an intercom call counts as no call, so meet-me starts a
            // fresh call instead.
            if (cH == null || (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() && isIntercomCall(cH))) 
            {
                int line = 0;
                if(!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) 
                {
                    line = 1;
                }
                if (!checkMncReached(0, line, "MEETME", 16)) 
                {
                    SipCcFeatureAction.ccSkAction(0, line,
                            "MEETME", 16);
                }
                return;
            }

            if (ObservedCallList.getOffHookCall() == cH) 
            {
                SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
                        "MEETME", 16);
                return;
            }
            break;
        case 132: // remove last participant
            cH = ObservedCallList.getConnectedCall();
            if((null != cH) && (isIntercomCall(cH) == false)) {
                SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
                                          "RMVLAST",
                                          19);
                return;
            }
            break;
        case 129: // mobility
            cH = ObservedCallList.getConnectedCall();
            // A barging connected call blocks mobility silently, with no display.
            ObservedCall call;
            if(cH != null)
            {
                call = callList.get(cH);
                if(null!=call && call.isBarging())
                    return;
            }
            // Without a usable connected call, mobility is still sent with call and line 0, so
            // this case always returns.
            if((null != cH) && (isIntercomCall(cH) == false)) {
                SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
                "Mobility", 37);
            } 
            else {
                SipCcFeatureAction.ccSkAction(0, 0, "Mobility", 37);
            }
            return;
        case 131: // conference list
            cH = ObservedCallList.getConnectedCall();
            if((null != cH) && (isIntercomCall(cH) == false)) {
                SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
                                          "CONFLIST",
                                          30);
                return;
            }
            break;
            
        case 139: // hunt group logout
            //This relates to the caller rather than a line and so
            //behaves globally, pick the lineinstance as 0.
            SipCcFeatureAction.ccSkAction(0, 0, "HLOG", 
                                          35);
            return;

      case 126: // park
          cH = ObservedCallList.getConnectedCall();
          if((null != cH) && (isIntercomCall(cH) == false)) 
          {
              ObservedCall tmpcall = callList.get(cH);
              // Park is refused silently while the call is barging.
              if((tmpcall!=null)&&(tmpcall.isBarging()))
                  return;
              
              SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(), 
                  "PARK", 14);
              return;
          }
          break;

      case 127: // pickup
          // Each pickup variant returns early when the speaker/headset mode check fails, without
          // the "not supported" display.
          if(!mgmtHandler.checkSpeakerHeadsetMode()) { return; }
          cH =  ObservedCallList.getActiveCall();
          if (cH == null || (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() && isIntercomCall(cH))) 
          {
              int line = 0;
              if(!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) 
              {
                  line = 1;
              }
              if (!checkMncReached(0, line, "PICKUP", 17)) 
              {
                  SipCcFeatureAction.ccSkAction(0, line,
                          "PICKUP", 17);
              }
              return;
          } 
          
          if (ObservedCallList.getOffHookCall() == cH) 
          {
              SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
                      "PICKUP", 17);
              return;
          }
          break;

      case 128: // group pickup
          if(!mgmtHandler.checkSpeakerHeadsetMode()) { return; }
          
          cH =  ObservedCallList.getActiveCall();
          if (cH == null|| (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() && isIntercomCall(cH))) 
          {
              int line = 0;
              if(!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) 
              {
                  line = 1;
              }
              if (!checkMncReached(0, line, "GPICKUP", 18)) 
              {
                  SipCcFeatureAction.ccSkAction(0, line,
                          "GPICKUP", 18);
              }
              return;
          }

          if (ObservedCallList.getOffHookCall() == cH) 
          {
              SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
                      "GPICKUP", 18);
              return;
          }
          break;
        case 135: // other pickup
            if(!mgmtHandler.checkSpeakerHeadsetMode()) { return; }

            cH =  ObservedCallList.getActiveCall();
            if (cH == null|| (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() && isIntercomCall(cH))) 
            {
                int line = 0;
                if(!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) 
                {
                    line = 1;
                }
                if (!checkMncReached(0, line, "OPICKUP", 34)) 
                {
                    SipCcFeatureAction.ccSkAction(0, line,
                            "OPICKUP", 34);
                }
                return;
            }

            if (ObservedCallList.getOffHookCall() == cH) 
            {
                SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
                        "OPICKUP", 34);
                return;
            }
            break;

       case 134: // callback
            // Callback only acts on a forming non-intercom call, or on an empty call list.
            cH = ObservedCallList.getFormingCall();
            
            if (cH != null && (false == isIntercomCall(cH))) {
                SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
                "CALLBACK", 20);
                return;
            }
            
            /* Without any call, callback is invoked on no call */
            if (ObservedCallList.isEmpty()) {
                SipCcFeatureAction.ccSkAction(0, 0,"CALLBACK", 
                        20);
                return;
            }
            break;
            
        //when off hook feature button is pushed first a new call is created then originated.
        case 137:
            // Pressing this button first creates a call on the active call's line and then
            // originates it with an empty number.
            cH = ObservedCallList.getActiveCall();

            if(cH == null ) 
            {
                // create a dummy call handle with line instance 1, to create a call.
                cH = new LineHandle(1); //Always create a call on primary if no call is found
            }
            NativeCCAPILineJni.CCAPILineCreateCall(cH.getLineInstance());

            NativeCCAPICallJni.CCAPICalloriginateCall(cH.getValue(), 4, "");
            return;

        //query the queue status information
        case 143:
            
            SipCcFeatureAction.ccSkAction(0, 0,
                    "QueueStatus", 82);
            return;
        

        case 138: // end all sessions
            // Returns only when at least one call was ended; with none, "not supported" is shown.
            if ( ObservedCallList.endAllActiveCalls(true) > 0) 
            {
                return;
            }
            break;

        case 133: // quality report
            // use the connected call, otherwise the whispering call
            cH = ObservedCallList.getConnectedCall();
            if (cH == null) {
                cH = ObservedCallList.getWhisperingCall();
            }
            
            if (cH != null) {
                SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
                "QRT", 22);
            } else {
                SipCcFeatureAction.ccSkAction(0, 0, "QRT", 
                        22);
            }
            return;
      
      case 141: // answer oldest
          // Answer oldest looks in order at ringing, reverting, forwarded and park-reverting calls
          // and takes the first one found.
          cH = ObservedCallList.getRingInCall();
          
          if (cH == null) 
          {
              cH = ObservedCallList.getRevertingCall();
          }
          
          if (cH == null) 
          {
              cH = ObservedCallList.getForwardCall();
          }
          
          if (cH == null) 
          {
              cH = ObservedCallList.getParkRevertingCall();
          }

          if (cH != null)
          { 
              // The feature layer is cancelled before answering.
              cancelFeatureLayer();
              SipCcFeatureAction.ccSkAction(cH.getValue(), cH.getLineInstance(),
                      "ANSWER OLDEST", 
                      11);
              return;
          } 
          else 
          {
            TraceDefaults.tr.debug(this.getClass().getName(), "?", 
                      "handle PLK answer oldest, but no ring call, ignor it!");
          }
          break;
        
      default:
          break;
      }
      // feature not handled: report it as not supported
      callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(341), 
          3, 4);
   }
   
   
   /**
    * A line whose featureID is 23 is an intercom line; 23 is also the code passed for intercom
    * actions.
    */
   private boolean isIntercomCall(CallHandle cH)
   {   
       SipLineProperty lP = 
           SipLineProperty.getInstance(cH.getLineInstance());

       if (lP.featureID == 23) 
       {
           return true;
       } 
       return false; 
   }
   
   /**
    * Calls not in the observed list count as not chaperone.
    */
   private boolean isChaperoneCall(CallHandle cH)
   {   
       ObservedCall call;
       call = callList.get(cH);
       if(null != call)
           return call.isChaperone();
       return false;
       
   }
   /**
    * Dials a speed-dial or BLF number: on the off-hook call, on a proceeding or dialing call, or
    * on a new call, checking the line's max-calls limit and rollover.
    */
   private void handleSpeedDialFeature(String num, int indx, int lineInst,
           boolean activate, boolean callExt) 
   {
       if (TraceDefaults.checkLevel(Level.DEBUG)) 
       {
               TraceDefaults.tr.debug(getClass().getName(), 
                      " ", "handleSpeedDialFeature(): "
                       + "num=" + num + " indx=" + indx
                       + " lineInstance=" + lineInst  + " isAlerting=" + activate   
                       + " isBLF=" + callExt );
       }
       
       int devInfo = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(
               NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
       // The device info handle is released right after the mode is read; keep the release after
       // every read from it.
       int cucmMode = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetCUCMMode(devInfo);
       NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(devInfo);       
         
       // In CUCM mode 1 or CME with the RT-like template, non-URI numbers are cut at the first
       // comma, e.g. "1234,56" dials "1234".
       if ((cucmMode == 1 || FeatureController.isCME()) && DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
           int commaIndex;
             /*for non-URI numbers, drop everything from the first comma on*/
                   if(num.indexOf('@') < 0) 
                   {
                         if( (commaIndex=num.indexOf(','))>= 0 )
                         {
                             num = num.substring(0, num.indexOf(','));
                         }
                   }

         }
       // Speed dial only acts when no call is connected and the current state is not on the ignore
       // list.
       if ((callList.stateIsInSpeedDialIgnoreList()) == false
           && ObservedCallList.getConnectedCall() == null) 
       {

           CallHandle callH =ObservedCallList.getOffHookCall();
           if (callH != null) 
           {
               // Once FAC/CMC has started, the number is sent as digits on the existing call
               // instead of as a new dial.
               if (callH.isFacCmcStarted()) 
               {
                   handleSpeedDial(num, callH);
               } 
               else if (activate) 
               {
                   SipCcFeatureAction.ccFeatureAction(callH.getValue(), callH
                           .getLineInstance(), 0, num,
                           5);
               } 
               else if (callExt) {
                   SipCcFeatureAction.ccFeatureAction(callH.getValue(), callH
                           .getLineInstance(), indx, num,
                           6);
               } 
               else {
                   // In CUCM mode 1 with the RT-like template the number is originated straight on
                   // the off-hook call.
                   if((cucmMode == 1 ) && DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                   	NativeCCAPICallJni.CCAPICalloriginateCall(callH.getValue(), 4, num);
                   } else {
                       SipCcFeatureAction.ccFeatureAction(callH.getValue(), callH
                                       .getLineInstance(), indx, num,
                               1);
                   }
               }
               
               // The UI is told that digits were dialled on this call whichever branch ran above.
               JPlatUi.dialedDigit(callH);                 
           } else {
               // With no off-hook call, a proceeding call is used, then a dialing call; digits are
               // appended to it.
               callH = ObservedCallList.getProceedCall();

               if (callH == null) 
               {
                   callH = ObservedCallList.getDialingCall();
               }
               
               if (callH != null) 
               {
                   handleSpeedDial(num, callH);
               } else { // no callhandle is available so get one
            	   // Line 0 means "unspecified" and becomes the primary line 1 unless the RT-like
            	   // template is in use.
            	   if ((lineInst == 0) && !DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                       lineInst = 1;
                   }
                   if (activate) {
                       SipCcFeatureAction.ccFeatureAction(0,
                               lineInst, indx, num,
                               5);
                   } else if (callExt) {
                       // The max-calls limit is checked only for BLF and plain dial, not for
                       // activate.
                       if(JPlatUi.getMncReached(lineInst) == false) {
                           SipCcFeatureAction.ccFeatureAction(0,
                                   lineInst, indx, num,
                                   6);     
                       } else {
                             BooleanProperty boo = (BooleanProperty) SystemManager
                                     .getPropertyManager()
                                     .getProperty(
                                         "device.settings.config.vendorconfig.newcallrollover");
                       // With rollover, the next free line after lineInst is tried; -1 means none
                       // is free and the max-calls message is shown.
                       if (boo.getValue()) {
                           /*
                            * If roll over is enabled get the next available
                            * line.
                            */
                           int lineInst2 = CallAgent.getInstance()
                                   .findAvailableLineInstance(
                                           lineInst);
                           if (lineInst2 != -1) {
                                   SipCcFeatureAction.ccFeatureAction(
                                       0,
                                       lineInst2, indx, num,
                                       6); 
                           } else {
                               callControlStatusSink.notifyDisplay(
                                       PhraseTags
                                               .getPhraseText(149),
                                       5, 5);
                           }
                       } else {
                           /*if device does not have an available line 
                            * notify max call reached on the first line*/
                           callControlStatusSink.notifyDisplay(
                                   PhraseTags
                                           .getPhraseText(149),
                                   5, 5);
                       }
                           }
                   }
                   else 
                   {
                       if (JPlatUi.getMncReached(lineInst) == false) 
                       {
                            if((cucmMode == 1) && DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                            	// The new call is created on lineInst and its handle is originated
                            	// straight away with the number.
                            	NativeCCAPICallJni.CCAPICalloriginateCall(
                                        NativeCCAPILineJni.CCAPILineCreateCall(
                                                new LineHandle(lineInst).getLineInstance()), 
                                                        4, num);
                            } else {
                                SipCcFeatureAction.ccFeatureAction(0,
                                        lineInst, indx, num,
                                        1);
                            }
                       } 
                       else 
                       {
                           BooleanProperty boo = (BooleanProperty) SystemManager
                                   .getPropertyManager()
                                   .getProperty(
                                     "device.settings.config.vendorconfig.newcallrollover");
                               if (boo.getValue()) 
                               {
                                   /*
                                    * If roll over is enabled get the next
                                    * available line.
                                    */
                                   int lineInst2 = CallAgent
                                           .getInstance()
                                           .findAvailableLineInstance(
                                                   lineInst);
                                   if (lineInst2 != -1) 
                                   {
                                       SipCcFeatureAction.ccFeatureAction(
                                               0, lineInst2, indx, num,
                                               1);
                                   } 
                                   else 
                                   {
                                       callControlStatusSink
                                               .notifyDisplay(
                                                       PhraseTags
                                                               .getPhraseText(149),
                                                       5, 5);
                                   }
                               } 
                               else 
                               {
                                /*
                                 * if device does not have an available line
                                 * notify max call reached on the first line
                                 */
                                   callControlStatusSink
                                           .notifyDisplay(
                                                   PhraseTags.getPhraseText(149),
                                                   5, 5);
                               }
                            }
                        }
                    }
                 }
         } else {
             if (TraceDefaults.checkLevel(Level.DEBUG)) {
                 TraceDefaults.tr.debug(getClass().getName(), " ",
                         "handleSpeedDialFeature():state in ignore list");
             }
         }
    }

    

   /**
    * <code>handleSpeedDial</code>
    * 
    * @param str
    *                a <code>String</code> value (digits)
    * @param callHandle
    *                a <code>CallHandle</code> value
    */
    private void handleSpeedDial(String str, CallHandle callHandle) {
        // Sends a speed-dial number as digits on a call, all or nothing: if any character has no
        // keypad key nothing is sent, e.g. "12a3" sends no digits. Numbers containing '@' are
        // never sent.
        char ch;
        // URIs are not sent; the digits are only sent when every
        // character is a keypad key.
        if(str.indexOf('@') < 0) {
            for (int i = 0; i < str.length(); i++) {
                ch = str.charAt(i);
                
                if (KeypadKey.getKey(ch) == null) 
                {
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                    {
                        TraceDefaults.tr.debug(getClass().getName()," ",
                        "handleSpeedDialInFacCmc():" + 
                        "non-keypad digits present in speeddial number");
                    }
                    return;
                }
            }
                        
            for (int i = 0; i < str.length(); i++) {
                ch = str.charAt(i);
                NativeCCAPICallJni.CCAPICallsendDigit(callHandle.getValue(), ch);
            }
        }

    }
   
   
    private void handleIntercomFeature(LineFeature feature) {
        CallHandle cH = null;

        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.tr.debug(getClass().getName(), " ",
                    "handleIntercomFeature(): feature Invoked");
        }
        // Intercom is gated by the chaperone check with 23, the intercom feature code.
        if (!isChaperoneAllowedPLK(23))
        {
            return;
        }
        int line = feature.getInstance();

        SipLineProperty lProp = SipLineProperty.getInstance(line);
        // The number dialled is the speed-dial number configured on the intercom line.
        String num = lProp.speedDialNumber;

        cH = ObservedCallList.getActiveCall();
        // Only an active call on this intercom line is acted on; off-hook ends it, otherwise the
        // speed dial is activated on it.
        if ((cH != null) && (cH.getLineInstance() == line)) {
            if (feature.getIsOffHook()) {
                // if intercom line OffHook, then end the call
                NativeCCAPICallJni.CCAPICallendCall(cH.getValue());
            } 
            else {
                //speed dial activate
                SipCcFeatureAction.ccSkAction(cH.getValue(), line, num,
                        23);
            }
        } else if (feature.getIsWhispering()) {
            // Assumes a whispering call exists whenever the feature reports whispering.
            cH = ObservedCallList.getWhisperingCall();
            SipCcFeatureAction.ccSkAction(cH.getValue(), line, num,
                    23);
        } else if (checkMncReached(0, line, num,
                23)) 
        {            
        } 
        else 
        {   
            //speed dial activate
            SipCcFeatureAction.ccSkAction(0, line, num,
                    23);
        }
   }

}
