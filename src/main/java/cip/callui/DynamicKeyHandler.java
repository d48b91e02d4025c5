package cip.callui;

import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.DynamicFeature;
import cip.cfg.FeatureID;
import cip.logger.Level;
import cip.sys.SystemManager;
import cip.userio.KeyAction;

/**
 * Handles presses of dynamic (programmable) keys and sends each to its feature by button stimulus
 * id.
 */
public class DynamicKeyHandler extends AbstractLineKeyHandler
{
    public DynamicKeyHandler(CallUiModel callUiModel)
    {
        super(callUiModel);
    }

    public void processLineKeyEvent(int lineIndex, KeyAction action)
    {
        DynamicFeature dynamicFeature = (DynamicFeature) getFeature(lineIndex);

        // check the "call features support" enabled property
        boolean callFeaturesEnabled = ((CallFeaturesProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled")).getValue();

        // The child manager is fetched again on every key event, so the switch below always uses
        // the current one.
        callUiChildManager=callUiModel.getCallUiChildManager();
        
        // a key without label and feature id is a PLK in SRST mode
        if (dynamicFeature.getLabel().equals("") == true &&
        	dynamicFeature.getFeatureId() == 0)
        {
       		if (TraceDefaults.checkLevel(Level.ERROR))
			{
				TraceDefaults.traceInterface.error(getClass().getName(), "?",
					"The key is a PLK in SRST mode, ignore it.");
			}
			return;
        }

        // call features are ignored while call feature support is disabled
        if(!callFeaturesEnabled)
        {
        	// Only the ids listed in isDynamicCallFeature are blocked. Every other feature still
        	// runs with call features disabled.
        	if (isDynamicCallFeature(dynamicFeature.getButtonStimulusId()))
        	{
        		return;
        	}
        }

        doDynamicFeatureAction(dynamicFeature);
        return;
    }

    /**
     * This private method is only responsible for taking action when a soft key is
     * stimulated.
     * @param dynamicFeature
     */
    private void doDynamicFeatureAction(DynamicFeature dynamicFeature)
    {
        int button = dynamicFeature.getButtonStimulusId();
        int instance = dynamicFeature.getInstance();

        // The session may be null, and each case below checks for that before use.
        SessionItemModel session = callUiModel.getLineListModel().getActiveSession();
        switch(button) {
            case 21 :
            // Ids 21 and 22 are reported to the line list as a press (action 2) and are not
            // invoked directly.
            case 22 : {
                callUiModel.getLineListModel().featureInvoked(dynamicFeature, 2/*PRESS*/);
            }
            break;
				case 27:
				{
					// only invoked while a non-intercom call is connected
					SessionItemModel connSession = callUiModel.getLineListModel().getConnectedSession();
					if (connSession != null && !connSession.isIntercomCall())
					{
						dynamicFeature.invoke();
					}
					break;
				}
                // special case handling for endcall key when dialing or active call
				case 123:
				case 127:
				case 128:
				case 135:
                // End-style keys end the call directly while dialing or on intercom. In any state
                // but OFFHOOK they close the children instead, and the press is always reported
                // afterward.
                if(session != null)
                {
                    int state = session.getCallState();
                    // endcall key on dialing/active
                    if(state == CallControlState.DIALING.getId()
                        || session.isIntercomCall())
                        session.getCallCommandProxy().featureInvoked(CallControlFeature.END,0);
                    else if (state != CallControlState.OFFHOOK.getId()){
                        // always close call lits
                    	callUiChildManager.sendCloseFeatureToChildren(true, false, true);
                    }
                } else
                {
                	callUiChildManager.sendCloseFeatureToChildren(true);
                } // close dialing window
                callUiModel.getLineListModel().featureInvoked(dynamicFeature, 2/*PRESS*/);
            break;

            case 129 :
            	// sendCloseFeatureToChildren runs first and may close children even when the
            	// feature is not invoked. Because of short-circuit evaluation, the session is not
            	// checked when children were closed.
            	if (callUiChildManager.sendCloseFeatureToChildren(true, false, true) ||
                   session == null ||
                   session.getCallState() == CallControlState.INACTIVE.getId() ||
                   session.getCallState() == CallControlState.CONNECTED.getId())
                {
              		dynamicFeature.invoke();
                }
						break;

					case 139 :
					{
						// set flag to indicate the user has invoked the hlog feature
						callUiModel.setUserInvokeHlog(true);
						dynamicFeature.invoke();
						break;
					}

                // video: hide the video of the connected session when its line is pressed again,
                // close the children, and
                // if the feature's instance is not the active filter, change the
                // active filter to the feature's instance
                case 140 :                 

                	SessionItemModel connectedVideoSession = callUiModel.getLineListModel().getConnectedVideoSession();
                	// Pressing the filtered line again hides the connected video.
                	if (callUiModel.getActiveFilter().getValue() == instance && connectedVideoSession != null)
                	{
                		// request for hiding video
    					connectedVideoSession.setVideoHidden(true);
                	}

                	boolean bClosed = false;
                	// When video is connected and the line changes, the three-argument close is
                	// used instead of the one-argument close.
                	if (connectedVideoSession != null && callUiModel.getActiveFilter().getValue() != instance)
                	{
                		// if new session is connected video shouldn't close it
                		bClosed = callUiChildManager.sendCloseFeatureToChildren(true, false, true);
                	}
                	else
                	{
                		bClosed = callUiChildManager.sendCloseFeatureToChildren(true);
                	}
                    // When the same line is pressed again and nothing was closed, the selection is
                    // cleared, but only if the app is in focus. A different line becomes the
                    // active filter.
                    if(callUiModel.getActiveFilter().getValue() == instance)
                    {
                        if(!bClosed)
                        {
                            if( callUiModel.getApplicationProxy().isAppInFocus() )
                                callUiModel.clearSelection();
                        }
                    } else
                    {
                        callUiModel.getActiveFilter().setValue(instance);
                    }
                break;

                case 126 :
                      if(session != null)
                      {
                        // park is only supported during Connected state
                        if(session.getCallState() != CallControlState.CONNECTED.getId())
                          return;
                        callUiChildManager.sendCloseFeatureToChildren(true, true, true);
                        if(session.getCallCommandProxy() != null)
                            session.getCallCommandProxy().featureInvoked(CallControlFeature.PARK, 0);
                      }
                break;

                // For video: close the children, and change the current active filter by instance
                case 142 :
                {
                	// bClosed is shared with case 140 and is assigned here before it is read.
                	bClosed = callUiChildManager.sendCloseFeatureToChildren(true);
                	if (callUiModel.getActiveFilter().getValue() == instance)
	                {
                		if(!bClosed)
	                    {
	                    	if (callUiModel.getApplicationProxy().isAppInFocus())
	                    	{
	                    		callUiModel.clearSelection();
	                    	}
	                    }					
                    	// This check is always true inside case 142. It marks the filter as
                    	// changed even though its value stays the same.
                    	if (button == 142) {
                    		callUiModel.getActiveFilter().setPropertyChanged();
                    	}
	                }
	                else
	                {
	                	callUiModel.getActiveFilter().setValue(instance);
	                }
                }
                break;

                case 133:
                		if(session == null || session.getCallState() == CallControlState.INACTIVE.getId() ||
                			session.getCallState() == CallControlState.CONNECTED.getId())
                		{
                			dynamicFeature.invoke();
                		}
                		break;
            default:
            	dynamicFeature.invoke();
            	break;
        }
    }

    private boolean isDynamicCallFeature(int buttonStimulusId)
    {
        boolean retval = false;

        // FeatureID.getANSWERID() is evaluated on every call because it is not a constant case
        // label.
        if (buttonStimulusId == 22 || buttonStimulusId == 2 || buttonStimulusId == 21
            || buttonStimulusId == FeatureID.getANSWERID() || buttonStimulusId == 1
            || buttonStimulusId == 127 || buttonStimulusId == 128 || buttonStimulusId == 123
            || buttonStimulusId == 135 || buttonStimulusId == 137 || buttonStimulusId == 126
            || buttonStimulusId == 4)
        {
               retval = true;
        }

        if (retval && TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                                "isDynamicCallFeature" + " id= "
                                                + buttonStimulusId);
        }

        return retval;
    }
}
