/*
 * Two sort-order constants, each wrapping the text label returned by getSortTypeTextValue; valueOf
 * maps constant names to them.
 */
package cip.vvm.applayer;

import cip.vvm.log.Log;

public class MsgSortType {
    
    private String stringVal;
    
    public static final MsgSortType SORTTYPE_DESCEND = new MsgSortType("Ascending");
    
    public static final MsgSortType SORTTYPE_ASCEND = new MsgSortType("Descending");
    
    private MsgSortType(String stringVal) {
        this.stringVal = stringVal;
    }
    
    public String getSortTypeTextValue() {
        return stringVal;
    }
    
    /**
     * Exact, case-sensitive match on the constant names; any other string, including null, logs an
     * error and returns SORTTYPE_DESCEND.
     */
    static MsgSortType valueOf(String msgSortTypeVal) {
        if ("SORTTYPE_DESCEND".equals(msgSortTypeVal)) {
            return SORTTYPE_DESCEND;
        } else if ("SORTTYPE_ASCEND".equals(msgSortTypeVal)) {
            return SORTTYPE_ASCEND;
        } else {
            //else invalid msgSortType string!
            Log.error("MsgSortType", "valueOf: invalid msgSortType: "
                      + msgSortTypeVal);
            return SORTTYPE_DESCEND;
        }
    }
}
