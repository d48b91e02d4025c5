/*
 * Four fixed mixing-party values, each pairing an IntEnum integer 0 to 3 with the name toString
 * returns.
 */
package cip.mmgr;

import cip.util.IntEnum;

public class MixingParty extends IntEnum {

	private String name;

	/**
	 * Private, so only the four constants below exist; their values match NativeMixingParty.
	 */
	private MixingParty(String newName, int value){
		super(value);
		this.name = newName;
	}
	public String toString(){
		return name;
	}

		public static final MixingParty MIXING_PARTY_NONE	= new MixingParty ("None", 0);
		public static final MixingParty MIXING_PARTY_LOCAL	= new MixingParty ("Local", 1);
		public static final MixingParty MIXING_PARTY_REMOTE	= new MixingParty ("Remote", 2);
		public static final MixingParty MIXING_PARTY_BOTH	= new MixingParty ("Both", 3);

	
}
