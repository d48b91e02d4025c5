package cip.vvm.ui.send;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.TraceDefaults;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.log.Log;
import cip.vvm.ui.MessageListModel;
import cip.vvm.ui.VVMFeatureSets;

/**
 * SendOptionsModel has a list of options that the user can choose from.
 *
 */
public final class SendOptionsModel extends SLMenuModel {
    /** the screen name */
    static final String pageId = "SendOptionsScreen";
    /** wizard data */
    private SendWizardData      wizardData;

    /**
     * Points at the wizard's own flags object. saveAllOptions writes into it and then copies it
     * back through setMessageFlags.
     */
    private MessageFlags        newMessageFlags;

    ListItemModel urgency;
    ListItemModel privacy;
    ListItemModel requestHeard;
    ListItemModel forwardOriginal;

    /**
     * Always overwritten by the constructor from the wizard data. Only a forward shows and saves
     * the forward-original toggle.
     */
    private boolean isForward = true;


    public SendOptionsModel(SLComponentModel parent, SendWizardData wizardData) {
        super(pageId);
        setTitle(PhraseTags.OPTIONS_S.toString(wizardData.getTitlePrefix()));
        this.wizardData     = wizardData;
        this.newMessageFlags= wizardData.getMessageFlags();
        this.isForward      = wizardData.isForward();
    }

     protected void initialize() {
        createMenuItems();

        // first item always selected.
        setSelectedIndex(0);
     }

    /**
     * @return a toggle item, set to "yes" when selected
     */
    protected ListItemModel createToggleItem(String symKey, int index,
                                             String label, boolean isSelected) {
        return new ListItemModel(ListItemType.TYPE_TOGGLE,
                                 symKey,
                                 index,
                                 label,
                                 isSelected? "yes" : "",
                                 null,
                                 true,      // carat
                                 false);    // wrap

    }

    /**
     * Creates the menu items and fills the list
     */
    protected void createMenuItems() {
        // Makes sure a list object exists before it is cleared and refilled.
        getList();
        removeAllElements();

        // Each toggle takes the next index, even when its row is not listed. The heard-receipt
        // item always takes index 2, so forward-original gets index 3 whether or not the heard row
        // is shown.
        int index = 0;
        // add the toggle items
        urgency = createToggleItem("markurgent", index++, PhraseTags.getPhraseText(PhraseTags.MARK_URGENT), wizardData.getMessageFlags().isUrgent());
        getList().addLast(urgency);

        privacy = createToggleItem("markprivate", index++, PhraseTags.getPhraseText(PhraseTags.MARK_PRIVATE), wizardData.getMessageFlags().isPrivate());
        getList().addLast(privacy);

        // Created even when it is not listed, so saveAllOptions can still read it. When hidden, it
        // keeps the state it was created with.
        requestHeard = createToggleItem("requestheard", index++, PhraseTags.getPhraseText(PhraseTags.REQUEST_HEARD), wizardData.getMessageFlags().isRequestHeardReceipt());
        // the heard receipt option is only listed when the server supports receipts
        if(ServiceRegistry.get().getVoicemailServerProxy().getServer().getSession().isReceiptsSupported()) {
            getList().addLast(requestHeard);
        }

        if (isForward) {
            forwardOriginal = createToggleItem("forwardoriginal", index++, PhraseTags.getPhraseText(PhraseTags.FORWARD_ORIGINAL), wizardData.getMessageFlags().isForwardOriginal());
            getList().addLast(forwardOriginal);
         }

       }

     /**
      * Chooses the soft key set depending on the state of the selected toggle
      */
     protected Feature[] getFeatures() {
         // The soft keys offer the opposite of the current state. A toggle that is on gets the
         // "no" set, and one that is off gets the "yes" set.
         if (isSelected((ListItemModel)getSelectedEntry())) {
             return VVMFeatureSets.noSendSet;
         } else {
             return VVMFeatureSets.yesSendSet;
         }
     }


     /**
      * Answers whether the toggle is set
      * @param t the toggle whose state is in question
      * @return true if the toggle is on its true state
      */
     private boolean isSelected(ListItemModel t) {
         // A toggle counts as on when its label value is non-null and is not the "" it is given
         // when off. Null items count as off.
         return t != null && t.getLabelValue() != null && t.getLabelValue() != "";
     }

     /**
      * toggle will turn on or off based on its current state
      * @param t the list item to set
      */
     private void setSelected(ListItemModel t) {
         // Flips between "" and "yes", the two values createToggleItem assigns. The row is then
         // redrawn by its index.
         if (t.getLabelValue() == "") {
             t.setLabelValue("yes");
         } else {
             t.setLabelValue("");
         }
         updateListItem(t.getIndex());
     }

    /**
     * Handles the invoked soft key feature
     */
    protected void featureInvoked(Feature fc, int functionCode) {
        TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "featureInvoked : " + fc.getData());
        ListItemModel sel_row = (ListItemModel)getSelectedEntry();

        // Saves before closing, so choices made here reach the wizard data when going back.
        if (fc.getData().equals(Features.BACK)) {
            saveAllOptions();
            removeMe();
        } else if (fc.getData().equals(Features.EXIT)) {
            MessageListModel.getInstance().exit();
        } else if (fc.getData().equals(Features.YES) || fc.getData().equals(Features.NO)) {
            editToggle(sel_row);
        } else if (fc.getData().equals(Features.SEND)) {
            // Saves first, so the flags sent match what the screen shows.
            saveAllOptions();
            wizardData.sendMessage();
        } else {
            super.featureInvoked(fc, functionCode);
        }
    }

    /**
     * Saves all the options selected by this user
     */
    private void saveAllOptions() {
        newMessageFlags.setUrgent(isSelected(urgency));
        newMessageFlags.setPrivate(isSelected(privacy));
        newMessageFlags.setRequestHeardReceipt(isSelected(requestHeard));
        // forwardOriginal is only created when forwarding, so it is only read then.
        if (isForward) {
            Log.debug("saveAllOptions", "Saving forward original as: " + isSelected(forwardOriginal));
            newMessageFlags.setForwardOriginal(isSelected(forwardOriginal));
        }
        wizardData.setMessageFlags(newMessageFlags);
    }

    public void performDefaultAction() {
        ListItemModel sel_row= (ListItemModel)getSelectedEntry();
        // Dereferences the selected entry directly, so a row must be selected here.
        if (ListItemType.TYPE_TOGGLE == sel_row.getType()) {
            editToggle(sel_row);
        }
        else {
            super.performDefaultAction();
        }
    }


    /**
     * Edit the option field of the message
     * @param oToggle the option to edit
     */
    protected void editToggle(ListItemModel oToggle) {
        if (oToggle == null) {
            return;
        }
        //toggle value in the view
        setSelected(oToggle);

        // Refreshes the soft keys, because yes or no depends on the state just changed.
        setDynamicFeatures(getFeatures());
    }

    /**
     * This screen opens no child screens from its rows.
     */
    protected SLComponentModel createChildModel(ListItemModel newitem) {
        return null;
    }
}
