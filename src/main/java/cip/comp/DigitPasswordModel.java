package cip.comp;

import cip.l10n.KateProperty;
import cip.props.Property;
import cip.util.StringEnum;

/**
 * The implementation of ListItemModel for digit password.
 *
 */
public class DigitPasswordModel extends InputItemModel
{
    /**
     * Construct a new DigitPasswordModel using default digit setting.
     *
     * @param prefix String
     * @param index int
     * @param property Property
     */
    public DigitPasswordModel(String prefix, int index, Property property)
    {
        super(prefix, index, KateProperty.KATE_NUMERIC, property);
    }

    /**
     * Construct a new DigitPasswordModel using default digit setting.
     *
     * @param prefix String
     * @param index int
     * @param property Property
     * @param editable boolean
     */
    public DigitPasswordModel(String prefix, int index, Property property,
        boolean editable)
    {
        super(prefix, index, KateProperty.KATE_NUMERIC, property, editable);
    }

    /**
     * Construct a new DigitPasswordModel using customized digit setting.
     *
     * @param prefix String
     * @param index int
     * @param katProp StringEnum
     * @param property Property
     */
    public DigitPasswordModel(String prefix, int index, StringEnum katProp,
        Property property)
    {
        super(prefix, index, katProp, property);
    }

    /**
     * Return the value of the field. See cip.comp.ListItemModel for details.
     *
     * @return String
     */
    protected String getValue()
    {
        // An empty value stays empty rather than becoming a masked string.
        if (getDataString().length() == 0)
        {
            return "";
        }

        // Builds one asterisk per stored digit, so the value keeps the input length: "1234" gives
        // "****".
        String temp = new String();

        for (int i = 0; i < getDataString().length(); i++)
        {
            temp += "*";
        }

        return temp;
    }

    /**
     * Return the display value of the field. See cip.comp.InputItemModel for
     * details.
     *
     * @return String
     */
    public String getDisplayValue()
    {
        // Only emptiness shows through; the display never reveals how many digits were entered.
        if (getDataString().length() == 0)
        {
            return "";
        }
        // Fixed length of twenty asterisks whatever the stored length, e.g. both "12" and "123456"
        // show twenty.
        return "********************";
    }
}
