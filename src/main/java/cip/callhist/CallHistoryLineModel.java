package cip.callhist;

import cip.accessories.kem.KEMProperty;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.callagent.LineProperty;
import cip.cfg.DeviceLines;
import cip.comp.BadgeItemModel;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

/**
 * Line selection screen for call history. Item 0 is "All Calls" and each further item is a line
 * whose id is its instance number. Refreshes are deferred while out of focus.
 */
public class CallHistoryLineModel extends SLComponentModel implements IPropertyListener {

    private SLAlertModel alertModel = null;
    private IPropertyListener.Proxy propertyListenerProxy;
    private Feature myFeatureSet[];
    private int lineCount = 0;
    /**
     * Indexed directly by line instance, so slot 0 is unused by lines and the size is the maximum
     * line count plus one. The counts are static and outlive this model, so a rebuilt list picks
     * up the last known values.
     */
    public static int numberMissedCalls[] = new int[DeviceLines.getMaxLineCount() + 1];
    public static int numberVoiceMails[] = new int[DeviceLines.getMaxLineCount() + 1];

    //
    // Is at least one line available?
    //
    private boolean isLineAvailable = false;

    //
    // Don't refresh or show alert until we're in focus.
    //
    private boolean refreshLater = false;


    public CallHistoryLineModel() {
        super("CallHistoryLineModel");
    }

    /**
     * Listeners are attached through a queued proxy, so property callbacks arrive on this
     * application's queue and not on the caller's thread.
     */
    protected void initialize() {
        propertyListenerProxy =
            (IPropertyListener.Proxy) getApplicationProxy().getQueueManager()
                .createProxy(
                    new IPropertyListener.Dispatcher(this),
                    IPropertyListener.FAMILY);

        SystemManager
            .getPropertyManager()
            .addListener(
                propertyListenerProxy,
                "device.settings.fullyregistered");

        // The wildcard covers every per-line property. Both the plain "device.callagent.lines"
        // name and names that start with it are handled below.
        SystemManager.getPropertyManager().addListener(propertyListenerProxy,
            "device.callagent.lines.*");
        SystemManager.getPropertyManager().addListener(propertyListenerProxy,
            "device.settings.config.vendorconfig.linemode");

        // Enable/disable the menu based on lines.
        isLineAvailable = isLineAvailable();

        // Add line(s)
        if (isLineAvailable) {
            // With no usable line the list stays empty and lineCount stays 0, so the title shows
            // zero lines and activate pops the alert.
            addLinesToList();
        }
        notifyUpdateToView(9);
        setTitle(PhraseTags.RECENTS_S.toString(lineCount), false);

        myFeatureSet = new Feature[1];
        myFeatureSet[0] = 
            (Features.createApplicationFeature(Features.EXIT));

        setDynamicFeatures(getFeatures());

    }

    // mapIdFromLineInstance
    // Return the string ID from the specified number (line instance)
    private String mapIdFromLineInstance(int lineInstance) {
        // Ids are decimal line instances, with 0 meaning all lines. setLineFilterToChildModel
        // parses them back, and the badge updates look items up by the same string.
        return String.valueOf(lineInstance);
    }

    // addLinesToList
    private void addLinesToList() {

        // Add "All Calls" option, model index 0
        addListItem(new BadgeItemModel(
            mapIdFromLineInstance(0),
            0,
            PhraseTags.getPhraseText(PhraseTags.ALL_LINES)));

        // Add lines
        lineCount = 0;
        // Line types 1 and 3 are listed, but isLineAvailable counts only type 1. A device with
        // only type 3 lines therefore still shows the alert.
        List l = getSortedLines();
        for (int i = 0; i < l.size(); i++) {
            LineProperty lp = (LineProperty) l.get(i);
            if ((lp.getLineType() == 1) ||
                (lp.getLineType() == 3)) {
                lineCount++;
                int j = lp.getInstance();

                String dn = lp.getDn();
                String label = lp.getLabel();

                if (label == null || label.equals("")) {
                    label = dn;
                }

                // The item index is the position in the list after "All Calls", not the instance.
                // For example, instances 1, 2 and 5 get indexes 1, 2 and 3.
                BadgeItemModel m =
                    new BadgeItemModel(mapIdFromLineInstance(j), lineCount, label);
                // A line instance of the maximum line count or more would fall outside the static
                // count arrays.
                m.setMissedCallCount(numberMissedCalls[j]);
                m.setMessagesWaitingCount(numberVoiceMails[j]);
                m.setMessageWating(numberVoiceMails[j] > 0);
                addListItem(m);
            }
        }
    }

    // getSortedLines
    // Return a sorted list of lines.
    //
    private List getSortedLines() {
        //
        // Initialize
        //
        Enumeration enumeration = null;
        try {
            enumeration =
                SystemManager.getPropertyManager().getProperties(
                    "device.callagent.lines.*");
        } catch (PropertyException pe) {}

        //
        // Create the cache list.
        //
        List res = new ArrayList();
        if (enumeration != null) {
            // get max number of lines so far
            int lineMaxCount = getMaxLineNum();
            while (enumeration.hasMoreElements()) {
                LineProperty p = (LineProperty) enumeration.nextElement();

                if ((p.getLineType() == 1 ||
                    p.getLineType() == 3) &&
                    p.getInstance() <= lineMaxCount) {
                    res.add(p);
                }
            }
        }

        //
        // Sort list by line instance:
        //
        Collections.sort(res, new Comparator() {
            public int compare(Object lp1, Object lp2) {
                // Subtraction is acceptable here because instances are small non-negative numbers,
                // so the result cannot overflow.
                return ((LineProperty) lp1).getInstance() -
                    ((LineProperty) lp2).getInstance();
            }
        });

        return res;
    }

    // getMaxLineNum()
    // return the highest line number, counting the device lines plus the lines
    // of every enabled KEM.
    static int getMaxLineNum() {
        int lineMaxNum = DeviceLines.getLineCount();

        // add the lines of each enabled KEM.
        for (int i = 0; i < 3; i++) {
            if (1 == KEMProperty.getInstance(i).getStatus()) {
                lineMaxNum += 36;
            }
        }

        return lineMaxNum;
    }

    /**
     * Removes exactly the three listener patterns registered in initialize, using the same proxy.
     */
    protected void dispose() {
        super.dispose();
        SystemManager
            .getPropertyManager()
            .removeListener(
                propertyListenerProxy,
                "device.settings.fullyregistered");
        SystemManager.getPropertyManager().removeListener(propertyListenerProxy,
            "device.callagent.lines.*");
        SystemManager.getPropertyManager().removeListener(propertyListenerProxy,
            "device.settings.config.vendorconfig.linemode");
    }

    //
    // activate
    // If line is not available, display an alert.
    //
    protected void activate() {
        //
        // No line available.
        //
        if (!isLineAvailable) {
            super.activate();
            popAlert();
        //
        // There's only one line.
        // Skip the line selection display and go directly to the call history content.
        //
        } else if (lineCount == 1) {
            // Index 1 is the only line, because index 0 is "All Calls". The line screen is skipped
            // and the history opens directly.
            setSelectedIndex(1);  // point at the only line (0 = All Calls).
            if (!hasChildren()) {
                performDefaultAction();
            } else {
                CallHistoryModel chm = CallHistoryModel.getInstance();
                if (chm.getView() != null && chm.getView().getFullDisplay() != null) {
                    // When the history child already has a display, only the line filter is
                    // refreshed and no new child is opened.
                    setLineFilterToChildModel(chm);
                }
            }
        //
        // There are multiple lines.
        //
        } else {
            super.activate();
        }
    }

    //
    // getFeatures
    // return the feature collection
    //
    protected Feature[] getFeatures() {
        return myFeatureSet;
    }

    //
    // Resume from child
    // Apply a refresh that was deferred while out of focus.
    //
    protected void resumeMe() {
        super.resumeMe();
        // The flag is cleared only after refreshUI runs, so one deferred refresh covers any number
        // of changes that happened meanwhile.
        if (refreshLater) {
            refreshUI();
            refreshLater = false;
        }
    }

    //
    // popAlert
    // No line available.
    //
    private void popAlert() {
        //
        // Do nothing if alert is already on display
        //
        if (alertModel != null) {
            return;
        }

        String title = PhraseTags.getPhraseText(PhraseTags.APPLICATION_NOT_AVAILABLE_HEADER);
        String text = PhraseTags.getPhraseText(PhraseTags.APPLICATION_NOT_AVAIL_WHEN_UNREGISTERED);

        alertModel =
            new CallHistoryDeniedAlertModel(title, text);

        // The view is created for the alert before it is added as a child, so the alert has a
        // display when it opens.
        new SLComponentView(alertModel, new SLFullDisplay(""));

        addChild(alertModel);
        openChild(alertModel.getName());
    }

    ////////////////////////////////////////////////////////
    //
    // Feature handlers
    //
    ////////////////////////////////////////////////////////

    //
    // canInvokeBySelect
    //
    protected boolean canInvokeBySelect(ListItemModel selected) {
        // Only line badge items open the history; items of other types are not invoked by select.
        return selected.getType() == ListItemType.TYPE_BADGEITEM;
    }


    //
    // featureInvoked
    //
    protected void featureInvoked(Feature feature, int idx) {
        // Exit
        if (feature.getData().equals(Features.EXIT)) {
            getApplicationProxy().requestCloseApp(
                IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);

        // Back
        } else if (feature.getData().equals(Features.BACK)) {
            removeMe();

        // Others
        } else {
            deferFeature(feature, idx);
        }
    }

    //
    // childRemoved
    // Handle alert removal
    //
    public void childRemoved(String childName) {
        //
        // these screens shouldn't be visible when line mode is off.
        //
        if (! ((BooleanProperty) (SystemManager.getPropertyManager()
                    .getProperty(
                            "device.settings.config.vendorconfig.linemode"))).getValue()) {
            if (!hasChildren()) {
                removeMe();
            }

        //
        // We've been displaying the call history content screen, and
        // have only one line. In this case, child removal means that
        // we should return to initial state, and exit.
        //
        } else if ((childName.equals("CallHistoryList"))
                   && (lineCount == 1)) {
            removeMe();
        } else {
            super.childRemoved(childName);
        }
    }

    ////////////////////////////////////////////////////////
    //
    // Child model management
    //
    ////////////////////////////////////////////////////////
    //
    // createChildModel
    // Creates the model for selected item and push it to stack.
    //
    protected SLComponentModel createChildModel(ListItemModel selected) {
        CallHistoryModel chm = CallHistoryModel.getInstance();
        // A full display is created once, on first use. Later calls reuse the existing view of the
        // CallHistoryModel instance.
        if (chm.getView() == null || chm.getView().getFullDisplay() == null) {

            // Display the call history content in full display.
            new SLComponentView(chm, new CallHistoryFullDisplay(""));

        } 

        setLineFilterToChildModel(chm);

        return chm;
    }

    //
    // setLineFilterToChildModel
    // Set the line filter
    //
    private void setLineFilterToChildModel(CallHistoryModel chm) {
        BadgeItemModel selected =
            (BadgeItemModel) getSelectedEntry();
        if (selected != null) {
            try {
                // Initialize the selected line
                chm.setSelectedLineFilter(
                    Integer.parseInt(selected.getId()));
            } catch (NumberFormatException nfe) {}
        }
    }

    ////////////////////////////////////////////////////////
    //
    // Utilities
    //
    ////////////////////////////////////////////////////////

    //
    // isLineAvailable
    // Return true if the device is fully registered and has
    // at least one line of type 1.
    //
    private boolean isLineAvailable() {

        //
        // When we're not registered, do not display anything.
        //
        try {
            if (! ((BooleanProperty) SystemManager.getPropertyManager()
                        .getProperty("device.settings.fullyregistered")).getValue()) {
                // When the device is not registered or the property is missing, no lines are
                // offered.
                return false;
            }
        } catch (PropertyException pe) {
            return false;
        }

        //
        // Initialize
        //
        Enumeration enumeration;
        try {
            enumeration =
                SystemManager.getPropertyManager().getProperties(
                    "device.callagent.lines.*");
        } catch (PropertyException pe) {
            return false;
        }

        if (null != enumeration) {
            while (enumeration.hasMoreElements()) {
                LineProperty p = (LineProperty) enumeration.nextElement();

                if (p.getLineType() == 1) {
                    return true;
                }
            }
        }

        return false;
    }

    //
    // lineUpdated
    // Refresh the view now if the app is in focus, otherwise
    // defer the refresh until it is resumed.
    //
    private void lineUpdated() {
        // Refresh lines
        isLineAvailable = isLineAvailable();

        // Out of focus, only the flag is set, so no UI work happens off-screen. resumeMe applies
        // the refresh later.
        if (getApplicationProxy().isAppInFocus()) {
            refreshUI();
        } else {
            refreshLater = true;
        }
    }

    //
    // refreshUI
    // Refresh the line selection UI according to line status.
    //
    private void refreshUI() {

        // Remove old content.
        // Display the result.
        if (isLineAvailable) {

            if (alertModel != null) {
                removeChild(alertModel);
                alertModel = null;
            }

            // The list is rebuilt from scratch, so badge values are taken again from the static
            // count arrays.
            removeAllElements();

            // Add line(s)
            addLinesToList();
            notifyUpdateToView(9);
            setTitle(PhraseTags.RECENTS_S.toString(lineCount), true);

            if (lineCount > 1) {
                // always go back since a change in line status is possible.
                if (getSelectedIndex() != 0) {
                    setSelectedIndex(0);
                }
            }

            if (!hasChildren()) {
                setDynamicFeatures(getFeatures());
            }

        // No line is available any more.
        } else {
            //
            // Display the alert immediately if we don't have any
            // children (e.g. the call log is not on display).
            //
            lineCount = 0;
            // With a child open, the alert is postponed so it does not cover the history.
            // lineCount is reset so the single-line shortcut stops applying.
            if (!hasChildren()) {
                popAlert();
            }
        }
    }

    //
    // PropertyChanged
    // React to property updates.
    //
    public void propertyChanged(Property p) {
        // The registration status has changed.
        if (p.getName().equals("device.settings.fullyregistered")) {
            lineUpdated();
        } else if (p.getName().startsWith("device.callagent.lines")) {
            lineUpdated();
        } else if (p.getName()
                    .equals("device.settings.config.vendorconfig.linemode")) {
            if (!((BooleanProperty) p).getValue() && !hasChildren()) {
                removeMe();
            }
        }
    }

    //
    // propertyAdded
    // Recompute
    //
    public void propertyAdded(Property p) {
        if (p.getName().startsWith("device.callagent.lines")) {
            lineUpdated();
        }
    }

    //
    // propertyRemoved
    //
    public void propertyRemoved(Property p) {
        // No action for now
    }

    //
    // missedCallUpdate
    // Update the missed call badge count of the line in the UI.
    //
    public void missedCallUpdate(int lineIndex, int count) {
        //
        // Record the value; update the item only if it is listed.
        //
        numberMissedCalls[lineIndex] = count;

        // Lines that are not listed have no item. The count is still stored, so it shows up on the
        // next rebuild.
        BadgeItemModel m = (BadgeItemModel) getListItem(mapIdFromLineInstance(lineIndex));
        if (m != null) {
            m.setMissedCallCount(count);
            updateListItem(m.getIndex());
        }
    }

    //
    // voiceMailsUpdate
    // Update the waiting message count of the line in the UI.
    //
    public void voiceMailsUpdate(int lineIndex, int count) {
        //
        // Record the value; update the item only if it is listed.
        //
        numberVoiceMails[lineIndex] = count;

        BadgeItemModel m = (BadgeItemModel) getListItem(mapIdFromLineInstance(lineIndex));
        if (m != null) {
            m.setMessagesWaitingCount(count);
            m.setMessageWating(count > 0);
            updateListItem(m.getIndex());
        }
    }

    private class CallHistoryDeniedAlertModel extends SLAlertModel {

        public CallHistoryDeniedAlertModel(String title, String text) {
            super(title, text);
        }

        protected Feature[] getFeatures() {
            // Slot 0 is left empty and OK sits in slot 1; mode 0 is applied to the OK feature.
            Feature[] fs = new Feature[3];
            fs[0] = null;
            fs[1] = Features.createApplicationFeature(Features.OK);
            fs[1].setMode(0);
            return fs;
        }

        public void performDefaultAction() {}

        protected void featureInvoked(Feature feature, int engineIdx) {
            if (feature.getData().equals(Features.OK)) {
                // Confirming closes the alert and the whole app. The outer reference is cleared so
                // a later popAlert can create a new alert.
                removeMe();
                getApplicationProxy().requestCloseApp(
                    IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
                CallHistoryLineModel.this.alertModel = null;
            }
        }
    }

}
