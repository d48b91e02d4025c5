package cip.cfg;

import cip.xml.XmlConfigObject;

//Uses:
//  XmlConfigObject

/** 
 * The interface provided by all objects playing the 
 * Configuration Strategy. 
 * <br><br>Each strategy encapsulates the configuration handling of
 * one component.
 */

interface VendorConfigIF {

  /**
   * Gives the vendor configuration object a reference to its parent.
   */
  public void setParent(Config parent);
  
  
  /**
   * Each part of the configuration must register its default properties.
   * @param override true, if you want default values to override any existing property
   * values in the database. False, if you don't want a default value overriding any current
   * property values in the database.
   */
  public void createDefaultProperties( boolean override );
  
  /**
   * Sets the configuration properties for a component. 
   */ 
  public void setConfigProperties( XmlConfigObject xmlConfig );
  
  
  /** Sets the upgrade properties of a component. 
   */
  public void setUpgradeProperties( XmlConfigObject xmlConfig );
  
  
  /**
   * Deletes the configuration of the component.
   */

  public void deleteConfig();

}
