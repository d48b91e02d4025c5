/*
 * Describes one tone entry: a type string, a desc number, eight signed numeric attributes in i/c
 * pairs numbered 4 down to 1, up to eight part children and at most one repeat child.
 * getXmlNodeMap merges these factories with the inherited ones. Each getter reads one value back
 * by the same short name it was registered under, so renaming a constant changes the XML this
 * class expects.
 */
package cip.l10n;

import cip.xml.ComplexElementFactory;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Iterator;

public final class NewXmlToneElement extends XmlDocument
{
    private static final String TYPE = "t";
    private static final String DESC = "d";

    private static final String I4 = "i4";
    private static final String C4 = "c4";

    private static final String I3 = "i3";
    private static final String C3 = "c3";

    private static final String I2 = "i2";
    private static final String C2 = "c2";

    private static final String I1 = "i1";
    private static final String C1 = "c1";

    private static final String PARTS = "part";
    private static final String REPEAT = "repeat";

    /**
     * MAX_PARTS caps part children at 8, and a MAX_REPEATS of 1 allows no more than one repeat
     * element per tone.
     */
    private static final int MAX_PARTS = 8;
    private static final int MAX_REPEATS   = 1;

    protected final XmlNodeFactory [] getXmlNodeMap()
    {
        // TYPE and DESC pass true and no trailing value. Each i/c attribute passes false, the
        // range Short.MIN_VALUE to Short.MAX_VALUE (-32768 to 32767) and a trailing 0. DESC takes
        // 0 to 65535, the unsigned 16-bit range, and TYPE is given 0 and 20.
        final XmlNodeFactory [] delta = {
            new StringValue.AttributeFactory ( TYPE, true, 0,
                    20 ),
            new IntegerValue.AttributeFactory( DESC, true, 0,
                    65535 ),
            new IntegerValue.AttributeFactory( I4,   false, Short.MIN_VALUE,
                    Short.MAX_VALUE, 0 ),
            new IntegerValue.AttributeFactory( C4,   false, Short.MIN_VALUE,
                    Short.MAX_VALUE, 0 ),
            new IntegerValue.AttributeFactory( I3,   false, Short.MIN_VALUE,
                    Short.MAX_VALUE, 0 ),
            new IntegerValue.AttributeFactory( C3,   false, Short.MIN_VALUE,
                    Short.MAX_VALUE, 0 ),
            new IntegerValue.AttributeFactory( I2,   false, Short.MIN_VALUE,
                    Short.MAX_VALUE, 0 ),
            new IntegerValue.AttributeFactory( C2,   false, Short.MIN_VALUE,
                    Short.MAX_VALUE, 0 ),
            new IntegerValue.AttributeFactory( I1,   false, Short.MIN_VALUE,
                    Short.MAX_VALUE, 0 ),
            new IntegerValue.AttributeFactory( C1,   false, Short.MIN_VALUE,
                    Short.MAX_VALUE, 0 ),
            new ComplexElementFactory( PARTS,    XmlPartsElement.class,
                    0, MAX_PARTS ),
            new ComplexElementFactory( REPEAT,   XmlRepeatElement.class,
                    0, MAX_REPEATS ),
        };
        return XmlNodeFactory.combine( super.getXmlNodeMap(), delta );
    }

    public final String getType()
    {
        return getStringAttribute( TYPE );
    }

    public final int getDesc()
    {
        return getIntegerAttribute( DESC );
    }

    /**
     * The i/c getters mirror each other, and each reads only its own attribute. Adding another
     * pair needs a constant, an entry in the factory array and a getter.
     */
    public final int getI4()
    {
        return getIntegerAttribute( I4 );
    }

    public final int getC4()
    {
        return getIntegerAttribute( C4 );
    }

    public final int getI3()
    {
        return getIntegerAttribute( I3 );
    }

    public final int getC3()
    {
        return getIntegerAttribute( C3 );
    }

    public final int getI2()
    {
        return getIntegerAttribute( I2 );
    }

    public final int getC2()
    {
        return getIntegerAttribute( C2 );
    }

    public final int getI1()
    {
        return getIntegerAttribute( I1 );
    }

    public final int getC1()
    {
        return getIntegerAttribute( C1 );
    }

    public final XmlPartsElement getParts()
    {
        // Returns a single part element. getPartsIter walks all of them, and there may be up to
        // MAX_PARTS.
        return (XmlPartsElement)getElement( PARTS );
    }

    public final XmlRepeatElement getRepeat()
    {
        return (XmlRepeatElement)getElement( REPEAT );
    }

    public final Iterator getPartsIter()
    {
        return getElements( PARTS ).iterator();
    }

    public NewXmlToneElement( final XmlPathName pathName )
    {
        super( pathName );
    }

}
