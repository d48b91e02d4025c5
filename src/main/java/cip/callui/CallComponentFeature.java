package cip.callui;

import cip.app.Feature;
import cip.callagent.ICall;
import cip.callagent.ICallListener;
import cip.comp.ComponentFeature;
import cip.sys.SystemManager;

/**
 * Component feature representing a call, holding its command and listener proxies,
 * dial buffer, display options and status.
 *
 */

public class CallComponentFeature extends ComponentFeature
{

	/* Dialed String */
	private String dialBuffer = "";

	/* display options */
	private boolean displayOriginalDialedNumber;
	private boolean displayRedirectedDialedNumber;
	private boolean displayCallingLineId;
	private boolean displayCallingNameId;
	private boolean isFacCmcStarted = false;

	private String status;
	private Feature[] dynamicFeatures;

	//---------------------------------------------------------------------/
	// private  data members
	//---------------------------------------------------------------------/
	private ICall.Proxy callCommandProxy;
	private ICallListener.Proxy callListenerProxy;
	private String externalAppId;
	private int useExternalAppUI;

	//---------------------------------------------------------------------/
	/**
	 * Creates an instance of CallComponentFeature.
	 *
	 * @param name display name for the feature
	 */

	public CallComponentFeature(String name, ICall.Proxy callCommandProxy , ICallListener.Proxy callListenerProxy,
			String externalAppId, int useExternalAppUI)
	{
		// The dial buffer starts as an empty string rather than null.
		super(name, true, 0, null);
		this.callCommandProxy = callCommandProxy;
		this.callListenerProxy = callListenerProxy;
		this.externalAppId = externalAppId;
		this.useExternalAppUI = useExternalAppUI;
	}

	//---------------------------------------------------------------------/
	//  Feature interface
	//---------------------------------------------------------------------/

	/**
	 * Invokes this feature. Only when help is pending is the embedded
	 * feature invoked.
	 *
	 */

	public void invoke()
	{
		// Outside help-pending mode invoking does nothing; only then is the embedded feature held
		// in getData run, which must be a Feature or the cast fails.
		if (SystemManager.getHelpManager() != null && SystemManager.getHelpManager().isHelpPending())
		{
			//data is embedded feature that should be invoked instead.
			((Feature)getData()).invoke();
		}
	}

	/**
	 * Invokes this feature; the index is ignored.
	 *
	 * @param index index of feature
	 */
	public void invoke(int index)
	{
		// The index is not used; both overloads behave alike.
		invoke();
	}

	//---------------------------------------------------------------------/
	// Our methods
	//---------------------------------------------------------------------/

	/**
	 * Set dialBuffer associated with this call
	 * @param dialBuffer dial Buffer
	 * @param fireEvent Boolean indicating whether we should notify listeners
	 */

	public void setDialBuffer(String dialBuffer, boolean fireEvent)
	{
		// Listeners are told only when fireEvent is true, so a caller can update the buffer
		// without a redraw.
		this.dialBuffer = dialBuffer;
		if (fireEvent)
		{
			changed();
		}
	}

	/**
	 * Get dialBuffer associated with this call
	 * @return String dialBuffer
	 */
	public String getDialBuffer()
	{
		return dialBuffer;
	}

	/**
	 * Set the display options
	 *
	 * @param displayOriginalDialedNumber true if the original dialed number is to be displayed
	 * @param displayRedirectedDialedNumber true if the redirected dialed number is to be displayed
	 * @param displayCallingLineId true if the calling line id is to be displayed
	 * @param displayCallingNameId true if the calling name id is to be displayed
	 */
	public void setDisplayOptions(boolean displayOriginalDialedNumber, boolean displayRedirectedDialedNumber,
			boolean displayCallingLineId, boolean displayCallingNameId)
	{
		// The four flags are stored as given and are read back by the package-private getters.
		this.displayCallingLineId = displayCallingLineId;
		this.displayCallingNameId = displayCallingNameId;
		this.displayOriginalDialedNumber = displayOriginalDialedNumber;
		this.displayRedirectedDialedNumber = displayRedirectedDialedNumber;
	}

	/**
	 * Get the original dialed number display option.
	 *
	 * @return boolean true if the original dialed number is to be displayed false otherwise.
	 */
	boolean getDisplayOriginalDialedNumber()
	{
		return displayOriginalDialedNumber;
	}

	/**
	 * Get the redirected dialed number display option.
	 *
	 * @return boolean true if the redirected dialed number is to be displayed false otherwise.
	 */
	boolean getDisplayRedirectedDialedNumber()
	{
		return displayRedirectedDialedNumber;
	}

	/**
	 * Get the calling line id display option.
	 *
	 * @return boolean true if the calling line id is to be displayed false otherwise.
	 */
	boolean getDisplayCallingLineId()
	{
		return displayCallingLineId;
	}

	/**
	 * Get the calling name id display option.
	 *
	 * @return boolean true if the calling name id is to be displayed false otherwise.
	 */
	boolean getDisplayCallingNameId()
	{
		return displayCallingNameId;
	}

	/**
	 * Gets the CallCommandProxy.
	 *
	 * @return Call command proxy.
	 */

	public ICall.Proxy getCallCommandProxy()
	{
		return callCommandProxy;
	}

	/**
	 * Gets the CallListenerProxy.
	 *
	 * @return Call listener proxy.
	 */

	public ICallListener.Proxy getCallListenerProxy()
	{
		return callListenerProxy;
	}

	/**
	 * Flag kept for callers; this class only stores it.
	 */
	public void setFacCmcStarted(boolean b)
	{
		isFacCmcStarted = b;
	}

	public boolean isFacCmcStarted()
	{
		return isFacCmcStarted;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public String getStatus()
	{
		return this.status;
	}

	/**
	 * The array is stored as passed, so later changes by the caller show through.
	 */
	public void setDynamicFeatures(Feature[] dynamicFeatures)
	{
		this.dynamicFeatures = dynamicFeatures;
	}

	public Feature[] getDynamicFeatures()
	{
		return this.dynamicFeatures;
	}

	public final String getExternalAppId()
	{
		return this.externalAppId;
	}

	/**
	 * Returned as stored; this class does not interpret the value.
	 */
	public final int getUseExternalAppUI()
	{
		return this.useExternalAppUI;
	}

}//eof class CallComponentFeature
