/*
 * Base class for micro servlets: service routes a request to doGet or doPost by its request type,
 * and subclasses supply those two handlers. Name and context are set through the protected setters
 * and read through the public getters.
 */
package cip.http;

import java.io.IOException;

public abstract class HttpMicroServlet {
    private String name;
    private MicroServletContext context;

    public String getName()
    {
        return (name);
    }

    public MicroServletContext getContext()
    {
        return (context);
    }

    protected void setName(String aName)
    {
        name = aName;
    }

    protected void setContext(MicroServletContext aContext)
    {
        context = aContext;
    }

    /**
     * Any exception from a handler, IOException included, is caught here and its text is printed
     * to the response's file writer with status 3, so only that reporting step itself can throw
     * out of service.
     */
    public void service(HttpMicroServletRequest aRequest, HttpMicroServletResponse aResponse) throws IOException
    {
        int requestType = aRequest.getRequestType();

        try
        {
            switch (requestType)
            {
                case HttpDefs.eRpGet :
                    doGet (aRequest, aResponse);
                    break;

                case HttpDefs.eRpPost :
                    doPost (aRequest, aResponse);
                    break;

                // HEAD and async requests call no handler and leave the response as it was.
                default :
                    break;
            }
        }
        catch (Exception e)
        {
            // report the failure in the response body
            aResponse.setStatus(3);
            aResponse.getFileWriter().print(e.toString());
        }

    }

   public abstract void doGet(HttpMicroServletRequest aRequest, HttpMicroServletResponse aResponse) throws IOException;
   public abstract void doPost(HttpMicroServletRequest aRequest, HttpMicroServletResponse aResponse) throws IOException;

}
