package cip.logger;

/**
 * Constants used by all classes and their extensions within the 
 * <code>logger</code> package.
 */
public final class PackageConstants {
  
  /*package*/ static final short MESSAGE_FAMILY_BASE = (short)0xcfe;
  
  /*package*/ static final short MESSAGE_FAMILY_TRACE = MESSAGE_FAMILY_BASE;
  /*package*/ static final short MESSAGE_FAMILY_TRACE_CMD_LISTENER = (short)(MESSAGE_FAMILY_BASE + 1);
  /*package*/ static final short MESSAGE_FAMILY_TRACE_CMD = (short)(MESSAGE_FAMILY_BASE + 2);  
}
