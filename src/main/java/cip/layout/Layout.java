package cip.layout;

/** 
 * Holder for common layout variables.
 */
public class Layout {

   /**
    * Common Display Width
    */
   public static final int DISPLAY_WIDTH  = 800;
   
   /**
    * Common Display Height
    */
   public static final int DISPLAY_HEIGHT = 480;
   
   /******************************************************************************
    * Main Menu layout info
    ******************************************************************************/
   
   private static final int APPSTS_IMAGE_MAX_WIDTH  = 440;
   /**
    * Largest size, in pixels, for the app status image; both limits fit inside the 800 by 480
    * display.
    */
   private static final int APPSTS_IMAGE_MAX_HEIGHT = 80;
   /**
    * Fixed pixel size of one main menu list item.
    */
   public static final int APP_MENU_LIST_ITEM_WIDTH  = 159;
   public static final int APP_MENU_LIST_ITEM_HEIGHT = 109;
   
}
