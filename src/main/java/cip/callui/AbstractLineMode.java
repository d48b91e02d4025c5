package cip.callui;

import cip.app.Feature;
import cip.callagent.CallNumberHandle;
import cip.userio.KeyAction;

import java.util.Map;

/**
 * <code>AbstractLineMode</code> is the abstract class for
 * handlers that handle line key actions and session actions.
 * 
 * @see cip.callui.EmbraceLineMode
 * @see cip.callui.EdgeHuronMode
 * @see cip.callui.HomeLineMode
 */
public abstract class AbstractLineMode {

    /**
     * Creates a new instance.
     * @param model the CallUiModel for the application.
     */
    public AbstractLineMode(CallUiModel model) {
        // Order matters: the child manager is read from the model, so the model must be set first
        // and must not be null.
        callUiModel = model;
        callUiChildManager = callUiModel.getCallUiChildManager();
    }

    /**
     * Indicates that we should get us ready for use.
     */
    public abstract void initialize();


    /**
     * Counterpart of initialize; a line mode releases what it set up here.
     */
    public abstract void dispose();

    /**
     * Process the key event for the specified line number.
     * @param lineIndex the zero based line index
     * @param keyAction the key event action information.
     */
    public abstract void processLineKey(int lineIndex, KeyAction keyAction);

    /**
     * Process the key event for the specified session key.
     * @param sessionIndex the zero based session index
     * @param keyAction the key event action information.
     */
    public abstract void processSessionKey(int sessionIndex, KeyAction keyAction);

    /**
     * Process the default callui action
     */
    public abstract void performDefaultAction();

    /**
     * Handle any callui initiated feature invocation on the specified session.
     * @param feature the Feature being invoked.
     * @param index the feature key index
     */
    public void invokeLineFeature(Feature feature, int index) {

        // Routing depends on the subclass's notion of selection: a selected session gets a session
        // feature, otherwise the same feature and index go to the home handler.
        SessionItemModel targetSession = getSelectedSession();

        if (targetSession != null) {

            // There is a selected session.

            callUiModel.getSessionHandler().invokeSessionFeature(feature, index, targetSession);

        } else {

            // There is no selected session, so the feature is handled as a home feature.
            callUiModel.getSessionHandler().invokeHomeFeature(feature, index);
        }
    }

    /**
     * Get the target session for the current selected line.
     * @return the target session model.
     */
    public abstract SessionItemModel getSelectedSession();

    /**
     * Indicates that the selected line index has been changed to the specified value.
     * @param line the zero based line number.  -1 indicates that no line is selected.
     */
    public abstract void setSelectedIndex(int line);

    /**
     * Handle session selection.
     * @param session the target session model.
     */
    public abstract void selectSession(SessionItemModel session);

    /**
     * Update a single line based upon the supplied callNumber
     * @param callNumberHandle the connected block callNumber
     * @param realTimeOnly true if this update is only for a real time event; otherwise, it also updates time and duration data.
     */
    public abstract void updateSession(CallNumberHandle callNumberHandle, boolean realTimeOnly);

    /**
     * Get the sessions tracked by this line mode.
     * @return the Map of sessions.
     */
    public abstract Map getSessions();

    /**
     * Indicates if the specified session should be visible.
     * @param session the target session.
     * @param initialFilter true if we are initializing the callui; otherwise, false.
     * @return true if the call interface should include this session in the line list; otherwise, false should be returned.
     */
    public abstract boolean isSessionVisible(SessionItemModel session, boolean initialFilter);

    /**
     * Determine if the specified callNumber is being handled by the line mode
     * @param callNumber the target call number to determine if it is being handled/tracked by the line mode.
     * @return true if we are handling the specified callNumber; otherwise, false
     */
    public abstract boolean containsCallSession(int callNumber);

    /**
     * Indicates that we should filter the known list of sessions to exclude those sessions that should no longer be tracked.
     */
    public abstract void filterList();

    /**
     * Abstract hook for refreshing call durations of the tracked sessions; each line mode decides
     * how.
     */
    public abstract void updateSessionsDuration();

    /**
     * Return the current set of Features for use on our SLComponentView's title bar.
     * @return an array of zero or more Features or null if there are none.
     */
    public abstract Feature[] getFeatures();

    /**
     * Sets the focus to the specified page element.
     * @param elementName the page element to get the focus.
     */
    public abstract void setFocusElement(String elementName);


    /**
     * Indicates if there is a simplified new call session.
     * @return the simplified session, or null if there is no session.
     */
    public abstract SessionItemModel getSimplifiedNewCall();

    /**
     * Handle a call feature change for the specified call.
     * @param callNumberHandle the call whose feature changed.
     */
    public abstract void callFeatureChanged(CallNumberHandle callNumberHandle);

    protected CallUiModel callUiModel;
    protected CallUiChildManager callUiChildManager;
}
