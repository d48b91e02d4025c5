/*
 * Declares the integer codes from 1 to 13 that identify each response kind, and getResponseType,
 * which reports one of these codes.
 */
package cip.srvc;

public interface XsiResponseIF {
	 /**
	  * Subclass identifier indicating the type of response represented.
     */
    int NULL_XSI_RESPONSE = 1;
    int DIRECTORY_XSI_RESPONSE = 2;
    int GRAPHIC_MENU_XSI_RESPONSE = 3;
    int ICON_MENU_XSI_RESPONSE = 4;
    int MENU_XSI_RESPONSE = 5;
    int GRAPHIC_XSI_RESPONSE = 6;
    int INPUT_XSI_RESPONSE = 7;
    int TEXT_XSI_RESPONSE = 8;
    int GRAPHIC_FILE_XSI_RESPONSE = 9;
    int GRAPHIC_FILE_MENU_XSI_RESPONSE = 10;
    int ICON_FILE_MENU_XSI_RESPONSE = 11;
    int MIDLET_SUITE_XSI_RESPONSE = 12;
    int MIDLET_XSI_RESPONSE = 13;
    
    int getResponseType();

}
