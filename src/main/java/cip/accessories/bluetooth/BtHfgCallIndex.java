/*
 * Holds a mutable call index that starts at -1 when built without an argument; NULL_CALLINDEX is
 * one shared instance made that way.
 */
package cip.accessories.bluetooth;

public class BtHfgCallIndex {

	public BtHfgCallIndex(int index) {
		callIndex = index;
	}
	
	public BtHfgCallIndex() {
	}

	public int get() {
		return callIndex;
	}

	public void set(int i) {
		callIndex = i;
	}
	
	public String toString() {
		StringBuffer b = new StringBuffer();
        b.append("{");
        b.append("BtHfgCallIndex: ");
        b.append("CallIndex=").append(callIndex);
        b.append("}");
		return b.toString();
	}

	private int callIndex = -1;
	
	public static final BtHfgCallIndex NULL_CALLINDEX = new BtHfgCallIndex();
}
