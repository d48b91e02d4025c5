package cip.setg;

/**
 * Values for the kernel messages associated
 * with the Messages property.
 * The application relies on the values
 * as assigned in the native code.
 */
final class NativeKernelMessages {
    /**
     * Values must match the native side exactly; they are grouped by meaning, not in numeric
     * order.
     */
    static final int NO_MESSAGE                 = 0;

    static final int IPV4_DUPLICATE_IP           = 1;
    static final int IPV6_DUPLICATE_IP_DHCP6     = 6;
    static final int IPV6_DUPLICATE_IP_RA        = 10;
    static final int IPV4_DHCP_TIMEOUT           = 2;
    static final int IPV6_DHCP6_TIMEOUT          = 7;
    static final int IPV4_ADDRESS_RELEASED       = 3;
    static final int IPV6_ADDRESS_RELEASED       = 8;
    /**
     * The IPv4 no-default-router code has no IPv6 counterpart in this table.
     */
    static final int IPV4_NO_DEFAULT_ROUTER      = 4;

    static final int TFTPV4_DNS_ERROR            = 5;
    static final int TFTPV6_DNS_ERROR            = 9;
    
    /* private constructor to prevent making instances of this class */
    private NativeKernelMessages() {}
}
