/*
 * Lets the user flip a message's urgent and new flags on a two-row toggle screen, and applies the
 * result when the screen is left. The constructor keeps two MessageFlags built from the given
 * flags: one stays as the baseline and the other is edited as toggles flip. initialize builds the
 * rows from the edited flags, and getFeatures and editToggle keep the YES/NO key in step with the
 * selected row. featureInvoked hands the edited flags to MessageListModel on BACK or EXIT, and
 * asks for a resort only when urgency changed while the sort order is urgent-first.
 */
package cip.vvm.ui;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.TraceDefaults;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.SortOrder;

public final class MarkModel extends SLMenuModel {

	static final String pageId = "MarkScreen";

	private Message message;
	/**
	 * origMessageFlags is never edited, so urgencyChanged and messageFlagChangedToUnread compare
	 * the edits against the flags the screen opened with.
	 */
	private MessageFlags newMessageFlags, origMessageFlags;
	private ListItemModel urgentToggle, heardToggle;
	
	public MarkModel(Message message, MessageFlags flags) {
		super(pageId);
		if(message == null) throw new IllegalArgumentException("MarkScreen: message cannot be null");
    	setTitle(PhraseTags.getPhraseText(PhraseTags.MARK_MESSAGE));
		this.message = message;
		this.newMessageFlags = new MessageFlags(flags);
		this.origMessageFlags = new MessageFlags(flags);
	}

	protected Feature[] getFeatures() {
		ListItemModel model = (ListItemModel) getSelectedEntry();
		// A toggle is off when its label value is null or is the empty literal that initialize and
		// editToggle assign, and then YES is offered to turn it on. Any other value means on and
		// gets NO. With no selection, or a non-toggle row, the result is null.
		if (model != null && ListItemType.TYPE_TOGGLE == model.getType()) {
			if (model.getLabelValue() == null || model.getLabelValue() == "") {
				return VVMFeatureSets.yesSet;
			} else {
				return VVMFeatureSets.noSet;
			}
		}
		return null;
	}

	protected void initialize() {
		getList();
		removeAllElements();

		String status = "";
		if (newMessageFlags.isUrgent()) status = "yes";
		// Row 0, "urgent", reads "yes" when its flag is set, and row 1, "new", follows the same
		// rule.
		urgentToggle = createListItem(ListItemType.TYPE_TOGGLE, "urgent", 0, PhraseTags.getPhraseText(PhraseTags.URGENT), status, null, true, true);
		getList().addLast(urgentToggle);

		status = "";
		if (newMessageFlags.isNew()) status = "yes";
		heardToggle = createListItem(ListItemType.TYPE_TOGGLE, "new", 1, PhraseTags.getPhraseText(PhraseTags.NEW), status, null, true, true);
		getList().addLast(heardToggle);

		setSelectedIndex(0);
	}

	protected SLComponentModel createChildModel(ListItemModel item) {
		return null;
	}

	protected void featureInvoked(Feature feature, int selectedIndex) {
		TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "featureInvoked : " + feature.getData());
		if (feature.getData().equals(Features.BACK)) {
			boolean needsResorting = false;
			if(urgencyChanged()) {
				if( ServiceRegistry.get().getUserPrefs()!=null && ServiceRegistry.get().getUserPrefs().getSortOrder() == SortOrder.SORT_URGENT ) {
					needsResorting = true;
				}
			}
			MessageListModel.getInstance().updateMessageFlags(message,newMessageFlags,needsResorting);
			// Only on BACK, and only when the new flag went from set to cleared, a paused playback
			// of this message is stopped.
			if( messageFlagChangedToUnread() ) {
				if(MessageListModel.getInstance().isMessagePaused(message)) {
					MessageListModel.getInstance().stopMessage(message);
				}
			}
			removeMe();
		} else if ( feature.getData().equals(Features.EXIT)) {
			boolean needsResorting = false;
			if(urgencyChanged()) {
				if( ServiceRegistry.get().getUserPrefs()!=null && ServiceRegistry.get().getUserPrefs().getSortOrder() == SortOrder.SORT_URGENT ) {
					needsResorting = true;
				}
			}
			MessageListModel.getInstance().updateMessageFlags(message,newMessageFlags,needsResorting);
			MessageListModel.getInstance().exit();
		} else if ( feature.getData().equals(Features.YES) || feature.getData().equals(Features.NO) ) {
			editToggle( (ListItemModel) getSelectedEntry() );
		} else {
			super.featureInvoked(feature, selectedIndex);
		}
	}

	public void performDefaultAction() {
		ListItemModel item = (ListItemModel) getSelectedEntry();
		if (ListItemType.TYPE_TOGGLE == item.getType()) {
			editToggle( item );
		} else {
			super.performDefaultAction();
		}
	}

	protected void editToggle(ListItemModel toggle) {
		if (toggle == null){
			return;
		}

		// Flips between "" and "yes", repaints the row and swaps the YES/NO key before writing the
		// flag. For example, urgent off ("") becomes "yes" and setUrgent(true) is called.
		toggle.setLabelValue((toggle.getLabelValue() != "") ? "" : "yes");
		updateListItem(toggle.getIndex());
		setDynamicFeatures(getFeatures());
		if( toggle.equals( urgentToggle ) ) {
			newMessageFlags.setUrgent( toggle.getLabelValue() != "" );
		} else {
			newMessageFlags.setNew( toggle.getLabelValue() != "" );
		}
		
	}
	
	private boolean urgencyChanged() {
		return origMessageFlags.isUrgent() !=  newMessageFlags.isUrgent();
	}
	
	private boolean messageFlagChangedToUnread() {
		return origMessageFlags.isNew() && !newMessageFlags.isNew();
	}

}
