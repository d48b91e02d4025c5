package com.cisco.sessionapi;

/**
 * Provider through which session-dependent features are invoked.
 */
public interface SessionProvider {
    /**
     * Names accepted by SessionManager.getProvider.
     */
    public final static String SIP_PROVIDER 		= "SIPPROVIDER";
    public final static String MS_PROVIDER 		= "MSPROVIDER";

	public void	invokeFeature(String featurestring);
}
