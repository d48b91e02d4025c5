/*
 * Describes a skin XML document with an alignment attribute and up to 50 fontItem children, each
 * parsed as a NewXmlFontItem. getXmlNodeMap adds both to the inherited factories, and the getters
 * read the parsed values back under the same names.
 */
package cip.l10n;

import cip.xml.ComplexElementFactory;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlName;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Iterator;

public class NewXmlSkinObject extends XmlDocument
{
    private static final String ALIGNMENT    = "alignment";
    private static final String FONT_ITEM    = "fontItem";

    protected final XmlNodeFactory [] getXmlNodeMap()
    {
        // The alignment factory is given false, the numbers 0 and 6, and "left" as its last
        // argument. MAX_NO_FONT_ITEMS is declared at the end of the class, which Java allows
        // because this compile-time constant is read inside a method body.
        final XmlNodeFactory [] delta = {
                new StringValue.AttributeFactory( ALIGNMENT, false,
                        0,
                        6,
                        "left" ),
                new ComplexElementFactory( FONT_ITEM, NewXmlFontItem.class,
                        0, MAX_NO_FONT_ITEMS ) };
        return XmlNodeFactory.combine( super.getXmlNodeMap(), delta );
    }

    public final String getAlignment()
    {
        return getStringAttribute( ALIGNMENT );
    }

    public int getFontItemCount()
    {
        // Counts by XmlName, while getFontItemIter looks children up by the plain string. Both use
        // the same fontItem name, so renaming FONT_ITEM keeps them in step.
        return countElements( new XmlName( FONT_ITEM ) );
    }

    public final Iterator getFontItemIter()
    {
        return getElements( FONT_ITEM ).iterator();
    }

    public final NewXmlFontItem getFontItem()
    {
        return (NewXmlFontItem)getElement( FONT_ITEM );
    }

    public NewXmlSkinObject( final XmlPathName pathName )
    {
        super( pathName );
    }

    private static final int MAX_NO_FONT_ITEMS = 50;
}
