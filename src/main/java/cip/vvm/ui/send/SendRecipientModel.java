package cip.vvm.ui.send;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.TraceDefaults;
import cip.vvm.applayer.User;
import cip.vvm.log.Log;
import cip.vvm.ui.MessageListModel;
import cip.vvm.ui.UpdateType;
import cip.vvm.ui.VVMFeatureSets;
import cip.vvm.util.ControlledTimer;

import java.util.Enumeration;
import java.util.TimerTask;

/**
 * SendRecipientModel displays the recipients of the message being sent.
 */
public class SendRecipientModel extends SLComponentModel {

    /** screen name */
    static final String pageId = "SendRecipientScreen";

    /** used to number the recipient ListItemModels */
    private int index = 0;

    /** wizard data */
    private SendWizardData wizardData;

    /**
     * Keeps the "press next" ticker from being set again on every update.
     */
    private boolean tickerVisible = false;

    /**
     * While true, the screen is in its short lock after moving to recording. The lock is cleared
     * by the timer or by the next view update.
     */
    private boolean ignoreInputs = false;

    /**
     * The creator.
     */
    public SendRecipientModel(SendWizardData wizardData) {
        super(pageId);
        this.wizardData = wizardData;
        setTitle(PhraseTags.RECIPIENTS.toString(wizardData.getTitlePrefix()));
    }

    /**
     * Create the menu from a list that is stored
     */
    protected void initialize() {
        createMenuItems();
    }

    /**
     * @return false, numeric key searching is not used
     */
    protected boolean useNumeric(){
        return false;
    }

    /** updates features upon model close */
    public void childRemoved(String childName) {
        super.childRemoved(childName);
        setDynamicFeatures(getFeatures());
    }

    /**
     * Fills the list with the current recipients
     */
    protected void createMenuItems() {
        ListItemModel item;
        getList();  // insures that a list object exists
        removeAllElements();

        Enumeration recipients = wizardData.getRecipients();
        while(recipients.hasMoreElements()) {
            User user = (User)recipients.nextElement();
            // The index field is never reset, so each rebuild hands out new, higher item ids.
            item = new RecipientItemModel(user.getDisplayName(),
                                          user.getAlias(),
                                          index++,
                                          user);
            getList().addLast(item); // add the item to the end of the list
        }

        // Set before the empty-list check below, so with no recipients the "press add" ticker
        // replaces this one.
        if (wizardData.isForward() && !wizardData.hasRecipientsScreenBeenDisplayed()) {
            // forwarding, before we've displayed ourself, show the "press next" ticker
            setStatusTicker(PhraseTags.getPhraseText(PhraseTags.PRESS_NEXT_TO_RECORD_SEND));
        }

        // select the last one
        setSelectedIndex(getSize()-1);

        // Also covers the empty-list case, where the last index is -1.
        if (wizardData.numRecipients() == 0) {
            // no recipients, show the "press add" ticker
            setStatusTicker(PhraseTags.getPhraseText(PhraseTags.PRESS_ADD));
        }
        // Marked after the first build, so the forwarding ticker above only shows the first time.
        wizardData.markRecipientsScreenAsDisplayed();
    }

    /**
     * handle updates
     * @param type the update type enumeration
     */
    public void updateView(UpdateType type) {
        // Any view update ends the input lock before its timer does.
        if (isIgnoringInputs()) {
            setIgnoreInputs(false);
        }
        if (Log.isDebugEnabled()) {
            Log.debug(pageId, "updateView");
        }

        if (wizardData.hasRecordScreenBeenDisplayed()) {
            // show "press next" ticker, if not shown yet
            showPressNextTicker();
        }
    }

    /**
     * Chooses the soft key set depending on the recipients and the send state
     */
    protected Feature[] getFeatures() {
        Feature[] set  = null;
        // With no rows, only Exit and Add are offered.
        if (getSize() == 0) {
            set = VVMFeatureSets.exitAddSets;
        } else if (wizardData.isForward() || (wizardData.hasRecordScreenBeenDisplayed())) {
            set = VVMFeatureSets.exitNextAddmoreRemoveSets;
        } else {
            set = VVMFeatureSets.exitRecordAddmoreRemoveSets;
        }
        return set;
    }

    /**
     * Handles the invoked soft key feature
     */
    protected void featureInvoked(Feature fc, int functionCode) {
        TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "featureInvoked : " + fc.getData());

        // back just closes the current screen
        if (fc.getData().equals(Features.BACK) || fc.getData().equals(Features.CANCEL)) {
            removeMe();
        } else if (fc.getData().equals(Features.EXIT)) {
            MessageListModel.getInstance().exit();
        } else if (fc.getData().equals(Features.NEXT) || fc.getData().equals(Features.RECORD)) {
            record();
        } else if (fc.getData().equals(Features.REMOVE)) {
            delete();
        } else if (fc.getData().equals(Features.ADD) || fc.getData().equals(Features.ADD_MORE)) {
            add();
        } else {
            // Any key not handled here is passed on.
            deferFeature(fc, functionCode);
        }
    }

    /**
     * same behavior as send
     */
    public void performDefaultAction() {
        // The default action behaves like Next or Record, and does nothing with no recipients.
        record();
    }

    /** delete this recipient list items */
    private void delete() {
        if (Log.isDebugEnabled()) {
            Log.debug(pageId, "Delete");
        }
        // The cast assumes every row is a RecipientItemModel.
        RecipientItemModel sel_row = (RecipientItemModel)getSelectedEntry();
        if (sel_row != null) {
            User user = sel_row.getRecipient();

            removeRecipient(user);
        } else {
            throw new IllegalStateException(pageId + ": delete(): Selected item was not a SearchRow");
        }
    }

    /** move to the next screen for the recording */
    private void record() {
        // Recording needs at least one recipient. Inputs are then locked for 2000 ms while the
        // record screen opens.
        if (wizardData.numRecipients() > 0) {
            // ignore inputs for a few seconds
            setIgnoreInputsToTrue(2000);

            // create the recording screen
            RecordMessageModel recordMessageModel = new RecordMessageModel(this, wizardData);
            new SLComponentView(recordMessageModel, new RecordMessageFullDisplay(""));
            addChild(recordMessageModel);
            openChild(recordMessageModel.getName());
        }
    }

    /** add a recipient to the message by opening the search type screen */
    private void add() {
        SearchTypeModel searchTypeModel = new SearchTypeModel(this, wizardData, false);
        new SLComponentView(searchTypeModel, new SLFullDisplay(""));
        addChild(searchTypeModel);
        openChild(searchTypeModel.getName());
    }

    /** remove the recipient */
    private void removeRecipient(User user) {
        // The list row is removed before the wizard data, so getFeatures sees the new size. When
        // the list empties, the soft keys and ticker switch back to Add.
        if (wizardData.isRecipient(user)) {
            if(getSelectedIndex() != -1) {   // make sure one is selected
                // remove from the list
                RecipientItemModel sel_row = (RecipientItemModel)getSelectedEntry();
                if (sel_row != null) {
                    removeListItem(sel_row, true);
                    if (getSize() == 0) {
                        // reset features so there is an Add soft key
                        setDynamicFeatures(getFeatures());

                        // reset ticker to Press add etc..
                        setStatusTicker(PhraseTags.getPhraseText(PhraseTags.PRESS_ADD));
                    }
                }
            }
            // Runs even when no row was selected, keeping the wizard data the source of truth.
            wizardData.removeRecipient(user);
        }
    }

    /** creates child models */
    protected SLComponentModel createChildModel(ListItemModel newitem) {
        return null;
    }

    /** sets the status ticker to the given message */
    private void setStatusTicker(String message) {
        setPrompt(message, true);
    }

    /** adds the Press Next ticker if not already added */
    private void showPressNextTicker() {
        if (! tickerVisible) {
            setStatusTicker(PhraseTags.getPhraseText(PhraseTags.PRESS_NEXT_TO_RECORD_SEND));
            tickerVisible = true;
        }
    }

    /**
     * Test ignoreInputs value
     * @return boolean to see if the system is ready for user inputs yet
     */
    public boolean isIgnoringInputs() {
        return ignoreInputs;
    }

    /**
     * Sets the ignoreInputs value
     * @param ignoreInputs boolean value that says whether or not inputs should be ignored
     */
    public void setIgnoreInputs(boolean ignoreInputs) {
        this.ignoreInputs = ignoreInputs;
    }

    /** set to true and start a timer for x milliseconds */
    public void setIgnoreInputsToTrue(int msTimeout) {
        Log.debug("", "setIgnoreInputs() ignoreInputs: " + ignoreInputs + ", msTimeoute: " + msTimeout);

        // cap the delay at 5000 ms
        if (msTimeout > 5000) {
            // For example, a request for 8000 ms waits only 5000 ms.
            msTimeout = 5000;
        }
    
        // start a timer that runs for msTimeout milliseconds and then sets ignoreInputs to false
        ControlledTimer timer = ControlledTimer.getNewTimer();
        // Each call gets its own timer, and the task cancels that timer in finally, so it runs
        // once.
        timer.schedule(new TimerTask() {
            public void run() {
                try {
                    setIgnoreInputs(false);
                } finally {
                    timer.cancel();
                }
            }
        }, msTimeout);

        // set ignore inputs after the timer so if there is any exception the inputs are not ignored.
        setIgnoreInputs(true);
    }

    /** The class that holds the recipient value */
    public class RecipientItemModel extends ListItemModel {
        User userRecipient;

        public RecipientItemModel(String displayName, String alias, int index, User user) {
            // Item ids are "id" plus the running index, for example "id0" and "id1".
            super(ListItemType.TYPE_VALUE,
                  "id" + index,
                  index,
                  displayName,
                  alias,
                  null,
                  false,  // no carat
                  false); // no wrap

            userRecipient = user;
        }

        protected User getRecipient() {
            return userRecipient;
        }
    }   // end of RecipientItemModel class
}
