/*
 * Runs one worker thread that takes queued servlet requests and serves them, and keeps one servlet
 * instance per relative URL. The container calls searchActive to get or create the servlet, then
 * enqueue; onRun takes each request, calls the servlet's service method unless the request is
 * asynchronous, and flushes the response. An asynchronous request passes through the queue twice,
 * once when first queued and again through asyncDone, and its response is flushed on each pass.
 * The thread starts in the constructor, and provokeShutDown interrupts the queue so that a waiting
 * take returns.
 */
package cip.http;

import cip.logger.Level;
import cip.sys.Module;
import cip.sys.SystemThread;
import cip.util.BlockingQueue;

import java.io.IOException;
import java.util.Hashtable;

public class MicroServletTaskMan extends SystemThread {

  /**
   * Used for both size arguments of the request queue.
   */
  protected static int MAX_TASK = 6;

  // How many tasks can be used by this manager.
  private int maxTaskNumber;
  // Instantiated servlets, keyed by their path
  private Hashtable activeServlets;

  // This will be used to determine the servlet class name by it's path
  private MicroServletRegistry registry;
  /**
   * Hands requests from caller threads to the single worker thread.
   */
  private BlockingQueue queue;

  public MicroServletTaskMan(Module module_param, int max_task) {
    super(module_param, "MicroServletTask");
    maxTaskNumber = max_task;
    registry = MicroServletRegistry.getSingleton();
    queue = new BlockingQueue("MicroServletTaskMan", MAX_TASK, MAX_TASK, this);
    activeServlets = new Hashtable();
    // The thread is started last, after the queue and servlet table exist, because onRun uses the
    // queue at once.
    start();
  }

  // Returns the active servlet for the path, or loads the registered one
  public HttpMicroServlet searchActive(String relUrl, MicroServletContext context) {
    HttpMicroServlet servlet = null;

    // First search around active servlets
    synchronized(activeServlets) {
      // Servlets are keyed by the full relative URL, not by the context path.
      servlet = (HttpMicroServlet) activeServlets.get(relUrl);

      if(servlet != null)
        return servlet;
    }

    Class servletClass;

    // Null here means no class is registered for the URL.
    String servlet_classname = registry.search(relUrl);

    if(servlet_classname == null) {
      if(TraceDefaults.checkLevel(Level.INFO))
        TraceDefaults.traceInterface.info(this.getClass().getName(),
          "?",
          "Servlet for " + relUrl + " was not registered");

      return null;
    }

    try
    {
      // The registered class must be loadable and have an accessible no-argument constructor.
      servletClass = Class.forName(servlet_classname);
      servlet = (HttpMicroServlet) servletClass.newInstance();

      // The name is set to the URL so that deallocateTask can remove the table entry by
      // servlet.getName().
      servlet.setName(relUrl);
      servlet.setContext(context);

      // From here on, requests for the same URL share this instance and its state until
      // deallocateTask removes it.
      activeServlets.put(relUrl, servlet);
    }
    catch(ClassNotFoundException ex)
    {
      // Each failure logs and yields null, which makes requestServlet return 0.
      if(TraceDefaults.checkLevel(Level.INFO))
        TraceDefaults.traceInterface.info(this.getClass().getName(),
          "?",
          "unable to load servlet for " + servlet_classname);
      servlet = null;
    }
    catch(InstantiationException ex)
    {
      if(TraceDefaults.checkLevel(Level.INFO))
        TraceDefaults.traceInterface.info(this.getClass().getName(),
          "?",
          "unable to load servlet for " + servlet_classname);
      servlet = null;
    }
    catch(IllegalAccessException ex)
    {
      if(TraceDefaults.checkLevel(Level.INFO))
        TraceDefaults.traceInterface.info(this.getClass().getName(),
          "?",
          "unable to load servlet for " + servlet_classname);
      servlet = null;
    }

    return servlet;
  }

  public void deallocateTask(HttpMicroServlet servlet) {
    synchronized(activeServlets) {
      activeServlets.remove(servlet.getName());
      servlet = null;
    }
  }

  public void onRun() {
    HttpMicroServletRequest request = null;
    HttpMicroServletResponse response = null;
    HttpMicroServlet servlet = null;

    while(isRunning()) {
      // Retrieving target request/response.
      try{
        // take waits for the next request; an interrupt from provokeShutDown leads back to the
        // isRunning test.
        request = (HttpMicroServletRequest) queue.take();
        response = request.getResponse();
        servlet = request.getServlet();

        if(TraceDefaults.checkLevel(Level.INFO))
          TraceDefaults.traceInterface.info(this.getClass().getName(),
            "?",
            "processing request for a servlet. ");
      } catch (java.lang.InterruptedException ex) {
        continue;
      } catch (Exception ex) {
        if(TraceDefaults.checkLevel(Level.DEBUG)) {
          TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", ex.toString())  ;
          TraceDefaults.traceInterface.printStackTrace(ex);
        }
        continue;
      } catch (Throwable ex) {
        if(TraceDefaults.checkLevel(Level.DEBUG)) {
          TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", ex.toString())  ;
          TraceDefaults.traceInterface.printStackTrace(ex);
        }
      }


      // Processing the request.
      if(servlet != null) {
        try{
          // Request type 4 is an asynchronous request
          if(request.getRequestType() != 4) {
            if(TraceDefaults.checkLevel(Level.INFO))
              TraceDefaults.traceInterface.info(this.getClass().getName(),
              "?",
              "processing servlet:" + servlet.getName());

            servlet.service(request, response);
          } else {
            if(TraceDefaults.checkLevel(Level.INFO))
              TraceDefaults.traceInterface.info(this.getClass().getName(),
              "?",
              "async processing servlet:" + servlet.getName());
          }

           // Reached for both synchronous and asynchronous requests, so an asynchronous response
           // is flushed every time the request comes through the queue.
           response.flushBuffer();
        }
        catch(IOException ex) {
          if(TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.printStackTrace(ex);

          // An IOException or other Exception from service or flush sends an error response
          // instead; a Throwable is only traced.
          response.flushError();
        }
        catch(Exception ex) {
          if(TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
              "" + ex)  ;
          }
          if(TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.printStackTrace(ex);

          response.flushError();
        }
        catch(Throwable ex) {
          if(TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(),
              "?",
              "" + ex)  ;
            TraceDefaults.traceInterface.printStackTrace(ex);
          }
        }
      }
    }
    if(TraceDefaults.checkLevel(Level.DEBUG))
      TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "exiting MicroServletTask");
  }

  public void enqueue(HttpMicroServletRequest request) {
    try{
      // An interrupt while putting is traced and the request is not queued.
      queue.put(request);
    } catch (InterruptedException ex) {
      if(TraceDefaults.checkLevel(Level.DEBUG))
        TraceDefaults.traceInterface.printStackTrace(ex);
    }
  }

  // Requeues a completed asynchronous request so that its response
  // gets flushed by the task thread
  public void asyncDone(HttpMicroServletRequest req) {
    try {
      // Only type 4 requests are queued again; any other type is traced at CRIT level and ignored.
      if(req.getRequestType() == 4)
        queue.put(req);
      else
        if(TraceDefaults.checkLevel(Level.CRIT))
          TraceDefaults.traceInterface.crit(this.getClass().getName(), "?", "Trying to process non async servlet request");
    } catch (InterruptedException ex) {
    }
  }

  protected void provokeShutDown() {
    // Interrupting the queue wakes the worker blocked in take so it can leave its loop.
    queue.interrupt();
  }
}
