package cip.accessories.kem;

abstract public class KEMCapabilities
{
    public interface LONGSWORD {
        public static final int MAX_PAGES = 2; // # pages of buttons from CKEM processor
        /**
         * Lines per page when the module is in double page mode.
         */
        public static final int LINES_PER_PAGE = 18; // # lines on CKEM display in double page mode
        
        public static final int MAX_COUNT = 3; // # number of supported CKEMs
        public static final String DEVICE_NAME = "CE KEM";

        /**
         * For example, 18 lines times 2 pages gives 36 lines, and 9 times 2 gives 18 in single
         * page mode.
         */
        public static final int MAX_LINES = LINES_PER_PAGE * MAX_PAGES; // total number of display lines
        public static final int LINES_PER_PAGE_ONE_COLUMN = 9; // # lines on CKEM display in single page mode
        public static final int MAX_LINES_ONE_COLUMN = LINES_PER_PAGE_ONE_COLUMN * MAX_PAGES; // total number of display lines
    }
    
    public static int getMaxCount()
    {
        return LONGSWORD.MAX_COUNT;
    }
}
