package cip.sec;

/**
 * Help class to encapsulate data for the CAPF "cip.sec.CapfInfoObject" getter.
 */
public class CapfInfoObject
{
   private String  ipv4Address;
   private String  ipv6Address;
   private boolean valid;
   private String  dns;
   private int     port;
   private int     priority;

   
   /**
    * The parameter named dns is stored in the dns field, while getIPv6Address ignores it. The
    * priority parameter is stored but has no getter here.
    */
   public void setValue(String ipv4Address, String dns, int port, int priority, int flag)
   {
      this.ipv4Address = ipv4Address;
      this.dns = dns;
      this.port = port;
      this.priority = priority;
      // Only flag == 1 counts as valid; any other value, including 2, marks the object invalid.
      this.valid = (flag == 1 ? true : false);
   }
   
   /**
    * @return the ipv4Address
    */

   public String getIPv4Address()
   {
      return this.ipv4Address;
   }
   
   public String getIPv6Address()
   {
      // Always returns an empty string. Callers that compare it, such as CapfProperty.setValue,
      // therefore only match an empty stored IPv6 address.
      return "";
   }
   
   /**
    * @return the port
    */
   
   public int getPort()
   {
      return this.port;
   }
   
   /**
    * @return the valid flag
    */
   
   public boolean isValid()
   {
      return this.valid;
   }
}
