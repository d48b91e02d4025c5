package cip.sipcc;
import cip.app.Feature;
import cip.callagent.AbbreviatedDialFeature;
import cip.callagent.AuthorizationFeature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlListenerIF;
import cip.callagent.CallHandle;
import cip.callagent.Device2ServerTransportIF;
import cip.callagent.DynamicFeature;
import cip.callagent.ICtiListener;
import cip.callagent.LineFeature;
import cip.callagent.LineHandle;
import cip.callagent.ManagementListenerIF;
import cip.callagent.MessageFeature;
import cip.callagent.SingleButtonBargeProperty;
import cip.callagent.SpeedDialFeature;
import cip.cfg.DeviceOtherCapabilities;
import cip.logger.AlarmerIF;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.sys.ITimerListener;
import cip.sys.Module;
import cip.sys.SystemManager;

/**
 * The SipCcAdapter class contains the SIP CC driver code specific 
 * for CCAPI 
 */
public final class SipCcAdapter extends Module
implements IPropertyListener, ITimerListener, 
ManagementListenerIF, Device2ServerTransportIF, AlarmerIF {
	/**
	 * Unique SipCcAdapter instance
	 */
	private static SipCcAdapter instance;

	/**
	 * Feature key handler
	 */
	private FeatureKeyHandler skHandler = FeatureKeyHandler.getInstance();
	
	/**
	 * SIP CC management event handler
	 */
	private CcMgmtListener mgmtHandler = new CcMgmtListener();
	
	/**
	 * Call list
	 */
	private ObservedCallList callList = new ObservedCallList();
	
	/**
	 * The subscription handler instance
	 */
    private static SubscriptionHandler subscriptionHandler = new SubscriptionHandler();
	
	/**
	 * Receives feature invocations from callagent and maps them onto SIP CC feature and softkey
	 * actions. Each action is gated on registration and on the embrace consultation result.
	 */
	private final class SipCcListeners implements CallControlListenerIF{

		/**
		 * Called by callagent to indicate users intention to invoke
		 * the specified call-related feature
		 *
		 * @param feature to be performed on the current call.
		 * @param reason indicating where the request originated
		 */
		 public void featureInvoked(Feature feature, int reason) {
			 // If we are not registered, we cannot answer Feature invocation
				if (!mgmtHandler.isRegistered()) return;

				if (TraceDefaults.checkLevel(Level.INFO )){
					TraceDefaults.tr.info( getClass().getName(),
							" ", "featureInvoked():Case3 feature=" + feature + " reason=" + reason);
				}
				
				// check whether the cc needs to consult the embrace API
				if ( needToConsultEmbrace( feature, "featureInvoked():Case3" ) )
				{
					// When the embrace hold reports that processing is not needed, the feature is
					// dropped after logging, and none of the handlers below run.
					boolean isNeeded = holdEmbraceCall( "featureInvoked():Case3" );
					if ( !isNeeded )
					{
						if (TraceDefaults.checkLevel(Level.ERROR )){
							TraceDefaults.tr.error( getClass().getName(),
									" ", "featureInvoked():Case3, not processing " + " feature="
									+ feature +  " reason=" + reason );
						}
						return;
					}
				}

				// Handle Feature invocations
				if (feature.getClass() == SpeedDialFeature.class) {
					// SpeedDial feature
					SpeedDialFeature speedDialFeature = (SpeedDialFeature) feature;
					int indx;
					indx = speedDialFeature.getSpeedIndx();
					if (TraceDefaults.checkLevel(Level.INFO )){
						TraceDefaults.tr.info( getClass().getName(),
								" ", "featureInvoked():SpeedDial: indx="
								+ indx);
					}						
					// With no line handle, speed dial is issued with line instance 0.
					handleSpeedDialFeature( speedDialFeature.getDestinationAddress(),
							indx, 0, false, false);
				} else if (feature.getClass() == MessageFeature.class) {
					handleMessagesFeature(feature);
				} else if (feature.getClass() == AbbreviatedDialFeature.class) {
					AbbreviatedDialFeature abbreviatedDialFeature = (AbbreviatedDialFeature) feature;
					int lineInstance = 0;
					// Abbreviated dial targets line instance 0 on an RT-like softkey template and
					// line 1 otherwise. Unlike the line-handle variant, no max-calls check is made
					// here.
					if(!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
						lineInstance = 1;
					}
					SipCcFeatureAction.ccFeatureAction( 0, lineInstance,
							abbreviatedDialFeature.getInstance(),
							"ABBRDIAL",
							3 );
				} else if (feature.getClass() == LineFeature.class) {
					LineFeature lineFeature = (LineFeature) feature;

					// Line type 2 is handled as intercom and type 1 as a shared line. Any other
					// type does nothing.
					if( lineFeature.getLineType() == 2)  {
						handleIntercomFeature(lineFeature);
					} else if ( lineFeature.getLineType() == 1 ) {

						// if there is a remote in use shared call..it could be
						// barged into
						CallHandle tmpCall =
							ObservedCallList.getRemInUseNonPrivateCall(
								lineFeature.getInstance() );
						// Barge into a remotely in-use shared call takes priority over resuming a
						// held call on the same line.
						if ( tmpCall != null ) {
							// initiate barge into this remotely in-use call
							SingleButtonBargeProperty sbbp =
								(SingleButtonBargeProperty)SystemManager
								.getPropertyManager().
								getProperty("device.settings.config.sbb");

							int sbbMode = sbbp.getValue();
							// Single button barge mode 1 sends BARGE and mode 2 sends CBARGE. Any
							// other mode value sends nothing.
							if ( sbbMode == 1 ) {
								// normal Single button Barge Feature action
								SipCcFeatureAction.ccSkAction(
									tmpCall.getValue(),
									tmpCall.getLineInstance(),
									"BARGE",
									21 );
							} else if ( sbbMode == 2 ) {
								// Single button cbarge Feature action
								SipCcFeatureAction.ccSkAction(
									tmpCall.getValue(),
									tmpCall.getLineInstance(),
									"CBARGE",
									32 );
							}
						} else {
							tmpCall = ObservedCallList.
								getHeldCallOnALine(
								lineFeature.getInstance() );
							if ( tmpCall != null ) {
								// initiate normal RESUME action, or JOIN when joining across lines is pending
								IntegerProperty jautils =
									(IntegerProperty)SystemManager
									.getPropertyManager().
									getProperty("device.settings.config.joinacrosslines");
								
								int bjautils = jautils.getValue();
								// JOIN is sent only when join across lines is set to 1 and the
								// native layer reports a pending join for the held call. Every
								// other combination resumes the call.
								if ( bjautils == 1 )
								{
									if( NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetJoinPending(
										tmpCall.getValue()))
								{
									// JOIN and RESUME use the pressed line's instance, not the
									// held call's own line instance.
									SipCcFeatureAction.ccSkAction(
											tmpCall.getValue(),
											lineFeature.getInstance(),
											"JOIN",
											15 );

                                }
								else
								{
									SipCcFeatureAction.ccSkAction(
											tmpCall.getValue(),
											lineFeature.getInstance(),
											"RESUME",
											10 );

                                }
								}
								else
								{
									
									SipCcFeatureAction.ccSkAction(
											tmpCall.getValue(),
											lineFeature.getInstance(),
											"RESUME",
											10 );
								}
							}
						}
					}
				} else if( feature.getClass() == DynamicFeature.class) {
					DynamicFeature dynamicFeature = ( DynamicFeature )feature;
					if(dynamicFeature.getFeatureId() ==
						DynamicFeature.BUSY_LAMP_FIELD.intValue())  {

						Object object  = null;
						int instance = dynamicFeature.getInstance();
						String addr = SipLineProperty.getInstance(instance)
						.speedDialNumber;

						// An alerting BLF line passes true for the alerting flag, so the speed
						// dial is handled as a pickup of the ringing call, not a plain dial.
						if(subscriptionHandler.isAlertingBLFState(instance)) {
							handleSpeedDialFeature( addr, instance,0, true, true);
						}
						else {
							handleSpeedDialFeature( addr, instance,0, false, true);
						}


					} else if(dynamicFeature.getFeatureId() ==
						DynamicFeature.PRIVACY.intValue())  {
						// Any state other than STATE_ON sends PRIVACY_OFF.
						String label = dynamicFeature.getState() ==
							DynamicFeature.STATE_ON.getId() ? "PRIVACY_ON" : "PRIVACY_OFF";

						SipCcFeatureAction.ccFeatureAction( 0,
							dynamicFeature.getInstance(),
							0,
							label,
							2 );
					} else if(dynamicFeature.getFeatureId() ==
						DynamicFeature.DO_NOT_DISTURB.intValue()) {
						// DND is sent with call id 0 and line 0, independent of the feature's
						// instance.
						SipCcFeatureAction.ccSkAction( 0,
							0,
							"DND",
							69 );
					} else if (dynamicFeature.getFeatureId() ==
							DynamicFeature.DIRECTED_CALL_PARK.intValue()) {

						int instance = dynamicFeature.getInstance();
						// Directed park and PLK or hunt group keys act on the featureID configured
						// for the line at the feature's instance.
						int featureID =
							SipLineProperty.getInstance(instance).featureID;
						handleAssistedDparkFeature(featureID,instance,0);

					} else if (dynamicFeature.getFeatureId() ==
						DynamicFeature.PROGRAMMABLE_LINE_KEY.intValue()  ||
						dynamicFeature.getFeatureId() ==
						DynamicFeature.HUNT_GROUP.intValue()) {
						int instance = dynamicFeature.getInstance();
						int featureID =
							SipLineProperty.getInstance(instance).featureID;
						handlePLKFeature(featureID);

					}
				}
		 }

		/**
		 * Called by callagent to indicate users intention to invoke
		 * the specified call-related feature.
		 *
		 * @param handle handle pointing to where to invoke feature
		 * @param feature to be performed
		 * @param reason indicating where the request originated
		 */
		 public void featureInvoked(LineHandle handle, Feature feature, int reason) {
			 // If we are not registered, we cannot answer Feature invocation
				if (!mgmtHandler.isRegistered()) return;

				if (TraceDefaults.checkLevel(Level.INFO )){
					TraceDefaults.tr.info( getClass().getName(),
							" ", "featureInvoked():Case4 line=" + handle.lineInstance + " feature=" + feature + " reason=" + reason);
				}


				// check whether the cc needs to consult the embrace API
				if ( needToConsultEmbrace( feature, "featureInvoked():Case4" ) )
				{
					boolean isNeeded = holdEmbraceCall( "featureInvoked():Case4" );
					if ( !isNeeded )
					{
						if (TraceDefaults.checkLevel(Level.ERROR )){
							TraceDefaults.tr.error( getClass().getName(),
									" ", "featureInvoked():Case4, not processing " + " feature="
									+ feature +  " reason=" + reason );
						}
						return;
					}
				}

				if (feature.getClass() == SpeedDialFeature.class) {
					// SpeedDial feature
					SpeedDialFeature speedDialFeature = (SpeedDialFeature) feature;
					int indx;
					indx = speedDialFeature.getSpeedIndx();
					if (TraceDefaults.checkLevel(Level.INFO )){
						TraceDefaults.tr.info( getClass().getName(),
								" ", "featureInvoked():SpeedDial: indx="
								+ indx);
					}
					// Here speed dial uses the handle's line. The BLF case below passes index 0
					// with the handle's line instead.
					handleSpeedDialFeature( speedDialFeature.getDestinationAddress(),
							indx, handle.lineInstance, false, false);
				} else if (feature.getClass() == AbbreviatedDialFeature.class) {
					AbbreviatedDialFeature abbreviatedDialFeature = (AbbreviatedDialFeature) feature;
					if ( !checkMncReached( 0,
						handle.lineInstance,
						3 )) {
						SipCcFeatureAction.ccFeatureAction( 0,
							handle.lineInstance,
							abbreviatedDialFeature.getInstance(),
							"ABBRDIAL",
							3 );
					}

				} else if( feature.getClass() == DynamicFeature.class) {
					DynamicFeature dynamicFeature = ( DynamicFeature )feature;

					int instance = dynamicFeature.getInstance();
					int featureID =
						SipLineProperty.getInstance(instance).featureID;

					// if chaperone is not allowed on this Feature-id
					// return without doing anything
					if ( !isChaperoneAllowedPLK( featureID ))
					{
						return;
					}

					// the pickup cases fall through to the next one when the
					// active call is not the off-hook call
					switch( dynamicFeature.getButtonStimulusId())
					{
						case 21:{

							if( dynamicFeature.getFeatureId() ==
								DynamicFeature.BUSY_LAMP_FIELD.intValue())  {

								Object object  = null;
								String addr = "";
								addr = SipLineProperty.getInstance(instance).speedDialNumber;


								if(subscriptionHandler.isAlertingBLFState(instance)) {
									handleSpeedDialFeature( addr, 0, handle.lineInstance, true, true);
								} else {
									handleSpeedDialFeature( addr, 0, handle.lineInstance, false, true);
								}


							}
							return;
						} // case 21

						case 127:
						{
							// The pickup actions run only when the speaker or headset mode check
							// passes. MEETME in case 123 has no such check.
							if ( !mgmtHandler.checkSpeakerHeadsetMode()){
								return;
							}

							CallHandle tmpCall = ObservedCallList.getActiveCall();
							// With no active call, or with an intercom call on an RT-like softkey
							// template, the action is started as a new call (call id 0) on the
							// handle's line. This happens only when the maximum-number-of-calls
							// check allows it.
							if ( tmpCall == null ||
								(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() &&
								isIntercomCall(tmpCall) )) {
								if ( !checkMncReached( 0, handle.lineInstance, "PICKUP", 17 )){
									SipCcFeatureAction.ccSkAction( 0,
										handle.lineInstance,
										"PICKUP",
										17 );
								}
								return;
							}
							// The action applies to the existing call only when the active call is
							// also the off-hook call. It then uses that call's own line, not the
							// handle's line.
							if (ObservedCallList.getOffHookCall() == tmpCall)
							{
								SipCcFeatureAction.ccSkAction( tmpCall.getValue(),
									tmpCall.getLineInstance(), "PICKUP", 17 );
								return;
							}

						} // case 127 pickup

						// Also reached by fall-through from case 127 when an active call exists
						// but is not the off-hook call. In that case the GPICKUP checks run next,
						// not PICKUP.
						case 128:
						{
							if ( !mgmtHandler.checkSpeakerHeadsetMode()){
								return;
							}

							CallHandle tmpCall = ObservedCallList.getActiveCall();
							if (tmpCall == null || (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() &&
								isIntercomCall(tmpCall) )) {
								if ( !checkMncReached( 0, handle.lineInstance, "GPICKUP", 18 )){
									SipCcFeatureAction.ccSkAction( 0,
										handle.lineInstance,
										"GPICKUP",
										18 );
								}
								return;
							}
							if (ObservedCallList.getOffHookCall() == tmpCall)
							{
								SipCcFeatureAction.ccSkAction( tmpCall.getValue(),
									tmpCall.getLineInstance(), "GPICKUP", 18 );
								return;
							}
						} // case 128 gPickup

						// Also reached by fall-through from case 128 under the same
						// active-but-not-off-hook condition.
						case 135: {
							if ( !mgmtHandler.checkSpeakerHeadsetMode()){
								return;
							}

							CallHandle tmpCall = ObservedCallList.getActiveCall();
							if ( tmpCall == null || (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() &&
								isIntercomCall(tmpCall) )) {
								if ( !checkMncReached( 0,
									handle.lineInstance,
									"OPICKUP", 34 )){
									SipCcFeatureAction.ccSkAction( 0,
										handle.lineInstance,
										"OPICKUP",
										34 );
								}
								return;
							}
							if (ObservedCallList.getOffHookCall() == tmpCall)
							{
								SipCcFeatureAction.ccSkAction( tmpCall.getValue(),
									tmpCall.getLineInstance(), "OPICKUP", 34 );
								return;
							}
						} // case 135 oPickup

						// Also reached by fall-through from case 135. Unlike the pickup cases,
						// this one returns in every path, so the fall-through chain ends here.
						case 123:
						{
							CallHandle tmpCall = ObservedCallList.getActiveCall();
							if (tmpCall == null || (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() &&
								isIntercomCall(tmpCall) )) {
								if ( !checkMncReached( 0,	handle.lineInstance, "MEETME", 16 )) {
									SipCcFeatureAction.ccSkAction( 0,	handle.lineInstance,
										"MEETME", 16 );
								}
								return;
							}
							if (ObservedCallList.getOffHookCall() == tmpCall)
							{
								SipCcFeatureAction.ccSkAction( tmpCall.getValue(),
									tmpCall.getLineInstance() , "MEETME", 16);
							}
							return;

						} // case 123 meetme

						// directed call park
						case 22:
						{
							handleAssistedDparkFeature(featureID,instance,handle.lineInstance);
							return;
						}
						// Any stimulus not handled here is given back to the feature itself, along
						// with the original reason.
						default:
						{
							dynamicFeature.invoke(reason);
							return;
						}
					}// switch ends here...
				}
		}

		/**
		 * Called by callagent with the result of an authorization request.
		 * For MLPP authorization the credentials are passed on to the call.
		 *
		 * @param handle the call the authorization belongs to
		 * @param feature the authorization data
		 */
		public void authorizationResponse(CallHandle handle, AuthorizationFeature feature) {
			if (TraceDefaults.checkLevel(Level.INFO )){
				TraceDefaults.tr.info( getClass().getName(),
						" ", "authorizationResponse entered....type=" + feature.getAuthType());
			}

			if ( feature.getAuthType() == AuthorizationFeature.MLPP_AUTH_TYPE )
			{
				// An authorization for a call that is no longer in the call list is dropped
				// silently.
				ObservedCall call = callList.get(handle);
				if ( null == call )
				{
					return;
				}

				int keyIndex = -1;
				int[] keys = { 0, 0 };
				int keyCount = 2;
				// A call with a non-zero call attribute gets only key 9 (keyCount 1). Any other
				// call gets keys 1 and 9 (keyCount 2). The unused second slot stays 0 and is
				// excluded by keyCount.
				if ( call.getCallAttr() != 0 )
				{
					keys[0] = 9;
					keyCount = 1;
				}
				else
				{
					keys[0] = 1;
					keys[1] = 9;
				}

				int keysetState = skHandler.buildFeatureKeysetState( 2, "OFFHOOK", keys, keyCount );
				// The keyset state is bit-inverted before selection, so the bits built from keys
				// are passed as their complement. Keep the inversion paired with
				// buildFeatureKeysetState, or the OFFHOOK keyset will show the opposite keys.
				skHandler.selectFeatureKeySet( handle, "OFFHOOK", ~keysetState );

				// The user and secret credentials are joined with a single space into one string
				// for the native MLPP call. The receiver must split on that space.
				String authInfo = feature.getUserCredential() + " " + feature.getSecretCredential();
				NativeCCAPICallJni.CCAPICallmlppAuthInfo( handle.getValue(), authInfo );
			}
		}

		/**
		 * Called by callagent CallController to indicate that a user 
		 * has requested to invoke a new tel url call
		 * @param url the url to dial
		 * @param ctiListener the CTI listener of the request
		 * @param reason indicating where the request originated
		 *
		 */			
		public void dialOnLine(String url ,ICtiListener ctiListener, int reason)
		{}

		private boolean needToConsultEmbrace( CallControlFeature ccfeat,
											String callerinfo ) {
			// The listed call-control features always consult embrace. Every other feature
			// consults only when its data carries one of the event ids below.
			if ( ccfeat != CallControlFeature.OFFHOOK &&
				ccfeat != CallControlFeature.TRANSFER &&
				ccfeat != CallControlFeature.CONFERENCE &&
				ccfeat != CallControlFeature.COMPLETE_CONF &&
				ccfeat != CallControlFeature.COMPLETE_TRSF &&
				ccfeat != CallControlFeature.CANCEL_XFRCONF &&
				ccfeat != CallControlFeature.CBARGE )
			{
				// check for valid eventid for other callc-control features/buttons
				int eventid = 0;
				// A feature with no data is treated as event id 0. Since 0 is not listed, such
				// features never consult embrace. Non-null data must be an Integer, or the cast
				// throws.
				if ( ccfeat.getData() != null )
				{
					eventid = ((Integer)ccfeat.getData()).intValue();
				}

				if ( eventid == 2 ||
					eventid == 11 ||
					eventid == 21 ||
					eventid == 32 ||
					eventid == 10 ||
					eventid == 15 ||
					eventid == 14 ||
					eventid == 3 ||
					eventid == 4 ||
					eventid == 101 ||
					eventid == 13 ||
					eventid == 104 ||
					eventid == 17 ||
					eventid == 18 ||
					eventid == 34 ||
					eventid == 1 ||
					eventid == 16 ||
					eventid == 5 ||
					eventid == 102 ||
					eventid == 35 ||
					eventid == 20 ||
					eventid == 23 ||
					eventid == 47 ||
					eventid == 71 ||
					eventid == 100 ||
					eventid == 105 ||
					eventid == 106 ||
					eventid == 107 ||
					eventid == 108 ||
					eventid == 109 ||
					eventid == 110 )
				{
					return true;
				}

				if (TraceDefaults.checkLevel(Level.NOTICE )){
					TraceDefaults.tr.notice( getClass().getName(), "",
											callerinfo + ", not consult embracecc, ccfeature: " + ccfeat +
											", eventId: " + eventid );
				}
				return false;
			}

			return true;
		}

		

		/**
		 * Decides whether a user feature must go through the embrace hold before it is acted on. A
		 * false result lets the feature proceed without that hold.
		 */
		private boolean needToConsultEmbrace( Feature feature, String callerinfo )  {
			// These feature classes always consult embrace, whatever their content.
			if ( feature.getClass() == SpeedDialFeature.class ||
				feature.getClass() == MessageFeature.class      ||
				feature.getClass() == AbbreviatedDialFeature.class ||
				feature.getClass() == LineFeature.class )
			{
				return true;
			}

			// featureId comes from the dynamic feature itself. featureid comes from the line
			// property at the feature's instance. The two are checked against different value
			// sets.
			int featureId = -1;
			int featureid = -1;
			int stimulusid = -1;

			if ( feature.getClass() == DynamicFeature.class ) {
				DynamicFeature dynamicFeature = ( DynamicFeature )feature;
				featureId = dynamicFeature.getFeatureId();
				featureid =  SipLineProperty.getInstance(dynamicFeature.getInstance()).featureID;
				stimulusid = dynamicFeature.getButtonStimulusId();

				// A feature consults embrace if any one of three checks matches: the feature id,
				// the line's featureID, or the button stimulus id. The stimulus ids match the
				// switch cases handled in the line-handle featureInvoked.
				if(featureId == DynamicFeature.BUSY_LAMP_FIELD.intValue() ||
					featureId ==  DynamicFeature.PROGRAMMABLE_LINE_KEY.intValue())  {
					return true;
				} else if ( featureid == 137 ||
					featureid == 1 ||
					featureid == 123 ||
					featureid == 5 ||
					featureid == 134 )
				{
					return true;
				}

				else if ( (stimulusid == 21 ) ||
					stimulusid == 127 ||
					stimulusid == 128 ||
					stimulusid == 135 ||
					stimulusid == 123 ||
					stimulusid == 22 )
				{
					return true;
				}


			}

			// Reached for dynamic features that match none of the checks and for any other feature
			// class. The log reports -1 for ids that were not read.
			if (TraceDefaults.checkLevel(Level.NOTICE )){
				 TraceDefaults.tr.notice( getClass().getName(), "",
										callerinfo + ", not consult embracecc, feature: " + feature + ", featureID: " + featureId + ", lineFeature: "
										+ featureid + ", lineFeatureID: " + stimulusid );
			}
			return false;
		}

	}
}
