package cip.mmgr;

import cip.util.IntEnum;

/**
 * A type-safe wrapper: its int values 0, 1 and 2 mirror NativeMixingMode, which is what native
 * calls such as channelMixOn take as mixMode.
 */
public class MixingMode extends IntEnum {

	private String name;

	/**
	 * Private constructor, so the three constants below are the only instances.
	 */
	private MixingMode(String newName, int value){
		super(value);
		this.name = newName;
	}
	public String toString(){
		return name;
	}

	/** Constant to indicate that there is no mixing.
	*/
		public static final MixingMode MIXING_NONE	= new MixingMode ("None", 0);
	/** tells IpnetMediaManager to mix inputs from multiple parties
	* and to provide the summed output to multiple parties.
	*/
		public static final MixingMode MIXING_MIX	= new MixingMode ("Mix", 1);
	/** Constant tells IpnetMediaManager to relay inputs from only one party
	* to one other party. Mixing is off in this case.
	*/
		public static final MixingMode MIXING_RELAY	= new MixingMode ("Relay", 2);

}
