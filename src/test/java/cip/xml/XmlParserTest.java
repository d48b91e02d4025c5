/*
 * Parses XML strings with a parser built for the supported XSI objects and checks the object that
 * comes back. A known root element with an unknown child element still yields its page object, and
 * a single-quoted encoding is accepted. A text longer than the limit and an unknown root element
 * must both throw XmlParserException.
 */
package cip.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import cip.app.Phone;
import cip.xsi.XmlTextObject;
import cip.xsi.XsiConstants;

import java.io.ByteArrayInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** The XML library parses a document into the object that its root element names. */
public class XmlParserTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    private static XmlDocument parse(String xml) throws Exception {
        // Encodes the string as UTF-8 and passes the same encoding name, so the parser decodes
        // exactly the bytes it is given.
        return XmlParserFactory.createParser(XsiConstants.SUPPORTED_OBJECTS)
            .parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), true, "UTF-8");
    }

    @Test
    public void anXsiPageBecomesItsObject() throws Exception {
        // The Unknown element does not stop the parse, and the title and text are still filled in.
        XmlTextObject page = (XmlTextObject) parse(
            "<CiscoIPPhoneText><Title>Weather</Title><Text>Sunny</Text><Unknown/></CiscoIPPhoneText>");
        assertEquals("Weather", page.getTitle());
        assertEquals("Sunny", page.getText());
    }

    @Test
    public void aSingleQuotedEncodingBeforeADoubleQuotedStandaloneIsRead() throws Exception {
        // The declaration mixes quote styles, single quotes for encoding and double quotes for
        // standalone, and the page must still parse.
        XmlTextObject page = (XmlTextObject) parse(
            "<?xml version='1.0' encoding='UTF-8' standalone=\"yes\"?>"
            + "<CiscoIPPhoneText><Title>Weather</Title><Text>Sunny</Text></CiscoIPPhoneText>");
        assertEquals("Sunny", page.getText());
    }

    @Test
    public void aPageBreakingItsSchemaIsRefused() throws Exception {
        StringBuilder text = new StringBuilder();
        // Builds 4001 characters, one more than the 4000 that the failure message gives as the
        // limit.
        for (int i = 0; i < 4001; i++) {
            text.append('x');
        }
        try {
            parse("<CiscoIPPhoneText><Text>" + text + "</Text></CiscoIPPhoneText>");
            fail("a text longer than 4000 characters was accepted");
        } catch (XmlParserException expected) {
        }
        try {
            // A root element that names no supported object must be refused, not parsed into some
            // default.
            parse("<NoSuchPage/>");
            fail("an unknown root element was accepted");
        } catch (XmlParserException expected) {
        }
    }
}
