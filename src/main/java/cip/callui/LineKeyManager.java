package cip.callui;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.callagent.CallControlFeature;
import cip.callagent.LineFeature;
import cip.callagent.SpeedDialFeature;
import cip.cfg.DeviceLines;
import cip.g3.r2d.Skin;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sipcc.SipLineProperty;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.userio.ILineKeyListener;
import cip.userio.InputManager;
import cip.userio.KeyAction;

/**
 * Manages line, feature, session and release key input.
 *
 */
public final class LineKeyManager implements ILineKeyListener, IFeatureListener, IPropertyListener, IUriListener, 
    ILineResourceManagerDelegate {

    /** The line resource managed by this manager. 
     */
    private LineResource lineResource;

    /** The speedDialResource associated with this manager. 
     */
    private LineResource speedDialResource;
    
    /** The featureResource associated with dynamic features. 
     */
    private LineResource dynamicFeatureResource;

    /** The subscriber of the line resource. 
     */
    private IFeatureListener lineResourceListener;

    /** The subscriber of the speed dial resource. 
     */
    private IFeatureListener speedResourceListener;

    /** Used to retrieve notification of local feature key activations. 
     */
    private InputManager inputManager;

    /** Used to retrieve notification of key events. 
     */
    private ILineKeyListener lineKeyListener;

    /** 
     * LineUris are used to trigger line key input events. 
     */
    private UriRegistryEntry[] lineUris = new UriRegistryEntry[DeviceLines.getMaxLineCount()]; 

    /** 
     * FeatureUris are used to trigger feature key input events. 
     */
    private UriRegistryEntry[] featureUris = new UriRegistryEntry[DeviceLines.getMaxLineCount()];
    
    /** 
     * SessionUris are used to trigger session key input events. 
     */
    private UriRegistryEntry[] sessionUris = new UriRegistryEntry[5]; 

    /** 
     * ReleaseUri is used to trigger goodbye key input event(To End a session). 
     */
    private UriRegistryEntry releaseUri; 
    
    /** If this utility is initialized.
     */
    private boolean initialized = false;

    /** The single instance of this singleton
     */
    private static LineKeyManager instance = null;

    /** Our callUi model. 
     */
    private CallUiModel callUiModel = null;

    // Available line key handlers
    AbstractLineKeyHandler lineKeyHandler;
    AbstractLineKeyHandler enhancedLineKeyHandler;
    AbstractLineKeyHandler dynamicKeyHandler;    
    AbstractLineKeyHandler defaultKeyHandler;
    AbstractLineKeyHandler speedDialKeyHandler;
    AbstractLineKeyHandler uriKeyHandler;
  
    /** The current status of lineModeProperty.
     */
    private BooleanProperty lineModeProperty;

  
    /** Receives property changed events from our registry.
     */
    private IPropertyListener.Proxy propertyListener;

    /**
     * Constructs the singleton instance of this class.
     * 
     * @param queueManager The queue manager.
     * @param callUiModel The callUi model to use.
     */
    private LineKeyManager(MessageQueueManager queueManager, CallUiModel callUiModel) {
        super();
        this.callUiModel = callUiModel;
        // All three resources start unavailable and with no default help ids; initialize() makes
        // them available only after registering them with SystemManager.
        lineResource = new LineResource("resource.line", false, this, new int[0]);
        speedDialResource = new LineResource("resource.speed", false, this, new int[0]);
        dynamicFeatureResource = new LineResource("resource.dynamicfeature", false, this, new int[0]);
        // Every handler shares the same callUiModel, so mapLineKeyHandler can switch between them
        // without any further setup.
        lineKeyHandler = new LineKeyHandler(callUiModel);
        enhancedLineKeyHandler = new EnhancedLineKeyHandler(callUiModel);
        dynamicKeyHandler = new DynamicKeyHandler(callUiModel);
        defaultKeyHandler = new DefaultKeyHandler(callUiModel);
        speedDialKeyHandler = new SpeedDialKeyHandler(callUiModel);
        uriKeyHandler = new UriKeyHandler(callUiModel);
    }

    /**
     * Get the one instance of this class
     * 
     * @return the a pointer to the one instance of this singleton
     */
    public static LineKeyManager getInstance() {
        // Returns null until createInstance has been called once.
        return instance;
    }

    /**
     * Creates a new instance of LineKeyManager.
     * @param queueManager The queueManager to use.
     * @param callUiModel The callUiModel to use.
     * @return the new LineKeyManager
     */
    public static LineKeyManager createInstance(MessageQueueManager queueManager, CallUiModel callUiModel) {
        // Only the first call builds the instance; later calls ignore their arguments and return
        // the existing one, even when a different callUiModel is passed.
        if (instance == null) {
            instance = new LineKeyManager(queueManager, callUiModel);
        }
        return instance;
    }

    /**
     * Initialize this utility.
     */
    public void initialize() {

        // A second call would register the resources and the URIs twice, so repeated calls return
        // at once.
        if (initialized) {
            return;
        }

        // The flag is set before any registration is done, so if a step below throws, a later call
        // still returns early and the remaining steps are never retried.
        initialized = true;
        
        SystemManager.registerResource(lineResource);
        lineResource.setAvailable(true);
        SystemManager.registerResource(speedDialResource);
        speedDialResource.setAvailable(true);
        SystemManager.registerResource(dynamicFeatureResource);
        dynamicFeatureResource.setAvailable(true);

        MessageQueueManager queueManager = callUiModel.getApplicationProxy().getQueueManager();

        // Property and key events arrive through proxies on the application's queue, so the
        // listener methods run on that queue rather than on the caller's thread.
        propertyListener = (IPropertyListener.Proxy)queueManager.createProxy(new IPropertyListener.Dispatcher(this),
                IPropertyListener.FAMILY);

        lineKeyListener = (ILineKeyListener)queueManager.createProxy(new ILineKeyListener.Dispatcher(this),
                ILineKeyListener.FAMILY);

        // The key listener is registered through the queued proxy, not directly with this object,
        // so key events are delivered asynchronously.
        inputManager = (InputManager)SystemManager.getService(InputManager.class).getInterface(InputManager.class);
        inputManager.addListener(lineKeyListener, ILineKeyListener.class);
        
        // Get the current line mode
        lineModeProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty(
                "device.settings.config.vendorconfig.linemode");

        // Subscribe
        lineModeProperty.addListener(propertyListener);

        // Create URIs to trigger line key input events. 
        for (int i = 0; i < DeviceLines.getEffectiveLineFeatureCount(); i++) {
            // Only the first getEffectiveLineFeatureCount() slots are filled, and the arrays are
            // sized by getMaxLineCount(). Names are 1-based, so index 0 registers "Key:Line1".
            lineUris[i] = new UriRegistryEntry(this, "Key:Line" + (i + 1));
        }
        
        // Create URIs to trigger FeatureKey inputs.
        for (int i = 0; i < DeviceLines.getEffectiveLineFeatureCount(); i++) {
            featureUris[i] = new UriRegistryEntry(this, "Key:Feature" + (i + 1));
        }

        // Create URIs to trigger session key inputs in session mode
        if (!lineModeProperty.getValue()) {
            // In session mode five session URIs are registered. In line mode none are, and the
            // enhanced handler is initialized in their place.
            for (int i = 0; i < 5; i++) {
                sessionUris[i] = new UriRegistryEntry(this, "Key:Session" + (i + 1));
            }
        }
        else {
            ((EnhancedLineKeyHandler)enhancedLineKeyHandler).initialize();
        }
            
        // The release URI is registered in both modes.
        releaseUri = new UriRegistryEntry(this, "Key:Release");
    }

    /**
     * Disposes of this utility.
     */
    public void dispose() {
        
        // Does nothing unless initialize() has run, so repeated calls are harmless.
        if (initialized) {

            initialized = false;

            ((EnhancedLineKeyHandler)enhancedLineKeyHandler).dispose();

            lineResource.setAvailable(false);
            SystemManager.unregisterResource(lineResource);
            speedDialResource.setAvailable(false);
            SystemManager.unregisterResource(speedDialResource);
            dynamicFeatureResource.setAvailable(false);
            SystemManager.unregisterResource(dynamicFeatureResource);

            // The line-mode property listener added in initialize() is not removed here.
            inputManager.removeListener(lineKeyListener);

            // Each slot is disposed and then nulled, so a later initialize() or
            // updateUriRegistries starts from empty slots.
            disposeUris(lineUris);
            disposeUris(featureUris);
            disposeUris(sessionUris);
            disposeUri(releaseUri);       
        }
    }

    
    /**
     * Disposes a previously registered uri.
     * 
     * @param uri The URI to dispose.
     */
    private void disposeUri(UriRegistryEntry uri) {
        // Slots that were never filled stay null, for example the session slots in line mode.
        if (uri != null) {
            uri.dispose();
        }
    }

    /**
     * Disposes all previously registered uris.
     * 
     * @param uris The URIs to dispose.
     */
    private void disposeUris(UriRegistryEntry[] uris) {
        for (int i = 0; i < uris.length; i++) {
            disposeUri(uris[i]);
            uris[i] = null;
        }
    }
    
    
    /**
     * Whenever the calling user interface needs to retrieve the next invocation of a feature,
     * it should register by invoking the subscribe method.
     *
     * @param listener The listener which will receive the feature.
     * @param resource The resource used to route the subscription.
     * @param helpIds One or more ids associated with the current help location.
     */
    public void subscribe(IFeatureListener listener, LineResource resource, int[] helpIds) {
        // Only the line and speed dial resources store a listener. Subscriptions to the
        // dynamic-feature resource are ignored.
        if (resource.getClass() == lineResource.getClass() && resource.getName().equals(LineResource.LINE_RESOURCE_NAME)) {
            lineResourceListener = listener;
        }
        else if (resource.getClass() == speedDialResource.getClass() && resource.getName().equals(speedDialResource.getName())) {
            speedResourceListener = listener;
        }
    }

    /**
     * Whenever the calling user interface no longer needs to receive invocations of a feature associated with the 
     * parameter resource, it should invoke this method.
     *
     * @param resource The resource used to route the subscription.
     */
    public void unsubscribe(LineResource resource) {
        // As in subscribe, the name selects which listener is cleared.
        if (resource.getClass() == lineResource.getClass() && resource.getName().equals(LineResource.LINE_RESOURCE_NAME)) {
            lineResourceListener = null;
        }
        else if (resource.getClass() == speedDialResource.getClass() && resource.getName().equals(speedDialResource.getName())) {
            speedResourceListener = null;
        }
    }

    /**
     * This method is used to alter the feature set associated with a resource. It might be useful in guaranteeing
     * that after a resource is acquired, it is only managed by the acquiring party until it is released.
     *
     * @param feature The new feature to be enabled.
     * @param resource The resource to which the feature set is applied.
     */
    public void setFeature(Feature feature, LineResource resource) {
        // do nothing
    }

    /**
     * Registry property changed. We only care about the lineMode property
     * 
     * @param property The property that has changed.
     */
    public void propertyChanged(Property property) {

        // The other registries are resized to match the new mode. The property value is read again
        // here rather than taken from the event argument.
        if (property.getName().equals("device.settings.config.vendorconfig.linemode")) {
            
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(
                        getClass().getName(), 
                        "?", 
                        "propertyChanged: " + lineModeProperty.getValue());
            }

            int effectiveLineFeatureCount = DeviceLines.getEffectiveLineFeatureCount();
            
            // Create new URIs or dispose the unused URIs
            updateUriRegistries(effectiveLineFeatureCount, lineUris, "Key:Line");
            updateUriRegistries(effectiveLineFeatureCount, featureUris, "Key:Feature");
            
            // Create new URIs or dispose the unused URIs              
            int count = lineModeProperty.getValue() ? 0 : 5;
            updateUriRegistries(count, sessionUris, "Key:Session");

            // Nothing is disposed when switching back to session mode; the enhanced handler stays
            // initialized.
            if (lineModeProperty.getValue()) {
                ((EnhancedLineKeyHandler)enhancedLineKeyHandler).initialize();
            }

        }
    }

    /**
     * This method will create new URI according to the current line mode.
     * 
     * @param count The line count
     * @param uris The URIs.
     * @param suffix The URI name prefix to which the index is appended.
     */
    private void updateUriRegistries(int count, UriRegistryEntry[] uris, String suffix) {

        // With five session slots, a count of 0 disposes slots 4 down to 0, and a count of 5
        // refills empty slots from the top.
        int maxCount = uris.length;

        // When count is below capacity, only the slots from count up to the end are cleared,
        // working backwards.
        if (count < maxCount) {
            for (int i = maxCount - 1; i >= count; i--) {
                if (uris[i] != null) {
                    uris[i].dispose();
                    uris[i] = null;
                }
            }
        }
        else if (count == maxCount) {
            // Slots are refilled only when count equals the array length, scanning down until the
            // first slot that is already filled. A count between those values, or larger than the
            // array, changes nothing.
            for (int i = maxCount - 1; i >= 0; i--) {
                if (uris[i] == null) {
                    uris[i] = new UriRegistryEntry(this, suffix + (i + 1));
                }
                else {
                    break;
                }
            }
        }
    }
    
    /**
     * Registry property added. We only care about the lineMode property
     * 
     * @param property The property that has been added.
     */
    public void propertyAdded(Property property) {
        // Do nothing.
    }

    /**
     * Registry property removed. We only care about the lineMode property
     * 
     * @param property The property that has been removed.
     */
    public void propertyRemoved(Property property) {
        // Do nothing.
    }


    /** 
     * Called to inform the implementing class that a uri has been fired.
     *  This request is queued and processed in a message queue.
     * 
     * @param uri The name of the uri being fired.
     * @param element The pending element associated with the uri firing.
     */  
    public void uriFired(String uri, PendingElement element) {

        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(
                    getClass().getName(),
                    "?", 
                    "uriFired: uri="+uri);
        }
        // handle the case of a line work station
        if (uri.startsWith("Key:Line")) {
            // The number after the prefix is parsed as a 1-based index. A non-numeric suffix
            // throws NumberFormatException, and no response is added.
            String lineString = uri.substring("Key:Line".length(), uri.length());
            int line = Integer.parseInt(lineString);

            uriFireLineKey(line);

            // Every recognised URI answers "Success" whether or not the key press had any effect.
            // A URI that matches no prefix gets no response at all.
            element.addUriResponse(uri, "Success", 0);
        }
        else if (uri.startsWith("Key:Feature")) {
            String lineString = uri.substring("Key:Feature".length(), uri.length());
            int line = Integer.parseInt(lineString);

            // Feature keys are routed exactly like line keys.
            uriFireLineKey(line);

            element.addUriResponse(uri, "Success", 0);
        }
        // handle the case of a session workstation
        else if (uri.startsWith("Key:Session")) {
            String lineString = uri.substring("Key:Session".length(), uri.length());
            int session = Integer.parseInt(lineString);

            // A URI firing stands for a complete press, so DOWN is sent and then UP. The UP is
            // ignored downstream.
            processSessionKey(session, KeyAction.DOWN);
            processSessionKey(session, KeyAction.UP);

            element.addUriResponse(uri, "Success", 0);
        }
        else if (uri.startsWith("Key:Release")) {

            // The release key does nothing while there is no active session, but it still answers
            // "Success".
            SessionItemModel activeSessionItemModel = CallUi.getCallUIModel().getLineListModel().getActiveSession();
            
            if (activeSessionItemModel != null) {
                // Set ProvidDialTonefromReleaseKey and make FeatureInvoke 
                BooleanProperty dialToneFromReleaseKeyProp = (BooleanProperty)SystemManager
                        .getPropertyManager().getProperty(
                                "device.settings.config.vendorconfig.dialToneFromReleaseKey");

                BooleanProperty callPreservationProp = (BooleanProperty)SystemManager
                        .getPropertyManager().getProperty(
                                "device.callagent.callpreservationisactive");

                // The dial-tone flag is set only when that option is on, call preservation is not
                // active, and the flag is not already set. END is then invoked either way.
                if (dialToneFromReleaseKeyProp.getValue()
                        && !callPreservationProp.getValue()
                        && !activeSessionItemModel.isProvidDialTonefromReleaseKey()) {
                    activeSessionItemModel.setProvidDialTonefromReleaseKey(true);
                }

                activeSessionItemModel.getCallCommandProxy().featureInvoked(CallControlFeature.END, 0);
            }
            
            element.addUriResponse(uri, "Success", 0);
        }
    }
    
    
    /**
     * This method is used to trigger line key states.
     * 
     * @param line The line (1 to DeviceLines.getLineCount())
     */
    private void uriFireLineKey(int line) {

        int theLine = line;

        // In line mode, keys 6 up to getLineCount() are sent as session keys shifted down by five,
        // so line 7 becomes session 2. This is the reverse of the +5 shift in processLineKey.
        if (lineModeProperty.getValue() && theLine > 5 && theLine <= DeviceLines.getLineCount()) {

            theLine = theLine - 5;
            processSessionKey(theLine, KeyAction.DOWN);
            processSessionKey(theLine, KeyAction.UP);
        }
        else {
            // The original line number is used here. theLine changes only in the branch above.
            processLineKeyInternal(line, KeyAction.DOWN);
            processLineKeyInternal(line, KeyAction.UP);
        }
    }


    /** 
     * Called to inform the implementing class that a uri has been fired.
     *  This request is queued and processed in a message queue.
     * 
     * @param uri The name of the uri being fired.
     * @param element The pending element associated with the uri firing.
     */  
    public void uriFired(String uri, int arrayindex, PendingElement element) {
        // The array index is ignored.
        uriFired(uri, element);
    }


    /** 
     * Notify a Feature that a specific set of capabilities is requested or is no longer requested.
     * 
     * @param feature The feature which was invoked.
     * @param invocation The invocation flags specifiying the actions to be taken by the feature.
     */
    public void featureInvoked(Feature feature, int invocation) {
        
        // which subscriber to route to
        IFeatureListener delegate = null;
        
        // is it a line feature
        if (feature.getClass() == LineFeature.class) {
            // The feature class must match exactly, so subclasses of LineFeature or
            // SpeedDialFeature are not routed. Any other feature is dropped.
            delegate = lineResourceListener;
        }
        // is it a speed dial feature
        else if (feature.getClass() == SpeedDialFeature.class) {
            delegate = speedResourceListener;
        }

        // deliver it to the appropriate subscriber
        if (delegate != null && feature.wantsInvocation(invocation)) {
            delegate.featureInvoked(feature, invocation);
        }
    }

    
    /**
     * Used when a feature is asked to cross-line.
     */
    public void crossLineFeature(Feature feature, int invocation) {

        // This is ignored outside enhanced line mode.
        if (callUiModel.isEnhancedLineMode()) {
            ((EnhancedLineKeyHandler)enhancedLineKeyHandler).featureInvoked(feature, invocation);
        }    
    }


    /**
     * Maps a line key handler based on a particular key type.
     * 
     * @param type The type to map.
     * @return The mapped handler.
     */
    public AbstractLineKeyHandler mapLineKeyHandler(int type) {
        // Type 0 depends on the current mode. Types 1 to 3 map to fixed handlers, and any other
        // value falls back to defaultKeyHandler.
        switch (type) {
        case 0:
            if (callUiModel.isEnhancedLineMode()) {
                return enhancedLineKeyHandler;
            }
            else {
                return lineKeyHandler;
            }
            
        case 1:
            return speedDialKeyHandler;
            
        case 2:
            return dynamicKeyHandler;
            
        case 3:
            return uriKeyHandler;
        }
        return defaultKeyHandler;
    }


    /**
     * Process a line key action.
     * 
     * @param line The index of the line corresponding to the action.
     * @param action The action to process.
     */
    public void doLineKey(int line, KeyAction action) {

        // A line whose feature is not a LineFeature is treated as registered.
        boolean lineRegistered = true;

        LineItemModel lineItem = callUiModel.getLine(line);

        if (lineItem != null && lineItem.getFeature() instanceof LineFeature) {
            lineRegistered = ((LineFeature)lineItem.getFeature()).isRegistered();
        }

        // disable the lines if one of the call is in Call preservation transfer. If the line is not registered, 
        // do nothing since there will have no response.
        if (lineItem != null 
                && !CallUi.featureUnavailabeInPreservation()
                && lineRegistered) {
            
            AbstractLineKeyHandler handler = mapLineKeyHandler(lineItem.getLineKeyType());

            // Change to use lineKeyHandler for intercom line, if it has a speedDial digit configured.
            if (lineItem.isIntercomLine()
                    && SipLineProperty.getInstance(line).speedDialNumber.length() > 0) {
                handler = lineKeyHandler;
            }

            
            handler.processLineKeyEvent(line, action);
        }

        // Focus is requested even when the key press was skipped.
        if (!callUiModel.getApplicationProxy().isAppInFocus()) {
            callUiModel.getApplicationProxy().requestAppFocus();
        }

        callUiModel.setAppFocusTemporary(false);
    }



    /** 
     * Processes a single incoming line key input event.
     * 
     * @param line The line key which is the subject of the input event.
     * @param action The action associated with the line key input event.
     */
    public void processLineKey(int line, KeyAction action) {

        // In line mode, physical keys above 5 are moved up by five, so key 6 becomes line 11. Keys
        // 1 to 5 are not shifted.
        if (lineModeProperty.getValue() && line > 5) {
            line = line + 5;
        }

        processLineKeyInternal(line, action);
    }


    /**
     * This method is used to trigger line key states.
     * 
     * @param line The line number.
     * @param action The key action.
     */
    private void processLineKeyInternal(int line, KeyAction action) {

        // Only DOWN is acted on. UP returns after tracing, and any other action falls through and
        // is processed.
        if (action.equals(KeyAction.DOWN)) {
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(
                        getClass().getName(),
                        "?", 
                        "processLineKey keyValue="+line+" DOWN");
            }
        }
        else if (action.equals(KeyAction.UP)) {
            // Key up events are ignored.
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(
                        getClass().getName(),
                        "?", 
                        "processLineKey ignore keyValue="+line+" UP");
            }
            return;
        }

        // If the user interface has been reversed, invert what buttons we're pushing.
        if (Skin.isUserInterfaceReversed() && line <= 5) {
            callUiModel.getLineModel().processSessionKey(line, action);
        }
        else {
            callUiModel.getLineModel().processLineKey(line, action);
        }
    }


    /** 
     * This method is used to trigger session key inputs.
     * 
     * @param session The session (from 1 to 5).
     * @param action The action associated with the key input event.
     */
    public void processSessionKey(int session, KeyAction action) {

        // Same rule as for line keys: UP is traced and then ignored.
        if (action.equals(KeyAction.DOWN)) {
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(
                        getClass().getName(),
                        "?", 
                        "processSessionKey keyValue="+session+" DOWN");
            }
        }
        else if (action.equals(KeyAction.UP)) {
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(
                        getClass().getName(),
                        "?", 
                        "processSessionKey ignore keyValue="+session+" UP");
            }
            return;
        }

        // If the user interface has been reversed, invert what buttons we're pushing.
        if (Skin.isUserInterfaceReversed()) {
            callUiModel.getLineModel().processLineKey(session, action);
        }
        else {
            callUiModel.getLineModel().processSessionKey(session, action);
        }
    }
}
