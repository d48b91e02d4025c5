package cip.callagent;

import cip.app.ApplicationFeature;
import cip.app.IFeatureListener;
import cip.app.IPatternListener;
import cip.app.State;
import cip.cfg.XmlServicesObject;
import cip.http.MicroServletRegistry;
import cip.logger.Level;
import cip.mmgr.MediaManagerException;
import cip.mmgr.ToneType;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.NoSuchPropertyException;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.sidecar.ISidecar;
import cip.sipcc.FeatureKeyHandler;
import cip.srvc.Url;
import cip.sys.IReset;
import cip.sys.Interface;
import cip.sys.ListenerManager;
import cip.sys.MethodCanceledException;
import cip.sys.Module;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.xml.XmlQueryStringFrameable;
import java.util.Enumeration;

/**
 * This class is the central point of entry for the call agent subsystem.
 *
 * @see ICallAgentListener
 */
public final class CallAgent extends Module implements ICallAgent, IPatternListener,
                                                        ICti, CallAgentServiceIF,
                                                        IFeatureListener,
                                                        IRingerArbitrator,
                                                        IRingerArbitratorListener,
                                                        XmlQueryStringFrameable,
                                                        CallAgentInfoIF {
    /**
     * keep list of lines
     */
    private final LineList theLines = new LineList();
    /**
     * <p/>
     * A manager that keeps consolidated list of all valid listeners.
     *
     * @see ICallAgentListener
     */
    private final ListenerManager listenerManager = new ListenerManager(ICallAgentListener.class);
    /**
     * Handle polymodal softkey
     */
    private SoftkeyHandlerIF softkeyHandler;
    /**
     * Whether the speaker configuration is in use
     */
    private static boolean useSpeakerConfiguration = false;
    /**
     * Are we whispering whilst joining a shared line?
     */
    private boolean isWhispering = false;
    /**
     * remember whether we are on remotely in use or busy clusters
     */
    private boolean remoteInUseBusy = true;
    /**
     * A proxy used for setting up feature listeners
     */
    private IFeatureListener.Proxy featureProxy;
    /**
     * Whether we are registered with the service
     */
    private boolean isRegistered = false;

    /**
     * Call control listener handed to the lines
     */
    private CallControlListenerIF callControlListener;

    /**
     * The reset service
     */
    private IReset resetService;
    
    /**
     * The ringer arbitrator
     */
    private final RingerArbitrator ringerArbitrator = new RingerArbitrator();

    /** Local user features and feature manager */
    private final MyLocalFeatureManager myLocalFeatureManager = new
        MyLocalFeatureManager();
    
    /**
     * inner class that does callcontrol listener stuff
     */
    public final class MyListeners implements Service, IPropertyListener,
            Interface, ICallControl, IManagement {

        public void outOfService() {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(getClass().getName(), "?",
                        "CallAgent.outOfService()");
            }
            // only handled while the system is in state 3
            if (((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.system.systemstate")).getValue()
                == 3) {
                // remove existing call data when entering out of service
                Enumeration eun = MicroServletRegistry
                        .getSingleton().getAllPaths();
                // Removes every per-line call info servlet path, which newLineNotify registers as
                // "/CGI/Java/CallInfo" plus the line instance, so stale call data cannot be served
                // while out of service.
                while (eun.hasMoreElements()) {
                    String urlName = (String)eun.nextElement();
                    if (urlName.startsWith("/CGI/Java/CallInfo")) {
                        MicroServletRegistry.getSingleton()
                                .remove(urlName);
                    }
                }
                // DTMF and tones are stopped before the streaming check so they end whether or not
                // a call is kept alive.
                try {
                	getMediaManagerUserInput().dtmfOff();
                	getMediaManagerStreaming().stopTone(ToneType.STOP, 0);
                 if (TraceDefaults.checkLevel(Level.DEBUG))                 
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?", " Streaming state is " + isStreamingCall());

                 // While no streaming call is up, media is torn down only if a call is active off
                 // hook, but media features are always marked unavailable.
                 if (!isStreamingCall()) {                
                     if (isActiveCallOffHook()) { 
                         getMediaManager().endCall();
                         getMediaManager().closeAllChannels();
                     }
                     getMediaManager().mediaFeaturesUnavailable();
                 } 
                 else { 
                     // During a streaming call, media is ended only when exactly one receive
                     // stream exists and the lines report whispering; any other streaming call
                     // keeps its media.
                     if ((getMediaManager().getNumberOfActiveRxStreams() == 1) && (theLines.isWhispering())) {
                         getMediaManager().endCall();
                         getMediaManager().closeAllChannels();
                         getMediaManager().mediaFeaturesUnavailable();
                     } 
                 }
                } 
                catch (MediaManagerException mme) {
                    // Media failures are only traced, so the sidecar stop, ring stop, line
                    // shutdown and registration reset below still run.
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Media Manager Exception!" + mme.toString());
                } catch (MethodCanceledException mc) {
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Media Manager Exception: openIngressChannel" + mc.toString());
                }

                // notify sidecar module
                ISidecar sidecar
                    = (ISidecar)SystemManager
                        .getService(ISidecar.class)
                        .getInterface(ISidecar.class);
                // The sidecar service may not provide the interface, in which case the stop is
                // skipped.
                if (sidecar != null) {
                    sidecar.stop();
                }

                // stop ringing on Out-of-Service
                ringerArbitrator.stopRing(0);
                // disable all lines
                theLines.outOfService();
                // Cleared regardless of whether listeners are told below.
                isRegistered = false;

                // inform listeners
                if (!isStreamingCall()) {
                	if ((!isEmraceHasCalls()) && !(existPreservationHeldCall())) {
	                    Interface[] listenerClients = listenerManager
	                        .getListeners(ICallAgentListener.class);
	                    for (int i = 0; i < listenerClients.length; i++) {
	                        ((ICallAgentListener)listenerClients[i]).unavailable();
	                    }
	                    ApplicationEnabler applicationEnabler = ApplicationEnabler
	                            .getInstance();
	                    // Entry 0 of the application enabler is switched off.
	                    applicationEnabler.setEnabled(0, false);
                	}
                }

                // Stop call logging on out of service
                CallHistoryLogger.getLogger().outOfService();
            }
        }
        
        //if embrace has a ringing or connected call, we should not treat it as out of service state
        boolean isEmraceHasCalls() {
        	// Only line 2 is examined, and only when its line type is 3; any call on it, ringing
        	// or connected, counts.
        	if ((getLine(2) != null) && (getLine(2).getLineFeature().getLineType() == 3)) {
        		if (getLine(2).getAllCalls().length > 0)
        			return true;
        		else
        			return false;
        	} else
        		return false;	
        }

        /**
         * A callback from the protocol layer to indicate that
         * the current module needs to be reset.
         *
         * @param opCode the type of the reset
         * @see IManagement.ResetType
         */
        public void resetRequest(IManagement.ResetType opCode) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(getClass().getName(), "?",
                        "CallAgent received a ResetRequest [" + opCode + "]");
            }
            // Reset types not matched below are ignored without tracing.
            if (opCode == IManagement.ResetType.HARD_RESET) {
                resetService.hardResetRequest();
            } else if (opCode == IManagement.ResetType.SOFT_RESET) {
                resetService.softResetRequest();
            } else if (opCode == IManagement.ResetType.PRIMARY_SOCKET_CLOSED) {
                // connection to primary closed
                resetService.pauseRegistration();
            } else if (opCode == IManagement.ResetType.IPV4_STACK_FAILURE_ON_DUAL_PHONE) {
            	// The failed stack is reported first (0 for IPv4, 1 for IPv6), then the reset
            	// proceeds only if the other stack allows it (1 and 0 respectively).
            	resetService.dualStackPhoneResetRequest(0);
            	if (canDualStackResetProceed(1)) {
            		// Media is closed before doReset so no channel survives the reset.
            		closeAllChannels();
            		doReset();
            	}
            } else if (opCode == IManagement.ResetType.IPV6_STACK_FAILURE_ON_DUAL_PHONE) {
            	resetService.dualStackPhoneResetRequest(1);
            	if (canDualStackResetProceed(0)) {
            		closeAllChannels();
            		doReset();
            	}
            }
        }
        
        /**
         * Unlike outOfService, this tears down media unconditionally, without checking streaming
         * or off hook state.
         */
        private void closeAllChannels() {
        	 try {
             	getMediaManagerUserInput().dtmfOff();
             	getMediaManagerStreaming().stopTone(ToneType.STOP, 0);
                  if (TraceDefaults.checkLevel(Level.DEBUG))
                         TraceDefaults.traceInterface.debug(getClass().getName(), "?", " Streaming state is " + isStreamingCall());
                  getMediaManager().endCall();
                 getMediaManager().closeAllChannels();
             } 
             catch (MediaManagerException mme) {
                 // Exceptions are only traced, so the caller goes on to doReset even if teardown
                 // failed partway.
                 if (TraceDefaults.checkLevel(Level.DEBUG))
                     TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Media Manager Exception!" + mme.toString());
             } catch (MethodCanceledException mc) {
                 if (TraceDefaults.checkLevel(Level.DEBUG))
                     TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Media Manager Exception: openIngressChannel" + mc.toString());
             }
        }

        /**
         * Creates or updates a line
         *
         * @param lineInstance    the line instance
         * @param ordinalPosition the ordinal position
         * @param name            the full DN
         * @param dn              the DN
         * @param label           the label
         * @param isPrimary       whether it is the primary line or not
         * @param isShared        whether it is a shared line or not
         * @param busyCamp        busy camp flag
         * @param restricted      whether the line is restricted
         *                        or not
         * @param inUseRemote     whether it is in use remotely or not
         * @param type            the line type
         */
        public void newLineNotify(int lineInstance, int ordinalPosition,
                String name, String dn, String label, boolean isPrimary,
                boolean isShared, boolean busyCamp,
                boolean restricted, boolean inUseRemote, int type) {
                // The call info servlet path is registered on every notification, before the
                // instance is validated, so invalid instances still get a path.
                MicroServletRegistry.getSingleton().register("/CGI/Java/CallInfo"+ lineInstance,
                	CallInfoServlet.class.getName());

                // An invalid instance is dropped after the servlet registration, with no line
                // created and no listeners told.
                if (theLines.validLineInstance(lineInstance))
                {
                  // Previous Line Instance  in Lines
                  AbstractLine curLine = theLines.get(lineInstance);
                  if (curLine != null)
                  {
                    // For an intercom line whose feature equals the one already stored, only the
                    // label is updated and the existing line is kept.
                    if (type == 2)
                    {
                      LineFeature feature1 = ((Line)curLine).getLineFeature();
                      LineProperty def = (LineProperty) SystemManager.getPropertyManager().getProperty(LineProperty.createPropertyName(lineInstance));
                      LineFeature feature2 = def.getLineFeature();
                      if (feature1.equals(feature2)) {
                        if (TraceDefaults.checkLevel(Level.DEBUG)) {
                          TraceDefaults.traceInterface.debug(toString(), "newLineNotify", 
                            "intercom line label change to " + label +" instance "+ lineInstance+" DN "+dn);
                        }
                        def.setLabel(label);
                        return;
                      }
                    }
                    else if (type == 1)
                    {
                      // A type 1 line already present is kept unchanged when the CCM mode is 1.
                      if (FeatureKeyHandler.getInstance().getCcmMode() == 1)
                      {
                        if (TraceDefaults.checkLevel(Level.NOTICE))
                        {
                          TraceDefaults.traceInterface.notice(toString(), "newLineNotify", 
                                                              "the line has been created");
                        }
                        return;
                      }
                    }
                    else if (type == 3) {
                    	// A type 3 line is updated in place, keeping the existing line and its
                    	// calls, only if its stored property is also type 3.
                    	if (SystemManager.getPropertyManager().propertyExists(LineProperty.createPropertyName(lineInstance))) {
                            LineProperty lp = (LineProperty)SystemManager
                            .getPropertyManager().getProperty
                                (LineProperty.createPropertyName(lineInstance));
                            LineFeature lf = lp.getLineFeature();
                            if (lf.getLineType() == 3) {
                                lp.setDn(dn);
                                lp.setLabel(label);
                                lp.setFullyQualifiedDn(name);
                                TraceDefaults.traceInterface.info(toString(), "newLineNotify", "Embrace Line update: dn="+ dn +",label="+label+",name="+name); 
                            	return;
                            }
                    	}
                    }
                  }
                // Any case not returned above builds a new line that replaces the one at this
                // instance.
                Line line
                    = new Line(lineInstance, ordinalPosition, name, dn, label,
                               isPrimary, isShared, busyCamp, restricted, callControlListener, getQueueManager(),
                               remoteInUseBusy, inUseRemote, type);
                // The add replaces any line already at this instance.
                theLines.add(line, lineInstance); // add or update
                // inform listeners (anyone interested?)
                Interface[] listenerClients
                    = listenerManager.getListeners(ICallAgentListener.class);
                // Only listeners known now are subscribed to the new line; later listeners must
                // subscribe elsewhere.
                for (int i = 0; i < listenerClients.length; i++) {
                    line.subscribe((ICallAgentListener)listenerClients[i]);
                }

            } // if


        } // newLineNotification


        /**
         * Called when provisioned forwarding information needs
         * to be updated.
         *
         * @param lineInstance the line instance
         * @param type         the type of forward
         * @param destinationDn the destination DN
         * @see IManagement.CallForwardType
         */
        public void lineForwardNotify(int lineInstance, IManagement.CallForwardType type,
                String destinationDn) {
            // Forward types not matched below leave the property unchanged.
            ForwardProperty forwardProperty = ForwardProperty.getInstance(
                    lineInstance);
            if (type == IManagement.CallForwardType.CALL_FORWARD_ALL) {
                forwardProperty.setForwardAllNumber(destinationDn);
            } else if (type == IManagement.CallForwardType.CALL_FORWARD_BUSY) {
                forwardProperty.setForwardBusyNumber(destinationDn);
            } else if (type == IManagement.CallForwardType.CALL_FORWARD_NO_ANSWER) {
                forwardProperty.setForwardNoAnsNumber(destinationDn);
            }
        } // lineForwardNotify



        /**
         * <p/>
         * When provisioned message notifier information needs to be updated.
         * <p/>
         *
         * @param lineInstance    <CODE>int</CODE> for the line instance
         * @param oldMessageCount the old message count
         * @param newMessageCount the new message count
         */
        public void lineMessageNotify(int lineInstance, int oldMessageCount,
                                      int newMessageCount) {
            MessageProperty messageProperty = MessageProperty.getInstance(lineInstance);
            // Both counts are passed so the property can tell the old count from the new one.
            messageProperty.setMessageCount(oldMessageCount, newMessageCount);

        } // lineMessageNotify


        /**
         * <p/>
         * When provisioning information for Speed Dials
         * needs to be updated.
         * <p/>
         *
         * @param speedInstance <CODE>int</CODE> value of the speed
         *                      dial instance
         * @param speedIndex    <CODE>int</CODE> value of the speed
         *                      dial index
         * @param name          <CODE>String</CODE> to display to user.
         * @param number        <CODE>String</CODE> value of the DN
         * @param feature       The number of key
         */
        public void newSpeedNotify(int speedInstance, int speedIndex, String name,
                                   String number, int feature) {
            // Instance 0 is ignored, so no property is created and no listener is told for it.
            if (speedInstance != 0) {
                SpeedDialFeature speedDial = new SpeedDialFeature(number,
                        speedInstance, speedIndex, name, feature);
                speedDial.setListener(featureProxy);

                // update the property table
                String propName = SpeedDialProperty.createPropertyName(
                        speedInstance);

                // get listeners
                Interface[] listenerClients
                    = listenerManager.getListeners(ICallAgentListener.class);
                // notify listeners
                if (SystemManager.getPropertyManager().propertyExists(propName)) {
                    // An existing property is updated and listeners get setSpeedFeature; a missing
                    // one is created and listeners get createSpeed.
                    SpeedDialProperty tProp
                        = (SpeedDialProperty)SystemManager
                            .getPropertyManager().getProperty(propName);
                    tProp.setFeature(speedDial);

                    for (int i = 0; i < listenerClients.length; i++) {
                        ((ICallAgentListener)listenerClients[i])
                                    .setSpeedFeature(speedDial);
                    }
                } else {
                    SpeedDialProperty tProp = new
                        SpeedDialProperty(speedInstance,
                                          speedIndex, speedDial);
                    // The speed dial property is added with the flag true, unlike dynamic
                    // features, which use false.
                    SystemManager.getPropertyManager().addProperty
                        (tProp, propName, true);

                    for (int i = 0; i < listenerClients.length; i++) {
                        ((ICallAgentListener)listenerClients[i])
                                    .createSpeed(speedIndex, speedDial);
                    }
                }
            }
        } // newSpeedNotify


        /**
         * <p/>
         * when provisioning information for call related features needs to
         * be updated.
         * <p/>
         *
         * @param callFeatureId    <CODE>int</CODE> value of the feature instance
         * @param callFeatureIndex <CODE>int</CODE> index of the feature
         * @param name             <CODE>String</CODE> to display to user.
         * @param feature          the feature value
         * @param id               the feature id
         * @param active           the feature state
         * @param lamp             the lamp value
         * @param ring             the ring value
         * @param backlight        the backlight value
         */
        public void newFeatureStatNotify(int callFeatureId,
                                         int callFeatureIndex, String name, int feature,
                                         int id, State active,
                                         int lamp, int ring, int backlight) {
            // ignore default feature key
            if (callFeatureId != 0) {
                // Instance 0 is the default feature key and is skipped, but the softkey handler
                // below still runs for it.
                DynamicFeature dynamicFeature = new DynamicFeature(name,
                        callFeatureId, callFeatureIndex, id, feature, active.getId(), lamp, ring, backlight);
                dynamicFeature.setListener(featureProxy);
                // get listeners
                Interface[] listenerClients
                    = listenerManager.getListeners(ICallAgentListener.class);
                // A missing property is detected by NoSuchPropertyException and then created, so
                // listeners get createDynamicFeature instead of setDynamicFeature.
                try {
                    DynamicFeatureProperty tProp = (DynamicFeatureProperty)SystemManager.getPropertyManager().getProperty
                                                                                (DynamicFeatureProperty.createPropertyName(callFeatureId));
                    tProp.setFeature(dynamicFeature);

                    for (int i = 0; i < listenerClients.length; i++) {
                        ((ICallAgentListener)listenerClients[i])
                                    .setDynamicFeature(dynamicFeature);
                    }
                } catch (NoSuchPropertyException noSE) {
                    DynamicFeatureProperty dynamicFeatureProperty
                        = new DynamicFeatureProperty
                            (callFeatureIndex, dynamicFeature);
                    SystemManager.getPropertyManager().addProperty
                        (dynamicFeatureProperty, DynamicFeatureProperty.createPropertyName(callFeatureId), false);

                    for (int i = 0; i < listenerClients.length; i++) {
                        ((ICallAgentListener)listenerClients[i])
                                    .createDynamicFeature(callFeatureIndex, dynamicFeature);
                    }
                }
            }

            // Poly Model - Upon Dynamic Feature Notify
            if (softkeyHandler != null) {
                // Let the handler determine new softkey set
                ApplicationFeature[] newApp
                    = softkeyHandler.featureStat(id, name, active);
                // A null result from the handler keeps the current softkey set.
                if (newApp != null) {
                    selectFeatureSet(newApp);
                }
            }
        }

        /**
         * <p/>From IManagement </p><p>
         * When provisioning information for local call features needs to
         * be updated. </p>
         *
         * @param instance       instance of the local user feature.
         * @param id             ordinal position of the feature in the registry.
         * @param onBoardFeature the bitpos. for on board feature.
         * @param state          feature active or inactive.
         */
        public void newLocalFeatureNotify(int instance, int id,
                                          int onBoardFeature, State state) {
            myLocalFeatureManager.newLocalFeatureNotify(instance, id,
                onBoardFeature, state);
        }

        /**
         * <p>
         * when provisioning information for UriFeatures needs to be updated. </p>
         *
         * @param instance    the instance of the UriFeature
         * @param feature     the type of the feature
         * @param name        the service URL
         * @param displayName the displayed name of the UriFeature
         */
        public void newUriStatNotify(int instance, int feature, String name,
                                     String displayName) {
            // ignore default feature key
            if (instance != 0) {
                // With external provisioning, a URL whose display name path ends in ".jad" is
                // ignored, so no feature or property is made for it.
                if(XmlServicesObject.isExternalProvisioning() && Url.getPath(displayName).endsWith(".jad"))
                {
                   //Ignore MIDLET GET -> This is external provisioned service
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    	TraceDefaults.traceInterface.debug(toString(), "newUriStatNotify", 
                      		  "Midlet " + displayName + " for service URL " + name + " in external provisioning - ignoring");
                    }
          			  return;
                }
                UriFeature uriFeature = new UriFeature(name, instance, feature
                                                       , displayName);
                uriFeature.setListener(featureProxy);
                // get listeners
                Interface[] listenerClients
                    = listenerManager.getListeners(ICallAgentListener.class);
                // As with dynamic features, a missing property is created on
                // NoSuchPropertyException and listeners are asked to create rather than update.
                try {
                    UriProperty tProp = (UriProperty)SystemManager
                        .getPropertyManager().getProperty
                            (UriProperty.createPropertyName(instance));
                    tProp.setFeature(uriFeature);

                    for (int i = 0; i < listenerClients.length; i++) {
                        ((ICallAgentListener)listenerClients[i])
                                    .setDynamicFeature(uriFeature);
                    }
                } catch (NoSuchPropertyException noSE) {
                    // The property is keyed by instance but the feature type is passed as the
                    // index to the listeners.
                    UriProperty uriProperty = new UriProperty(feature
                                                              , uriFeature);
                    SystemManager.getPropertyManager().addProperty(uriProperty
                        , UriProperty.createPropertyName(instance), true);

                    for (int i = 0; i < listenerClients.length; i++) {
                        ((ICallAgentListener)listenerClients[i])
                                    .createDynamicFeature(feature, uriFeature);
                    }
                }
            }

        } // newUriStatNotify


        /**
         * <p/>From IManagement
         * When line status information needs to be updated
         * <p/>
         *
         * @param status <CODE>true</CODE> if any dn is in use busy
         */
        public void remoteInUseBusy(boolean status) {
            // Read only when later lines are built in newLineNotify; lines that already exist are
            // not updated.
            remoteInUseBusy = status;
        } // remoteInUseBusy


        /**
         * When line status information needs to be updated
         *
         * @param lineInstance the line instance
         * @param changeTime      <CODE>true</CODE> the line status
         */
        public void changeLineNotify(int lineInstance, boolean changeTime) {
            // theLines is a final field set at construction, so this branch cannot be taken.
            if (theLines == null) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.error(getClass().getName(), "?",
                        "theLines in CallAgent.changeLineNotify  is NULL\n");
                }
                return;
            } else if (theLines.get(lineInstance) == null
                     || theLines.get(lineInstance) == Line.NULL_LINE) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.error(getClass().getName(), "?",
                        "Get the line for lineInstance: "+lineInstance+" is NULL\n");
                }
                return;
            } else {      	
                ((Line)theLines.get(lineInstance))
                    .registered(changeTime);
            }
        }   // changeLineNotify



        /**
         * remove a line
         *
         * @param index the index
         */
        public void removeLineNotify(int index) {
            // A missing line property raises a PropertyException that is only traced, and no
            // listener is told.
            try {
                LineProperty lineProperty
                    = (LineProperty)SystemManager
                        .getPropertyManager().getProperty
                            (LineProperty.createPropertyName(index));

                // get listeners
                Interface[] listenerClients
                    = listenerManager.getListeners(ICallAgentListener.class);
                // notify listeners
                for (int i = 0; i < listenerClients.length; i++) {
                    ((ICallAgentListener)listenerClients[i])
                                .disposeLine(lineProperty.getLineFeature());
                }
                // Listeners are told to dispose the line before its property is removed, so they
                // can still read its feature.
                LineProperty.removeProperty(lineProperty.getName());
            } catch (PropertyException propE) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", propE.getMessage());
                }
            }
        } // removeLineNotify


        /**
         * The version argument is not used; only the protocol name is stored.
         */
        public void callControlProtocol(String callControlProtocol, String version) {
            StringProperty registrationProtocol
                = (StringProperty)SystemManager
                    .getPropertyManager().getProperty
                        ("device.callagent.protocol");

            registrationProtocol.setValue(callControlProtocol);
        } // callControlProtocol


        public void supportsAbbreviatedDial(boolean flag) {
            BooleanProperty abbrevDial
                = (BooleanProperty)SystemManager
                    .getPropertyManager().getProperty
                        ("device.callagent.abbreviateddial");

            abbrevDial.setValue(flag);
        } // supportsAbbreviatedDial
        
        
        public void supportsUnicode(boolean flag) {
            BooleanProperty unicodeSupported
                = (BooleanProperty)SystemManager
                    .getPropertyManager().getProperty
                        ("device.callagent.unicodesupported");
            unicodeSupported.setValue(flag);
        } // supportsUnicode

        
        /**
         * Sets whether the speaker configuration is used
         *
         * @param keyType the speaker configuration flag
         */
        public void useSpeakerConfiguration(boolean keyType) {
            // The flag is static, so it is shared by every CallAgent instance.
            CallAgent.useSpeakerConfiguration = keyType;
        } // useSpeakerConfiguration
        
        /*
         * a mobile phone has connected to this set
         *  int mobileInstance - line instance of the "Mobile"
         *  ordinalPosition - the instance position in the DN list of the mobile have the call.
         * 	the effect will be viewed in the line coloring 
         */
       public void mobileConnected(int mobileInstance, int ordinalPosition)
       {
           System.out.println("mobileConnected instance = " + mobileInstance + "oridinalPosition = " + ordinalPosition);
           // NULL_LINE marks an empty instance; a null entry gets past this check and is caught in
           // the loop.
           if(theLines.get(mobileInstance) == Line.NULL_LINE) // Error *
               return;
           Line line = (Line)theLines.get(mobileInstance);
           Interface[] listenerClients
             = listenerManager.getListeners(ICallAgentListener.class);
           for (int i = 0; i < listenerClients.length; i++) 
           { 
               System.out.println("i =" + i);
               // With a null line nothing is updated, but the loop still runs over every listener.
               if (line != null)
                   line.UpdateMobileConnected(mobileInstance, ordinalPosition, (ICallAgentListener)listenerClients[i]);
           }
       }                                       
    } // inner class MyListeners
}
