package cip.app;

import cip.sys.Interface;

public interface ModeInfoIF
extends Interface
{
    /**
     * Defaults are empty strings, type 0 and help index "0", so unset fields never produce nulls.
     */
    static class ModeInfoItemData {
        public int type = 0;
        public String attr = "";
        public String helpIndex = "0";
        public String name = "";
        public String value = "";
    }

    public void modeInfoRequest( String title, String prompt, int leftLabels, int rightValues, int total, ModeInfoItemData[] values);

    // Fills the fields from start to start+count. Note that the values array of Features
    // is 0 indexed, but start could be any number.
    public void modeInfoRequest( String title, int leftLabels, int rightValues, int total, Feature[] values);
}
