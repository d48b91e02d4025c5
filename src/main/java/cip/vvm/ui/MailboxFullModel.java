/*
 * Shows a mailbox-full alert whose text depends on the mailbox size state and on the inbox message
 * count taken when the model is built. Choosing EMPTY, or the default action, asks the server to
 * empty deleted items and shows a throbbing loading screen meanwhile. The server callback disposes
 * that screen and brings the message list forward, while INBOX goes straight to the message list.
 */
package cip.vvm.ui;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.MailboxSize;
import cip.vvm.applayer.MessageCount;
import cip.vvm.log.Log;
import cip.vvm.ui.list.MessageList;
import cip.vvm.ui.serverproxy.CommandEvent;
import cip.vvm.ui.serverproxy.RetCode;

public class MailboxFullModel {

	private int numMessages = 0;

	private MailboxSize mailboxSize;

	public MailboxFullModel(MailboxSize mailboxSize) {
		super();
		this.mailboxSize = mailboxSize;
		MessageCount count = MessageList.getInstance().getMessageCount();
		if (count != null)
			numMessages = count.getTotal();
	}

	public void display() {

		final LoadingScreen loadingScreen = new LoadingScreen("");

		// Completion callback for the empty request: it disposes the loading screen and then shows
		// the message list.
		final CommandEvent goMLSEvent = new CommandEvent() {
			public void event(RetCode retCode) {
				if (loadingScreen != null)
					loadingScreen.dispose();
				MessageListModel.getInstance().goToForeground();
			}
		};

		// empties the deleted items and shows the loading screen meanwhile
		final Action cancelAction = new Action() {
			public void runAction() {
				if (Log.isDebugEnabled()) {
					Log.debug("MailboxFullModel", "About to Empty Deleted Items");
				}
				// The request is sent before the loading screen is appended, so the callback may
				// arrive while that screen is still being shown.
				ServiceRegistry.get().getVoicemailServerProxy()
						.emptyDeletedItems(goMLSEvent);
				SLComponentView loadingView = new SLComponentView(loadingScreen, new SLFullDisplay(""));
				ServiceRegistry.get().getApplication().appendToTail(loadingScreen);
			}
		};

		String msg = getLine1Text() + "\n" + getLine2Text() + "\n"
				+ getLine3Text() + "\n" + getLine4Text();

		SLAlertModel cnt = new SLAlertModel(
				PhraseTags.getPhraseText(PhraseTags.MAILBOX_FULL),
				msg) {
			public void performDefaultAction() {
				cancelAction.runAction();
			}

			protected void featureInvoked(Feature feature, int contextId) {
				if (feature.getData().equals(Features.INBOX)) {
					MessageListModel.getInstance().goToForeground();
				} else if (feature.getData().equals(Features.EMPTY)) {
					performDefaultAction();
				}
			}

			protected Feature[] getFeatures() {
				// Slot 0 is left empty, EMPTY goes in slot 1 and INBOX in slot 2.
				Feature[] ret = new Feature[3];
				ret[0] = null;
				ret[1] = Features.createApplicationFeature(Features.EMPTY);
				ret[1].setMode(0);
				ret[2] = Features.createApplicationFeature(Features.INBOX);
				return ret;
			}
		};

		SLComponentView alertView = new SLComponentView(cnt,
				new SLFullDisplay(""));

		ServiceRegistry.get().getApplication().appendToTail(cnt);
	}

	public String toString() {
		return "Mailbox Full Screen: ";
	}

	private String getLine1Text() {
		String ret = "";

		if (mailboxSize == MailboxSize.MAILBOX_WARNING_LIMIT) {
			// nearing limit
			ret = PhraseTags
					.getPhraseText(4678);
		} else {
			ret = PhraseTags
					.getPhraseText(4677);
		}

		return ret;

	}

	private String getLine2Text() {
		String ret = "";

		if (mailboxSize == MailboxSize.MAILBOX_SEND_LIMIT) {
			ret = PhraseTags
					.getPhraseText(4679);
		} else if (mailboxSize == MailboxSize.MAILBOX_RECEIVE_LIMIT) {
			ret = PhraseTags
					.getPhraseText(4680);
		}

		return ret;
	}

	private String getLine3Text() {
		String ret = "";

		if (numMessages > 0) {
			// With messages present, the count is written into the delete-from-inbox phrase; an
			// empty inbox uses a fixed phrase instead.
			ret = PhraseTags.DELETE_FROM_INBOX.toString(numMessages);
		} else { // no messages in inbox
			ret = PhraseTags
					.getPhraseText(4683);
		}

		return ret;
	}

	private String getLine4Text() {
		String ret = "";
		if (numMessages > 0)
			ret = PhraseTags
					.getPhraseText(4682);
		return ret;
	}

	/**
	 * Shows a title, a subtitle and a throbber with no softkeys; the throbber starts in initialize
	 * and stops in dispose, which the completion callback calls.
	 */
	public class LoadingScreen extends SLComponentModel {
		static final String pageId = "MailboxFullScreen";

		public LoadingScreen(String name) {
			super(pageId);
			setTitle(PhraseTags
					.getPhraseText(4590));
			setSubTitle(PhraseTags
					.getPhraseText(4684));

		}

		protected void initialize() {
			this.setSelectedIndex(-1);
			startThrobber();
		}

		public void dispose() {
			stopThrobber();
			super.dispose();
		}

		public void featureInvoked(Feature feature, int contextId) {
		}

		protected SLComponentModel createChildModel(ListItemModel item) {
			return null;
		}

		protected Feature[] getFeatures() {
			return null;
		}

	}
}
