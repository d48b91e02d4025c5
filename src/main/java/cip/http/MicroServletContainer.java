/*
 * Receives servlet and CGI requests through static entry points and routes them to worker
 * processing. requestServlet derives a context path from the relative URL, reuses or creates a
 * shared MicroServletContext for it, gets the servlet bound to the URL from the task manager,
 * builds a request/response pair and queues the request for the task manager's thread. requestCgi
 * instead hands a push request to the IPush service, whose listener later updates the
 * HttpPushResponse. Sessions live in a bounded static table with least-recently-accessed eviction.
 * All tables are static and are created by the constructor, so the static methods need an instance
 * to have been constructed first.
 */
package cip.http;

import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.push.IPush;
import cip.push.IPushListener;
import cip.push.PushElement;
import cip.sys.Module;
import cip.sys.SystemManager;

import java.util.Enumeration;
import java.util.Hashtable;

public final class MicroServletContainer extends Module {
    private static final int MAX_TASK_NUMBER = 5;
    /**
     * Upper bound on stored sessions; insertSession evicts one entry whenever the table has
     * reached exactly this size before adding.
     */
    private static final int MAX_SESSION_NUMBER = 15;

    private static MicroServletTaskMan taskMan;
    /**
     * Maps a context path to its MicroServletContext; a context is created on the first request
     * for a path and never removed here.
     */
    private static Hashtable contextMan;
    /**
     * Maps a session id to its HttpSession.
     */
    private static Hashtable sessionMan;

    /** For getting asyncronous http requests' responses. */
    private static IPushListener thePushListener;

    private static IPropertyListener thePropertyListener;

    private static String CLASS_NAME = "MicroServletContainer";

    /** Constructor. */
    public MicroServletContainer() {
        // For getting async request's responses
        thePushListener = new IPushListener() {
                            // Runs when the push service finishes a CGI request; the cast relies
                            // on the response element being the HttpPushResponse built in
                            // requestCgi.
                            public void pushResponse(cip.push.PushElement pushElement) {
                                ((HttpPushResponse) pushElement.getPushResponse())
                                        .updateHttpRequest(pushElement.getPushResponse().getId(),
                                                  pushElement.getStatus(),
                                                  pushElement.getError() );
                            }
                          };

        // The null checks keep the static managers when another container is constructed, so
        // existing contexts, sessions and the running task thread survive; the push listener, by
        // contrast, is replaced on every construction.
        if(taskMan == null)
            taskMan = new MicroServletTaskMan(this, MAX_TASK_NUMBER);

        if(contextMan == null)
            contextMan = new Hashtable();

        if(sessionMan == null)
            sessionMan = new Hashtable();
    }

    /**
     * Takes everything before the last slash as the context path, and maps URLs with no slash or
     * only a leading one to the root. For example "/app/sub/page" gives "/app/sub", while "/page"
     * and "page" both give "/".
     */
    private static String extractContextPath(String relUrl) {
        String contextPath;

        int slashIndex = relUrl.lastIndexOf('/');

        if(slashIndex == -1 || slashIndex == 0)
            contextPath = "/";
        else
            contextPath = relUrl.substring(0, slashIndex);

        if(TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.traceInterface.info(CLASS_NAME,
                           "?",
                           "path:[" + relUrl + "] context:[" + contextPath + "]");
        }

        return contextPath;
    }

    // Returns session object...
    protected static HttpSession searchSession(String id) {
        // Returns null when no session is stored under the id.
        return (HttpSession)sessionMan.get(id);
    }

    protected static void removeSession(String id) {
        sessionMan.remove(id);
    }

    /** Load a class. */
    static Class loadClass(String className) {
        // Turns a missing class into a NoClassDefFoundError that carries the original exception as
        // its cause, so callers need not catch a checked exception.
        try {
            return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException cnfEx) {
            NoClassDefFoundError ex = new NoClassDefFoundError();
            ex.initCause(cnfEx);
            throw ex;
        }
    }


    // OVERRIDDEN FUNCTIONS
    public boolean onLoad() { return true; }

    protected void onUnload() {
        if(TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "shuting down");

        // Dropping the reference lets a later construction create a new task manager; contexts and
        // sessions are kept.
        taskMan.shutDown();
        taskMan = null;

        super.onUnload();
    }

    public String getName() { return "MicroServletContainer"; }


    // STATIC METHODS
    static int requestServlet(int id,
                              int httpSessionId,
                              int requestType,
                              String protocolIdentifier,
                              String relUrl,
                              String query,
                              String remoteAddr,
                              String contentType,
                              String accept,
                              String userAgent,
                              String bodyAsString,
                              byte[] bodyAsBytes,
                              String login,
                              String result)
    {
        HttpMicroServletRequest req = null;
        HttpMicroServletResponse resp = null;
        HttpMicroServlet servlet;

        // Requests for URLs in the same directory share one context and therefore its attributes.
        String context_path = extractContextPath(relUrl);
        MicroServletContext context = (MicroServletContext)contextMan.get(context_path);

        if(context == null) {
            context = new MicroServletContext(context_path);
            contextMan.put(context_path, context);
        }

        if(TraceDefaults.checkLevel(Level.INFO))
        {
            String s_msg = "requestServlet: id:" + id + " path:[" + relUrl + "] param:[" + bodyAsString + "] result: " + result;
            TraceDefaults.traceInterface.info(CLASS_NAME,"?", s_msg);
        }

        // Getting an empty or active servlet.
        servlet = taskMan.searchActive(relUrl, context);

        // Returns 0 when no servlet is registered for the URL or it could not be instantiated; 1
        // only means the request was queued, not that it has been served.
        if(servlet == null) {
            if(TraceDefaults.checkLevel(Level.CRIT))
            {
                TraceDefaults.traceInterface.crit(CLASS_NAME, "?", "not able to load servlet:"+relUrl);
            }
            return 0;
        }

        req = new HttpMicroServletRequest(requestType,
                                          httpSessionId,
                                          protocolIdentifier,
                                          relUrl,
                                          query,
                                          remoteAddr,contentType,accept,userAgent,bodyAsString,bodyAsBytes,
                                          login,
                                          context,
                                          servlet);
        resp = new HttpMicroServletResponse(id,
                                            result,
                                            req);

        //Setting up request/response objects for servlet.
        req.setResponse(resp);

        if(TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.traceInterface.info(CLASS_NAME, "?", "enqueued request for servlet:"+servlet.getName());

        // The servlet runs later on the task manager's thread, which reads the response back from
        // the request.
        taskMan.enqueue(req);

        return 1;
    }

    /** Stores a session, evicting the least recently accessed one when the table is full. */
    protected static void insertSession(HttpSession session) {
        TraceDefaults.traceInterface.info(CLASS_NAME, "?", "IN: insertSession()");
        // Only one entry is removed per insertion, and only once the size equals the limit.
        if(sessionMan.size() == MAX_SESSION_NUMBER) {
            // Clean up the space...
            Enumeration enumer = sessionMan.elements();

            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.traceInterface.info(CLASS_NAME, "?", "Making room for the new session");

            // Linear scan for the smallest last-accessed time; on a tie the session enumerated
            // first stays selected, and Hashtable enumeration order is unspecified.
            HttpSession oldest = (HttpSession)enumer.nextElement();

            while(enumer.hasMoreElements() ) {
                HttpSession newSession = (HttpSession)enumer.nextElement();

                if(oldest.getLastAccessedTime() > newSession.getLastAccessedTime() )
                    oldest = newSession;
            }

            sessionMan.remove(oldest.getId() );

            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.traceInterface.info(CLASS_NAME, "?", "removing session:"+oldest.getId());

            // The evicted session is invalidated after it leaves the table, so searchSession
            // returns null for its id from then on.
            oldest.invalidate();
            oldest = null;
        }

        TraceDefaults.traceInterface.info(CLASS_NAME, "?", "before session insertion");
        // put replaces any session already stored under the same id.
        sessionMan.put(session.getId(), session);
        TraceDefaults.traceInterface.info(CLASS_NAME, "?", "OUT: insertSession()");
    }

    static void requestCgi(int id, String ip, String op) {
        if(TraceDefaults.checkLevel(Level.INFO)) {
            String s_msg = "requestCgi index:" + id + " input: " + ip + " output: " + op;
            TraceDefaults.traceInterface.info(CLASS_NAME, "?", s_msg);
        }

        // The input string becomes the push request, while the id and output string form the
        // response that the push listener updates on completion.
        HttpPushRequest pushReq = new HttpPushRequest(ip);
        HttpPushResponse pushResp = new HttpPushResponse(id, op);

        ((IPush) SystemManager.getService(
                iPushClass == null ?
                (iPushClass = loadClass("cip.push.IPush")) : iPushClass).
                getInterface(iPushClass == null ?
                             (iPushClass = loadClass("cip.push.IPush")) :
                             iPushClass) ).
                             pushRequest(new PushElement( pushReq, pushResp, thePushListener) );
    }

    /**
     * Caches the IPush class after its first lookup in requestCgi.
     */
    static Class iPushClass;
    public static void asyncDone(HttpMicroServletRequest req) {
        // Called when an asynchronous servlet request has finished, so the task manager can pass
        // it through its queue again and flush the response.
        taskMan.asyncDone(req);
    }
}
