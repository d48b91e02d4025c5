/*
 * Live WLAN statistics page that lists one "label: value" line per counter and refreshes about
 * once a second. initialize builds the timer dispatcher. activated subscribes a proxy with that
 * dispatcher and starts a 1000 ms timer. Each tick calls updateWlanStats, which reads fresh text
 * from getText and patches the list. pauseMe cancels the timer and resumeMe restarts it.
 * deactivated drops the proxy and dispose drops the timer.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.LogListModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.NativeWlanInfoProperty;
import cip.sys.ITimerListener;
import cip.sys.Timer;
import cip.util.ListIterator;

import java.util.StringTokenizer;

public class WlanStatisticsModel extends LogListModel {

	private static final String pageId = "WlanStatistics";
	private Feature[]				myFeatureSet;
	/**
	 * Holds the counter values, read by index. update() refreshes them and clear() is used for
	 * CLEAR.
	 */
	private NativeWlanInfoProperty theWlanStatsProperty = new NativeWlanInfoProperty();
	private ITimerListener.Dispatcher theTimerDispatcher;
	private Timer					theTimer;
	private ITimerListener.Proxy	proxy;
	/**
	 * Built on the first getText call and reused after that.
	 */
	private String[] wlanStatsNames;
	private String[] wlanAcsStatsNames;

	/**
	 * Constructor
	 */
	public WlanStatisticsModel() {
		super(pageId, null);
	}


	/**
	 * MenuModel.
	 * When de-activating, unsubscribe from timer
	 */
	protected void deactivated() {
		// The timer is kept here. Only the proxy is dropped, so the next activated subscribes
		// anew.
		if (proxy != null) {
			this.getApplicationProxy().unsubscribe(proxy);
			proxy = null;
		}
		super.deactivated();
	}

	/**
	 * MenuModel.
	 * During dispose, cancel the timer
	 */
	protected void dispose() {
		// Cancelled and cleared, so nothing keeps firing after disposal.
		if (theTimer != null ) {
			theTimer.cancel();
			theTimer = null;
		}

		super.dispose();
	}

	/**
	 * MenuModel.
	 * Activate and subscribe to timer manager
	 */
	protected void activated(int code) {
		super.activated(code);

		// The proxy is created on activation and dropped on deactivation. The dispatcher it uses is
		// created in initialize.
		if (proxy == null) {
			// A new subscription makes any older timer point at a stale proxy. That timer is
			// cancelled so a new one is built on this proxy.
			proxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(
				ITimerListener.FAMILY, theTimerDispatcher);
			if (theTimer != null) {
				theTimer.cancel();
				theTimer = null;
			}
		}
		if (theTimer == null) {
			theTimer =
				new Timer(
					proxy,
					1000,
					"WlanStatsModel");
		} else {
			theTimer.setInterval(1000);
		}
	}

	/**
	 * MenuModel.
	 * Cancel the 1sec timer.
	 */
	protected void pauseMe() {
		// The reference is kept, so resumeMe takes the setInterval path instead of building a new
		// timer.
		if (theTimer!= null) {
			theTimer.cancel();
		}
		super.pauseMe();
	}

	/**
	 * MenuModel.
	 * Reset the 1sec timer.
	 */
	protected void resumeMe() {
		// Here the existing proxy is reused. After deactivated it is null, and ticks arrive again
		// once activated has subscribed and rebuilt the timer.
		if (theTimer == null) {
			theTimer =
				new Timer(
					proxy,
					1000,
					"WlanStatsModel");
		} else {
			theTimer.setInterval(1000);
		}
	}

	/**
	 * MenuModel.
	 * Initialize menus
	 */
	protected void initialize() {

		// create notification dispatcher
		ITimerListener theProxyListener =
			new ITimerListener() {
				// Ticks that arrive after the timer has stopped leave the list unchanged.
				public void timerFired(Timer _timer) {
					// only refresh the statistics while the timer is running
					if( theTimer.getIsRunning() ) 
					{
						updateWlanStats();
					}
				}

				public void timerCanceled(Timer arg0) {}
			};

		theTimerDispatcher = new ITimerListener.Dispatcher(theProxyListener);

		setTitle(PhraseTags.getPhraseText(PhraseTags.ADMIN_SETTINGS));
		setPrompt(PhraseTags.getPhraseText(PhraseTags.WLAN_VIEW_STATS));

		myFeatureSet = new Feature[1];

		// The feature set holds a single entry, EXIT.
		myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);
		setDynamicFeatures(getFeatures());
	}

	/**
	 * Respond to feature events.
	 */
	protected void featureInvoked(Feature feature, int actionId) {
		// CLEAR resets the counters through the property. Any other feature goes to the base
		// class.
		if (feature.getData().equals(Features.CLEAR) ) {
			theWlanStatsProperty.clear();
		}else {
			super.featureInvoked(feature, actionId);
		}
	}

	/**
	 * Accessor for the menu specific features.
	 */
	protected Feature[] getFeatures() {
		return myFeatureSet;
	}

	protected void updateWlanStats() {

		String text = getText();

		StringTokenizer st = new StringTokenizer(text, "\n");
		int newSize = st.countTokens();
		int oldSize = getSize();

		// A change in line count rebuilds every item. With an equal count, labels are compared in
		// order and only changed ones are set. For example, if 19 lines come back and only the
		// TxBytes value differs, there is one setLabelValue call and one view notification.
		if (oldSize != newSize) {
			setMenuItems(createMenuItems());
		} else {
			ListIterator iter = getList().look().listIterator();
			ListItemModel item;
			String oldToken;
			String newToken;
			boolean changed = false;
			for (int i=0; i<oldSize; i++) {
				item = (ListItemModel)iter.next();
				oldToken = item.getLabelValue();
				newToken = st.nextToken();
				if (!oldToken.equals(newToken)) {
					item.setLabelValue(newToken);
					changed = true;
				}
			}
			if (changed) {
				notifyUpdateToView(8);
			}
		}
	}


	public String getText() {

		// Produces one line per label. If update throws, the exception is printed and the values
		// from the last successful update are used.
		StringBuffer result = new StringBuffer();
		int index = 0;
		int pindex= 0;

		if (wlanStatsNames == null) {
			wlanStatsNames = getWlanStatsNames();
		}

		try {
			theWlanStatsProperty.update();
		} catch (Exception e) {
			System.out.println("Exception in NativeWlanInfoProperty.update()");
		}

		// index and pindex advance together, so label i is paired with value i.
		for (index=0, pindex=0; index < wlanStatsNames.length; index++, pindex++) {

			result.append(wlanStatsNames[index]);
			result.append(": ");
			result.append(theWlanStatsProperty.getValue(pindex));
			result.append("\n");

		}


		return result.toString();
	}

    private String[] getWlanStatsNames() {
    	// The Labels of Wlan Statistics Values
        String name[] = new String[19];
        name[0] = PhraseTags.getPhraseText(PhraseTags.WLAN_INFO_TxBytes);
        name[1] = PhraseTags.getPhraseText(PhraseTags.WLAN_INFO_RxBytes);
        name[2] = PhraseTags.getPhraseText(PhraseTags.WLAN_INFO_TxPkts);
        name[3] = PhraseTags.getPhraseText(PhraseTags.WLAN_INFO_RxPkts);
        name[4] = PhraseTags.getPhraseText(PhraseTags.WLAN_INFO_TxPktsDropped);
        name[5] = PhraseTags.getPhraseText(PhraseTags.WLAN_INFO_RxPktsDropped);
        name[6] = PhraseTags.getPhraseText(PhraseTags.WLAN_INFO_TxPktsErr);
        name[7] = PhraseTags.getPhraseText(PhraseTags.WLAN_INFO_RxPktsErr);
        name[8] = PhraseTags.getPhraseText(PhraseTags.WLAN_INFO_TxFrame);
        name[9] = PhraseTags.getPhraseText(PhraseTags.WLAN_INFO_McastTxFrame);
        name[10] =PhraseTags.getPhraseText(PhraseTags.WLAN_INFO_Retry);
        name[11] =PhraseTags.getPhraseText(PhraseTags.WLAN_INFO_MultiRetry);
        name[12] =PhraseTags.getPhraseText(PhraseTags.WLAN_INFO_Failed);
        name[13] =PhraseTags.getPhraseText(PhraseTags.WLAN_INFO_RtsSuccess);
        name[14] =PhraseTags.getPhraseText(PhraseTags.WLAN_INFO_RtsFailure);
        name[15] =PhraseTags.getPhraseText(PhraseTags.WLAN_INFO_AckFailure);
        name[16] =PhraseTags.getPhraseText(PhraseTags.WLAN_INFO_FrameDup);
        name[17] =PhraseTags.getPhraseText(PhraseTags.WLAN_INFO_RxFrag);
        name[18] =PhraseTags.getPhraseText(PhraseTags.WLAN_INFO_RoamingCnt);

        return name;
    }

}
