package cip.callagent;

import cip.util.IntEnum;

/**
 * This state applies to the priority string of call database entries
 * to determine the priority of a call database entry for sorting.
 * The user group has the highest priority, followed by the selected
 * group, followed by 'unspecified' when neither of the first two
 * groups apply.
 */
final class CallGroup extends IntEnum {

  /**
   * Group weights start at bit 27, above the call state weights at bit 19, so group always decides
   * sorting first.
   */
  private static final int SHIFT_VALUE = 27;

  private static final int USER_GROUP_WEIGHT = 3 << CallGroup.SHIFT_VALUE;
  private static final int SELECTED_GROUP_WEIGHT = 2 << CallGroup.SHIFT_VALUE;
  /**
   * 1 << 27 is 134217728; the highest group, 3 << 27, is 402653184 and still fits in a positive
   * int.
   */
  private static final int UNSPECIFIED_GROUP_WEIGHT = 1 << CallGroup.SHIFT_VALUE;

  /**
   * User group, the highest priority.
   */
  public static final CallGroup USER_GROUP = new CallGroup("USER", USER_GROUP_WEIGHT);

  /**
   * Selected group.
   */
  public static final CallGroup SELECTED_GROUP = new CallGroup("SELECTED", SELECTED_GROUP_WEIGHT);

  /**
   * All other calls.
   */
  public static final CallGroup UNSPECIFIED_GROUP = new CallGroup("UNSPECIFIED", UNSPECIFIED_GROUP_WEIGHT);
    
  private final String name;
  
  private CallGroup(String callGroupName, int id) {
    super(id);
    this.name = callGroupName;
  }
  
  /**
   * Get the application call group name.
   *
   * @return value that indicates which group the call belongs to
   */
  public String toString() {
    return ("CALL GROUP - " + name);
  }
  
  int getWeight() {
    // The enum id is itself the weight, so ids are the shifted values, not 1 to 3.
    return getId();
  }

}
