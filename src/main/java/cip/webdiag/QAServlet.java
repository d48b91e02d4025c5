package cip.webdiag;

import cip.http.HttpMicroServlet;
import cip.http.HttpMicroServletRequest;
import cip.http.HttpMicroServletResponse;
import cip.io.FileWriter;

/**
 * Base class for Quality Assurance servlets.
 * Subclasses implement doQAGet to write their contents to the passed
 * FileWriter
 */
public abstract class QAServlet
    extends HttpMicroServlet {

    /**
     * The order matters here: content type first, then the body, then the status and error code
     * are set.
     */
    public void doGet(HttpMicroServletRequest request, HttpMicroServletResponse response) {
        response.setContentType(12);
        doQAGet(response.getFileWriter());
        response.setStatus(3);
        response.setError(0);
    }

    /**
     * POST requests get no content written.
     */
    public void doPost(HttpMicroServletRequest request, HttpMicroServletResponse response) {
        // not implemented
    }

    /**
     * Called by doGet to write the response body.
     */
    abstract public void doQAGet(FileWriter fileWriter);


}
