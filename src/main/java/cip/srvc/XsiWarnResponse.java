/*
 * Shows a fixed HTTPS warning, using localized title, prompt and body phrases, and offers Proceed
 * and Cancel. It reports the same type code as a plain text response. featureInvoked maps Proceed
 * to makeHttpAuthRequest and Cancel to sendRemoveMeEvent, and passes every other feature to the
 * base class.
 */
package cip.srvc;

import cip.app.Feature;
import cip.dir.TextAreaIF;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.l10n.PhraseTags;
import cip.xsi.XmlDisplayableObject;

class XsiWarnResponse extends XsiResponseAdapter implements TextAreaIF
{
    private String text = "";

    XsiWarnResponse( XsiRequestor requestor,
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
        text = PhraseTags.getPhraseText(PhraseTags.HTTPS_WARN_TEXT);

        // Proceed goes in slot 0 and Cancel in slot 2; slot 1 is never assigned, so it stays null.
        Feature[] features = new Feature[3];
        features[0] = Features.createApplicationFeature( Features.PROCEED );
        features[2] =  Features.createApplicationFeature( Features.CANCEL );
        setTitle( PhraseTags.getPhraseText(PhraseTags.HTTPS_WARN_TITLE));
        setPrompt( PhraseTags.getPhraseText(PhraseTags.HTTPS_WARN_PROMPT));

        setFeatures( features );
        setData( this );
    }

    // Implementation of TextAreaIF

    public String getText( )
    {
        // return Xsi text that is freeform
        return text;
    }

    void featureInvoked(Feature feature, int processingOption)
    {
        Object data = feature.getData();

        // Compared by reference, so only the Features.PROCEED and Features.CANCEL objects
        // themselves match.
        if (data == Features.PROCEED)
        {
            makeHttpAuthRequest();
        }
        else if (data == Features.CANCEL)
        {
            sendRemoveMeEvent();
        }
        else
        {
            super.featureInvoked(feature, processingOption);
        }
    }
}
