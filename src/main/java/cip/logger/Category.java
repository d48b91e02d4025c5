package cip.logger;

import cip.io.FileWriter;

import java.util.StringTokenizer;

/**
 * Represent a category line in the category file.
 */
public class Category {
   private String name;
   private String type;
   private String defaultValue;
   private String displayName;
   private String help;
   private String appName;

   // category type (possible values: debug, show & undebug)
   public static final String DEBUG          = "debug";
   public static final String SHOW           = "show";
   public static final String UNDEBUG        = "undebug";

   // constant for appname
   public static final String EMPTY_APPNAME  = "";
   public static final String APP_NAME       = "jvm";
   public static final String JNI_APPNAME    = "jni";
   public static final String QT_APPNAME     = "qt";

   /**
    * Also matches the empty app name; equals on it turns blank fields into EMPTY_STR.
    */
   public static final String NA        = "?";
   public static final String EMPTY_STR = " ";

   private boolean persist;
   private String identifier;

   /**
    * Constructor
    * @param name category name.
    * @param type category class type.
    * @param displayName category display name.
    */
   public
   Category(String name, String type, String displayName) {
      this(name, type, displayName, EMPTY_STR);
   }

   /**
    * Constructor
    * @param name category name.
    * @param type category class type.
    * @param displayName category display name.
    * @param help help descrip. for this category.
    */
   public
   Category(String name, String type, String displayName, String help) {
      this(name, type, displayName, help, EMPTY_STR);
   }

   /**
    * Constructor
    * @param name category name.
    * @param type category class type.
    * @param displayName category display name.
    * @param help help/descrip. for this category.
    * @param defaultValue default value for this category.
    */
   public
   Category(String name, String type, String displayName, 
              String help, String defaultValue) {
      this(name, type, displayName, help, defaultValue, APP_NAME);
   }

   /**
    * Constructor
    * @param name category name.
    * @param type category class type.
    * @param displayName category display name.
    * @param help help descrip. for this category
    * @param defaultValue default value for this category
    * @param appName application name for this category (jvm,jni,qt)
    */
   public
   Category(String name, String type, String displayName, 
            String help, String defaultValue, String appName) {
      this(name, type, displayName, help, defaultValue, appName, true);
   }

   /**
    * Constructor
    * @param name category name.
    * @param type category class type.
    * @param displayName category display name.
    * @param help help/descrip. for this category
    * @param defaultValue default value for this category
    * @param appName application name for this category (jvm,jni,qt)
    * @param persist true or false for persist/transient setting
    */
   public
   Category(String name, String type, String displayName, 
            String help, String defaultValue, String appName,
            boolean persist) {
      this.name         = name;
      this.type         = type;
      this.displayName  = displayName;
      // An empty string becomes a single space, so every field written to the file is non-empty.
      // StringTokenizer skips empty tokens, so an empty field would shift the columns that follow.
      // A null help, default value or app name throws here.
      this.help         = (help.equals(EMPTY_APPNAME) ? EMPTY_STR : help);
      this.defaultValue = (defaultValue.equals(EMPTY_APPNAME)) ? 
                            EMPTY_STR : defaultValue;
      this.persist      = persist;
      this.appName      = (appName.equals(EMPTY_APPNAME)) ? 
                            EMPTY_STR : appName;

      // The identifier is appName|type|displayName in lower case, e.g. "jvm|debug|Net" becomes
      // "jvm|debug|net". It drives equals and hashCode. It is built only here, so the setters do
      // not change identity.
      StringBuffer sb = new StringBuffer();
      sb.append(this.appName);
      sb.append("|");
      sb.append(this.type);
      sb.append("|");
      sb.append(this.displayName);
      this.identifier = sb.toString().toLowerCase();
   }

   /**
    * Method to get the category name.
    * @return category name.
    */
   public
   String getName() {
      return name;
   }

   /**
    * Method to get the category type.
    * @return category type.
    */
   public
   String getType() {
      return type;
   }

   /**
    * Method to get the default value for this category.
    * @return default value.
    */
   public
   String getDefaultValue() {
      return defaultValue;
   }

   /**
    * Method to get the display name for this category.
    * @return display name.
    */
   public
   String getDisplayName() {
      return displayName;
   }

   /**
    * Method to get the help desc. for this category.
    * @return help desc.
    */
   public
   String getHelp() {
      return help;
   }

   /**
    * Method to set the category class name.
    * @param type class type
    */
   public
   void setType(String type) { this.type = type; }

   /**
    * Method to set the category display name.
    * @param displayName category display name.
    */
   public
   void setDisplayName(String displayName) {
      this.displayName = displayName;
   }

   /** 
    * Method to set the help description for this category.
    * @param help help desc.
    */
   public
   void setHelp(String help) {
      this.help = help;
   }

   /**
    * Method to set the category name.
    * @param name category name.
    */
   public
   void setName(String name) {
      this.name = name;
   }

   /**
    * Method to set the default value for this category.
    * @param defaultValue default value.
    */
   public
   void setDefaultValue(String defaultValue) {
      this.defaultValue = defaultValue;
   }

   /**
    * Method to set the app name
    * @param appName application for which this category is.
    */
   public
   void setAppName(String appName) { this.appName = appName; }

   /**
    * Method to get the app name
    * @return appName application for which this category is.
    */
   public
   String getAppName() { return appName; }

   /**
    * Get status of persist setting.
    * @return true means persist otherwise transient.
    */
   public
   boolean isPersist() {
      return persist;
   }

   /**
    * Update persist settting.
    * @param persist true means persist otherwise transient.
    */
   public 
   void setPersist(boolean persist) {
      this.persist = persist;
   }

   /**
    * Hash code based on the appName|type|displayName identifier.
    * @return hash code.
    */
   public 
   int hashCode() {
      return identifier.hashCode();
   }

   /**
    * Method to compare 2 category instances.
    * @param cmpObj Category object to compare.
    * @return true if equal otherwise false
    */
   public boolean equals(Object cmpObj) {
      // The class must match exactly, so a subclass instance never equals a Category.
      if(cmpObj != null && cmpObj.getClass() == this.getClass()) {
         if((((Category)cmpObj).identifier).equals(this.identifier)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Method to print the category info to a file.
    * @param fh FileWriter instance to log category info.
    */
   public
   void toFile(FileWriter fh) {
      StringBuffer sb = new StringBuffer();
      // A leading # marks the line as transient; the parsers read it back as persist false.
      if (!persist) {
         sb.append("#");   // comment out the transient category
      }
      // Column order here must match the order read back by toCategory and clone. The name is not
      // written; readers use the display name as the name.
      sb.append(getAppName()).append('|').       // 1. appName
         append(getType()).append('|').          // 2. category type
         append(getDisplayName()).append('|').   // 3. display name
         append(getDefaultValue()).append('|').  // 4. default value
         append(getHelp()).append('|');          // 5. help descrip
      fh.print(sb.toString());
   }

   /**
    * Returns a Category object from a line from the category file
    * @return Category instance, or null if the line can't be parsed
    */
   public static Category
   toCategory(String line) {
     try {
      // Needs five non-empty columns; fewer makes nextElement throw, which is reported as null.
      StringTokenizer st = new StringTokenizer(line, "|");
      int ind;
      String col1      = (String) st.nextElement();
      String type = (String) st.nextElement();
      String displayName  = (String) st.nextElement();
      String defaultValue     = (String) st.nextElement();
      String help   = (String) st.nextElement();
      boolean persist   = true;

      // check for persist (due to commented out #)
      ind = col1.indexOf("#");
      if ((ind >= 0)) {
         persist = false;
         col1 = (col1.substring(ind+1)).trim();
      } else {
         col1 = col1.trim();
      }

      // check for appName column
      String appName = col1;
      appName = (appName.equals(EMPTY_APPNAME) ? EMPTY_STR : appName);

      // The display name is passed as both name and display name, since the file does not hold the
      // name.
      return new Category(displayName, type, displayName, 
              help, defaultValue, appName, persist);
     } catch(Exception e) {
         return null ;
     }
   }

   /**
    * Updates this category from a category line.
    * @return this instance, or null if the line can't be parsed
    */
   public Category
   clone(String line) {
      // On failure partway, fields already assigned stay changed even though null is returned.
      try {
        StringTokenizer st = new StringTokenizer(line, "|");
        int ind;
        String col1      = (String) st.nextElement();
        // The identifier is not rebuilt, so equality stays tied to the values given at
        // construction.
        this.type = (String) st.nextElement();
        this.displayName  = (String) st.nextElement();
        String value      = (String) st.nextElement();
        this.defaultValue = (value.equals(EMPTY_APPNAME) ? EMPTY_STR : value);
        value            = (String) st.nextElement();
        this.help = (value.equals(EMPTY_APPNAME) ? EMPTY_STR : value);

        // check for persist (due to commented out #)
        ind = col1.indexOf("#");
        if ((ind >= 0)) {
           this.persist = false;
           col1 = (col1.substring(ind+1)).trim();
        } else {
           this.persist = true;
           col1 = col1.trim();
        }

        // check for appName column
        String appName = col1;
        this.appName = (appName.equals(EMPTY_APPNAME) ? EMPTY_STR : appName);

        return this;
     } catch (Exception e) {
     return null ;
     }
   }

}
