package cip.xsi;

import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * XML utility class.
 *
 */
public final class XmlDirectoryItemElement
   extends XmlElement
{
   private static final String NAME = "Name";
   private static final String TELEPHONE = "Telephone";

   /**
    * Returns the node factories for the children of this element.
    *
    * @return The node factories.
    */
   protected final XmlNodeFactory[] getXmlNodeMap()
   {
      // Name and Telephone are the only child elements this item declares, and each has its own
      // length bound of 130 and 32.
      return new XmlNodeFactory[] {
         new StringValue.ElementFactory(NAME, false, 0, 130, ""),
         new StringValue.ElementFactory(TELEPHONE, false, 0, 32, "")
      };
   }

   /**
    * Returns the name.
    * @return The name.
    */
   public final String getName()
   {
      // A failed lookup yields "" instead of an IllegalArgumentException, so callers never have to
      // handle a missing Name.
      try
         { return getStringElement(NAME); }
      catch (IllegalArgumentException e)
         { return ""; }
   }
   
   /**
    * Returns the telephone number.
    * @return The phone number value.
    */
   public final String getTelephone()
   {
      // Like getName, this maps an IllegalArgumentException to "".
      try
         { return getStringElement(TELEPHONE); }
      catch (IllegalArgumentException e)
         { return ""; }
   }

   /**
    * Constructs a directory item element.
    * @param xmlPathName The path name for this element.
    */
   public XmlDirectoryItemElement(XmlPathName xmlPathName)
   {
      super(xmlPathName);
   }
}
