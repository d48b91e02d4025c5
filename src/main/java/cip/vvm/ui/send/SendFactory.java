package cip.vvm.ui.send;

import cip.app.Feature;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.MailboxSize;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.User;
import cip.vvm.log.Log;
import cip.vvm.ui.MailboxFullModel;
import cip.vvm.ui.serverproxy.CommandEvent;
import cip.vvm.ui.serverproxy.RetCode;

/**
 * Creates and connects screens for the send wizard manually. 
 */
public class SendFactory {

	/**
	 * Brings up confirmation screen when user wants to reply to a message
	 * @param previousScreen previous screen
	 * @param message message to reply to 
	 */
	public static void reply(final SLComponentModel previousScreen, final SLComponentModel screenToGoTo,
			Message message, User[] users) {

	    // A full mailbox shows its own screen and stops the wizard before any screen or call is
	    // set up.
	    if (isMaixboxFull(previousScreen)) {
	        return;
	    } else {
			// The numbers 1, 2 and 3 passed to SendWizardData separate reply, reply all and
			// forward.
			newSendRecipientScreen(previousScreen, new SendWizardData(previousScreen, screenToGoTo, 1, message, users));
			connectTRAPCall();
	    }

	}

	/**
	 * Brings up confirmation screen when user wants to reply all to a message
	 * @param previousScreen previous screen
	 * @param message message to reply to 
	 */
	public static void replyAll(SLComponentModel previousScreen, SLComponentModel screenToGoTo,
	        Message message, User[] users) {
	    
	    if (isMaixboxFull(previousScreen)) {
	        return;
	    } else {
			newSendRecipientScreen(previousScreen, new SendWizardData(previousScreen, screenToGoTo, 2, message, users));
			connectTRAPCall();
	    }
	    
	}

	/**
	 * Brings up name/# search screen for a forward
	 * @param previousScreen previous screen
	 * @param message message to forward
	 */
	public static void forward(SLComponentModel previousScreen, SLComponentModel screenToGoTo, final Message message) {
	    
	    if (isMaixboxFull(previousScreen)) {
	        return;
	    } else if (message.getFlags().isPrivate()) {
	    	
			final SLAlertModel blockForwardModel = new SLAlertModel(
					PhraseTags.getPhraseText(PhraseTags.PRIVATE_MESSAGE),
					PhraseTags.getPhraseText(PhraseTags.PRIVATE_NOT_FORWARD)) {
	        
	   	        /**
		         * softkey handler 
		         * @param feature feature
		         * @param activeIndex index of active softkey label in FeatureInputArea, if -1, this
		         *                    feature was activated through a command                  
		         */
		        protected void featureInvoked(Feature feature, int activeIndex) {
		            if (feature.getData().equals(Features.OK) || feature.getData().equals(Features.BACK)) {
		                    performDefaultAction();
		            } else if (feature.getData().equals(Features.EXIT)) {
		                ServiceRegistry.get().getApplication().exitApp();
		            }
		        }
	
		        /**
		         * OK softkey only
		         * @return array of features
		         */
		        protected Feature[] getFeatures() {
		            Feature[] ret = new Feature[3];
		            ret[0] = null;
		            ret[1] = null;
		            ret[2] = Features.createApplicationFeature(Features.OK);
		            ret[2].setMode(0);
		            return ret;
		        }
	
		    };
			// The view is built only for its binding; the alert opens as a child of
			// previousScreen.
			SLComponentView blockForwardView = new SLComponentView(blockForwardModel, new SLFullDisplay(""));
	
			previousScreen.addChild(blockForwardModel);
			previousScreen.openChild(blockForwardModel.getName());

	    } else {
	    	// Forward and send attach the search screen to screenToGoTo, while reply attaches to
	    	// previousScreen.
	    	newSearchTypeScreen(screenToGoTo, new SendWizardData(previousScreen, screenToGoTo, 3, message, null), true);
			connectTRAPCall();
	    }

	}

	/**
	 * Brings up search type screen for generic send
	 * @param previousScreen previous screen
	 */
	public static void send(SLComponentModel previousScreen, SLComponentModel screenToGoTo) {
	    if (isMaixboxFull(previousScreen)) {
	        return;
	    } else {
    		// The third argument ends up in SearchTypeModel, which ignores it.
    		newSearchTypeScreen(screenToGoTo, new SendWizardData(previousScreen, screenToGoTo), true);
    		connectTRAPCall();
	    }

	}

	/**
	 * Check to see if mailbox is full before perform a send type of action
	 * @param previousScreen
	 * @return true if mailbox is full
	 */
	private static boolean isMaixboxFull(SLComponentModel previousScreen) {
	    MailboxSize mailboxSize = ServiceRegistry.get().getVoicemailServerProxy().getMailboxSize();
	    // A null size, for example when it is not known, is treated as not full, so the send goes
	    // ahead.
	    if (mailboxSize != null && mailboxSize.isMailboxOverSendLimit()) {
	        MailboxFullModel mailboxFullScreen = new MailboxFullModel(mailboxSize);
	        mailboxFullScreen.display();
	        return true;
	    } else {
	        return false;
	    }
	}

	/**
	 * @param previousScreen
	 */
	private static void newSendRecipientScreen(SLComponentModel previousScreen, SendWizardData wizardData) {

		SendRecipientModel recipientModel = new SendRecipientModel(wizardData);
		SLComponentView recipientView = new SLComponentView(recipientModel, new SLMenuFullDisplay(""));
		previousScreen.addChild(recipientModel);
		previousScreen.openChild(recipientModel.getName());

	}

	/**
	 * @param previousScreen
	 * @param phoneNumberOnly 
	 */
	private static void newSearchTypeScreen(SLComponentModel previousScreen, SendWizardData wizardData, boolean phoneNumberOnly) {
	    
		SearchTypeModel searchTypeModel = new SearchTypeModel(previousScreen, wizardData, phoneNumberOnly);
		SLComponentView searchTypeView = new SLComponentView(searchTypeModel, new SLFullDisplay(""));
		previousScreen.addChild(searchTypeModel);
		previousScreen.openChild(searchTypeModel.getName());

	}
	
	/**
	 * Sets up a preemptive TRAP call.
	 */
	private static void connectTRAPCall() {

		// The call is set up after the first screen opens; the callback only logs and ignores the
		// result code.
		ServiceRegistry.get().getVoicemailServerProxy().connectPreemptiveTrapCall(new CommandEvent() {
			public void event(RetCode retCode) {
				if (Log.isDebugEnabled()) Log.debug("SendFactory", "preemptiveTrapCall setup finished"); 
			}
		});

	}

}
