/*
 * Answers a QA GET by writing the XML version header, then the XML dump of the call whose id
 * follows the "/CGI/Java/CallInfo" prefix in the request name.
 */
package cip.callagent;

import cip.io.FileWriter;
import cip.webdiag.QAServlet;
import cip.xml.XmlVersionString;

/**
  * Dumps some useful info about a call
  */
public final class CallInfoServlet extends QAServlet {

    XmlVersionString version = new XmlVersionString();

    public void doQAGet(FileWriter fw) {
        fw.print(version.xmlToString());

        // A name such as "/CGI/Java/CallInfo3" gives cid 3; nothing or non-digits after the prefix
        // makes parseInt throw.
        int cid = Integer.parseInt(getName().substring("/CGI/Java/CallInfo".length(),getName().length()));
        
        CallAgent.getXmlFramable().toXml(fw,cid);
    }
}
