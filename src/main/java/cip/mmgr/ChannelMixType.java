package cip.mmgr;

/**
 * EGRESS_AND_INGRESS_MIX_TYPE is 3, the OR of the other two.
 */
final class ChannelMixType {  
  /** Egress mix. */
  static final int EGRESS_MIX_TYPE               = 1;
  /** Ingress mix. */
  static final int INGRESS_MIX_TYPE              = 2;
  /** Egress and ingress mix. */
  static final int EGRESS_AND_INGRESS_MIX_TYPE   = 3;

  /** Private constructor */
  private ChannelMixType() { }
}
