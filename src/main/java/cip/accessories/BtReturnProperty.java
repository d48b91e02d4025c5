/*
 * Integer property that also carries a result type, a return value, an int and a string datum, and
 * the last connected MAC address, each stored and returned by plain setters and getters with no
 * checks. The MAC starts as the text "null", not a null reference, until setLastConnectedMAC is
 * called.
 */
package cip.accessories;

import cip.props.IntegerProperty;

public class BtReturnProperty extends IntegerProperty {
   public static final String PROPERTY_NAME = "device.settings.accessories.btreturnvalue";
   
   private int type;
   private int ReturnValue;
   private int Data1;
   private String Data2;
   private String lastConnectedMAC = "null";
   
   public void setLastConnectedMAC(String lastMAC) {
      this.lastConnectedMAC = lastMAC;
   }
   
   public String getLastConnectedMAC() {
      return lastConnectedMAC;
   }
   public  void   setReturnValue(int value) {
      ReturnValue = value;
    }
    
    public void    setReturnType(int value) {
      type = value;
    }
    
    public void    setData1(int value)
    {
      Data1 = value;
    }
    
    public void SetData2(String value)
    {
      Data2 = value;
    }
    
    public int     getReturnValue() {
      return ReturnValue;
    }
    
    public int     getReturnType() {
      return type;
    }
    
    public int     getData1()
    {
      return Data1; 
    }
    
    public String  getData2()
    {
      return Data2;
    }
  

  
}
