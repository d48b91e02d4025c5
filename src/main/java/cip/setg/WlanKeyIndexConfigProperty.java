/*
 * Holds which of four WEP keys is in use, defaulting to key 1, with one test per index. A value
 * outside 1 to 4 makes every test false.
 */
package cip.setg;

import cip.props.IntegerProperty;

/**
 * Integer property that holds the WEP transmit key in use, 1 to 4.
 */
public class WlanKeyIndexConfigProperty extends IntegerProperty
{
    public WlanKeyIndexConfigProperty()
    {
        this(1);
    }

    public WlanKeyIndexConfigProperty(int value)
    {
        super(value);
    }

    public boolean isKeyIndex1()
    {
        return getValue() == 1;
    }

    public boolean isKeyIndex2()
    {
        return getValue() == 2;
    }

    public boolean isKeyIndex3()
    {
        return getValue() == 3;
    }

    public boolean isKeyIndex4()
    {
        return getValue() == 4;
    }
}
