/*
 * Fixed set of list update kinds, each wrapping a private int code. Its predicates tell
 * MessagesServer whether to use the cache, whether to fetch the large page at once or in the
 * background, whether to block input, and where the cursor goes afterwards. Instances are compared
 * by reference, since the constructor is private.
 */
package cip.vvm.ui.list;

public class ServerUpdateType {
    /**
     * Private codes used only to tell the instances apart in the predicates and switches; each
     * value is distinct.
     */
    private static final int INITIAL_TYPE = 0;
    private static final int UPDATE_TYPE = 1;
    private static final int SORT_TYPE = 3;

    private static final int DELETE_TYPE = 4;
    private static final int DELETE_TYPE_NEW_SCREEN = 2;

    private static final int MARK_TYPE = 5;
    private static final int MARK_TYPE_SORTED = 9;

    private static final int TRAVERSE_UP_TYPE = 6;
    private static final int TRAVERSE_DOWN_TYPE = 8;


    //selected row plans
    public static final int FIRST_ROW = 78; //N
    /**
     * Cursor placement results returned by getSelectedRowPlan; only their identity matters to
     * these methods.
     */
    public static final int LAST_ROW = 74; //J
    public static final int SAME_MESSAGE = 70; //F
    public static final int SAME_ROW = 76; //L

    /**
     * The only instances; any other value is unreachable because the constructor is private.
     */
    public static final ServerUpdateType INITIAL = new ServerUpdateType(INITIAL_TYPE);
    public static final ServerUpdateType UPDATE = new ServerUpdateType(UPDATE_TYPE);
    public static final ServerUpdateType SORT = new ServerUpdateType(SORT_TYPE);

    public static final ServerUpdateType DELETE = new ServerUpdateType(DELETE_TYPE);
    public static final ServerUpdateType DELETE_NEW_SCREEN = new ServerUpdateType(DELETE_TYPE_NEW_SCREEN);

    public static final ServerUpdateType MARK = new ServerUpdateType(MARK_TYPE);
    public static final ServerUpdateType MARK_SORTED = new ServerUpdateType(MARK_TYPE_SORTED);

    public static final ServerUpdateType TRAVERSE_UP = new ServerUpdateType(TRAVERSE_UP_TYPE);
    public static final ServerUpdateType TRAVERSE_DOWN = new ServerUpdateType(TRAVERSE_DOWN_TYPE);

    private int type;

    private ServerUpdateType(int type) {
        this.type = type;
    }

    /**
     * INITIAL, DELETE and both MARK types are left out, so they may be answered from the cache
     * when one exists.
     */
    public boolean alwaysGoToServer() {
        //this is not a sort locally type
        return type == SORT_TYPE || type == UPDATE_TYPE || type == TRAVERSE_UP_TYPE
            || type == TRAVERSE_DOWN_TYPE || type == MARK_TYPE_SORTED
            || type == DELETE_TYPE_NEW_SCREEN;
    }

    /**
     * Types listed here fetch the large page synchronously and refill the cache; the others fetch
     * the small page and may start a background refresh.
     */
    public boolean includeCacheInRequest() {
        return type == UPDATE_TYPE || type == MARK_TYPE_SORTED || type == TRAVERSE_UP_TYPE
            || type == TRAVERSE_DOWN_TYPE || type == DELETE_TYPE_NEW_SCREEN || type == DELETE_TYPE;
    }

    /**
     * Types that replace the whole screen block user input while the server call runs.
     */
    public boolean ignoreInputsDuringServerRequest() {
        return type == INITIAL_TYPE || type == TRAVERSE_UP_TYPE || type == TRAVERSE_DOWN_TYPE
            || type == DELETE_TYPE_NEW_SCREEN;
    }

    /**
     * Every type except INITIAL may start the background cache refresh.
     */
    public boolean threadsCanBeStarted() {
        return type != INITIAL_TYPE;
    }


    public boolean createNewForm() {
        return type == TRAVERSE_UP_TYPE || type == TRAVERSE_DOWN_TYPE
            || type == DELETE_TYPE_NEW_SCREEN || type == INITIAL_TYPE;
    }


    /**
     * A cursor plan is returned for each type: traversing up or a new page after a delete lands on
     * the last row, a new list or downward traversal lands on the first row, and updates or marks
     * keep the selected message.
     */
    public int getSelectedRowPlan() {
        switch (type) {
            //this is where cursor will be placed after the update
            case UPDATE_TYPE:
            case MARK_TYPE:
                //same selected message as originally
                return SAME_MESSAGE;
            case TRAVERSE_DOWN_TYPE:
            case INITIAL_TYPE:
            case SORT_TYPE:
                return FIRST_ROW;
            case DELETE_TYPE_NEW_SCREEN:
            case TRAVERSE_UP_TYPE:
                return LAST_ROW;
            // DELETE and MARK_SORTED fall through here and keep the cursor on the same row.
            default:
                return SAME_ROW;
        }
    }


    /**
     * Returns a readable name for the debug log output; any unlisted code gives the fallback
     * string.
     */
    public String toString() {
        switch (type) {
            case INITIAL_TYPE:
                return "INITAL";
            case UPDATE_TYPE:
                return "UPDATE";
            case DELETE_TYPE_NEW_SCREEN:
                return "DELETE_NEW_SCREEN";
            case DELETE_TYPE:
                return "DELETE";
            case MARK_TYPE:
                return "MARK";
            case MARK_TYPE_SORTED:
                return "MARK_SORT";
            case TRAVERSE_UP_TYPE:
                return "TRAVERSE_UP";
            case TRAVERSE_DOWN_TYPE:
                return "TRAVERSE_DOWN";
            case SORT_TYPE:
                return "SORT";
            default:
                return "UNKOWN";
        }
    }
}
