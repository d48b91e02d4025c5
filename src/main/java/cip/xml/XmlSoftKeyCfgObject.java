/*
 * Collects soft key configuration in fixed-size arrays: up to 256 definitions, up to 256 sets, and
 * up to 16 key IDs in each set. Callers add a set with addSoftKeySet and then its keys with
 * addSoftKey, which always writes into the most recently added set. Going past any of these
 * capacities throws ArrayIndexOutOfBoundsException.
 */
package cip.xml;

public class XmlSoftKeyCfgObject extends XmlObject
{
	public String versionStamp;
	public CfgSoftKeyDef cfgSoftKeyDefs[];
	public int numberOfSoftKeyDefs;
	public CfgSoftKeySet cfgSoftKeySets[];
	public int numberOfSoftKeySets;
	public int numberOfSoftKeys;

	public XmlSoftKeyCfgObject(String versionStamp_)
	{
		versionStamp = versionStamp_;

		cfgSoftKeyDefs = new CfgSoftKeyDef[256];
		numberOfSoftKeyDefs = 0;
		cfgSoftKeySets = new CfgSoftKeySet[256];
		numberOfSoftKeySets = 0;
	}

	public void addSoftKeyDef(String keyID_, long tagID_, long eventID_, int helpID_)
	{
		cfgSoftKeyDefs[numberOfSoftKeyDefs] = new CfgSoftKeyDef();
		cfgSoftKeyDefs[numberOfSoftKeyDefs].keyID = keyID_;
		cfgSoftKeyDefs[numberOfSoftKeyDefs].tagID = tagID_;
		cfgSoftKeyDefs[numberOfSoftKeyDefs].eventID = eventID_;
		cfgSoftKeyDefs[numberOfSoftKeyDefs].helpID = helpID_;
		numberOfSoftKeyDefs ++;
	}

	public void addSoftKeySet(String id_)
	{
		cfgSoftKeySets[numberOfSoftKeySets] = new CfgSoftKeySet();
		cfgSoftKeySets[numberOfSoftKeySets].id = id_;
		numberOfSoftKeySets ++;
		// Resets the shared key counter, so the keys added next start at index 0 of this new set.
		numberOfSoftKeys = 0;
	}

	public void addSoftKey(String keyId_)
	{
		// Needs at least one earlier addSoftKeySet call; with none, the set index is -1 and the
		// write throws.
		cfgSoftKeySets[numberOfSoftKeySets - 1].keyIDs[numberOfSoftKeys] = keyId_;
		numberOfSoftKeys ++;
	}

	public static class CfgSoftKeyDef
	{
		public String keyID;
		public long tagID;
		public long eventID;
		public int helpID;
	}

	public static class CfgSoftKeySet
	{
		public String id;
		public String keyIDs[];

		public CfgSoftKeySet()
		{
			keyIDs = new String[16];
		}
	}


}
