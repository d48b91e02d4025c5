/*
 * Describes one call by index, direction, status, number and multi-party flag. The nested Status
 * and Dir classes map numeric codes to named constants. The int setters translate codes through
 * get(), while the object setters store the given constant directly.
 */
package cip.accessories.bluetooth;

public class BtHfgCallInfo {
	
	/**
	 * Type-safe enumeration with a private constructor, so codes 0 to 6 map to the only instances
	 * and == comparison works.
	 */
	public static class Status {
	      public static final Status BT_HFG_CALL_STATUS_ACTIVE = new Status(0, "BT_HFG_CALL_STATUS_ACTIVE");
	      public static final Status BT_HFG_CALL_STATUS_HOLD = new Status(1,"BT_HFG_CALL_STATUS_HOLD");
	      public static final Status BT_HFG_CALL_STATUS_DIALING = new Status(2,"BT_HFG_CALL_STATUS_DIALING");
	      public static final Status BT_HFG_CALL_STATUS_ALERTING = new Status(3,"BT_HFG_CALL_STATUS_ALERTING");
	      public static final Status BT_HFG_CALL_STATUS_INCOMING = new Status(4,"BT_HFG_CALL_STATUS_INCOMING");
	      public static final Status BT_HFG_CALL_STATUS_WAITING = new Status(5,"BT_HFG_CALL_STATUS_WAITING");
	      public static final Status BT_HFG_CALL_STATUS_MAX = new Status(6,"BT_HFG_CALL_STATUS_MAX");
	    
			private int status;
			private String desc;
		    
			private Status(int code, String desc) {
				this.status = code;
				this.desc = desc;
			}

  /**
   * Returns null for codes outside 0 to 6, for example 7 or -1.
   */
  public static Status get(int i) {
    switch (i) {
      case 0: return BT_HFG_CALL_STATUS_ACTIVE;
      case 1: return BT_HFG_CALL_STATUS_HOLD;
      case 2: return BT_HFG_CALL_STATUS_DIALING;
      case 3: return BT_HFG_CALL_STATUS_ALERTING;
      case 4: return BT_HFG_CALL_STATUS_INCOMING;
      case 5: return BT_HFG_CALL_STATUS_WAITING;
      case 6: return BT_HFG_CALL_STATUS_MAX;
      default: return null;
    }
  }

  public int getValue() {
    return status;
  }

  /**
   * Produces the description plus the code, for example BT_HFG_CALL_STATUS_HOLD(1).
   */
  public String toString() {
    StringBuffer b = new StringBuffer(desc);
    b.append("(").append(status).append(")");
    return b.toString();
  }
}	
  
  /**
   * Same pattern as Status for the two call directions: code 0 is outgoing and 1 is incoming.
   */
  public static class Dir {
  public static final Dir BT_HFG_CALL_DIR_OUTGOING = new Dir(0,"BT_HFG_CALL_DIR_OUTGOING");
  public static final Dir BT_HFG_CALL_DIR_INCOMING = new Dir(1,"BT_HFG_CALL_DIR_INCOMING");
  
  private int dir;
  private String desc;
  
  private Dir(int code, String desc) {
    this.dir = code;
    this.desc = desc;
  }

  public static Dir get(int i) {
    switch (i) {
      case 0: return BT_HFG_CALL_DIR_OUTGOING;
      case 1: return BT_HFG_CALL_DIR_INCOMING;
      default: return null;
    }
  }

  public int getValue() {
    return dir;
  }

  public String toString() {
    StringBuffer b = new StringBuffer(desc);
    b.append("(").append(dir).append(")");
    return b.toString();
  }
  }

  public int getIndex() {
    return call_index;
  }

  public Dir getDir() {
    return dir;
  }

  public Status getStatus() {
    return status;
  }

  public BtHfgNumber getNumber() {
    return number;
  }

  public boolean getMultiParty() {
    return multi_party;
  }

  public void setIndex(int i) {
    call_index = i;
  }

  /**
   * Codes other than 0 and 1 store null.
   */
  public void setDir(int i) {
    dir = Dir.get(i);
  }

  public void setDir(Dir d) {
    dir = d;
  }

  /**
   * An unknown code such as 9 makes Status.get return null, so status becomes null and toString()
   * prints status=null.
   */
  public void setStatus(int i) {
    status = Status.get(i);
  }

  public void setStatus(Status s) {
    status = s;
  }

  public void setNumber(BtHfgNumber n) {
    number = n;
  }

  public void setMultiParty(boolean mp) {
    multi_party = mp;
  }
  
  /**
   * Null fields appear as the text null, because StringBuffer.append(Object) writes that for null
   * references; the number is printed through its own toString().
   */
  public String toString() {
    StringBuffer b = new StringBuffer();
    b.append("{");
    b.append("index=").append(call_index);
    b.append(",dir=").append(dir);
    b.append(",status=").append(status);
    b.append(",number=[").append(number).append("]");
    b.append(", multiParty=").append(multi_party);
    b.append("}");
    return b.toString();
  }

  /**
   * Before any setter runs, the index is 0, dir, status and number are null, and multi_party is
   * false.
   */
  private int call_index;
  private Dir dir;
  private Status status;
  private BtHfgNumber number;
  private boolean multi_party;
}
