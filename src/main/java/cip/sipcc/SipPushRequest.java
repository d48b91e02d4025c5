/*
 * Buffers one incoming XML push message in a per-instance scratch file and then parses it into the
 * inherited xmlDocument field. The constructor opens a UTF-8 writer on the new file, appendData
 * adds chunks of text to it, and parseData closes the writer, parses the whole file and deletes
 * it. Calls must follow that order: every append before a single parseData. The eight int fields
 * carry the call and routing identifiers given to the constructor.
 */
package cip.sipcc;

import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.io.FileWriter;
import cip.logger.Level;
import cip.push.PushRequest;
import cip.xml.XmlParser;
import cip.xml.XmlParserException;
import cip.xsi.XsiConstants;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class functions like a state structure while SIP incoming XML Push messages are being collected.
 * 
 * One big XML buffer is built up from the messages in a scratch file. Once all the incoming XML content has been
 * appended using {@code appendData()}, {@code parseData()} may be invoked.
 */
final class SipPushRequest extends PushRequest {
    final int lineInstance;
    final int callReference;
    final int applicationId;
    final int transactionId;
    final int displayPriority;
    final int conferenceId;
    final int appInstanceId;
    final int routingId;
    /**
     * Scratch file path with the "sccpXml." prefix, unique to this request; parseData deletes the
     * file.
     */
    final String fileName;
    /**
     * Stays null if both attempts to open the file fail.
     */
    FileWriter outStr = null;

    SipPushRequest(int lineInstance, int callReference, int applicationId, int transactionId, int displayPriority,
            int conferenceId, int appInstanceId, int routingId) {
        this.lineInstance = lineInstance;
        this.callReference = callReference;
        this.applicationId = applicationId;
        this.transactionId = transactionId;
        this.displayPriority = displayPriority;
        this.conferenceId = conferenceId;
        this.appInstanceId = appInstanceId;
        this.routingId = routingId;
        fileName = FileUtil.createScratchFileName("sccpXml.");
        String encoding = "utf-8";
        try {
            outStr = new FileWriter(fileName, encoding);
        } catch (Exception ex) {
            // If the UTF-8 writer cannot be opened, the error is logged and a writer is tried
            // again on the path resolved by getActualPath, using the one-argument constructor.
            TraceDefaults.tr.error(getClass().getName(), "?", ex.getMessage());
            try {
                outStr = new FileWriter(FileSystem.getActualPath(fileName));
            } catch (Exception ex2) {
                TraceDefaults.tr.error(getClass().getName(), "?", ex2.getMessage());
            }
        }
    }

    /**
     * Writes the chunk unchanged; an IOException is only logged, and 0 is returned in every case,
     * so a caller cannot tell that data was lost.
     */
    final int appendData(String xmlContent) {
        try {
            outStr.write(xmlContent);
        } catch (IOException e) {
            TraceDefaults.tr.error(getClass().getName(), "?", e.getMessage());
        }
        return 0;
    }

    final int parseData() {
        InputStream inStr = null;
        try {
            // The writer is closed first so that all written text is in the file before it is read
            // back; a failed close is logged only at debug level.
            outStr.close();
        } catch (IOException ioex) {
            TraceDefaults.tr.debug(getClass().getName(), "?", ioex.getMessage());
        }
        try {
            // Cleared first so that a parse failure leaves xmlDocument null instead of holding an
            // earlier result.
            xmlDocument = null;
            XmlParser parser = new XmlParser(XsiConstants.SUPPORTED_OBJECTS);
            inStr = new FileInputStream(FileSystem.getActualPath(fileName));
            if (inStr != null) {
                xmlDocument = parser.parse(inStr, true);
                closestream(inStr);
            }
        } catch (XmlParserException ex) {
            TraceDefaults.tr.error(getClass().getName(), "?", ex.getMessage());
            // On a parse error the stream is closed and the file deleted, xmlDocument stays null,
            // and the method still returns 0.
            closestream(inStr);
            FileUtil.deleteFile(fileName);
            return 0;
        } catch (FileNotFoundException fex) {
            // A missing file falls through to the delete below, with xmlDocument left null.
            TraceDefaults.tr.error(getClass().getName(), "?", fex.getMessage());

        }
        FileUtil.deleteFile(fileName);
        return 0;
    }

    private void closestream(InputStream strm) {
        try {
            strm.close();
        } catch (IOException ex) {
            // A close failure is logged only when the CRIT trace level check passes.
            if (TraceDefaults.checkLevel(Level.CRIT)) {
                TraceDefaults.tr.error(getClass().getName(), "?", "SIP HTTP Push File Close exception!");
            }
        }
    }

}
