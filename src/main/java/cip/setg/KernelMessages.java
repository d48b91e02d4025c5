/*
 * Public copies of the kernel message codes, each taken from the package-private
 * NativeKernelMessages so code outside this package can compare message values. The fields are
 * compile-time constants, so callers compile the numbers in and must be recompiled when the native
 * values change.
 */
package cip.setg;

public final class KernelMessages {
   public static final int NO_MESSAGE                 = NativeKernelMessages.NO_MESSAGE;
   public static final int IPV4_DUPLICATE_IP          = NativeKernelMessages.IPV4_DUPLICATE_IP;
   public static final int IPV6_DUPLICATE_IP_DHCP6    = NativeKernelMessages.IPV6_DUPLICATE_IP_DHCP6;
   public static final int IPV6_DUPLICATE_IP_RA       = NativeKernelMessages.IPV6_DUPLICATE_IP_RA;
   public static final int IPV4_DHCP_TIMEOUT          = NativeKernelMessages.IPV4_DHCP_TIMEOUT;
   public static final int IPV6_DHCP6_TIMEOUT         = NativeKernelMessages.IPV6_DHCP6_TIMEOUT;
   public static final int IPV4_ADDRESS_RELEASED      = NativeKernelMessages.IPV4_ADDRESS_RELEASED;
   public static final int IPV6_ADDRESS_RELEASED      = NativeKernelMessages.IPV6_ADDRESS_RELEASED;
   /**
    * The public name drops the IPV4 prefix that the native constant carries.
    */
   public static final int NO_DEFAULT_ROUTER          = NativeKernelMessages.IPV4_NO_DEFAULT_ROUTER;
   public static final int TFTPV4_DNS_ERROR           = NativeKernelMessages.TFTPV4_DNS_ERROR;
   public static final int TFTPV6_DNS_ERROR           = NativeKernelMessages.TFTPV6_DNS_ERROR;

   /* private constructor to prevent making instances of this class */
   private KernelMessages() {}
}
