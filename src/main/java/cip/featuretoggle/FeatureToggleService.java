package cip.featuretoggle;

/**
 * Java frontend for the featuretoggle JNI native library.
 */
public final class FeatureToggleService
{

   /**
    * The native library loads once when the class is first used; if it cannot be found, class
    * initialisation fails.
    */
   static
   {
      System.loadLibrary("featuretogglejni");

   }

   /**
    * Answers through JNI whether the named feature is enabled.
    */
   public static native boolean request(String feature);

}
