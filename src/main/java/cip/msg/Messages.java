package cip.msg;

import cip.app.AppDataRepository;
import cip.app.ApplicationDataIF;
import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.SLApplicationFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.MessageProperty;
import cip.callui.CallUi;
import cip.callui.CallUiModel;
import cip.callui.SessionItemModel;
import cip.cfg.XmlServicesObject;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.go4.LaunchMenuApp;
import cip.go4.LaunchMenuModel;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.srvc.ServicesUrl;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages class is an {@link cip.app.Application Application}.
 * It displays the Message menu which provides CIP client access
 * to the Unity messaging application over the user's data devices.
 * The Messages Application UI displays the menu options that are provisioned.
 */
public class Messages extends LaunchMenuApp
{
    /**
     * Model for the item that will be used at the top of the
     * application hierarchy.
     */
    LaunchMenuModel topItem;


        /** Feature associated with this application. */
    private SLApplicationFeature feature =
        new SLApplicationFeature(
            PhraseTags.getPhraseText( PhraseTags.MESSAGES ),
            2,
            true,
            0, null,
            0 );
    

    // Property for enabling/disabling call features functions
    protected static CallFeaturesProperty callFeaturesEnabled;
	
	protected static BooleanProperty usePrimeLineVoiceMail;

    /**
     * Exact IDs that checkSingleService compares against to drop the plain voicemail entry when
     * visual voicemail is also present.
     */
    public final String APPLICATION_VOICE_MAIL_ID = "Cisco/Voicemail";
    public final String APPLICATION_VISUAL_VOICE_MAIL_ID = "Cisco/VisualVoiceMail";

	private ApplicationDataIF vmAppData;
	/**
	 * -1 means no line picked; invokeUnityMessaging only dials when this is not -1.
	 */
	private static int lineNumber = -1;
	
	private static boolean voiceMailProvisioned = false;

	/**
     * Messages applications's initialization.
     */
    protected boolean myAppLoad()
    {
        boolean loaded = true;

        super.onLaunchMenuLoad();
        // Get the call features property
        if (SystemManager.getPropertyManager().propertyExists("device.callagent.callfeaturesenabled")) {
            callFeaturesEnabled = (CallFeaturesProperty) SystemManager.getPropertyManager().
                getProperty("device.callagent.callfeaturesenabled");
        }
        if (SystemManager.getPropertyManager().propertyExists("device.settings.config.sipprofile.alwaysuseprimelinevoicemail")) 
		{
            usePrimeLineVoiceMail = (BooleanProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.config.sipprofile.alwaysuseprimelinevoicemail");
        }

        topItem = getTopLevelMenuItem();
        overviewModel = new OverviewModel(this, topItem);
        SLFullDisplay display = new SLFullDisplay("");

        overviewView = new OverviewView(overviewModel, display);
        theTaskContainer = overviewModel;
        theTaskContainer.setName("MessagesTaskContainer");
        overviewModel.initialize();
        return loaded;
    }

    /**
     * Messages' de-initialization.
     */
    protected void myAppUnload()
    {
    }

    /**
     * Called when the messages feature is invoked.
     * Launches the single provisioned service directly, or shows the
     * messages menu.
     */
    private void messages()
    {
        if (!isActive())
        {
            // Provisioning is refreshed before the forward check so vmAppData is up to date for
            // doForwardAll.
            updateProvisioning();

            // If there is an active call session that was waiting for digits to be dialed (cfda case), 
			// then call should be transfer to pilot-number and messages menu not launched
            if( doForwardAll())
            	return;
            
            // With exactly one service the app is launched directly and the menu is skipped.
            if( checkSingleService() )
            {
                ApplicationDataIF app = (ApplicationDataIF) appList.get(0);
                app.launchApp( getContextType());
            }
            else
            {
                // User to be shown the Messages menu.
                // Refresh the list so that the component views showing the
                // messages menu is updated with the changes.
                refreshUI();

                raise();
            }
        }
        else
        {
            raise();
        }
    }


    /* (non-Javadoc)
     * @see cip.go4.LaunchMenuApp#updateProvisioning()
     */
    protected void updateProvisioning()
    {
    	// The flag is kept by the base class; skipping leaves vmAppData and voiceMailProvisioned
    	// as set before.
    	if( !needToUpdateProvisioning )
    	{
			if (TraceDefaults.checkLevel(Level.DEBUG))
			{
				TraceDefaults.traceInterface.debug(getClass().getName(),"?",
    					        	"No need to update provisioning"); 
			}
			return;
    	}
    	
    	// Reset first so a service that is no longer provisioned does not stay marked.
    	vmAppData = null;
    	voiceMailProvisioned = false;
        	
    	super.updateProvisioning();
        
        for( int i = 0; i< appList.size(); i++)
        {
			ApplicationDataIF adif = (ApplicationDataIF)appList.get(i);
			// Match holds when the ID is a non-empty substring after the start, e.g.
			// "Cisco/Voicemail" is at index 12 of "Application:Cisco/Voicemail"; an empty ID gives
			// index 0 and does not match.
			if("Application:Cisco/Voicemail".indexOf(adif.getApplicationId())>0)
			{
				vmAppData = adif;
				voiceMailProvisioned = true;
				break;
			}
        }
    }
    
    /* (non-Javadoc)
     * @see cip.go4.LaunchMenuApp#checkSingleService()
     * 
     * If both Voicemail and VisualVoiceMail are provisioned,
     * the Voicemail entry is removed from the list.
     */
    protected boolean checkSingleService()
    {
        boolean singleService = true;

        // Returns false, so the menu is shown, when services data or the app list is missing.
        if (servicesProperty == null)
        {
              return false;
        }

        XmlServicesObject servicesData =
            (XmlServicesObject) servicesProperty.getValue();
        if(servicesData == null)
        	return false;

        if (appList == null)
        {
            if (TraceDefaults.checkLevel(Level.INFO))
            {
                TraceDefaults.traceInterface.info(getClass().getName(),"?",
                        "no applications provisioned"
                );
            }

            return false;
        }

        String services =
            servicesData.getProvisioningType();

        ServicesUrl url = new ServicesUrl(
                getContextExternalUrlPropertyName() );
        TraceDefaults.traceInterface.error(getClass().getName(), "?",
        		"URL : " + 
        			getContextExternalUrlPropertyName()
        		);

		// With both Voicemail and VisualVoiceMail present, the plain Voicemail entry is removed
		// from appList; the last matching index is the one removed.
		if(appList.size()>= 2)
		{
			ApplicationDataIF app[] = (ApplicationDataIF[]) appList.toArray(
			                            new ApplicationDataIF[0]);
			boolean voiceMailFound = false;
			boolean visualVoiceMailFound = false;
			int index_delete = -1;
			
			if (appList != null)
			{
				for( int i=0; i<app.length; i++)
				{
					if(app[i].getApplicationId().equals(APPLICATION_VOICE_MAIL_ID))
					{
						voiceMailFound = true;
						index_delete = i;
					}
					else if (app[i].getApplicationId().equals(APPLICATION_VISUAL_VOICE_MAIL_ID))
					{
						visualVoiceMailFound = true;
					}
				}
				if (voiceMailFound && visualVoiceMailFound)
				{
					appList.remove(index_delete);
				}
			}
		}

        // Type "2" counts as single only with an empty external URL; type "0" only needs one app.
        boolean singleExternalService =
            services.equals("2") && url.isEmptyUrl() &&
            (appList.size() == 1);
        
        singleService =
            (services.equals("0") &&
             (appList.size() == 1)) ||
             singleExternalService ;

        return singleService;
    }    

    
    private boolean doForwardAll()
    {
    	SessionItemModel sessModel = null;

    	// Call attribute 10 is call forward all; while such a session waits for digits, the
    	// voicemail app takes the key instead of the menu.
    	sessModel = CallUi.getCallUIModel().getLineListModel().getActiveSession();
    	// call attribute 10: call forward all
    	if((sessModel != null) &&
   		  	(sessModel.getCallFeature().getCallAttr() == 10) &&
   		  	sessModel.isWaitingForDigits())
    	{
			if (TraceDefaults.checkLevel(Level.INFO))
			{
				TraceDefaults.traceInterface.info(Messages.class.getName(),"messages",
					"CFWDALL Session Active... will not launch messages menu... forwarding call to pilot number if present" );
			}
			
			// Launch voicemail so the call is forwarded to the pilot number.
			if( vmAppData != null)
			{
				vmAppData.launchApp( getContextType());
			}
    		// Returns true even with no voicemail app, so the menu is not shown during the
    		// forward.
    		return true;
    	}
    	
    	return false;
    }


    /**
     * Sets the top component of the overview to the services menu,
     * or to the no-services menu if no services are provisioned.
     */
    protected void refreshUI()
    {
        boolean isNoServices = checkZeroServices();

        if(theTaskContainer.theFocusModel != null)
        {
        }

        if (isNoServices)
        {
            overviewModel.setTopComponent(getContextNoServicesMenuItem());
        }
        else
        {
            overviewModel.setTopComponent(getTopLevelMenuItem());
        }
    }

    /**
     * Refreshes the UI if the overview has no children when focus is gained.
     */
    protected void onGotFocus(ApplicationEnvironment myEnv)
    {
        // Rebuilds the top component when the overview is empty, then lets the base class handle
        // focus.
        if(overviewModel.hasChildren() == false)
        {
            refreshUI();
        }
        super.onGotFocus(myEnv);
    }

	static void setLineNumber(int lineNum)
	{
		lineNumber = lineNum;
	}
	
	static int getLineNumber()
	{
		return lineNumber;
	}
	
	public static void invokeUnityMessaging()
	{
		// Cleared first so a failed lookup leaves no stale line from an earlier call.
		setLineNumber(-1);
		
		CallUiModel sModel = CallUi.getCallUIModel();
		if(sModel==null)
		{
			if (TraceDefaults.checkLevel(Level.ERROR))
			{
				TraceDefaults.traceInterface.error(Messages.class.getName(),"invokeUnityMessaging",
					"Error invoking messages: Session UI not ready yet" );
			}
			return;
		}
		
		List sList = sModel.getLineListModel().getSessionsByState(CallControlState.OFFHOOK.getId());
		// Line order: an off-hook session's line, then line 1 if prime-line voicemail is set, then
		// the line to dial with; with the embrace line selected nothing is dialed.
		if(sList.size()> 0)
		{
			setLineNumber(((SessionItemModel)sList.get(0)).getLineInstance());
		}
        else if(usePrimeLineVoiceMail!=null && usePrimeLineVoiceMail.getValue() )
		{
			setLineNumber(1);
		}
 		else if(!CallUi.getCallUIModel().bIsEmbraceLineSelected())
		{
 			setLineNumber(sModel.getLineIndexToDialWith());
		}
		else
		{
			if (TraceDefaults.checkLevel(Level.DEBUG))
			{
				TraceDefaults.traceInterface.debug(Messages.class.getName(),"invokeUnityMessaging",
					"Use Embrace Line, just return" );
			}
			return;
		}
			
		if( getLineNumber() != -1)
			invokeUnityMessagingwithLineNumber( getLineNumber());
	}
	public static void invokeUnityMessagingwithLineNumber( int lineNum )
    {
        if( callFeaturesEnabled != null && callFeaturesEnabled.getValue() )
        {
	        // Always uses message property index 0 and passes the line through the feature.
	        MessageProperty messageProperty = (MessageProperty)
	            SystemManager.getPropertyManager().getProperty(
	            MessageProperty.createPropertyName(0) );

			messageProperty.getMessageFeature().setLineNumber(lineNum);
	        messageProperty.getMessageFeature().invoke();
        }
        else
        {
			if (TraceDefaults.checkLevel(Level.INFO))
			{
				TraceDefaults.traceInterface.info(Messages.class.getName(),"?",
					"Can not initiate voicemail call: Call Features not enabled" );
			}
        }
    }

	/**
     * Gets called when a specific feature is being invoked.
     * @param f the invoked feature
     * @param featureId the featureID of the invoked feature
     */
    protected void featureInvoked(Feature f, int featureId)
	{
        // Does nothing while the call UI is in preservation mode.
        if(CallUi.featureUnavailabeInPreservation())
        	return;

		messages();
	}

    /* (non-Javadoc)
     * @see cip.go4.LaunchMenuApp#getApplicationId()
     */
    protected String getApplicationId()
    {
        return "messages";
    }

    /* (non-Javadoc)
     * @see cip.go4.LaunchMenuApp#getApplicationFeature()
     */
    protected SLApplicationFeature getApplicationFeature()
    {
        return feature;
    }

	/**
	 * Provides the URI to display when Init:Messages is called.
	 *
	 * @return URI to display
	 */
	protected String getInitUri()
	{
		return "Init:Messages";
	}

	/* (non-Javadoc)
     * @see cip.go4.LaunchMenuApp#getContextType()
     */
    protected int getContextType()
    {
        return 2;
    }
    
    /* (non-Javadoc)
     * @see cip.go4.LaunchMenuApp#getContextTopLevelMenuItem(java.util.List, cip.srvc.ServicesUrl)
     */
    protected LaunchMenuModel getContextTopLevelMenuItem(List appList, ServicesUrl url)
    {
        MsgListModel model = new MsgListModel(appList, url);

        // Create a view and set it to the model
        SLMenuFullDisplay display =
            new SLMenuFullDisplay("");
        // Create the view
        new SLComponentView(model, display);
 
        return ((LaunchMenuModel)model);
    }

    /* (non-Javadoc)
     * @see cip.go4.LaunchMenuApp#getContextExternalUrlPropertyName()
     */
    protected String getContextExternalUrlPropertyName()
    {
        return "device.settings.config.messagesurl";
    }

    /* (non-Javadoc)
     * @see cip.go4.LaunchMenuApp#getContextNoServicesMenuItem()
     */
    protected LaunchMenuModel getContextNoServicesMenuItem()
    {
        MsgListModel model = new MsgListModel(null, null);

        // Create a view and set it to the model
        SLMenuFullDisplay display =
            new SLMenuFullDisplay("");
        // Create the view
        new SLComponentView(model, display);
 
        return ((LaunchMenuModel)model);
    }

    /* (non-Javadoc)
     * @see cip.go4.LaunchMenuApp#getContextServiceType()
     */
    protected String getContextServiceType()
    {
        return "2";
    }

    protected String getResourceName()
	{
		return null;
	}
    
    protected void setHelpIds()
    {
    }

    protected Object getDynamicFeatureBundle() {
        return null;
    }

    public int getBundleId() {
        return 0;
    }
    
    public static boolean isVoiceMailProvisioned()
    {
    	return voiceMailProvisioned;
    }
    
    public static void retrieveVoiceMailProvisioned()
    {
        List appList = new ArrayList();

        // Context 2 matches getContextType, so this scans the same list the menu uses.
        appList = AppDataRepository.getApplicationsList(2);
            
        voiceMailProvisioned = false;
        
        for( int i = 0; i < appList.size(); i++)
        {
			ApplicationDataIF app = (ApplicationDataIF)appList.get(i);
			if("Application:Cisco/Voicemail".indexOf(app.getApplicationId())>0)
			{
				voiceMailProvisioned = true;
				break;
			}
        }
    }
}
