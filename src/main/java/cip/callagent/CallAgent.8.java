package cip.callagent;

import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.IFeatureListener;
import cip.app.IPatternListener;
import cip.app.State;
import cip.cfg.DeviceLines;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.NoSuchPropertyException;
import cip.props.PropertyException;
import cip.push.UriRegistry;
import cip.sipcc.SipLineProperty;
import cip.sys.Interface;
import cip.sys.ListenerManager;
import cip.sys.Module;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.xml.XmlQueryStringFrameable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The Call Agent keeps the list of lines on the phone and dispatches line,
 * mobile, speed dial and local feature events to its registered
 * ICallAgentListeners.
 */
public final class CallAgent extends Module implements ICallAgent,
    IPatternListener,
    ICti,
    CallAgentServiceIF,
    IFeatureListener,
    IRingerArbitrator,
    IRingerArbitratorListener,
    XmlQueryStringFrameable,
    CallAgentInfoIF {

    /**
     * Listener manager for the ICallAgentListener
     */
    private final ListenerManager listenerManager = new ListenerManager(ICallAgentListener.class);

    /**
     * Reference to the FeatureProxy that receives feature related events
     */
    private IFeatureListener.Proxy featureProxy;

    /**
     * The list of lines on the phone.
     */
    private final LineList theLines = new LineList();

    /**
     * Helper class for line, mobile and speed dial event listeners implemented by the Call Agent
     */
    public final class MyListeners
        implements Service,
        IPropertyListener,
        Interface,
        ICallControl,
        IManagement {

        /**
         * Notify the listeners that the mobile has been disconnected.
         * 
         * @param instance the unique id
         * @param featurePosition
         *        the ordinal position of the feature on the phone
         */
        public void mobileDisconnected(final int instance, final int featurePosition) {
            System.out.println("mobileDisconnected instance = " + instance + "oridinalPosition = "
                + featurePosition);
            // Events for an instance that LineList does not know return here without notifying any
            // listener.
            if (theLines.get(instance) == Line.NULL_LINE) {
                return;
            }
            Line myLine = (Line) theLines.get(instance);
            Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
            for (int i = 0; i < listeners.length; i++) {
                System.out.println("i =" + i);
                if (myLine != null) {
                    myLine.UpdateMobileDisconnected(instance, featurePosition,
                        (ICallAgentListener) listeners[i]);
                }

            }
        }

        /**
         * This method updates the label and dn of a line and notifies the listeners.
         * 
         * @param instance the unique id
         * @param featurePosition
         *        the ordinal position of the feature on the phone
         * @param name the line name
         * @param dn the directory number
         * @param label the line label
         * @param ringer the ringer setting
         */
        public void updateLineNotify(final int instance, final int featurePosition,
            final String name, final String dn, final String label,
            int ringer) {
            System.out.println("updateLineNotify " + " instance = " + instance
                + "oridinalPosition = " + featurePosition + " name="
                + name + " dn=" + dn + " label= " + label);
            // An unknown instance is ignored, so neither the label nor the dn is stored and no
            // listener is notified.
            if (theLines.get(instance) == Line.NULL_LINE) {
                return;
            }

            Line myLine = (Line) theLines.get(instance);
            // Label and dn are written onto the line feature first, and the line is stored back
            // under the same instance before any listener sees the update.
            LineFeature lineFeature = myLine.getLineFeature();
            lineFeature.setLabel(label);
            lineFeature.setDn(dn);
            theLines.add(myLine, instance);

            // Each listener gets its own updateLineDn call on the same line, in the order the
            // listener manager returns them.
            Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
            for (int i = 0; i < listeners.length; i++) {
                System.out.println("i =" + i);
                if (myLine != null) {
                    myLine
                        .updateLineDn(instance,
                            featurePosition, name,
                            dn, label, ringer,
                            (ICallAgentListener) listeners[i]);
                }
            }
        }

        /**
         * Notify user the signal strength of the mobile is changed.
         * 
         * @param instance the unique id
         * @param featurePosition
         *        the ordinal position of the feature on the phone
         * @param signalLevelIn the signal strength level
         */
        public void mobileSignalStatus(final int instance, final int featurePosition,
            final int signalLevelIn) {
            System.out.println("mobileSignalStatus instance = " + instance + "oridinalPosition = "
                + featurePosition + "Level=" + signalLevelIn);
            if (theLines.get(instance) == Line.NULL_LINE) {
                return;
            }

            Line myLine = (Line) theLines.get(instance);
            Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
            for (int i = 0; i < listeners.length; i++) {
                System.out.println("i =" + i);
                if (myLine != null) {
                    myLine.UpdateMobileSingal(instance, featurePosition, signalLevelIn,
                        (ICallAgentListener) listeners[i]);
                }

            }
        }

        /**
         * Notify user the battery level of the mobile is changed.
         * 
         * @param instance the unique id
         * @param featurePosition
         *        the ordinal position of the feature on the phone
         * @param batteryLevelIn the battery level
         */
        public void mobileBatteryStatus(final int instance, final int featurePosition,
            final int batteryLevelIn) {
            System.out.println("mobileBatteryStatus instance = " + instance + "oridinalPosition = "
                + featurePosition + "Level=" + batteryLevelIn);
            if (theLines.get(instance) == Line.NULL_LINE) {
                return;
            }
            Line myLine = (Line) theLines.get(instance);
            Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
            for (int i = 0; i < listeners.length; i++) {
                System.out.println("i =" + i);
                if (myLine != null) {
                    myLine.UpdateMobileBattery(instance, featurePosition, batteryLevelIn,
                        (ICallAgentListener) listeners[i]);
                }

            }
        }

        /**
         * Notify user the service status of the mobile is changed.
         * 
         * @param instance the unique id
         * @param featurePosition
         *        the ordinal position of the feature on the phone
         * @param service
         *        the service is in/not in service
         */
        public void mobileServiceStatus(final int instance, final int featurePosition,
            final boolean service) {
            System.out.println("mobileServiceStatus instance = " + instance + "oridinalPosition = "
                + featurePosition + "service=" + service);
            if (theLines.get(instance) == Line.NULL_LINE) {
                return;
            }
            Line myLine = (Line) theLines.get(instance);
            Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
            for (int i = 0; i < listeners.length; i++) {
                System.out.println("i =" + i);
                if (myLine != null) {
                    myLine.UpdateMobileService(instance, featurePosition, service,
                        (ICallAgentListener) listeners[i]);
                }

            }
        }

        /**
         * Update the linefeatures with speeddial features.
         */
        private void updateSpeedDialLines() {
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(getClass().getName(),
                    "updateLines", "Refresh lines with speeddial");
            }
            int featureID;
            SipLineProperty sipLineProp;

            for (int i = 1;
                i <= DeviceLines.getEffectiveLineFeatureCount(); i++) {
                // The 255 default is overwritten by the property's featureID on the next line
                // before it is read.
                featureID = 255;
                sipLineProp = SipLineProperty.getInstance(i);
                featureID = sipLineProp.featureID;

                String speeDiallPropName =
                    SpeedDialProperty.createPropertyName(i);

                // 2: speed dial feature, 255: no feature
                switch (featureID) {
                    case 2:
                        addSpeedDial(i);
                        break;
                    // Only a line that now has no feature loses its speed dial, and only when a
                    // speed dial property for that instance already exists; other feature IDs
                    // leave any speed dial untouched.
                    case 255:
                        if (SystemManager.getPropertyManager().
                            propertyExists(speeDiallPropName)) {
                            removeSpeedDialNotify(i);
                        }
                        break;
                    default:

                        break;
                }
            }
        }

        /**
         * Remove the speeddialproperty and notify the listeners
         * 
         * @param instance
         *        the line instance
         */
        private void removeSpeedDialNotify(final int instance) {
            try {
                // If no speed dial property exists for the instance, the PropertyException is
                // caught below, so listeners are not told and nothing is removed.
                SpeedDialProperty linefeatProperty = (SpeedDialProperty) SystemManager.
                    getPropertyManager().
                    getProperty(SpeedDialProperty.
                        createPropertyName(instance));

                // Listeners are told to dispose of the feature before the property is removed,
                // while it can still be read from the property.
                Interface[] listeners = listenerManager.getListeners(ICallAgentListener.class);
                for (int i = 0; i < listeners.length; i++) {
                    ((ICallAgentListener) listeners[i])
                        .disposeSpeed(linefeatProperty.
                            getSpeedDialFeature());
                }
                SpeedDialProperty.removeProperty(
                    linefeatProperty.getName());
            } catch (PropertyException e) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().
                        getName(), "?", e.getMessage());
                }
                return;
            }

        }

        /**
         * Set the speeddial numbers....
         * 
         * @param instance
         *        the line instance
         */
        private void addSpeedDial(final int instance) {
            String speedDialNumber = SipLineProperty.
                getInstance(instance).speedDialNumber;
            String speedDialLabel = SipLineProperty.
                getInstance(instance).featureLabel;
            int abbreviatedIndex = SipLineProperty.
                getInstance(instance).abbreviatedIndex;

            // Nothing is added when the number is null or empty, or the label is null; an empty
            // label is still accepted.
            if (speedDialNumber != null
                && speedDialNumber.length() > 0 && speedDialLabel != null) {
                // The second argument is the instance minus one, so line instance 3 is reported at
                // position 2.
                newSpeedNotify(instance, instance - 1,
                    speedDialNumber, speedDialLabel,
                    abbreviatedIndex);
            }
        }
    }

    private final class MyLocalFeatureManager implements IApplicationListener, IFeatureListener {

        private final Hashtable appStates = new Hashtable();

        private final Vector localFeatures = new Vector();

        private boolean headsetActive = false;

        /**
         * Creates a local feature for the given state and notifies the listeners.
         * 
         * @param lineID the line id
         * @param ordinalPos the ordinal position of the feature
         * @param fID the feature id
         * @param state the application state of the feature
         */
        public final void newLocalFeatureNotify(final int lineID, final int ordinalPos, final int fID,
            final State state) {
            // A null state or a line id of 0 creates no feature; 0 is not a valid line id here.
            if (state == null) {
                return;
            } if (lineID == 0) {
                return;
            }
            String label = getLocalFeatureLabel(state);
            // Only the seven states known to getLocalFeatureLabel have a label; any other state
            // returns here, so no local feature is created for it.
            if (label == null) {
                return;
            }
            LocalFeature localFeature = new LocalFeature(label, lineID, ordinalPos, fID, 0,
                state.getId());

            // Invocations of this feature go to the Call Agent's feature proxy.
            localFeature.setListener(CallAgent.this.featureProxy);
            localFeature.setHelpIndex(mapStateToHelpIndex(state));

            // The feature is kept in localFeatures before its lamp is set, so later headset and
            // application updates and disposeLocalFeatures can reach it.
            localFeatures.add(localFeature);

            updateLocalFeatureState(localFeature);
            Interface[] iListeners = listenerManager
                .getListeners(ICallAgentListener.class);
            DynamicFeatureProperty linefeatProperty = null;
            // If a dynamic feature property already exists for this line, the feature is swapped
            // into it and listeners get setDynamicFeature; otherwise the catch creates the
            // property and listeners get createDynamicFeature.
            try {
                linefeatProperty = (DynamicFeatureProperty) SystemManager.getPropertyManager().getProperty(
                    DynamicFeatureProperty
                        .createPropertyName(lineID));
                linefeatProperty.setFeature(localFeature);

                for (int i = 0; i < iListeners.length; i++) {
                    ((ICallAgentListener) iListeners[i]).setDynamicFeature(localFeature);
                }
            } catch (NoSuchPropertyException e) {
                // The new property is keyed by line id but holds the ordinal position, and it is
                // added with the flag set to false.
                linefeatProperty = new DynamicFeatureProperty(ordinalPos, localFeature);
                SystemManager.getPropertyManager().addProperty(linefeatProperty,
                    DynamicFeatureProperty
                        .createPropertyName(lineID),
                    false);

                for (int i = 0; i < iListeners.length; i++) {
                    ((ICallAgentListener) iListeners[i])
                        .createDynamicFeature(ordinalPos, localFeature);
                }
            }
        }

        /**
         * Maps each known state to a fixed help index; any other state gets 8125.
         */
        private final int mapStateToHelpIndex(final State state) {
            int helpIndex = -1;

            if (LocalFeature.STATE_APPMENU.equals(state)) {
                helpIndex = 6030;
            } else if (LocalFeature.STATE_DIRECTORIES.equals(state)) {
                helpIndex = 2012;
            } else if (LocalFeature.STATE_HEADSET.equals(state)) {
                helpIndex = 9000;
            } else if (LocalFeature.STATE_INFORMATION.equals(state)) {
                helpIndex = 4000;
            } else if (LocalFeature.STATE_MESSAGES.equals(state)) {
                helpIndex = 5012;
            } else if (LocalFeature.STATE_SERVICES.equals(state)) {
                helpIndex = 3012;
            } else if (LocalFeature.STATE_SETTINGS.equals(state)) {
                helpIndex = 1012;
            } else {
                helpIndex = 8125;
            }

            return helpIndex;
        }

        private String getLocalFeatureLabel(final State state) {
            String result = null;
            // States are compared by identity here, while mapStateToHelpIndex uses equals; both
            // are needed to match for a feature to have a label and the right help index.
            if (state == LocalFeature.STATE_SERVICES) {
                result = PhraseTags.getPhraseText(390);
            } else if (state == LocalFeature.STATE_SETTINGS) {
                result = PhraseTags.getPhraseText(358);
            } else if (state == LocalFeature.STATE_DIRECTORIES) {
                result = PhraseTags.getPhraseText(347);
            } else if (state == LocalFeature.STATE_MESSAGES) {
                result = PhraseTags.getPhraseText(549);
            } else if (state == LocalFeature.STATE_INFORMATION) {
                result = PhraseTags.getPhraseText(338);
            } else if (state == LocalFeature.STATE_HEADSET) {
                result = PhraseTags.getPhraseText(927);
            } else if (state == LocalFeature.STATE_APPMENU) {
                result = PhraseTags.getPhraseText(827);
            }
            return result;
        }

        /**
         * Refreshes the lamp of every headset feature and tells the listeners, even when the lamp
         * did not change.
         */
        private void updateHeadsetLocalFeatures() {
            for (int i = 0; i < localFeatures.size(); i++) {
                LocalFeature localFeature = (LocalFeature) localFeatures.
                    elementAt(i);
                if (localFeature.getState()
                    == LocalFeature.STATE_HEADSET.getId()) {
                    updateLocalFeatureState(localFeature);
                    notifyLocalFeatureStateChanged(localFeature);
                }
            }
        }

        /**
         * Refreshes every application-type local feature whenever any application changes its
         * active state.
         */
        private void updateAppLocalFeatures() {
            for (int i = 0; i < localFeatures.size(); i++) {
                LocalFeature localFeature = (LocalFeature) localFeatures.
                    elementAt(i);
                if (localFeature.getState()
                    == LocalFeature.STATE_SERVICES.getId()
                    || localFeature.getState()
                        == LocalFeature.STATE_SETTINGS.getId()
                    || localFeature.getState()
                        == LocalFeature.STATE_DIRECTORIES.getId()
                    || localFeature.getState()
                        == LocalFeature.STATE_MESSAGES.getId()
                    || localFeature.getState()
                        == LocalFeature.STATE_INFORMATION.getId()
                    || localFeature.getState()
                        == LocalFeature.STATE_APPMENU.getId()) {
                    updateLocalFeatureState(localFeature);
                    notifyLocalFeatureStateChanged(localFeature);
                }
            }
        }

        /**
         * Passes the changed local feature to all listeners.
         * 
         * @param lf the changed local feature
         */
        private void notifyLocalFeatureStateChanged(final LocalFeature lf) {
            Interface[] iListeners = listenerManager
                .getListeners(ICallAgentListener.class);
            for (int i = 0; i < iListeners.length; i++) {
                ((ICallAgentListener) iListeners[i])
                    .setDynamicFeature(lf);
            }
        }

        /**
         * Sets the lamp of the headset and application menu features from the current state.
         * 
         * @param localFeature the local feature to update
         */
        private void updateLocalFeatureState(final LocalFeature localFeature) {

            // Headset and application menu features get colour 2 and state 2 when active or 1 when
            // not; every other feature keeps its current lamp.
            int newLampState = localFeature.getLampState();
            int newLampColor = localFeature.getLampColor();
            if (localFeature.getState() == LocalFeature.STATE_HEADSET.getId()) {
                newLampColor = 2;
                newLampState = headsetActive ? 2
                    : 1;
            } else if (localFeature.getState() == LocalFeature.STATE_APPMENU.getId()) {
                newLampColor = 2;
                newLampState = isGo4AppActive() ? 2
                    : 1;
            }

            // The feature is only written to when colour or state differ from what it already
            // holds.
            if ((newLampColor != localFeature.getLampColor())
                || (newLampState != localFeature.getLampState())) {
                localFeature.setLampColor(newLampColor);
                localFeature.setLampState(newLampState);
            }

        }

        /**
         * Every listener is told to dispose of every local feature before the list is cleared, so
         * the listener count times the feature count calls are made.
         */
        public void disposeLocalFeatures() {
            final Interface[] iListeners = listenerManager
                .getListeners(ICallAgentListener.class);
            for (int i = 0; i < iListeners.length; i++) {
                for (int j = 0; j < localFeatures.size(); j++) {
                    ((ICallAgentListener) iListeners[i])
                        .disposeDynamicFeature((Feature) localFeatures
                            .elementAt(j));
                }
            }
            localFeatures.clear();
        }

        /**
         * @see cip.app.IFeatureListener#featureInvoked(cip.app.Feature, int)
         */
        public void featureInvoked(final Feature feature, final int action) {
            // Each known local feature state opens its screen by running a key URI; an unknown
            // state does nothing, and the action argument is not used.
            if (feature.getState() == LocalFeature.STATE_SERVICES.getId()) {
                UriRegistry.executeUri("Key:Services");
            } else if (feature.getState() == LocalFeature.STATE_SETTINGS.getId()) {
                UriRegistry.executeUri("Key:Settings");
            } else if (feature.getState() == LocalFeature.STATE_DIRECTORIES.getId()) {
                UriRegistry.executeUri("Key:Directories");
            } else if (feature.getState() == LocalFeature.STATE_MESSAGES.getId()) {
                UriRegistry.executeUri("Key:Messages");
            } else if (feature.getState() == LocalFeature.STATE_INFORMATION.getId()) {
                UriRegistry.executeUri("Key:Info");
            } else if (feature.getState() == LocalFeature.STATE_HEADSET.getId()) {
                UriRegistry.executeUri("Key:Headset");
            } else if (feature.getState() == LocalFeature.STATE_APPMENU.getId()) {
                UriRegistry.executeUri("Key:Applications");
            }

        }

        /**
         * Stores the headset state and updates the headset local features.
         * 
         * @param isHeadsetActive whether the headset is active
         */
        public void headsetStateChanged(final boolean isHeadsetActive) {
            // The flag is stored before the refresh, because updateLocalFeatureState reads it.
            headsetActive = isHeadsetActive;
            updateHeadsetLocalFeatures();
        }

        /**
         * Method applicationRegistered.
         * 
         * @param appEnv
         * @see cip.app.IApplicationListener#applicationRegistered(ApplicationEnvironment)
         */
        public void applicationRegistered(final ApplicationEnvironment appEnv) {
        }

        /**
         * Method applicationUnregistered.
         * 
         * @param appEnv
         * @see cip.app.IApplicationListener#applicationUnregistered(ApplicationEnvironment)
         */
        public void applicationUnregistered(final ApplicationEnvironment appEnv) {
        }

        /**
         * Method applicationRaised.
         * 
         * @param raisedEnv
         * @param appEnv
         * @see cip.app.IApplicationListener#applicationRaised(ApplicationEnvironment, ApplicationEnvironment)
         */
        public void applicationRaised(final ApplicationEnvironment raisedEnv,
            final ApplicationEnvironment appEnv) {
        }

        /**
         * Method applicationActiveStateChanged.
         * 
         * @param appEnv
         * @param active
         * @param cause
         * @see cip.app.IApplicationListener#applicationActiveStateChanged(ApplicationEnvironment,
         *      boolean, cause)
         */
        public void applicationActiveStateChanged(final ApplicationEnvironment appEnv,
            final boolean active, final IApplicationListener.ActiveStateChangeCause cause) {
            // The latest active flag for each application id is kept, replacing any earlier value,
            // and then every application feature lamp is recomputed.
            final int appID = appEnv.getApplication().getAppId();
            appStates.put(new Integer(appID), new Boolean(active));
            updateAppLocalFeatures();
        }

        public void applicationStateChanged(final ApplicationEnvironment appEnv, final int newState) {
        }

        public void applicationStaysInactive(final ApplicationEnvironment appEnv) {
        }

        private boolean isAppActive(final int appID) {
            final Object o = appStates.get(new Integer(appID));
            // An application that has never reported a state counts as inactive.
            return o == null ? false : ((Boolean) o).booleanValue();
        }

        /**
         * @return whether one of the applications 1, 3, 2, 5 or 101 is active
         */
        private boolean isGo4AppActive() {
            // The application menu lamp shows as active when any one of these application ids is
            // active.
            return (isAppActive(1)
                || isAppActive(3)
                || isAppActive(2)
                || isAppActive(5)
                || isAppActive(101));
        }

    }
}
