/*
 * Builds the list of messaging applications shown in the Messages menu and decides which soft-key
 * features it offers. The constructor copies the given application list into an array. initialize
 * turns each entry into a menu item and, when a services URL is set, updates the HTTPS lock
 * property before invoking that URL. getFeatures builds the feature array once and is re-run on
 * initialize, on resume and from updateData, which puts the details feature in or takes it out.
 */
package cip.msg;

import cip.app.AppDataRepository;
import cip.app.ApplicationDataIF;
import cip.app.Feature;
import cip.callui.CallUi;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.go4.LaunchMenuModel;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.srvc.ServicesUrl;
import cip.srvc.Url;
import cip.sys.SystemManager;

import java.util.List;

public final class MsgListModel extends LaunchMenuModel
{
    static final String pageId = "MsgList";

    /**
     * Array copy of the provisioned applications made in the constructor; stays null when no list
     * is given, which initialize treats as having no message applications.
     */
    private ApplicationDataIF[] appList = null;
    
    private int exitHelpId;
    private int openHelpId;
    private int detailsHelpId;

    private Feature[] myFeatureSet;

    private Feature exitFeature;
    private Feature openFeature;
    private Feature detailsFeature;
    
    /**
     * Looked up when the model is created; initialize writes and commits it whenever a non-empty
     * services URL is present.
     */
    private BooleanProperty lockProperty =
        (BooleanProperty) SystemManager.getPropertyManager().getProperty(
            "device.settings.https.httpslock");
    
    public MsgListModel(List appList, Url url)
    {
        super(pageId);

        setPrompt("");

        if(appList != null)
        {
            this.appList =
                (ApplicationDataIF[])appList.toArray(new ApplicationDataIF[0]);
        }

        // Stored in the inherited url field as a ServicesUrl, so any Url passed in must be of that
        // type or the cast throws.
        this.url = (ServicesUrl)url;
    }

    /**
     * Creates the two-slot array on the first call only: slot 0 holds exit, and slot 1 starts
     * empty until updateData fills it. The open feature is kept outside the array; its enabled
     * flag is reset on every call and gates performDefaultAction.
     */
    protected Feature[] getFeatures()
    {
        if(myFeatureSet == null)
        {
            myFeatureSet = new Feature[2];
            exitFeature = Features.createApplicationFeature(
                                    Features.EXIT, exitHelpId);
            openFeature = Features.createApplicationFeature(
                                    Features.OPEN, openHelpId);
            detailsFeature = Features.createApplicationFeature(
                                    Features.DETAILS, detailsHelpId);
            myFeatureSet[0] = exitFeature;
            myFeatureSet[1] = null;
        }

        MsgItemModel item = (MsgItemModel)getSelectedEntry();
        openFeature.setEnabled(true);
        
		// Open is disabled when the selected entry carries voicemail application data while the
		// embrace line is selected, so the default action will not launch voicemail in that state.
		if(item != null && 
				item.getData() instanceof AppDataRepository.VoiceMailAppData &&
				CallUi.getCallUIModel().bIsEmbraceLineSelected())
		{			
			openFeature.setEnabled(false);
		}
        
        return myFeatureSet;
    }
    
    protected void initialize()
    {
        // Add any components to the ComponentList
        getList();
        // Clears items from an earlier call so that running initialize again does not duplicate
        // entries.
        removeAllElements();
        
        int n = 0;
        if(appList != null)
        {
            for(n = 0; n < appList.length; n++)
            {
                // Each item takes its position as its index, so the third application becomes id
                // "id2" at index 2.
                MsgItemModel item = new MsgItemModel(appList[n].getDisplayName(),
                    appList[n],
                    n);
                getList().addLast(item);
            }
            
            setPrompt("");
        }
        else
        {
            setPrompt(PhraseTags.getPhraseText(PhraseTags.NO_MESSAGES_APPS));
        }

        // For example, a URL starting with "https:" sets and commits the lock to true before the
        // URL is invoked; any other URL sets it to false.
        if(url != null && !url.isEmptyUrl())
        {

        	// Set the property to trigger a https lock
        	if(url.getUrl().startsWith("https:"))
        	    lockProperty.setValue(true);
        	else
        	    lockProperty.setValue(false);
            lockProperty.commit();
            setLockState( lockProperty.getValue());

            invokeExternalUrl(url);
        }
        setDynamicFeatures(getFeatures());
    }
    protected void resumeMe()
    {
        super.resumeMe();
        setDynamicFeatures(getFeatures());
    }
    
	protected String getExternalAppDisplayName()
	{
		return PhraseTags.getPhraseText( PhraseTags.MESSAGES_EXTERNAL_APP );
	}
	

    protected ListItemModel getExtAppListItem(ApplicationDataIF extApp, int index)
    {
        MsgItemModel item = new MsgItemModel(extApp.getDisplayName(),
            extApp,
            index);
        return (ListItemModel)item;
    }
    
    protected void updateData(Object item, int index)
    {
        // Returns without change for an out-of-range index or when no proxy is set; otherwise it
        // writes slot 1 of myFeatureSet, which must already exist from getFeatures, as initialize
        // ensures.
        if(index < 0 || index >= getSize() || proxy == null)
        {
            return;
        }

        if(getAppAtIndex(index).supportsDetails())
        {
            myFeatureSet[1] = detailsFeature;
        }
        else
        {
            myFeatureSet[1] = null;
        }
        setDynamicFeatures(getFeatures());
      
    }
    
    protected int getLaunchContext()
    {
    	// Same value Messages returns as its context type.
    	return 2;
    }
    
    protected SLComponentModel createChildModel(ListItemModel item)
    {
        return null;
    }
    
    public class MsgItemModel extends ListItemModel
    {
		public MsgItemModel(String name, ApplicationDataIF appData, int index)
		{
		    // Every item is of menu type, which performDefaultAction requires before opening.
		    super(ListItemType.TYPE_MENU, "id" + index, index, name, "", null, false, false, appData);
		}
    }
     
    public void performDefaultAction()
    {
        ListItemModel selectedEntry = (ListItemModel)getSelectedEntry( );
        if( selectedEntry != null && selectedEntry.getType() == ListItemType.TYPE_MENU
        )
        {
            // Reads the flag last set by getFeatures, so it reflects the selection as of the
            // latest feature refresh.
            if(openFeature.getEnabled())
            {
                openSelectedApp();
            }   
        }    
    }
}
