/*
 * Describes an XML document that holds up to 4096 repeated phrase children, each built as a
 * NewXmlPhraseElement through the node map. getXmlNodeMap extends the inherited map, and the
 * accessors then read the parsed children back under the name phrase.
 */
package cip.l10n;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Iterator;

public final class NewXmlPhrasesObject extends XmlDocument
{
    private static final String PHRASE_ITEM            = "phrase";

    // Upper limit for the number of phrase elements
    private static final int PHRASE_COUNT             = 0x1000;

    protected final XmlNodeFactory [] getXmlNodeMap()
    {
        return XmlNodeFactory.combine( super.getXmlNodeMap(), new XmlNodeFactory []
        {
            new ComplexElementFactory( PHRASE_ITEM,  NewXmlPhraseElement.class, 0, PHRASE_COUNT )
        } );
    }

    public final NewXmlPhraseElement getPhraseElement()
    {
        // Casts the single element found under phrase. Use getPhraseIter when several phrases may
        // be present.
        return (NewXmlPhraseElement)getElement( PHRASE_ITEM );
    }

    public Iterator getPhraseIter()
    {
        return getElements( PHRASE_ITEM ).iterator();
    }

    public NewXmlPhrasesObject( final XmlPathName pathName )
    {
        super( pathName );
    }

}
