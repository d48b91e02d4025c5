/*
 * Routes a line-key press to the action for that line's kind. processLineKeyEvent looks the line
 * up in the call UI model, refreshes the inherited child manager, and then takes one of three
 * paths: it drives the intercom feature, handles a line of type 3 (which may invoke HFU when it is
 * not mobile-connected), or runs the shared doLineKeyAction. doLineKeyAction closes open child
 * features and hides a connected video on the already-active line. It then either re-notifies the
 * active filter or moves the filter to the pressed line.
 */
package cip.callui;

import cip.callagent.CallFeaturesProperty;
import cip.callagent.LineProperty;
import cip.logger.Level;
import cip.props.IntegerProperty;
import cip.sys.SystemManager;
import cip.userio.KeyAction;

/**
 * Line key handling for CallUi: implements functionality related to the line keys.
 */
public class LineKeyHandler extends AbstractLineKeyHandler {
	/**
	 * Creates a new LineKeyHandler object.
	 * 
	 * @param callUiModel
	 *            the call UI model
	 */
	public LineKeyHandler(CallUiModel callUiModel) {
		super(callUiModel);

	}

	/**
	 * Function to handle the pressing of a line key.
	 * 
	 * @param lineInstance
	 *            the index of the line key which was pressed
	 */
	public void processLineKeyEvent(int lineInstance, KeyAction keyAction) {

		CallFeaturesProperty prop = ((CallFeaturesProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled"));

		// This must be refreshed before doLineKeyAction runs, because that method uses the field
		// without setting it.
		callUiChildManager = callUiModel.getCallUiChildManager();
		boolean callFeaturesEnabled = prop.getValue();
		LineItemModel lineItem = callUiModel.getLine(lineInstance);
		if (lineItem.isIntercomLine()) {
			if (!callFeaturesEnabled) {
				return;
			}
			// Child features stay open only when an intercom session already exists on this same
			// line; otherwise they are closed before the intercom feature is invoked.
			SessionItemModel sessionInfo = callUiModel.getLineListModel().getIntercomSesstion();
			if (sessionInfo != null) {
				if (sessionInfo.getLineInstance() != lineInstance) {
					callUiChildManager.sendCloseFeatureToChildren(true);
				}
			} else {
				callUiChildManager.sendCloseFeatureToChildren(true);
			}
			// The value passed to the feature depends only on whether this is a key release (4) or
			// any other action (2).
			lineItem.invoke((keyAction == KeyAction.UP) ? 4 : 2);
		} else if (lineItem.getLineType() == 3) {
			doLineKeyAction(lineInstance);

			if (!lineItem.isMobileConnected()) {
				// invoke HFU feature
				// when settings access is disabled, the access to settings from line view is disabled
				int settingsrestriction = 1;
				// When the property is absent the restriction keeps its default of 1, so HFU is
				// invoked; only an explicit 0 blocks it.
				if (SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.settingsrestriction")) {
					settingsrestriction = ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.settingsrestriction"))
							.getValue();
				}
				if (settingsrestriction == 0) {
					// settings access is disabled. ignore hfu feature invoke.
					if (TraceDefaults.checkLevel(Level.WARN)) {
						TraceDefaults.traceInterface.warn(getClass().getName(), "?", "settings access is disabled. ignore hfu feature invoke.");
					}
					return;
				}
				callUiModel.invokeHFUFeature(lineItem);
			}
		} else {
			doLineKeyAction(lineInstance);
		}
	}

	/**
	 * Closes open features and selects or refreshes the filter of the pressed line.
	 */
	private void doLineKeyAction(int lineInstance) {
		SessionItemModel vidsession = callUiModel.getLineListModel().getConnectedVideoSession();
		// Pressing the line that is already the active filter hides a connected video running on
		// that line.
		if ((callUiModel.getActiveFilter().getValue() == lineInstance) && (vidsession != null) && (vidsession.getLineInstance() == lineInstance)) {
			vidsession.setVideoHidden(true);
		}
		boolean refreshUi = false;
		if (vidsession != null && callUiModel.getActiveFilter().getValue() != lineInstance
				&& (vidsession.getLineInstance() == lineInstance || (callUiModel.isAllCallsOnPrimary() && lineInstance == 1))) {
			refreshUi = callUiChildManager.sendCloseFeatureToChildren(true, false, true);
		} else {
			refreshUi = callUiChildManager.sendCloseFeatureToChildren(true);
		}
		if (callUiModel.getActiveFilter().getValue() == lineInstance) {
			// Selection is cleared only when closing features did not already refresh the UI and
			// the app has focus.
			if (!refreshUi) {
				if (callUiModel.getApplicationProxy().isAppInFocus()) {
					callUiModel.clearSelection();
				}
			}
			if (LineProperty.isPlar(lineInstance)) {
				LineItemModel lineItem = callUiModel.getLineListModel().getLine(lineInstance);
				// On a PLAR line, only the first press while the line is already active sets these
				// flags and records whether features were cancelled. setPropertyChanged then
				// re-notifies listeners without changing the filter value.
				if (lineItem != null && !lineItem.isKeyPressed() && !lineItem.isFilterNotChanged()) {
					lineItem.setKeyPressed(true);
					lineItem.setFilterNotChanged(true);
					lineItem.setFeatureCanceled(refreshUi);
					callUiModel.getActiveFilter().setPropertyChanged();
				}
			}
		} else {
			if (LineProperty.isPlar(lineInstance)) {
				LineItemModel lineItem = callUiModel.getLineListModel().getLine(lineInstance);
				if (lineItem != null) {
					lineItem.setKeyPressed(true);
				}
			}
			boolean callFeturEnabled = ((CallFeaturesProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled")).getValue();
			// Example: in enhanced line mode with call features disabled and a session count of 0,
			// the filter stays where it is; any one of the three conditions being true lets it
			// move.
			if (callFeturEnabled || !(callUiModel.isEnhancedLineMode()) || callUiModel.getLineListModel().getLine(lineInstance).getSessionCount() != 0) {
				callUiModel.getActiveFilter().setValue(lineInstance);
			}
		}
	}

	protected void debug(String tag, String msg) {
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(), tag, msg);
		}
	}

}
