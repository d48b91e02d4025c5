package cip.vvm.ui;

import java.util.Hashtable;

public class UCDictionary {
	/* Lookup table mapping version strings to phrase indices.
	 * Unknown versions give -1.
	 */
	private static Hashtable ucDic = new Hashtable();
	static {
		// Version 2.0
		ucDic.put("2.0.0",new Integer(4891));
		ucDic.put("2.0.10",new Integer(4892));
		
		// Version 2.3
		ucDic.put("2.3.10",new Integer(4893));
		
		// Version 5.4
		ucDic.put("5.4.6", new Integer(4894));
		
		// Version 5.3
		ucDic.put("5.3.10", new Integer(4895));
		
		// Version 5.7
		ucDic.put("5.7.3", new Integer(4896));
		ucDic.put("5.7.1", new Integer(4897));

		// Version 5.6
		ucDic.put("5.6.5", new Integer(4898));

		// Version 5.1
		ucDic.put("5.1.0", new Integer(4899));

		// Version 5.4
		ucDic.put("5.4.4", new Integer(4900));

		// Version 5.7
		ucDic.put("5.7.2", new Integer(4901));

		// Version 5.2
		ucDic.put("5.2.0", new Integer(4902));

		// Version 5.1
		ucDic.put("5.1.1", new Integer(4903));

		// Version 4.3
		ucDic.put("4.3.2", new Integer(4904));

		// Version 4.2
		ucDic.put("4.2.4", new Integer(4905));
		ucDic.put("4.2.2", new Integer(4906));
		ucDic.put("4.2.1", new Integer(4907));
	}
	
	/**
	 * Lookup is by exact string, e.g. "5.7.1" gives 4897 and "5.7" gives -1; a null key throws.
	 */
	public static int getIndex(String str) { 
		if (ucDic.get(str) != null){
		return ((Integer)ucDic.get(str)).intValue();
		} else { return -1; }
	}
	
}
