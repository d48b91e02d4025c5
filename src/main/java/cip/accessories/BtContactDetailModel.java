/*
 * Shows one phonebook contact as a list of its non-empty home, work, cell and other numbers and
 * lets the user dial the selected one. A DialReservationProxy holds the dial string, which is kept
 * equal to the selected, refined number while the CALL feature is enabled and set to empty
 * otherwise. Whether calling is allowed comes from couldnotDial, re-checked on initialize, resume
 * and each change of the hands-free connection property. When that property turns false the page
 * removes itself. A busy or failed call also removes it, and a completed call asks the application
 * to close.
 */
package cip.accessories;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.callui.CallUi;
import cip.callui.DialStringHandler;
import cip.comp.Component;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLMenuModel;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;

public class BtContactDetailModel extends SLMenuModel implements IPropertyListener,
DialReservationIF
{
    protected Feature[] featureSets = new Feature[2];
	private static final String pageId = "BtContactDetailModel";
	/**
	 * Set in initialize, so getInstance returns null before the first page initializes and the
	 * most recent one after that.
	 */
	private static BtContactDetailModel instance = null;
	private BtContactProperty.PBAPContactItem item;
	protected DialReservationProxy dialerReservation;

	protected static BtContactDetailModel getInstance()
	{
		return instance;
	}

	public BtContactDetailModel(BtContactProperty.PBAPContactItem argItem)
	{
		super(pageId);
		item = argItem;
	}

	/**
	 * Reacts only to the hands-free connection property. It updates the CALL feature and dial
	 * string, republishes the features, and leaves the page when the connection reads false.
	 */
	public void propertyChanged(Property p)
	{
		if(p.getName().equals(
				"device.accessories.bt.hfuconnected"))
		{
			if (couldnotDial())
			{
				featureSets[1].setEnabled(false);
				dialerReservation.setDialString("");
			}
			else
			{
				featureSets[1].setEnabled(true);
				dialerReservation.setDialString(getSelectedNumber());
			}
			setDynamicFeatures(getFeatures());
			BooleanProperty connProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected");
			if(! connProp.getValue())
			{
				removeMe();
			}

		}
	}

	/**
	 * Calling is blocked only when the call UI has its embrace line selected and the hands-free
	 * link is down; any other line can dial without it.
	 */
	private boolean couldnotDial()
	{
		return CallUi.getCallUIModel().bIsEmbraceLineSelected()
		&& !((BooleanProperty)SystemManager.getPropertyManager().getProperty(
		"device.accessories.bt.hfuconnected")).getValue();
	}

	public void performDefaultAction()
   	{
        super.performDefaultAction();
		if(featureSets[1].getEnabled() == true)
		{
			// Dials on the line the call UI chooses, as featureInvoked does.
			dialerReservation.dialEnblocOnLine(
				CallUi.getCallUIModel().getLineIndexToDialWith(),
				getSelectedNumber());
		}
   	}

	/**
	 * Returning false stops a row selection from invoking anything; onItemSelected only loads the
	 * dial string.
	 */
	protected boolean canInvokeBySelect(ListItemModel model)
	{
		return false;
	}

	protected void onItemSelected(ListItemModel model)
	{
		if(featureSets[1].getEnabled() == true)
			dialerReservation.setDialString(getSelectedNumber());
		else
			dialerReservation.setDialString("");
	}

	public void propertyAdded(Property p)
	{
	}

	public void propertyRemoved(Property p)
	{
	}

	/**
	 * The list is built before the reservation's dial string is set, so getSelectedNumber has rows
	 * to read.
	 */
	protected void initialize()
	{
		instance = this;
		theList = getList();
		setPrompt(item.getName() + "\n" + item.getTitle() + "\n" + item.getCompany(), true);
		removeAllElements();

		// One counter runs across all four loops, and empty numbers are skipped without using an
		// index. For example, two home numbers and one work number give bthomephone0, bthomephone1
		// and btworkphone2.
		int cntIndex = 0;
		ListItemModel detailItem = null;
		for(int i = 0; i < item.getHomePhoneSize(); ++i) {
			if(!item.getHomePhone(i).equals("")) {
				detailItem = new ListItemModel(ListItemType.TYPE_NORMAL, "bthomephone" + cntIndex, cntIndex++, item.getHomePhone(i), PhraseTags.getPhraseText(PhraseTags.BTPBAP_HOME),
						null, true, true);
				theList.addLast(detailItem);
			}
		}

		for(int i = 0; i < item.getWorkPhoneSize(); ++i) {
			if(!item.getWorkPhone(i).equals("")) {
				detailItem = new ListItemModel(ListItemType.TYPE_NORMAL, "btworkphone" + cntIndex, cntIndex++, item.getWorkPhone(i), PhraseTags.getPhraseText(PhraseTags.BTPBAP_WORK),
						null, true, true);
				theList.addLast(detailItem);
			}
		}

		for(int i = 0; i < item.getCellPhoneSize(); ++i) {
			if(!item.getCellPhone(i).equals("")) {
				detailItem = new ListItemModel(ListItemType.TYPE_NORMAL, "btcellphone" + cntIndex, cntIndex++, item.getCellPhone(i), PhraseTags.getPhraseText(PhraseTags.BTPBAP_CELL),
						null, true, true);
				theList.addLast(detailItem);
			}
		}

		for(int i = 0; i < item.getOtherPhoneSize(); ++i)
		{
			if(!item.getOtherPhone(i).equals("")) {
				detailItem = new ListItemModel(ListItemType.TYPE_NORMAL, "btotherphone" + cntIndex, cntIndex++, item.getOtherPhone(i), PhraseTags.getPhraseText(PhraseTags.BTPBAP_OTHER),
						null, true, true);
				theList.addLast(detailItem);
			}
		}

		notifyUpdateToView(9);

		// Index 0 is EXIT and index 1 is CALL; the other methods reach the call feature through
		// index 1.
		featureSets[0] = Features.createApplicationFeature(Features.EXIT, 0);
		featureSets[0].setEnabled(true);

		featureSets[1] = Features.createApplicationFeature(Features.CALL, 0);
		featureSets[1].setEnabled(true);
		setDynamicFeatures(getFeatures());
		((BooleanProperty)SystemManager.getPropertyManager().getProperty(
		"device.accessories.bt.hfuconnected")).addListener(this);

		dialerReservation = new DialReservationProxy(this, getApplicationProxy());
		dialerReservation.initialize();

		if(dialerReservation != null)
		{
			// A paused reservation is registered and resumed before its dial string is reset.
			if (dialerReservation.isPaused())
			{
				dialerReservation.register();
				dialerReservation.resume();
			}
			dialerReservation.setDialString("");
		}

		// Sets the final CALL state and dial string from the current line and connection state.
		if (couldnotDial())
		{
			featureSets[1].setEnabled(false);
			dialerReservation.setDialString("");
		}
		else
		{
			featureSets[1].setEnabled(true);
			dialerReservation.setDialString(getSelectedNumber());
		}
	}

    protected void pauseMe()
    {
		// The reservation is paused before the base class pauses the page.
		if (dialerReservation != null)
		{
			dialerReservation.pause();
		}
    	super.pauseMe();
    }

	private String getSelectedNumber()
	{
		ListItemModel selModel = (ListItemModel) getSelectedEntry();
		if(selModel != null)
		{
			// The selected row's label is refined for SIP dialing, then passed through applyADR;
			// with no selection the result is empty.
			String number = DialStringHandler.refineForSipDial(selModel.getLabel());
			return DialStringHandler.applyADR(number);
		}
		return "";
	}

    protected void resumeMe()
    {
    	/* This method gets called when the application is restarted after a pause. */
		if(dialerReservation != null)
		{
			dialerReservation.resume();
		}

		// Line selection and connection state are read again here rather than kept from before the
		// pause.
		if (couldnotDial())
		{
			featureSets[1].setEnabled(false);
			dialerReservation.setDialString("");
		}
		else
		{
			featureSets[1].setEnabled(true);
			dialerReservation.setDialString(getSelectedNumber());
		}

		setDynamicFeatures(getFeatures());
    }

    protected void dispose()
    {
		((BooleanProperty)SystemManager.getPropertyManager().getProperty(
		"device.accessories.bt.hfuconnected")).removeListener(this);

		dialerReservation.dispose();

        super.dispose();

    }

	protected Feature[] getFeatures()
	{
		return featureSets;
	}

	protected String getContactName()
	{
		// Each contact getter returns an empty string when there is no item.
		return (item != null) ? item.getName() : "";
	}

	protected String getContactTitle()
	{
		return (item != null) ? item.getTitle() : "";
	}

	protected String getContactCompany()
	{
		return (item != null) ? item.getCompany() : "";
	}

	private void debug(String method , String message)
    {

		System.err.println("debug BluetoothModel.. method = "+method+" message"+message);

    }

	protected void featureInvoked(Feature feature, int labelMode)
    {
    	getSelectedEntry();
		getSelectedIndex();
    	// CALL dials the selected number on the line the call UI picks; every other feature is
    	// handled by the base class.
    	if (feature.getData().equals(Features.CALL))
    	{
			dialerReservation.dialEnblocOnLine(
				CallUi.getCallUIModel().getLineIndexToDialWith(),
				getSelectedNumber());
		}
		else
		{
			super.featureInvoked(feature, labelMode);
		}
    }
	//--------------------------------------------------------------------------------------------
	// subscription implementation
	//--------------------------------------------------------------------------------------------

	public InterfaceProxy subscribe(MessageFamily family, MessageSink sink)
	{
		// Subscriptions that DialReservationIF asks for are forwarded to the application proxy.
		return getApplicationProxy().subscribe(family, sink);
	}

	public void unsubscribe(InterfaceProxy proxy)
	{
		getApplicationProxy().unsubscribe(proxy);
	}

	public void callBusy(Component model)
	{
		// A busy or failed call removes only this page, while callComplete closes the whole
		// application as FEATURE_INACTIVE.
		removeMe();
	}

	public void callComplete()
	{
		getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
	}
	public void callError()
	{
		removeMe();
	}
	public void emptyStrDialed()
	{
	}
}
