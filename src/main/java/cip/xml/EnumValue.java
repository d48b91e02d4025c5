package cip.xml;

import cip.util.StringEnum;
import cip.util.XmlUtil;

/** ===========================================================
  EnumValue extends the XmlValue class for validating an XML enumeration value.
 */
public abstract class EnumValue extends XmlValue {

    private final StringEnum[] validValues;
    private final boolean isCaseSensitive;
    protected StringEnum value;

    /**
	 * Subclasses may construct this with any arbitrary set of enumerated values.
	 * @param validValues        a list of enumerated strings
	 * @param isCaseSensitive	if true, values must match expected case exactly
	*/
    protected EnumValue(StringEnum[] validValues, boolean isCaseSensitive) {
        if (validValues == null)
            throw new NullPointerException("ValidValues cannot be null");
        this.validValues = validValues;
        this.isCaseSensitive = isCaseSensitive;
    }

    @Override
	protected final void processValue(String str) throws XmlParserException {
        StringEnum enumVal = getMatchingEnum(str);
        if (enumVal != null)
            value = enumVal;
        else
            throw new XmlParserException("Invalid EnumValue: " + str);
    }

    private final StringEnum getMatchingEnum(String str) {
        StringEnum result = null;
        int i;
        for (i = 0; i < validValues.length; i++) {
            if (isCaseSensitive) {
                if (validValues[i].toString().equals(str)) {
                    return validValues[i];
                }
            }
            else {
                if (validValues[i].toString().equalsIgnoreCase(str)) {
                    return validValues[i];
                }
            }
        }
        return null;
    }

    /**
  	  Returns the XML representation of the string.
    */
    @Override
	public String toXml() {
        return XmlUtil.encode(value.toString());
    }

}
