/*
 * Prompts for a user id and a PIN for a call, then returns them through the call command proxy.
 * initialize builds the two input rows in a fixed order, userid first and password second, and
 * chooses the title. activated turns the pacifier off and starts typing in the user id row;
 * dispose turns it back on. Continue copies both entered strings into the authorization feature
 * and sends it back. Exit, Back, closeFeature or an input timeout close the prompt, and Exit, Back
 * and the timeout may also end the call. oneSecondTick counts idle seconds, and processKeyDown
 * resets that count.
 */
package cip.callui;

import cip.app.Feature;
import cip.app.KeypadKey;
import cip.app.PacifierIF;
import cip.callagent.AuthorizationFeature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallFeature;
import cip.callagent.ICall;
import cip.comp.DigitPasswordModel;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLEditMenuModel;
import cip.comp.SLInputProxy;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.skin.ImageResource;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * Model to prompt the user for authorization credentials.
 * The filled AuthorizationFeature is passed back through the call command proxy.
 *
 */

public class CallAuthorizationModel extends SLEditMenuModel implements CallUiChildIF
{

	//---------------------------------------------------------------------/
	private final AuthorizationFeature authFeature;
	/**
	 * Either this or the authorization feature may be null; processContinue and processExit then
	 * skip the call-side action but still close the prompt.
	 */
	private final ICall callCommandProxy;

	/**
	 * Number of idle ticks allowed: the count reaches 10 after ten ticks without a key press, and
	 * the eleventh tick calls processExit.
	 */
	private static final int INPUT_TIMEOUT = 10;
	private int interTime = 0;

	/**
	 * Soft key slots in display order: Continue, the inherited backspace with a delete icon, an
	 * empty slot, and Exit.
	 */
	private Feature[] featureSet = new Feature[4];

	/**
	 * Constructs an instance of the model.
	 *
	 * @param f authorization feature
	 * @param callCommandProxy call command proxy.
	 */

	public CallAuthorizationModel(AuthorizationFeature f, ICall callCommandProxy)
	{
		super ( "CallAuth" );
		authFeature = f;
		this.callCommandProxy = callCommandProxy;

		// setup feature set
		featureSet[0] = Features.createApplicationFeature(Features.CONTINUE);

		bkspFeature.setIcon(ImageResource.SOFTKEY_DELETE.getPath());
		featureSet[1] = bkspFeature;

		featureSet[2] = null;
		featureSet[3] = Features.createApplicationFeature(Features.EXIT);
	}

	//---------------------------------------------------------------------/
	protected void initialize()
	{
		List ds = new DoublyLinkedList();
		int i = 0;

		ListItemModel mim = new InputItemModel("userid", i++, KateProperty.KATE_NUMERIC, null);
		mim.setLabel(PhraseTags.getPhraseText(PhraseTags.USER_ID));
		ds.add(mim);

		mim = new DigitPasswordModel("password", i++, null);
		mim.setLabel(PhraseTags.getPhraseText(PhraseTags.PIN));
		ds.add(mim);

		// The MLPP type uses a fixed phrase for the title; every other type uses the label carried
		// by the feature.
		if ( authFeature.getAuthType() == AuthorizationFeature.MLPP_AUTH_TYPE )
		{
			setTitle(PhraseTags.getPhraseText(PhraseTags.MLPP_AUTH_TITLE));
		}
		else
		{
			setTitle(authFeature.getLabel());
		}
		setList(ds);
		setDynamicFeatures(getFeatures());
	}

	protected void activated(int mode)
	{
		super.activated(mode);

		// disable pacifier
		PacifierIF pacifier = (PacifierIF) SystemManager.getService(PacifierIF.class);
		pacifier.disablePacifier();
		// start input mode on the user id field
		SLInputProxy defaultProxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());
		// Index 0 is the user id row, because initialize adds it first; the cast depends on that
		// order.
		defaultProxy.enterInputMode((InputItemModel)theList.get().get(0), this, getApplicationProxy());
	}

	protected void dispose()
	{
		// enable pacifier
		PacifierIF pacifier = (PacifierIF) SystemManager.getService(PacifierIF.class);
		pacifier.enablePacifier();
		super.dispose();
	}

	protected void onItemSelected(ListItemModel item)
	{
		// Only input rows trigger the default action; other rows are ignored.
		if (item instanceof InputItemModel)
		{
			performDefaultAction();
		}
	}

	protected void featureInvoked(Feature f, int index)
	{
		if (Features.CONTINUE.equals(f.getData()))
		{
			processContinue();
		}
		else if (Features.EXIT.equals(f.getData()) || Features.BACK.equals(f.getData()))
		{
			processExit();
		}
		else
		{
			super.featureInvoked(f, index);
		}
	}

	private void processContinue()
	{
		// Indices 0 and 1 match the order in initialize: user id, then password.
		String user = ((InputItemModel)theList.get().get(0)).getDataString();
		String pass = ((InputItemModel)theList.get().get(1)).getDataString();

		if ( callCommandProxy != null && authFeature != null )
		{
			authFeature.setUserCredential(user);
			authFeature.setSecretCredential(pass);
			callCommandProxy.authorizationResponse(authFeature);
		}
		// Runs whether or not a response was sent, so the prompt always closes.
		removeMe();
	}

	private void processExit()
	{
		if ( callCommandProxy != null && authFeature != null )
		{
			// The call is ended only when the feature asks for it; otherwise cancelling just
			// closes the prompt.
			if ( authFeature.dropCallOnCancel() )
			{
				callCommandProxy.featureInvoked(CallControlFeature.END, 0);
			}
		}
		removeMe();
	}

	protected Feature[] getFeatures()
	{
		return featureSet;
	}

	public void processKeyDown(KeypadKey kpk)
	{
		// Any key press restarts the idle count used by oneSecondTick.
		interTime = 0;
		super.processKeyDown(kpk);
	}

	public void alertShowing(boolean alert)
	{
		if (alert)
		{
			// Highlighting is turned off while an alert is showing and restored when it goes away.
			highlited = false;
		}
		else
		{
			highlited = true;
		}
	}

	//------------------------------------------------------------------------------
	// CallUiChildIF interface
	//------------------------------------------------------------------------------
	public void callFeatureChanged(int index, CallFeature call)
	{

	}

	public void selectFeatureSet(int index, Feature[] fSet)
	{
		;
	}

	public void closeFeature(boolean closeAll)
	{
		removeMe();
	}

	public void sessionListFiltered(int sessionUpdate)
	{
	}

	public boolean sessionKeyEvent(int sessionUpdate, int keyCode)
	{
		return false;
	}

	public boolean callControlKeyEvent(int callUpdate)
	{
		return false;
	}

	public void oneSecondTick()
	{
		// Counts one idle second per tick until the limit, then resets and cancels just as Exit
		// would.
		if (interTime < INPUT_TIMEOUT)
		{
			interTime++;
		}
		else
		{
			interTime = 0;
			processExit();
		}
	}

}//eof class CallAuthorizationModel
