/*
 * Holds the integer event codes that ComponentController's performAction, its notify helpers and
 * the models and views pass along with a sender and a data object. The class is package-private,
 * so only code in cip.comp can name these codes. Every value here is distinct. The ADD_CHILD,
 * ADD_CHILDREN, CHILD_REMOVING, REMOVE_CHILD and REMOVE_ME codes must stay distinct, because
 * performAction uses them as switch labels and duplicate labels do not compile. The trace messages
 * print events with Integer.toHexString, so a logged value such as 20000c can be matched to a
 * constant written in hex here.
 */
package cip.comp;

/**
 * Event identifiers that are dispatched between components using the
 * <code>cip.comp.ComponentController.performAction</code> method and the
 * related model and view notification methods.
 */
class ComponentHmvcEvents
{
  static final int UPDATE               = 0x100007;
  static final int GET                  = 0x100009;
  static final int RESUME               = 0x200002;
  static final int CHILD_UPDATE         = 0x200003;
  static final int USER_INPUT           = 0x200006;
  /**
   * CHILD_REMOVING and REMOVE_ME differ in one hex digit, so a change to either must keep them
   * apart for the switch in performAction.
   */
  static final int CHILD_REMOVING       = 0x200015;
  static final int REMOVE_ME            = 0x201015;
  static final int CHILD_OPENED         = 0x20001A;
  static final int FEATURE_INVOKE       = 0x20001C;
  static final int OPEN                 = 0x20000A;
  static final int CLOSE                = 0x20000B;
  static final int ADD_CHILD            = 0x20000C;
  static final int REMOVE_CHILD         = 0x20000D;
  static final int OPEN_CHILD           = 0x20000E;
  static final int CLOSE_CHILD          = 0x20000F;
  static final int INITIALIZE           = 0x200013;
  static final int DISPOSE              = 0x200014;
  static final int OPEN_ME              = 0x200018;
  static final int CLOSE_ME             = 0x200019;
  static final int ADD_CHILDREN         = 0x20001B;
  static final int ACTIVATE             = 0x20001D;
  static final int ACTIVATED            = 0x20001E;
  static final int DEACTIVATED          = 0x20001F;
  static final int ACTIVATE_YOU         = 0x200020;
  static final int HIGHLITE             = 0x200021;
  static final int UNHIGHLITE           = 0x200022;
  /**
   * The controller sends this after a child is removed, both to its own model and from a disposed
   * child to its parent.
   */
  static final int CHILD_REMOVED        = 0x200024;
  static final int HIGHLITE_THIS        = 0x200025;
  static final int REDRAW               = 0x200026;
  static final int PAUSE_APP            = 0x200027;
  static final int RESUME_APP           = 0x200028;
  static final int SET_DATA             = 0x200029;
  static final int KEY_UP_EVENT         = 0x20002A;
  static final int START_KEY_EVENTS     = 0x20002B;
  static final int STOP_KEY_EVENTS	    = 0x20002C;
  static final int FORWARD              = 0x20002D;
  static final int BACKWARD             = 0x20002E;
  static final int DELETE_CHAR          = 0x20002F;
  static final int ADD_CHAR             = 0x200030;
  static final int BACKSPACE            = 0x200031;
  static final int KEY_DOWN_EVENT       = 0x200032;
  static final int FULL_CHANGE_EVENT    = 0x200033;

  static final int FULL_RESET_EVENT     = 0x200034;

  static final int HELP_REQUEST         = 0x200035;

  static final int PAUSE_ME             = 0x200036;  
  static final int RESUME_ME            = 0x200037;

  static final int REDRAW_BOTTOMLINE    = 0x200038;
  static final int REDRAW_ALL           = 0x20103C;
  static final int MODE_INFO            = 0x20103D;
  static final int MODE_INFO_DATA       = 0x20103E;

  static final int USER_INTERACTION     = 0x20103F;
  static final int USER_INTERACTION_DEFER     = 0x201040;

  static final int HIDE_APP             = 0x201041;
  static final int SHOW_APP             = 0x201042;

  static final int ADD_CHAR_MODEL       = 0x201043;

  static final int FULL_RETAINFOCUS_CHANGE_EVENT     = 0x201044;
  static final int ADD_OPEN_CHILD_MODEL = 0x201045;
  
  static final int SCROLL_VIEW_TO_HOME = 0x200046;
  static final int FULLY_OPENED = 0x200047;

}
