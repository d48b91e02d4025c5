/*
 * Provider name strings, identical to those declared in SessionProvider.
 */
package com.cisco.sessionapi;

public class NativeSessionProvider {
    public final static String SIP_PROVIDER = "SIPPROVIDER";
    public final static String MS_PROVIDER = "MSPROVIDER";
};
