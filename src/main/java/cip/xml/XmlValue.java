package cip.xml;

/**
 * Base class for XML parameter values.
 */

public abstract  class XmlValue
{
   /**
    * Wraps a null reference so that parameter classes never implement a null
    * interface. Any attempt to process does nothing, and a <code>null</code>
    * value is returned. The string value returned is the empty string.
    */
   protected static final XmlValue NULL_VALUE = new XmlValue()
   {
      // Inputs are ignored, so the shared instance holds no state.
      protected void processValue(String value) { }
      protected Object getValue()               { return null;  }
      // Renders as the empty string, so a missing value adds nothing to the output.
      public String toXml()               { return "";   }
   };

   /**
    * Set the current value represented by the XML parameter.
    *
    * @throws XmlParserException if <code>value</code> does not fit the parameter's
    *               properties.
    */
   protected abstract void processValue(String value) throws XmlParserException;

   /**
    * Returns the current value object represented in the XML parameter.
    */
   protected abstract Object getValue();

   /**
    * Accept the transformation to a formatted <code>XML</code> element.
    */
   public abstract String toXml();
}
