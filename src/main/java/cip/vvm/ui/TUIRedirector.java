package cip.vvm.ui;

import cip.app.Feature;
import cip.app.INotifier;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.sys.SystemManager;
import cip.vvm.ModuleRegistry;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.TUIRedirectionInfo;
import cip.vvm.applayer.UserCredentials;
import cip.vvm.applayer.VMServerException;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.log.Log;
import cip.vvm.ui.serverproxy.CommandEvent;
import cip.vvm.ui.serverproxy.RetCode;

/**
 * TUIRedirector handles redirection to the TUI (audio voicemail interface).
 */
public class TUIRedirector implements CommandEvent {

	public static final String CONVERSATION_TUI_REDIRECT = "TUIRedirect";
	public static final String CONVERSATION_SETUP_OPTIONS= "SetupOptions";
    public static final String CONVERSATION_ENROLLMENT= "SubEnrollment";
    public static final String CONVERSATION_PASSWORD_EXPIRED= "SubSetPW";
    public static final String CONVERSATION_BROADCAST_MSG= "SubBroadcastMessage";
	
	private static final int REDIRECT_PASSWORD_EXPIRED = 0;
	private static final int REDIRECT_BROADCAST_MESSAGE = 1;
	private static final int REDIRECT_FIRST_TIME_ENROLL = 2;
    private static final int REDIRECT_MESSAGE_SERVER_OFFLINE = 3;
	private static final int REDIRECT_OTHER = 99;
	
	// background login action set up by the redirect dialog
	private Action postRedirectAction = null;
	
	// credentials used by the background login
	private UserCredentials userCredentials = null;
    
    private boolean messageServerOffline = false;
	
	
	/**
	 * Sets the userCredentials to be used for a background login after the redirect dialog has
	 * been dismissed.
	 * @param uc UserCredentials used by VoicemailServerProxy to do a background login
	 */
	public void setUserCredentialsForPostRedirectLogin(UserCredentials uc)
	{
		userCredentials = uc;
	}
	

    /**
     *  Logs an unavailable message store; no redirect is performed.
     */
    public void redirectMsgStoreUnavailable()
    {  
    	if (Log.isDebugEnabled())
    	{
    		Log.debug("TUIRedirector", "start of redirectMsgStoreUnavailable");  
    	}   
    	  	
    	if (Log.isDebugEnabled())
    	{
    		Log.debug("TUIRedirector", "end of redirectMsgStoreUnavailable");  
    	}
    }
    
    /**
     * Performs the Setup redirect.
     */
    public void redirectToSetup()
    { 
       	if (Log.isDebugEnabled())
    	{
    		Log.debug("TUIRedirector", "start of redirectToSetup");  
    	}

        redirectToConversation(CONVERSATION_SETUP_OPTIONS, true);

    	if (Log.isDebugEnabled())
    	{
    		Log.debug("TUIRedirector", "end of redirectToSetup");  
    	}
    }

    
    /**
     * Performs the Audio Voicemail redirect.
     */
    public void redirectToAudioVoicemail()
    { 
       	if (Log.isDebugEnabled())
    	{
    		Log.debug("TUIRedirector", "start of redirectToAudioVoicemail");  
    	}
 
        redirectToConversation(CONVERSATION_TUI_REDIRECT, true);
        
       	if (Log.isDebugEnabled())
    	{
    		Log.debug("TUIRedirector", "end of redirectToAudioVoicemail");  
    	}
    }
    
    
    /**
     * Displays the redirect dialog; the redirect runs when the user proceeds.
     * @param title the title of the Alert dialog
     * @param message the message to display the the Alert Dialog
     * @param redirectType the type of redirect based on the constants defined
     */
    private void displayRedirectDialog(String title, String message, final int redirectType)
    {
 	   	if (Log.isDebugEnabled())
	    {
            Log.debug("TUIRedirector", "displayRedirectDialog(): title= [" + title + "] message=["+ message + "]");
         
	    }
    	String con;
    	// Only the three login-time cases set postRedirectAction; the offline case sets
    	// messageServerOffline instead, so the app exits once the redirect completes. The flag is
    	// never cleared here, so it stays set for later redirects too.
    	switch(redirectType)
    	{
    	    case REDIRECT_BROADCAST_MESSAGE:
    	        con = CONVERSATION_BROADCAST_MSG;
    	        postRedirectAction = new BackgroundLogin();
    	        break;
    	    case REDIRECT_PASSWORD_EXPIRED:
    	        con = CONVERSATION_PASSWORD_EXPIRED;
    	        postRedirectAction = new BackgroundLogin();
    	        break;
    	    case REDIRECT_FIRST_TIME_ENROLL:
    	        con =  CONVERSATION_ENROLLMENT;
    	        postRedirectAction = new BackgroundLogin();
    	        break;
            case REDIRECT_MESSAGE_SERVER_OFFLINE:
                con = CONVERSATION_TUI_REDIRECT;
                messageServerOffline = true;
                break;
    	    case REDIRECT_OTHER:
            default:
                con = CONVERSATION_TUI_REDIRECT;
		}
        // The dialog runs this action when the user proceeds; the redirect itself does not start
        // until then.
        RedirectAction action = new RedirectAction(con);

        SLAlertModel redirectDialog = new SLAlertModel(title, message)
        {

        	// Slot 0 is left empty on purpose; slot 1 is Exit and slot 2 is Proceed, with Proceed
        	// given mode 0.
        	protected Feature[] getFeatures()
            {
                Feature[] features = new Feature[ 3 ];
                features[0] = null;
                features[1] = Features.createApplicationFeature( Features.EXIT );
                features[2] = Features.createApplicationFeature( Features.PROCEED );
                features[2].setMode( 0 );
                
                return features;
            }

            protected void featureInvoked( Feature feature, int index )
            {
                // Back is handled the same as Proceed, so dismissing the dialog still performs the
                // redirect rather than cancelling it.
                if ( feature.getData().equals( Features.PROCEED ) ||
                        feature.getData().equals( Features.BACK ) ) 
                {
                    performDefaultAction();
                }
                else if ( feature.getData().equals( Features.EXIT ) ) 
                {
                	ServiceRegistry.get().getApplication().exitApp();
                }
            }

            // The redirect runs before the dialog removes itself, so the redirect sees the dialog
            // still on screen.
            public void performDefaultAction() { 
            	
                ((Action)action).runAction();
                
                removeMe();
            }
            
        };
               
  
        redirectDialog.setView(new SLComponentView( redirectDialog, new SLFullDisplay("")));
        // The dialog is appended to the tail of the application, so it shows after anything
        // already queued.
        ServiceRegistry.get().getApplication().appendToTail(redirectDialog);
       
    }
    
    
	/**
	 * Logs a password expired exception; no redirect is performed.
	 */
	public void redirectOnPasswordExpiredException()
	{
		if (Log.isDebugEnabled())
			Log.debug("TUIRedirector", "start of redirectOnPasswordExpiredException");
	}

		

	/**
	 *  Performs no action at this time.
	 *  @return always false
	 */
	public boolean postRedirectAction()
	{
		
		// Always returns false; postRedirectAction is a field of the same name and is not run from
		// here.
		boolean result = false;
		
		return result;
	}
    
    
	/**
	 * Performs a redirect on account login based on the TUI redirection info:
	 * first time enrollment, expired password, broadcast message or any other redirect.
	 * 
	 *  @return boolean - true if a redirect occurred caused by login, else false
	 */
	public boolean redirectOnLogin()
	{
		if (Log.isDebugEnabled())
			Log.debug("TUIRedirector", "start of handleRedirectOnLogin");  
		
		boolean redirected = false;
		
		// Each call fetches the redirection info again; when the proxy has none, the fallback is a
		// not-redirectable info object, so this is false and nothing is shown.
		if (getTUIRedirectionInfo().isRedirectToTUI())
		{
			redirected = true;
			String alertMessage;		
    		String alertTitle;
    		// Order matters: enrollment wins over an expired password, which wins over a broadcast
    		// message, when several flags are set together.
    		if (getTUIRedirectionInfo().isFirstTimeEnrollment())
    		{
    			alertMessage = PhraseTags.WILL_REDIRECT_TO_AUDIO.toString(PhraseTags.getPhraseText(PhraseTags.ENROLL_FIRST_TIME));
    			alertTitle = PhraseTags.getPhraseText(PhraseTags.FIRST_TIME_ENROLL);
   		
                displayRedirectDialog(alertTitle, alertMessage, REDIRECT_FIRST_TIME_ENROLL);
                
    		}
    		else if (getTUIRedirectionInfo().isPasswordExpired())
    		{
			    
			    // Title and message use the same phrase choice, picked by whether the server is
			    // Unity Connection.
			    String passwordTypeToResetInDialogTitle = CallControlProperties.VMSERVER_IS_UNITY_CONNECTION ? PhraseTags.getPhraseText(PhraseTags.Password) : PhraseTags.getPhraseText(PhraseTags.PIN);
                String passwordTypeToResetInDialogMessage = CallControlProperties.VMSERVER_IS_UNITY_CONNECTION ? PhraseTags.getPhraseText(PhraseTags.Password) : PhraseTags.getPhraseText(PhraseTags.PIN);
                
			    alertMessage = PhraseTags.WILL_REDIRECT_TO_AUDIO.toString(PhraseTags.RESET_PWD.toString(passwordTypeToResetInDialogMessage, passwordTypeToResetInDialogMessage));
    			
    			alertTitle = PhraseTags.EXPIRED.toString(passwordTypeToResetInDialogTitle);
    			
                displayRedirectDialog(alertTitle, alertMessage, REDIRECT_PASSWORD_EXPIRED);
                
    		} 
    		else if (getTUIRedirectionInfo().isBroadcastMessagePresent())
    		{
    			alertMessage = PhraseTags.WILL_REDIRECT_TO_AUDIO.toString(PhraseTags.getPhraseText(PhraseTags.LISTEN_BROADCAST_MSG));
    			alertTitle = PhraseTags.getPhraseText(PhraseTags.BROADCAST_MESSAGES);
                    		
                displayRedirectDialog(alertTitle, alertMessage, REDIRECT_BROADCAST_MESSAGE);
                
    		}
    		else 
    		{
    			// any other redirect
    			alertMessage = PhraseTags.WILL_REDIRECT_TO_AUDIO.toString("");
    			alertTitle = PhraseTags.getPhraseText(PhraseTags.REDIRECT_AUDIO_VM);
          		               
                displayRedirectDialog(alertTitle, alertMessage, REDIRECT_OTHER);
    			   			
    		} 
		}
	
		if (Log.isDebugEnabled())
			Log.debug("TUIRedirector", "end of handleRedirectOnLogin result= " + redirected);  
		
		return redirected;
	}
	

	/** Hook for displaying a throbber before performing a redirect; currently does nothing.
	 */
	private void displayRedirectThrobber()
	{
	}
	
		
	/**
	 * Runs a call control conversation on the phone; the result arrives in event().
	 * 
	 * @param conversation the type of conversation to perform example TUIRedirect
	 * @param showThrobber whether to display the redirect throbber first
	 */
	private void redirectToConversation(String conversation, boolean showThrobber) 
	{
		
		if (Log.isDebugEnabled())
			Log.debug("TUIRedirector", "redirectToConversation() conversation=" + conversation);
		// A null conversation is rejected up front, before any fallback is tried.
		if (conversation == null) {
			throw new IllegalArgumentException("redirectToConversation() conversation cannot be null");
		}
		
		
		if (showThrobber)
		{
			displayRedirectThrobber();
		}
		
		
		// run the conversation if it is supported, else fall back to TUIRedirect
		if ( getTUIRedirectionInfo().isSupportedConversation(conversation)) 
		{					
			if (Log.isDebugEnabled())
				Log.debug("TUIRedirector", "redirectToConversation() about to call runConversation: "+conversation);
			// run the conversation
			ServiceRegistry.get().getVoicemailServerProxy().runConversation(conversation, this);
		}
		else if (getTUIRedirectionInfo().isSupportedConversation(CONVERSATION_TUI_REDIRECT)) // default to TUIRedirect
		{
			if (Log.isDebugEnabled())
				Log.debug("TUIRedirector", "redirectToConversation() defaulting to TUIRedirect");
			// run the TUIRedirect conversation
			ServiceRegistry.get().getVoicemailServerProxy().runConversation(CONVERSATION_TUI_REDIRECT, this);		
		}
		else   // TUIRedirect not available so use regular Voicemail Pilot
		{
			if (Log.isDebugEnabled())
				Log.debug("TUIRedirector", "redirectToConversation() defaulting to Regular Voicemail Pilot");
			
			redirectToRegularVoicemailPilot();
		}
		
	}
	
	
	/**
	 * If TUI Conversation Redirection is not available, this mechanism will be used instead of it.
	 * This function will initiate a call to the Regular Voicemail Pilot number on the phone using
	 * the PhoneControl Module.  If the line is not available a toast notifies the user.
	 * The app exits afterwards when the message server is offline.
	 */
	private void redirectToRegularVoicemailPilot()
	{
		try 
		{ 
			// Initiate a call to the voicemail pilot number on the phone
			ModuleRegistry.get().getPhoneControl().dialNumber(ServiceRegistry.get().getVoicemailServerProxy().getUCxnTUIPilot());
        } 
		catch (VMServerException e) 
		{
	
			if(Log.isDebugEnabled())
				Log.debug("TUIRedirector", "redirectToRegularVoicemailPilot: line not available");

			// notify user with a toast that line was not available
			displayToast( PhraseTags.getPhraseText(PhraseTags.NO_LINE_AUDIO_VOICEMAIL), 3000);			    
			// The finally block still runs after this, so an offline server exits the app even
			// when the dial failed.
			e.printStackTrace();      	
		} 
		finally 
		{
			// exit the app when the message server is offline
			if (messageServerOffline)
			{
				ServiceRegistry.get().getApplication().exitApp();
			}
		}
	}
	
	
	/** Returns the TUIRedirectionInfo gleaned from VVM
	 * 
	 * @return the TUIRedirectionInfo data structure retrieved from the VM Server
	 */
	private TUIRedirectionInfo getTUIRedirectionInfo()
	{
		// get the redirectioninfo from the VM Server
		if (ServiceRegistry.get().getVoicemailServerProxy().getTUIRedirectionInfo() != null)
		{
			// The proxy is asked twice; if its info can change between calls, the value returned
			// may differ from the one checked.
			return ServiceRegistry.get().getVoicemailServerProxy().getTUIRedirectionInfo();
		}
		else
		{
			// not redirectable
			return new TUIRedirectionInfo(false, false, false, false, new String[0]);
		}
		
	}
	
	
	
	/**
	 *  Called after a VM Conversation has finished.
	 *  @param retcode the return code from the conversation processed by the voicemail module.
	 */
	public void event(RetCode retcode) {
		
		if (Log.isDebugEnabled())
			Log.debug("TUIRedirector", "event() runConversation method returned");  
		
		// A null retcode is treated as a failure, and an error toast is shown.
		if (retcode != null && retcode.isSuccess()) {
			// exit the app when the message server is offline
			if (messageServerOffline)
			{
				ServiceRegistry.get().getApplication().exitApp();
			}
			
		} else {
			// error occurred so display some user feedback
			
            String retCode = "";
			if (retcode != null)
			{
			    // The error code is appended to an empty string so it reads as text, e.g. code 5
			    // gives "5".
			    retCode = retCode + retcode.getApplicationErrorCode();
			}
			else
			{
			    retCode = retCode + "null Code";
			}

			Log.error("TUIRedirector", "event() retCode was null or not success: code=" + retCode);
			displayToast(PhraseTags.getPhraseText(PhraseTags.NO_LINE_AUDIO_VOICEMAIL), 3000);
		}
	}	
	
	
    /**
     * This is the BackgroundLogin that performs the relogin after TUI redirect
     */
    private class BackgroundLogin implements Action {
        
        public void runAction() {
            
            if (Log.isDebugEnabled())
                Log.debug("TUIredirector", "BackgroundLogin run()");
            
            // With no credentials set, the background login is skipped silently apart from debug
            // logging.
            if (userCredentials != null)
            {   
                // A successful login goes back through redirectOnLogin, so another pending
                // redirect can show a further dialog before the message list opens.
                if (ServiceRegistry.get().getVoicemailServerProxy().login(userCredentials).isSuccess())
                {
                    
                    // check to see if we should redirect
                    if (!redirectOnLogin())
                    {
                        // we did not redirect do go to message screen on successful login
            			LoginHandler.gotoMessageListScreenFromLoginScreen(userCredentials);

                    }
                }          
                else 
                {
                    if (Log.isDebugEnabled())
                        Log.debug("TUIredirector", "BackgroundLogin login not successfull");
                }          
            }
            else
            {
                if (Log.isDebugEnabled())
                    Log.debug("TUIredirector", "BackgroundLogin userCredentials null");
            }
        }
    } 
    
    /**
     * Holds the conversation chosen when the dialog was built, so the switch decision is fixed
     * when the user proceeds.
     */
    private class RedirectAction implements Action {
        
        private String conversation;
        
        public RedirectAction(String con) {
            
           conversation = con;
        }
        
        public void runAction() {
            
            if (Log.isDebugEnabled())
                Log.debug("TUIredirector", "RedirectAction run(): " + conversation);
            
            // The throbber is skipped here because the dialog has already been shown.
            redirectToConversation(conversation, false);
        }
    }
    
    
	/**
	 * Displays a toast with specified string and duration
	 * 
	 * @param message string to be displayed
	 * @param duration display duration of the toast
	 */
	public void displayToast(String message,int duration) 
	{ 
		
		INotifier notifier = (INotifier) SystemManager.getService( INotifier.class ).getInterface( INotifier.class );
		// The toast duration is in milliseconds, matching the 3000 used by callers for three
		// seconds.
		notifier.startToastNotification( new SLNotification(
				1,duration, 
				message, "", 5 ));
			
	}
    
}
