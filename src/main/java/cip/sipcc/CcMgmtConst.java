package cip.sipcc;

public final class CcMgmtConst {
	
	// cc types - 3 is a catchall for an unknown cc type.
	static final int CC_TYPE_INVALID =	0;
	/**
	 * Type codes start at 1 so that 0 can mean invalid.
	 */
	static final int CC_TYPE_CCM =		1;
	static final int CC_TYPE_SRST = 2;
	static final int CC_TYPE_OTHER = 	3;

	//cc reg modes
	public static final int CC_REG_MODE_NONE = -1;
	/**
	 * Registration modes start at 0; NONE is -1 so that it never equals a real mode.
	 */
	public static final int CC_REG_MODE_CCM = 0;
	public static final int CC_REG_MODE_SRST = 1;
	public static final int CC_REG_MODE_OTHER = 2;
	
	// registration status
	static final int REG_STATUS_UNREGTD = 0;
	/**
	 * Status values 0 to 2 are compared directly as ints.
	 */
	static final int REG_STATUS_REGTD = 1;
	static final int REG_STATUS_REJECTED = 2;
	

	/**
	 * Holds constants only; never instantiated.
	 */
	private CcMgmtConst()   {
		super();
	}
}
