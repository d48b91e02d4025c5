/*
 * Builds and drives the Options menu shown over the message list: createMenuItems fills the list
 * from the current user preferences, updateView refreshes the selected row each time the screen is
 * activated, and featureInvoked routes soft-key presses to performDefaultAction, which toggles
 * delete confirmation, opens a child screen or redirects to the audio voicemail service. Two rows
 * open child screens through createChildModel. The message and its playing state captured in the
 * constructor are used only when leaving with Back, to resume playback unless an audio voicemail
 * redirect was taken.
 */
package cip.vvm.ui;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.TraceDefaults;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.SortOrder;
import cip.vvm.log.Log;

/**
 * The screen used for for Options screen. This screen is contains menu items, the
 * first of which changes the Playback Speed, Second change the Sort by Method,
 * third is for confirmation of the delete and the last ones redirect to the
 * audio voicemail inbox and the voicemail setup
 */
public final class OptionsModel extends SLMenuModel
{
    static final String pageId = "OptionsScreen";
    private Message message;
    /**
     * True when the caller opened Options while the message was playing; it is one of the
     * conditions for resuming playback on Back.
     */
    private boolean messageWasPlaying = false;
    OptionsItemModel speedItem;
    OptionsItemModel sortItem;
    OptionsItemModel deleteItem;
    OptionsItemModel vmInboxItem;
    OptionsItemModel vmSetupItem;

    public OptionsModel(Message aMessage, boolean isMessagePlaying)
    {
        super(pageId);
        setTitle(PhraseTags.getPhraseText(PhraseTags.OPTIONS));
        message = aMessage;
        messageWasPlaying = isMessagePlaying;
        
    }

    protected void initialize()
    {
        createMenuItems();
    }

    protected void activated(int activateCount)
    {
        super.activated(activateCount);
        updateView();
    }

    /**
     * Runs on every activation, including the return from a child screen or a voicemail redirect,
     * so the shown values follow the stored preferences.
     */
    public void updateView(){
        stopThrobber();
        // After a voicemail redirect the speed may have been changed on the server, so it is
        // copied into the local preferences before the row is relabelled.
        if(tuiOptionUsed()){
            reloadAfterTUIRedirect();
        }else{
            updateValue();
        }
    }
    
    public void reloadAfterTUIRedirect(){
        if (Log.isDebugEnabled())
            Log.debug("SpeedOptionItem", "reloadAfterTUIRedirect = speed"+ ServiceRegistry.get().getUserPrefs().getSpeedValueFromServer());
        ServiceRegistry.get().getUserPrefs().setSpeedRate(ServiceRegistry.get().getUserPrefs().getSpeedValueFromServer());
        updateValue();   
    }
    
    /**
     * Only the selected row is relabelled, because that is the row whose child screen could have
     * changed a value; speed is shown divided by 100, so a stored 150 reads "1.5".
     */
    public void updateValue(){
       
        ListItemModel item = (ListItemModel)this.getSelectedEntry();
        if(item != null){
        if(item.getId() == "playbackspeed"){
            item.setLabelValue(String.valueOf(ServiceRegistry.get().getUserPrefs().getSpeedValue()/100f));
            updateListItem(item.getIndex());
        }else if(item.getId() == "sort"){
            item.setLabelValue(getSortOrderName());
            updateListItem(item.getIndex());
        }
        }    
    }

    private String getSortOrderName()
    {
        // Any order other than chronological is labelled as urgent-first.
        boolean chronologicallyOrdered =
                (ServiceRegistry.get().getUserPrefs().getSortOrder() == SortOrder.SORT_CHRONOLOGICAL);
        return chronologicallyOrdered ? PhraseTags.getPhraseText(PhraseTags.DATE_AND_TIME) : PhraseTags.getPhraseText(PhraseTags.URGENT_MESSAGES);
    }

    /**
     * The list is cleared first so a repeated call does not duplicate rows; index increments for
     * every item, so the setup item keeps index 4 even when it is not added.
     */
    protected void createMenuItems()
    {
        getList();
        removeAllElements();
        int index = 0;
        float speedValue = ServiceRegistry.get().getUserPrefs().getSpeedValue() / 100f;
        // Playback Speed
        speedItem = new OptionsItemModel(ListItemType.TYPE_VALUEMENU, "playbackspeed", index++,
                        PhraseTags.getPhraseText(PhraseTags.PLAYBACK_SPEED),
                        String.valueOf(speedValue), false);
        getList().addLast(speedItem);
        // Sort By
        sortItem = new OptionsItemModel(ListItemType.TYPE_VALUEMENU, "sort", index++,
                        PhraseTags.getPhraseText(PhraseTags.SORT_BY),
                        getSortOrderName(), false);
        getList().addLast(sortItem);
        // The toggle encodes its state in the label value: "yes" means prompt before delete, the
        // empty string means no prompt.
        boolean isPromptForDeletion = ServiceRegistry.get().getUserPrefs().isPromptForDeleteMethod();
        // Delete Confirmation
        deleteItem = new OptionsItemModel(ListItemType.TYPE_TOGGLE, "delconfirm", index++,
                        PhraseTags.getPhraseText(PhraseTags.DELETE_CONFIRM),
                        isPromptForDeletion ? "yes" : "", false);
        getList().addLast(deleteItem);
        // Voicemail inbox
        vmInboxItem = new OptionsItemModel(ListItemType.TYPE_VALUE, "vminbox", index++,
                        PhraseTags.getPhraseText(PhraseTags.GOTO_AUDIO_VOICEMAIL_INBOX), "", false);
        getList().addLast(vmInboxItem);
        //Voicemail setup
        vmSetupItem = new OptionsItemModel(ListItemType.TYPE_VALUE, "vmsetup", index++,
                        PhraseTags.getPhraseText(PhraseTags.GOTO_AUDIO_VOICEMAIL_SETIP), "", false);
        // The setup row is listed only when the voicemail service reports the "SetupOptions"
        // conversation as supported; vmSetupItem is assigned either way.
        if(ServiceRegistry.get().getVoicemailServerProxy().getTUIRedirectionInfo().isSupportedConversation("SetupOptions")){
            getList().addLast(vmSetupItem);
        } 
        setSelectedIndex(0);
    }

    /**
     * Soft keys depend on the selected row: value menus offer Change, the toggle offers the
     * opposite of its current state (Yes when empty, No when "yes"), and redirect rows offer Go.
     */
    protected Feature[] getFeatures()
    {
        ListItemModel item = (ListItemModel) getSelectedEntry();

        if (ListItemType.TYPE_VALUEMENU == item.getType())
        {
            return VVMFeatureSets.changeSet;
        }
        else if (ListItemType.TYPE_TOGGLE == item.getType())
        {
            if ("" == item.getLabelValue())
            {
                return VVMFeatureSets.yesSet;
            }
            else
            {
                return VVMFeatureSets.noSet;
            }
        }
        else if (ListItemType.TYPE_VALUE == item.getType())
        {
            return VVMFeatureSets.goSet;
        }
        else
        {
            return null;
        }

    }

    protected boolean canInvokeBySelect(ListItemModel item)
    {
        return true;
    }

    protected void featureInvoked(Feature feature, int row)
    {
        //Handle user input
        TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "featureInvoked : " + feature.getData());
        // Back resumes the interrupted message if allowed and then closes this screen; a throbber
        // is shown first when a voicemail redirect was used, and updateView stops it on the next
        // activation.
        if (feature.getData().equals(Features.BACK))
        {
            //If we are returning from an async TUI call the throbber is needed.
            if(tuiOptionUsed()){
                startThrobber();
            }
            UpdateType updateType =  UpdateType.UPDATE_NONE;
            if(tuiOptionUsed()){
                updateType = UpdateType.UPDATE_NOW_AND_BLOCK;
            }
            continuePlayingMessageIfNecessary(true);
            removeMe();
        }
        else if (feature.getData().equals(Features.EXIT))
        {
            MessageListModel.getInstance().exit();
        }
        else if (feature.getData().equals(Features.YES) || feature.getData().equals(Features.NO)
                        || feature.getData().equals(Features.GO)
                        || feature.getData().equals(Features.CHANGE))
        {
            //We invoke the default action only i.e for changing the item
            performDefaultAction();
        }
        else
        {
            super.featureInvoked(feature, row);
        }
    }

    /**
     * Dispatches on the selected row: the toggle flips in place, value menus fall back to the base
     * menu handling, and the two redirect rows hand over to the voicemail redirector.
     */
    public void performDefaultAction()
    {
        //Input (Enter) on a selected item
        ListItemModel item = (ListItemModel) getSelectedEntry();

        if (ListItemType.TYPE_TOGGLE == item.getType())
        {
            editToggle(item);
        }
        else if (ListItemType.TYPE_VALUEMENU == item.getType())
        {
           super.performDefaultAction();
        }
        else if(item.getId().equals("vminbox")){
            ServiceRegistry.get().getTuiRedirector().redirectToAudioVoicemail();
        }else if(item.getId().equals("vmsetup")){
            ServiceRegistry.get().getTuiRedirector().redirectToSetup();
        }
    }    
    
    private boolean tuiOptionUsed(){
        // The null check covers the setup item before createMenuItems has assigned it.
        return vmInboxItem.getOptionActionDone() || (vmSetupItem!=null && vmSetupItem.getOptionActionDone());
    }

    /**
     * Playback resumes only when the message was playing on entry, a message exists and no
     * redirect was used; the sort condition is skipped when force is true, as on Back.
     */
    private void continuePlayingMessageIfNecessary(boolean force)
    {
        //Do not continue playing on click of sort unless forced
        if(!sortItem.getOptionActionDone() || force){
            if(!tuiOptionUsed()){
                if(messageWasPlaying && message != null){
                     MessageListModel.getInstance().play(message);
                }
           }
        }
    }

    protected void editToggle(ListItemModel item)
    {
        if (null == item)
        {
            return;
        }
        //Replace old with new value
        item.setLabelValue("" == item.getLabelValue() ? "yes" : "");
        //Update the specific row
        updateListItem(item.getIndex());
        //Save the new setting.
        ServiceRegistry.get().getUserPrefs().saveDeletePrefs("" != item.getLabelValue());
        
        // Soft keys are recomputed because the toggle's offered feature depends on its new label.
        setDynamicFeatures(getFeatures());
    }

 
    /**
     * Only the speed and sort rows produce a child screen; any other id returns null. Each model
     * is wrapped in a view with its display, but only the model is returned.
     */
    protected SLComponentModel createChildModel(ListItemModel item)
    {
        //Open new screen     
        SLComponentModel m = null;
        if (item.getId().equals("playbackspeed"))
        {
            // The speed screen starts from the stored speed, the same value scaled by 100 in the
            // speed row.
            m = new PlaybackSpeedModel(ServiceRegistry.get().getUserPrefs().getSpeedValue());
            SLComponentView v =new SLComponentView(m, new PlaybackSpeedFullDisplay(""));
        }
        else if (item.getId().equals("sort"))
        {
            m = new SortModel();
            SLComponentView v = new SLComponentView(m, new SLFullDisplay(""));
        }
        return m;
    }
    
    
    /**
     * List item carrying an extra optionActionDone flag, read by tuiOptionUsed and
     * continuePlayingMessageIfNecessary; every item here is created with it false.
     */
    public class OptionsItemModel extends ListItemModel {
        
        boolean optionActionDone = false;
        
                public OptionsItemModel(int type, String id, int index, String label,
                        String labelValue, boolean status) {
                    super(type, id, index, label, labelValue, null, true, true);
                    this.optionActionDone = status;
                   
                }
                
                protected boolean getOptionActionDone(){
                    return optionActionDone;
                }
                
                protected void setOptionActionDone(boolean status){
                    this.optionActionDone = status;
                   
                }

        }
}
