package cip.vvm.ui.send;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.TraceDefaults;
import cip.vvm.ui.MessageListModel;
import cip.vvm.ui.VVMFeatureSets;

/**
 * This screen allows the user to choose either name or number search
 * when sending an unknown-recipient message.
 */
public final class SearchTypeModel extends SLComponentModel {

    final static String pageId = "SearchTypeScreen";
    private SendWizardData wizardData;

    /**
     * Previous screen that was activated
     */
    protected SLComponentModel previousScreen = null;

    /**
     * creates screen to choose between name and number search
     * @param previousScreen previous screen that was activated
     * @param wizardData wizard data
     * @param isComposeMessage not used
     */
    public SearchTypeModel(SLComponentModel previousScreen, SendWizardData wizardData, boolean isComposeMessage) {
        
        super(pageId);
        setTitle(PhraseTags.SEARCH_TYPE.toString(wizardData.getTitlePrefix()));

        this.wizardData = wizardData;
        this.previousScreen = previousScreen;

        
    }

    /**
     * Assign features to overlay's feature area.
     * @return array of Softkey features
     */
    protected Feature[] getFeatures() {
        return VVMFeatureSets.cancelSelectSets;
    }

    /**
     * sets up default view, and also restores existing view, 1st time going
     * forward from menu
     */
    protected void initialize() {

        getList(); // forces initialization

        // add default items
        removeAllElements();
        ListItemModel li = null;
        
        // Each row's id is checked by reference in createChildModel, so these literals must stay
        // unchanged.
        li = new ListItemModel(ListItemType.TYPE_VALUEMENU, "searchname", 0, PhraseTags.getPhraseText(PhraseTags.SEARCH_NAME), "", null, true, false);
        getList().addLast(li);

        li = new ListItemModel(ListItemType.TYPE_VALUEMENU, "searchnumber", 1, PhraseTags.getPhraseText(PhraseTags.SEARCH_NUMBER), "", null, true, false);
        getList().addLast(li);

        // The name search is selected by default.
        setSelectedIndex(0);
        
    }

    /**
     * Softkey handler
     * @param feature feature
     * @param activeIndex index of active softkey label in FeatureInputArea, if -1, this
     *                    feature was activated through a command
     */
    protected void featureInvoked(Feature feature, int activeIndex) {

        TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "featureInvoked : " + feature.getData());
        if (feature.getData().equals(Features.BACK)) {
            removeMe();
        } else if (feature.getData().equals(Features.CANCEL)) {
            removeMe();
        } else if (feature.getData().equals(Features.EXIT)) {
            MessageListModel.getInstance().exit();
        } else if (feature.getData().equals(Features.SELECT)) {
            performDefaultAction();
        }

    }

    /**
     * create the add recipient screen for the selected search type
     * @param li selected item
     * @return add recipient model
     */
    protected SLComponentModel createChildModel(ListItemModel li) {

        // This uses ==, a reference comparison, which works only because the id is the same
        // interned literal "searchnumber" set in initialize.
        boolean phoneNumOnly = (li.getId() == "searchnumber");

        AddRecipientModel  addRecipScreen = new AddRecipientModel(wizardData, phoneNumOnly, this);
        // The view is built for its side effect of connecting to the model; the local variable
        // itself is not used.
        SLComponentView addRecipView = new SLComponentView(addRecipScreen, new AddRecipientFullDisplay(""));
        return addRecipScreen;

    }

}
