/*
 * Describes a tones document that holds up to 20 tone children, each parsed as a
 * NewXmlToneElement. getXmlNodeMap adds that factory to the inherited ones. getCount, getTones and
 * getTonesObjIter then read the children back under the name tone.
 */
package cip.l10n;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlDocument;
import cip.xml.XmlName;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Iterator;

public final class NewXmlTonesObject extends XmlDocument
{
    private static final String TONES    = "tone";

    protected final XmlNodeFactory [] getXmlNodeMap()
    {
        final XmlNodeFactory [] delta = {
            new ComplexElementFactory( TONES,  NewXmlToneElement.class,
                                       0, TONES_MAX )
        };
        return XmlNodeFactory.combine( super.getXmlNodeMap(), delta );
    }

    public final NewXmlToneElement getTones()
    {
        // Despite its plural name, this method returns one tone element. Iterate with
        // getTonesObjIter to reach each of them.
        return (NewXmlToneElement)getElement( TONES );
    }

    public int getCount()
    {
        return countElements( new XmlName( TONES ) );
    }

    public final Iterator getTonesObjIter()
    {
        return getElements( TONES ).iterator();
    }

    public NewXmlTonesObject( final XmlPathName pathName )
    {
        super( pathName );
    }

    private static final int TONES_MAX   = 20;
}
