/*
 * Carries one set of VPN network parameters: addresses, DNS servers, domain name, lease and
 * maximum connection times, MTU, SSL and DTLS indicators and a return code. Every field is final
 * and set only by the constructor, and the getters return the stored values unchanged.
 */
package cip.vpn;

public class VpnNetInfoObject
{

    private final String ipV4Address;
    private final String subnetMask;
    private final String defaultGatewayIp;
    private final String secureGatewayIp;
    private final String dns1;
    private final String dns2;
    private final String dns3;
    private final String domainName;
    private final long leaseTime, maxConnTime;
    /**
     * hasSsl and hasDtls are plain ints, not booleans, and are returned exactly as passed in.
     */
    private final int mtu, hasSsl, hasDtls, returnCode;

    /**
     * The parameter order differs from the field order: domainName comes before dns1 to dns3, so
     * callers must pass arguments in this signature's order.
     */
    public VpnNetInfoObject(String ipV4Address, String subnetMask,
                String defaultGatewayIp, String secureGatewayIp, String domainName,
                String dns1, String dns2, String dns3, long leaseTime,
                long maxConnTime, int mtu, int hasSsl, int hasDtls, int returnCode)
    {
        super();
        this.ipV4Address = ipV4Address;
        this.subnetMask = subnetMask;
        this.defaultGatewayIp = defaultGatewayIp;
        this.secureGatewayIp = secureGatewayIp;
        this.domainName = domainName;
        this.dns1 = dns1;
        this.dns2 = dns2;
        this.dns3 = dns3;
        this.leaseTime = leaseTime;
        this.maxConnTime = maxConnTime;
        this.mtu = mtu;
        this.hasSsl = hasSsl;
        this.hasDtls = hasDtls;
        this.returnCode = returnCode;
    }   
    
    public String getIpV4Address()
    {
        return ipV4Address;
    }
    
    public String getSubnetMask()
    {
        return subnetMask;
    }
    
    public String getDefaultGatewayIp()
    {
        return defaultGatewayIp;
    }
    
    public String getSecureGatewayIp()
    {
        return secureGatewayIp;
    }
    
    public String getDns1()
    {
        return dns1;
    }

    public String getDns2()
    {
        return dns2;
    }
    
    public String getDns3()
    {
        return dns3;
    }
    
    public String getDomainName()
    {
        return domainName;
    }
    
    public int getHasDtls()
    {
        return hasDtls;
    }
    
    public int getHasSsl()
    {
        return hasSsl;
    }
    
    public long getLeaseTime()
    {
        return leaseTime;
    }
    
    public long getMaxConnTime()
    {
        return maxConnTime;
    }
    
    public int getMtu()
    {
        return mtu;
    }
    
    public int getReturnCode()
    {
        return returnCode;
    }
}
