/*
 * Shows a freeform text response: it copies the parsed text, offers only an Exit feature, runs the
 * base processing and then publishes itself as the text-area data.
 */
package cip.srvc;

import cip.app.Feature;
import cip.dir.TextAreaIF;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlTextObject;

final class XsiTextResponse extends XsiResponseAdapter implements TextAreaIF
{
    private String text = "";

    XsiTextResponse( XsiRequestor requestor,
                     HttpClientResponse response,
                     XmlDisplayableObject dispObject )
    {
        super( requestor, response, dispObject );
    }

    public int getResponseType()
    {
        return XsiResponseIF.TEXT_XSI_RESPONSE;
    }

    // lifecycle methods

    void processResponse( )
    {
        text = ((XmlTextObject)xsiDispObject).getText( );

        // Two slots: slot 0 holds the Exit feature and slot 1 is explicitly null.
        Feature[] features = new Feature[2];
        features[0] = Features.createApplicationFeature( Features.EXIT );
        features[1] =    null;

        setFeatures( features );

        super.processResponse( );

        // This runs after super.processResponse, so the text is set before the object is exposed
        // as data.
        setData( this );
    }

    // Implementation of TextAreaIF

    public String getText( )
    {
        // return Xsi text that is freeform
        return text;
    }

}
