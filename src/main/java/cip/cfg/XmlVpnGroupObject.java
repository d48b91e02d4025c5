package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.IntegerValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * This class contains CVPN Client configuration for a concentrator group.
 *
 * The following are the allowable values:<br>
 * Element: &lt vpn_group &gt<br>
 *         Sub Element: &lt mtu &gt.<br>
 *         Sub Element: &lt failConnectTime &gt - time to wait for concentrator servers.<br>
 *		     Sub Element: &lt addresses &gt - preference list of concentrator servers.<br>
 *		     Sub Element: &lt credentials &gt - if autentication method = pre-shared key.<br>
 *         Sub Element: &lt authMethod &gt - authentication method used by the remote access VPN.<br>
 *         Sub Element: &lt pswdPersistent &gt - allow VPN client to save the password.<br>
 *         Sub Element: &lt autoNetDetect &gt - indicate end points can bypass a secure concentrator<br>
 *                      if they are on the same subnet as the concentrator<br>
 *         Sub Element: &lt enableHostIDCheck &gt - indicate enable checking that concentrator's serial
 *                 number is properly signed by a trusted Certificate Authority.<br>
 *
 */
public final class XmlVpnGroupObject extends XmlElement
{
	/*
	 * The document tag for the mtu data.
	 */
	private static final String MTU = "mtu";

	/*
	 * The document tag for the connect time.
	 */
	private static final String FAIL_CONNECT_TIME = "failConnectTime";

	/*
	 * The document tag for the concentrator addresses data.
	 */
	private static final String ADDRESSES = "addresses";

	/*
	 * The document tag for the credentials data.
	 */
	private static final String CREDENTIALS = "credentials";

    /*
	 * The document tag for the authentication method.
	 */
	private static final String AUTH_METHOD = "authMethod";

    /*
	 * The document tag for the password persistence.
	 */
	private static final String PSWD_PERSISTENT = "pswdPersistent";

	/*
	 * The document tag for auto network detection.
	 */
	private static final String AUTO_NET_DETECT = "autoNetDetect";

	/*
	 * The document tag for host id check.
	 */
	private static final String ENABLE_HOST_ID_CHECK = "enableHostIDCheck";

    /**
     * Returns the XmlNodeFactory array for this object.
     */
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        // The MTU range is 256 to 1406 with a default of 1290. The fail connect time range is 0 to
        // 600 with a default of 30. The authentication method range is 0 to 2. The remaining flags
        // range from 0 to 1, and only the host ID check defaults to 1 (enabled). The getter
        // fallbacks below repeat these defaults and must stay equal to them.
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[]
            {
                new IntegerValue.ElementFactory(
                                                                MTU, false, 256, 1406, 1290),
				new IntegerValue.ElementFactory(
				FAIL_CONNECT_TIME, false, 0, 600, 30),
				new ComplexElementFactory(
				ADDRESSES, XmlConcentratorAddressesObject.class, 0, 1),
                new ComplexElementFactory(
                                                                CREDENTIALS, XmlConcentratorCredentialsObject.class, 0, 1),
                new IntegerValue.ElementFactory(
                AUTH_METHOD, false, 0, 2, 0),
                new IntegerValue.ElementFactory(
                PSWD_PERSISTENT, false, 0, 1, 0),
				new IntegerValue.ElementFactory(
				AUTO_NET_DETECT, false, 0, 1, 0),
				new IntegerValue.ElementFactory(
				ENABLE_HOST_ID_CHECK, false, 0, 1, 1)
             });
    }

    /**
     * Returns the MTU value.
     *
     * @return	The MTU value
     */
    public final int getMtu()
    {
        // The fallback of 1290 mirrors the map default, not the lower bound of 256.
        int mtu = 1290;
        try
        {
        	mtu = getIntegerElement(MTU);
        }
        catch(IllegalArgumentException ignored)
        {
        }
        return(mtu);
    }

    /**
     * Returns the Fail Connect Time value.
     *
     * @return	The Connect Time value
     */
    public final int getFailConnectTime()
    {
        int time = 30;
        try
        {
        	time = getIntegerElement(FAIL_CONNECT_TIME);
        }
        catch(IllegalArgumentException ignored)
        {
        }
        return(time);
    }

    /**
     * Returns the Concentrator Addresses data.
     *
     * @return	The addresses data.
     */
    public final XmlConcentratorAddressesObject getAddresses()
    {
    	// Addresses are optional (0 to 1), so this getter may return a null or empty result when
    	// none are configured.
    	return((XmlConcentratorAddressesObject)getElement(ADDRESSES));
    }

    /**
     * Returns the Concentrator Credentials data.
     *
     * @return	The credentials data.
     */
    public final XmlConcentratorCredentialsObject getCredentials()
    {
    	// Credentials are optional (0 to 1) and apply only to one authentication method, so they
    	// may be absent.
    	return((XmlConcentratorCredentialsObject)getElement(CREDENTIALS));
    }

    /**
     * Returns the authentication method used
     * for this concentrator.
     *
     * @return	An authentication method value.
     */
    public final int getAuthMethod()
    {
        // The value is limited to 0 to 2 by the factory.
        int method = 0;
        try
        {
        	method = getIntegerElement(AUTH_METHOD);
        }
        catch(IllegalArgumentException ignored)
        {
        }
        return(method);
    }

	/**
	 * Returns non zero if persistent password are allowed
	 * for this concentrator.
	 *
	 * @return	Non zero for persistent passwords.
	 */
	public final int getPswdPersistent()
	{
		int persistent = 0;
		try
		{
			persistent = getIntegerElement(PSWD_PERSISTENT);
		}
		catch(IllegalArgumentException ignored)
		{
		}
		return(persistent);
	}

	/**
     * Returns non zero if auto network detection is enabled
     * for this concentrator.
     *
     * @return	Non 0 if case Auto Network detection is enabled
     */
    public final int getAutoNetDetect()
    {
        int detect = 0;
        try
        {
        	detect = getIntegerElement(AUTO_NET_DETECT);
        }
        catch(IllegalArgumentException ignored)
        {
        }
        return(detect);
    }

    /**
     * Returns non zero if checking that concentrator's serial number is properly signed by a
     * trusted certificate authority is enabled.
     *
     * @return	Non 0 if case Host ID check is enabled
     */
    public final int getEnableHostIDCheck()
    {
        // The fallback of 1 keeps the host ID check enabled when the value cannot be read,
        // matching the map default.
        int idCheck = 1;
        try
        {
        	idCheck = getIntegerElement(ENABLE_HOST_ID_CHECK);
        }
        catch(IllegalArgumentException ignored)
        {
        }
        return(idCheck);
    }

    /*
     * Constructor.
     */
    public XmlVpnGroupObject(XmlPathName path)
    {
        // Element constructor; parsing is driven by the inherited factory map.
        super(path);
    }

}
