/*
 * Keeps identification text for each attached module in a static two-slot table indexed by module
 * id minus one, so ids 1 and 2 are the valid ones. The text covers product class, description,
 * product name, version and serial number. Both slots start as records holding empty strings.
 * createSidecarUDI replaces a slot, clearSidecarUDI resets it to empty strings and getSidecarUDI
 * reads it.
 */
package cip.sidecar;

import cip.logger.Level;

public class SidecarUDI
{
   private int moduleId;
   private String productClass;
   private String description;
   private String productName;
   private String versionId;
   private String serialnumber;
   /**
    * Slot k holds module k + 1, and the array length bounds the ids that the static methods below
    * accept.
    */
   private static SidecarUDI[] sidecarUDIArray = new SidecarUDI[] { new SidecarUDI(1, "", "", "", "", ""), new SidecarUDI(2, "", "", "", "", "") };

   public SidecarUDI()
   {
   }

   public SidecarUDI(int moduleId, String productClass, String description, String productName, String versionId, String serialnumber)
   {
      super();
      this.moduleId = moduleId;
      this.productClass = productClass;
      this.description = description;
      this.productName = productName;
      this.versionId = versionId;
      this.serialnumber = serialnumber;
   }

   /**
    * Ids outside 1 to the table length are ignored without any trace; for example, id 3 leaves
    * both slots unchanged.
    */
   static public void createSidecarUDI(int moduleId, String productClass, String description, String productName, String versionId, String serialnumber)
   {
      if (moduleId <= sidecarUDIArray.length && moduleId > 0)
      {
         SidecarUDI sidecarUDI = new SidecarUDI(moduleId, productClass, description, productName, versionId, serialnumber);
         sidecarUDIArray[moduleId - 1] = sidecarUDI;
      }
   }

   /**
    * Returns the stored instance itself, so setters called on the result change the table entry.
    * An id out of range, such as 0 or 3, gets a fresh record with id 0 and empty strings, and an
    * error trace is written when WARN is enabled.
    */
   static public SidecarUDI getSidecarUDI(int moduleId)
   {
      SidecarUDI thisSideCar = new SidecarUDI(0, "", "", "", "", "");

      int localId = moduleId - 1;
      if (localId >= 0 && localId < sidecarUDIArray.length)
      {
         thisSideCar = sidecarUDIArray[localId];
      }
      else
      {
         if (TraceDefaults.checkLevel(Level.WARN))
         {
            TraceDefaults.traceInterface.error((SidecarUDI.class).getName(), "?", "Invalied moduleId " + moduleId);
         }
      }
      return thisSideCar;
   }

   /**
    * Has no range check: an id of 0 or 3 indexes outside the array and throws
    * ArrayIndexOutOfBoundsException, so callers must pass 1 or 2.
    */
   static public void clearSidecarUDI(int moduleId)
   {
      SidecarUDI sidecarUDI = new SidecarUDI(moduleId, "", "", "", "", "");
      sidecarUDIArray[moduleId - 1] = sidecarUDI;
   }

   public String getDescription()
   {
      return description;
   }

   public int getModuleId()
   {
      return moduleId;
   }

   public String getProductClass()
   {
      return productClass;
   }

   public String getProductName()
   {
      return productName;
   }

   public String getSerialnumber()
   {
      return serialnumber;
   }

   public String getVersionId()
   {
      return versionId;
   }

   public void setDescription(String description)
   {
      this.description = description;
   }

   public void setProductClass(String productClass)
   {
      this.productClass = productClass;
   }

   public void setProductName(String productName)
   {
      this.productName = productName;
   }

   public void setSerialnumber(String serialnumber)
   {
      this.serialnumber = serialnumber;
   }

   public void setVersionId(String versionId)
   {
      this.versionId = versionId;
   }

   public String toString()
   {
      return "moduleId: " + moduleId + " {" + "productClass: " + productClass + "; " + "productName: " + productName + "; " + "description: " + description + "; " + "versionId: " + versionId + "; "
            + "serialnumber: " + serialnumber + "}";
   }
}
