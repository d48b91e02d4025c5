/*
 * Static helpers for the WLAN client certificate choice. They read the clientcerttype setting,
 * preferring a pending provisional value over the stored one, and map it to a localized label or
 * to MIC and user-installed tests. They also check whether the user certificate file is present at
 * its fixed path.
 */
package cip.setg;

import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.props.Property;

import java.io.File;

public final class WlanClientCertType {
   
   public static final int WLAN_CLIENT_CERT_INVALID = -1;
   public static final int WLAN_CLIENT_CERT_MIC     =  0; // MIC client cert
   public static final int WLAN_CLIENT_CERT_USER    =  1; // User self installed client cert
   
   /**
    * Location checked by existsUserInstalledCert.
    */
   public static final String WLAN_USER_INSTALLED_CERT_FILE_PATH = "/usr/local/wifi/usercert/user.p12";
   
   /**
    * Returns "" when the property is missing or holds a code other than 0 or 1.
    */
   public static String getCertTypeString() {
      String certType = "";
      if (Property.propertyExists("device.settings.wlan.clientcerttype")) {
         IntegerProperty certTypeProp = (IntegerProperty) 
              Property.getProperty("device.settings.wlan.clientcerttype");
         
         int certTypeValue = certTypeProp.getValue();
          
        if (certTypeProp.getProvisionalIF().getProvisionalValue() != null) {
            certTypeValue = ((Integer)certTypeProp.getProvisionalIF().getProvisionalValue()).intValue();
         }  
         
         if(certTypeValue == WLAN_CLIENT_CERT_MIC){
             certType = PhraseTags.getPhraseText(PhraseTags.WLAN_EAP_TLS_MANUFACTURING_INSTALLED);
         }
         else if(certTypeValue == WLAN_CLIENT_CERT_USER){
             certType = PhraseTags.getPhraseText(PhraseTags.USER_INSTALLED);
         }
      }
      return certType;
   }
   
  /**
   * Returns WLAN_CLIENT_CERT_INVALID (-1) when the property does not exist, which makes both isMIC
   * and isUserInstalled false.
   */
  public static int getWlanClientCertType() {
    int certTypeValue = WLAN_CLIENT_CERT_INVALID;
    if (Property.propertyExists("device.settings.wlan.clientcerttype")) {
      IntegerProperty certTypeProp = (IntegerProperty)
          Property.getProperty("device.settings.wlan.clientcerttype");
      if (certTypeProp.getProvisionalIF().getProvisionalValue() != null) {
          certTypeValue = ((Integer)certTypeProp.getProvisionalIF().getProvisionalValue()).intValue();
      }
      else {
        certTypeValue = certTypeProp.getValue();
      }
    }
    
    return certTypeValue;
  }
  
    public static boolean isMIC() {
    return (getWlanClientCertType() == WLAN_CLIENT_CERT_MIC);
  }

  public static boolean isUserInstalled() {
    return (getWlanClientCertType() == WLAN_CLIENT_CERT_USER);
  }
  
   /**
    * Checks only that the file exists, not its contents.
    */
   public static boolean existsUserInstalledCert() {
      File userCertFile = new File(WLAN_USER_INSTALLED_CERT_FILE_PATH);
      return (userCertFile.exists());
   }
}
