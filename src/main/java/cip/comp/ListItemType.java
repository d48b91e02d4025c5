/*
 * Integer codes for the kind of a list item. ListItemModel starts every item at TYPE_NORMAL, and
 * its full JSON object sends the chosen code as the plain number in the "type" attribute.
 */
package cip.comp;

public class ListItemType {
    public static int TYPE_NORMAL = 0;
    public static int TYPE_MENU = 1;
    public static int TYPE_TEXTFILED = 2;
    public static int TYPE_TOGGLE = 3;
    public static int TYPE_IPV4_ADDR = 4;
    public static int TYPE_IPV6_ADDR = 5;
    public static int TYPE_VALUE = 6;
    public static int TYPE_APPMENU = 7;
    public static int TYPE_BLANK = 8;
    public static int TYPE_VALUEMENU = 9;
    public static int TYPE_CALLHISTORY = 10;
    public static int TYPE_TRUSTINFO = 11;
    public static int TYPE_CALLDETAIL = 12;
    public static int TYPE_SESSIONITEM = 13;
    public static int TYPE_ICONITEM = 14;
    public static int TYPE_ICONMENUITEM = 15;
    public static int TYPE_XSIMENU = 16;
    public static int TYPE_TEXTFILED_WITHPREFIX = 17;
    public static int TYPE_ICONTOGGLEITEM = 18;
    public static int TYPE_VVM_MSG = 19;
    public static int TYPE_NOTEITEM = 20;
    public static int TYPE_BLFITEM = 21;
    public static int TYPE_SEGMENTAL_INPUT = 22;
    public static int TYPE_WLAN_SSID_ITEM = 23;
    public static int TYPE_BADGEITEM = 24;
    public static int TYPE_FAVORITE = 25;
    /**
     * The codes run from 0 through 26 with no gaps or repeats; because only the number travels in
     * the JSON, two types sharing a number could not be told apart.
     */
    public static int TYPE_CUSTOM = 26;
}
