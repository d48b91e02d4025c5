/*
 * Keeps the VPN group settings in the property store: a configured flag, three addresses, a hash
 * algorithm, an auth method, password-persistence and auto-network-detect flags, the MTU, a
 * connect-fail time, ten certificate hashes and a host-ID-check flag. deleteConfig and
 * createDefaultProperties(true) commit the same default value to every key, while
 * createDefaultProperties(false) passes each default through the create helpers with override
 * false. setConfigProperties copies values from the parsed XML vpnGroup. When addresses are absent
 * it falls back to defaults, and when credentials are absent it falls back to a default hash
 * algorithm and clears the hashes. The auth method goes through two private helpers because it is
 * stored as a VpnAuthMethodProperty, and certificate hashes arrive as bytes that byteArrayToString
 * turns into uppercase hex before they are stored.
 */
package cip.cfg;

import cip.logger.Level;
import cip.props.IntegerProperty;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.vpn.VpnAuthMethodProperty;
import cip.vpn.VpnStateProperty;
import cip.xml.XmlConfigObject;

//Uses:
//cip.props.IntegerProperty
//cip.props.StringProperty
//cip.vpn.VpnAuthMethodProperty
//cip.vpn.VpnStateProperty
//cip.xml.XmlConfigObject

 /**
   * This class contains the configuration strategy implementation specific to VPN.
   */
class VpnConfig 
{
  /**
   * Class name used as the source tag in the trace output from createDefaultProperties.
   */
  private static final String className = "VpnConfig";
  
  protected Config config;
  
  private IntegerProperty mtuProperty;
  private IntegerProperty failConnectTimeProperty;
  private StringProperty certHash1Property;
  private StringProperty certHash2Property;
  private StringProperty certHash3Property;
  private StringProperty certHash4Property;
  private StringProperty certHash5Property;
  private StringProperty certHash6Property;
  private StringProperty certHash7Property;
  private StringProperty certHash8Property;
  private StringProperty certHash9Property;
  private StringProperty certHash10Property;
  private IntegerProperty enableHostIdCheckProperty;

  /**
   * Constructor
   */
  public VpnConfig( ) { }

  /**
   * Delete Configuration by setting the "Config Flag" to false and resetting
   * the VPN addresses, credentials and settings to their default values.
   */
  public void deleteConfig( ) {
    
    // The configured flag is cleared first, so the VPN is marked unconfigured before the
    // individual settings are reset; the defaults below must stay in step with both branches of
    // createDefaultProperties, which write the same values.
    PropertyHelper.commitBooleanProperty( "device.vpn.configured", false );
    
    PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.address1", "" );
    PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.address2", "" );
    PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.address3", "" );
    
    // The hash algorithm resets to 0, the same value setConfigProperties falls back to when the
    // XML carries no credentials.
    PropertyHelper.commitIntegerProperty( "device.settings.config.vpngroup.hashalg", 0 );
    
    // The auth method goes through the local helper rather than PropertyHelper because it is
    // stored as a VpnAuthMethodProperty; the helper commits only when the stored value differs
    // from 0 or the property is new.
    commitVpnAuthMethodProperty( "device.settings.config.vpngroup.authmethod",0 );
    PropertyHelper.commitBooleanProperty( "device.settings.config.vpngroup.pswdpersistent", false );
    PropertyHelper.commitBooleanProperty( "device.settings.config.vpngroup.autonetdetect", false );
    // MTU 1290 and fail-connect time 30 are the defaults written in all three places that reset
    // VPN settings, so they must change together.
    PropertyHelper.commitIntegerProperty( "device.settings.config.vpngroup.mtu", 1290 );
    PropertyHelper.commitIntegerProperty( "device.settings.config.vpngroup.failconnecttime", 30 );
    
    // All ten certificate hash slots are cleared to empty strings, the same form
    // setConfigProperties writes when the XML carries no credentials.
    PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash1", "" );
    PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash2", "" );
    PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash3", "" );
    PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash4", "" );
    PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash5", "" );
    PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash6", "" );
    PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash7", "" );
    PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash8", "" );
    PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash9", "" );
    PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash10", "" );
    
    // Host-ID checking resets to 1, not 0, unlike the other integer settings here.
    PropertyHelper.commitIntegerProperty( "device.settings.config.vpngroup.enablehostidcheck", 1 );
    
  }

  /**
   * Make each part of  configuration register its default properties.
   * @param override <code>boolean</code> value that will override any default values in the property database
   */
  public void  createDefaultProperties( boolean override  ) {

    // The trace text is only built when DEBUG is enabled, so the concatenation costs nothing
    // otherwise.
    if( TraceDefaults.checkLevel( Level.DEBUG )) 
      TraceDefaults.traceInterface.debug( className ,"createDefaultProperties",
                                          "set vpn default values, override:" + override );

    // The VPN state property is created on every call, whatever the value of override.
    VpnStateProperty.createDefaultProperty();
    
    // With override set, every key is committed to its default outright, exactly as deleteConfig
    // does; without it, the create helpers receive override, which on that branch is always false.
    if ( override ) {
      
      PropertyHelper.commitBooleanProperty( "device.vpn.configured", false );
      
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.address1", "" );
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.address2", "" );
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.address3", "" );
      
      PropertyHelper.commitIntegerProperty( "device.settings.config.vpngroup.hashalg", 0 );
      
      commitVpnAuthMethodProperty( "device.settings.config.vpngroup.authmethod",0 );
      PropertyHelper.commitBooleanProperty( "device.settings.config.vpngroup.pswdpersistent", false );
      PropertyHelper.commitBooleanProperty( "device.settings.config.vpngroup.autonetdetect", false );
      PropertyHelper.commitIntegerProperty( "device.settings.config.vpngroup.mtu", 1290 );
      PropertyHelper.commitIntegerProperty( "device.settings.config.vpngroup.failconnecttime", 30 );
      
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash1", "" );
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash2", "" );
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash3", "" );
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash4", "" );
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash5", "" );
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash6", "" );
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash7", "" );
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash8", "" );
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash9", "" );
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash10", "" );
      
      PropertyHelper.commitIntegerProperty( "device.settings.config.vpngroup.enablehostidcheck", 1 );
      
    } else {

      // Here override is known to be false, so each create call is told not to overwrite an
      // existing value.
      PropertyHelper.createBooleanProperty( "device.vpn.configured", false, override );
      
      PropertyHelper.createStringProperty( "device.settings.config.vpngroup.address1", "", override);
      PropertyHelper.createStringProperty( "device.settings.config.vpngroup.address2", "", override);
      PropertyHelper.createStringProperty( "device.settings.config.vpngroup.address3", "", override);
      
      PropertyHelper.createIntegerProperty( "device.settings.config.vpngroup.hashalg", 0, override );
      
      // With overwriteFlag false, an existing auth method property is left as it is; a missing one
      // is created and added with commit set to true.
      createVpnAuthMethodProperty( "device.settings.config.vpngroup.authmethod", 0,override,true);
      PropertyHelper.createBooleanProperty( "device.settings.config.vpngroup.pswdpersistent",false,override);
      PropertyHelper.createBooleanProperty( "device.settings.config.vpngroup.autonetdetect",false,override);
      PropertyHelper.createIntegerProperty( "device.settings.config.vpngroup.mtu",1290,override);
      PropertyHelper.createIntegerProperty( "device.settings.config.vpngroup.failconnecttime", 30,override );
      
      PropertyHelper.createStringProperty( "device.settings.config.vpngroup.hash1", "", override );
      PropertyHelper.createStringProperty( "device.settings.config.vpngroup.hash2", "", override );
      PropertyHelper.createStringProperty( "device.settings.config.vpngroup.hash3", "", override );
      PropertyHelper.createStringProperty( "device.settings.config.vpngroup.hash4", "", override );
      PropertyHelper.createStringProperty( "device.settings.config.vpngroup.hash5", "", override );
      PropertyHelper.createStringProperty( "device.settings.config.vpngroup.hash6", "", override );
      PropertyHelper.createStringProperty( "device.settings.config.vpngroup.hash7", "", override );
      PropertyHelper.createStringProperty( "device.settings.config.vpngroup.hash8", "", override );
      PropertyHelper.createStringProperty( "device.settings.config.vpngroup.hash9", "", override );
      PropertyHelper.createStringProperty( "device.settings.config.vpngroup.hash10", "", override );
      
      PropertyHelper.createIntegerProperty( "device.settings.config.vpngroup.enablehostidcheck", 1, override );
      
    }
  }

 
  /**
   * Set the VPN configuration and set the "Config Flag".
   *        Set the VPN Addr URLs
   *        Set the VPN Credentials
   */
  public void setConfigProperties( XmlConfigObject xmlConfig ) {
    
    // The configured flag is committed true before any XML value is read, so it stays true even if
    // a later step throws.
    PropertyHelper.commitBooleanProperty( "device.vpn.configured", true );
    
    /* Set address properties */
    if ( xmlConfig.vpnGroup.getAddresses() != null ) {
      
      // Each of the three addresses comes from the XML address block; when that block is absent,
      // the else branch resets all three to empty through create with overwrite true.
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.address1", 
                                           xmlConfig.vpnGroup.getAddresses().getUrl1() );
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.address2", 
                                           xmlConfig.vpnGroup.getAddresses().getUrl2() );
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.address3", 
                                           xmlConfig.vpnGroup.getAddresses().getUrl3() );
    } else {
      
      PropertyHelper.createStringProperty( "device.settings.config.vpngroup.address1", "", true );
      PropertyHelper.createStringProperty( "device.settings.config.vpngroup.address2", "", true );
      PropertyHelper.createStringProperty( "device.settings.config.vpngroup.address3", "", true );
      
    }
    
    /* Set Credentials properties */
    if ( xmlConfig.vpnGroup.getCredentials() != null ) {
      // Set hashing algorithm in an Integer Property.
      PropertyHelper.commitIntegerProperty( "device.settings.config.vpngroup.hashalg",
                                            xmlConfig.vpnGroup.getCredentials().getHashAlg() );
    } else {
      // Without credentials the hash algorithm falls back to 0 with overwrite true, matching the
      // default used in createDefaultProperties.
      PropertyHelper.createIntegerProperty( "device.settings.config.vpngroup.hashalg", 0, true );
    }

    // The auth method, both flags, the MTU and the fail-connect time are taken from vpnGroup
    // unconditionally, whether or not addresses or credentials are present.
    commitVpnAuthMethodProperty("device.settings.config.vpngroup.authmethod",xmlConfig.vpnGroup.getAuthMethod());
    // Only the value 1 maps to true; 0 or any other number, such as 2, is stored as false.
    if ( xmlConfig.vpnGroup.getPswdPersistent() == 1 ) {
      PropertyHelper.commitBooleanProperty( "device.settings.config.vpngroup.pswdpersistent", true );
    } else {
      PropertyHelper.commitBooleanProperty( "device.settings.config.vpngroup.pswdpersistent", false );
    }
    // Same mapping as the password flag: 1 gives true and every other value gives false.
    if ( xmlConfig.vpnGroup.getAutoNetDetect() == 1 ) {
      PropertyHelper.commitBooleanProperty( "device.settings.config.vpngroup.autonetdetect", true );
    } else {
      PropertyHelper.commitBooleanProperty( "device.settings.config.vpngroup.autonetdetect", false );
    }
    
    // The MTU and fail-connect time are stored as given, with no range check here.
    PropertyHelper.commitIntegerProperty( "device.settings.config.vpngroup.mtu", xmlConfig.vpnGroup.getMtu());
    PropertyHelper.commitIntegerProperty( "device.settings.config.vpngroup.failconnecttime",xmlConfig.vpnGroup.getFailConnectTime());
    
    // Credentials are tested a second time because the hashes are written after the auth and
    // network settings; each hash byte array becomes an uppercase hex string.
    if ( xmlConfig.vpnGroup.getCredentials() != null ) {
      
      // byteArrayToString reads hash.length, so each getCertHashN result must be a non-null array;
      // an empty array stores an empty string.
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash1",
                                           byteArrayToString(xmlConfig.vpnGroup.getCredentials().getCertHash1()));
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash2",
                                           byteArrayToString(xmlConfig.vpnGroup.getCredentials().getCertHash2()));
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash3",
                                           byteArrayToString(xmlConfig.vpnGroup.getCredentials().getCertHash3()));
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash4",
                                           byteArrayToString(xmlConfig.vpnGroup.getCredentials().getCertHash4()));
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash5",
                                           byteArrayToString(xmlConfig.vpnGroup.getCredentials().getCertHash5()));
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash6",
                                           byteArrayToString(xmlConfig.vpnGroup.getCredentials().getCertHash6()));
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash7",
                                           byteArrayToString(xmlConfig.vpnGroup.getCredentials().getCertHash7()));
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash8",
                                           byteArrayToString(xmlConfig.vpnGroup.getCredentials().getCertHash8()));
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash9",
                                           byteArrayToString(xmlConfig.vpnGroup.getCredentials().getCertHash9()));
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash10",
                                           byteArrayToString(xmlConfig.vpnGroup.getCredentials().getCertHash10()));
    } else {
      /* No credentials: reset the certificate hashes. */
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash1", "" );
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash2", "" );
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash3", "" );
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash4", "" );
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash5", "" );
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash6", "" );
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash7", "" );
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash8", "" );
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash9", "" );
      PropertyHelper.commitStringProperty( "device.settings.config.vpngroup.hash10", "" );
    }

    // The host-ID check is copied last and unconditionally, after the hashes.
    PropertyHelper.commitIntegerProperty( "device.settings.config.vpngroup.enablehostidcheck", xmlConfig.vpnGroup.getEnableHostIDCheck() );
    
  }
  

  
  /**
   * Creates the auth method property if it is missing, or sets it when it exists and overwriteFlag
   * is true; when it exists and overwriteFlag is false, nothing changes. The existing-property
   * path only calls setValue and never commits, while committing a new property is left to
   * addProperty and commitFlag.
   */
  private static void createVpnAuthMethodProperty(String name, int value,
      boolean overwriteFlag,boolean commitFlag) {
    PropertyManagerServices propManager = SystemManager.getPropertyManager();
    VpnAuthMethodProperty prop;
    
    if (propManager.propertyExists(name)) {
      if (overwriteFlag) {
        // The cast assumes the property stored under this name is a VpnAuthMethodProperty; any
        // other type throws ClassCastException.
        prop = (VpnAuthMethodProperty)propManager.getProperty(name);
        prop.setValue(value);
      }
    } else {
      prop = new VpnAuthMethodProperty(value);
      propManager.addProperty(prop, name,commitFlag);
    }
  }

  /**
   * Returns true when it wrote something: the property was missing and got created, or it existed
   * with a different value. For a stored value of 2 and an input of 2, nothing is set or committed
   * and false is returned.
   */
  private static boolean commitVpnAuthMethodProperty(String name, int value) {
    PropertyManagerServices propManager = SystemManager.getPropertyManager();
    VpnAuthMethodProperty prop;
    boolean changed = false;

    if (propManager.propertyExists(name)) {
      prop = (VpnAuthMethodProperty)propManager.getProperty(name);
      if (prop.getValue() != value) {
        prop.setValue(value);
        prop.commit();
        changed = true;
      }
    } else {
      // A missing property is created with the overwrite and commit flags both true, then fetched
      // again and committed explicitly, so a new property is committed here whatever addProperty
      // does with the flag.
      createVpnAuthMethodProperty(name, value, true,true);
      changed = true;
      prop =(VpnAuthMethodProperty) propManager.getProperty(name);
      prop.commit();
    }
    return changed;
  }
  
  
  /**
   * Translates a byteArray (the content of the credential like certHash) to a String.
   */ 
  public String byteArrayToString(byte[] hash){
    // Builds the hex string by concatenation, two digits per byte; an empty array yields an empty
    // string.
    String hashString = "";
    for (int i = 0; i < hash.length; i++) {
      // Masking with 0xff turns a negative signed byte into the range 0 to 255 before formatting,
      // so (byte)0xFF gives ff rather than ffffffff.
      String hexString = Integer.toHexString( hash[i]& 0x000000ff);
      // Values below 16 give a single digit and are padded, so 10 becomes 0a and every byte
      // contributes exactly two characters.
      if (hexString.length() == 1) hexString = "0"+hexString;
      hashString += hexString;
    }
    // Upper-casing happens once at the end: the bytes {0x0A, (byte)0xFF} give 0aff, then 0AFF.
    return hashString.toUpperCase( );
  }

}
