/*
 * Serves HTML pages that report JVM memory figures, a forced garbage collection, the state of
 * every thread and the blocked threads with their locks, chosen by the "page" query parameter. On
 * each request, doGet first rebuilds the four navigation link rows from the requesting host and
 * stores them in fields, then calls one display method. Each display method prints the shared page
 * frame from BaseServlet in its required order. In place of its own section's bare link, it prints
 * that link followed by the section's data rows. The display methods read ip and the link fields,
 * so they depend on doGet having set them earlier in the same request.
 */
package cip.srvlt;

import cip.http.HttpMicroServletRequest;
import cip.http.HttpMicroServletResponse;
import cip.io.FileWriter;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;

public class Monitor extends BaseServlet
{
    private final String title = "Monitor API web interface";
    /**
     * Replaced with request.getRemoteHost() on every GET, and every generated link is built
     * against this value.
     */
    private String ip = "localhost";

    private final String memoryLinkName = "Memory Info";
    private final String threadLinkName = "Thread Info";
    private final String gCLinkName = "Garbage Collection";
    private final String lockLinkName = "Lock Info";
    /**
     * Carries its own markup, which makeHref places inside the anchor as the link text.
     */
    private final String stopRefreshLinkName = "  <FONT SIZE=1><li>Toggle Page Refresh</FONT>";

    /**
     * Each field holds one complete table row. They stay null until doGet builds them.
     */
    private String threadLink; 
    private String memoryLink;
    private String gCLink;
    private String lockLink;
    private String stopRefreshLink;

    /**
     * Landing page: the frame with all four section links and no data rows.
     */
    private void displayMain(FileWriter writer)
    {
        writer.println(htmlOpen);
        writer.println(headOpen);
        writer.println(metaTagNoCache);
        writer.println(getTitle(title));
        writer.println(headClose);
        writer.println(bodyOpen);
        writer.println(getTitleTable(title));
        writer.println(getMainTableOpen(ip));

        writer.println(tableFontOpen);

        writer.println(memoryLink);
        writer.println(gCLink);
        writer.println(threadLink);
        writer.println(lockLink);

        writer.println(tableFontClose);

        writer.println(tableClose);
        writer.println(getLinkTable(ip));
        writer.println(bodyClose);
        writer.println(htmlClose);
    }
    /**
     * The value goes through StringBuffer.append(Object), so numbers print in decimal, a
     * Thread.State prints its constant name, and null prints as "null".
     */
    private void displayRow(FileWriter writer, String name, Object value)
    {
        writer.println(new StringBuffer().append("<TR><TD>").append(name).
            append("</TD><TD>").append(value).append("</TD></TR>").toString());
    }

    /**
     * The Runtime figures are in bytes, and each call reads the heap afresh. Used memory is total
     * minus free: a total of 64 MB with 40 MB free gives 24 MB.
     */
    private void displayMemoryFigures(FileWriter writer)
    {
        Runtime runtime = Runtime.getRuntime();
        displayRow(writer, "Total memory", new Long(runtime.totalMemory()));
        displayRow(writer, "Free memory", new Long(runtime.freeMemory()));
        displayRow(writer, "Used memory", new Long(runtime.totalMemory() - runtime.freeMemory()));
        displayRow(writer, "Max memory", new Long(runtime.maxMemory()));
    }

    /**
     * The toggle link carries the negation of the current flag. While refreshing it links to
     * refresh=false, and otherwise to refresh=true, so each click flips the mode.
     */
    private void displayMemoryRows(FileWriter writer, boolean refresh)
    {
        writer.println(memoryLink);
        stopRefreshLink = new StringBuffer().
            append("<TR><TD COLSPAN=2>").
            append(makeHref("http://" + ip + "/CGI/Java/Monitor?page=Memory&refresh=" + !refresh,
                        stopRefreshLinkName)).
            append("</TD></TR>").toString();
        writer.println(stopRefreshLink);
        displayMemoryFigures(writer);
    }

    /** The memory figures that a garbage collection leaves. */
    private void displayGCRows(FileWriter writer)
    {
        writer.println(gCLink);
        // gc() only requests a collection, and the figures are read straight after it returns.
        Runtime.getRuntime().gc();
        displayMemoryFigures(writer);
    }

    private void displayThreadRows(FileWriter writer)
    {
        writer.println(threadLink);
        // Passing false twice skips locked-monitor and synchronizer detail. Each ThreadInfo still
        // carries the name, state, lock name and lock owner used here.
        ThreadInfo[] threads = ManagementFactory.getThreadMXBean().dumpAllThreads(false, false);
        // A count row comes first, then one row per live thread with its state.
        displayRow(writer, "Threads", new Integer(threads.length));
        for (int i = 0; i < threads.length; i++)
            displayRow(writer, threads[i].getThreadName(), threads[i].getThreadState());
    }

    /** Each blocked thread with the lock it waits for and the thread that holds it. */
    private void displayLockRows(FileWriter writer)
    {
        writer.println(lockLink);
        ThreadInfo[] threads = ManagementFactory.getThreadMXBean().dumpAllThreads(false, false);
        // Only threads in the BLOCKED state are listed, so the section is empty when none are
        // blocked. A lock without a known owner prints "null" as the owner name.
        for (int i = 0; i < threads.length; i++)
            if (threads[i].getThreadState() == Thread.State.BLOCKED)
                displayRow(writer, threads[i].getThreadName(),
                           threads[i].getLockName() + " held by " + threads[i].getLockOwnerName());
    }

    /**
     * With refresh on, a meta refresh reloads this page after 1 second with refresh=true. The
     * cycle continues until the toggle link turns it off.
     */
    private void displayMemory(FileWriter writer, boolean refresh)
    {
        writer.println(htmlOpen);
        writer.println(headOpen);
        writer.println(metaTagNoCache);
        if(refresh)
        {
        writer.println(new StringBuffer().
           append("<meta http-equiv=\"refresh\" content=\"1; url=").
           append("http://").append(ip).
           append("/CGI/Java/Monitor?page=Memory&refresh=true\">").toString());
        }
        writer.println(getTitle(title));
        writer.println(headClose);
        writer.println(bodyOpen);
        writer.println(getTitleTable(title));
        writer.println(getMainTableOpen(ip));

        writer.println(tableFontOpen);

        displayMemoryRows(writer, refresh);
        writer.println(gCLink);
        writer.println(threadLink);

        writer.println(lockLink);
 
        writer.println(tableFontClose);
        writer.println(tableClose);
        writer.println(getLinkTable(ip));
        writer.println(bodyClose);
        writer.println(htmlClose);
    }

    /**
     * Lock page: the frame with the lock section expanded.
     */
    private void displayLocks(FileWriter writer)
    {
        writer.println(htmlOpen);
        writer.println(headOpen);
        writer.println(metaTagNoCache);
        writer.println(getTitle(title));
        writer.println(headClose);
        writer.println(bodyOpen);
        writer.println(getTitleTable(title));
        writer.println(getMainTableOpen(ip));

        writer.println(tableFontOpen);

        writer.println(memoryLink);
        writer.println(gCLink);
        writer.println(threadLink);
        displayLockRows(writer);

        writer.println(tableFontClose);
        writer.println(tableClose);
        writer.println(getLinkTable(ip));
        writer.println(bodyClose);
        writer.println(htmlClose);
    }

    /**
     * Thread page: the frame with the thread section expanded.
     */
    private void displayThreads(FileWriter writer)
    {
        writer.println(htmlOpen);
        writer.println(headOpen);
        writer.println(metaTagNoCache);
        writer.println(getTitle(title));
        writer.println(headClose);
        writer.println(bodyOpen);
        writer.println(getTitleTable(title));
        writer.println(getMainTableOpen(ip));

        writer.println(tableFontOpen);

        writer.println(memoryLink);
        writer.println(gCLink);
        displayThreadRows(writer);
        writer.println(lockLink);

        writer.println(tableFontClose);
        writer.println(tableClose);
        writer.println(getLinkTable(ip));
        writer.println(bodyClose);
        writer.println(htmlClose);
    }

    /**
     * GC page. Loading it triggers a collection through displayGCRows.
     */
    private void displayGC(FileWriter writer)
    {
        writer.println(htmlOpen);
        writer.println(headOpen);
        writer.println(metaTagNoCache);
        writer.println(getTitle(title));
        writer.println(headClose);
        writer.println(bodyOpen);
        writer.println(getTitleTable(title));
        writer.println(getMainTableOpen(ip));

        writer.println(tableFontOpen);

        writer.println(memoryLink);
        displayGCRows(writer);
        writer.println(threadLink);
        writer.println(lockLink);

        writer.println(tableFontClose);
        writer.println(tableClose);
        writer.println(getLinkTable(ip));
        writer.println(bodyClose);
        writer.println(htmlClose);
    }

    public void doGet(HttpMicroServletRequest request, HttpMicroServletResponse response) throws IOException
    {
        // Links must be rebuilt before any display method runs, because those methods print the
        // link fields.
        ip = request.getRemoteHost();

 
        threadLink = new StringBuffer().
            append("<TR><TD COLSPAN=2>").
            append(makeHref("http://" + ip + "/CGI/Java/Monitor?page=Thread",
                        threadLinkName)).
            append("</TD></TR>").toString();

        memoryLink = new StringBuffer().
            append("<TR><TD COLSPAN=2>").
            append(makeHref("http://" + ip + "/CGI/Java/Monitor?page=Memory&refresh=true",
                        memoryLinkName)).
            append("</TD></TR>").toString();

        gCLink = new StringBuffer().
            append("<TR><TD COLSPAN=2>").
            append(makeHref("http://" + ip + "/CGI/Java/Monitor?page=GC",
                        gCLinkName)).
            append("</TD></TR>").toString();

        lockLink = new StringBuffer().
            append("<TR><TD COLSPAN=2>").
            append(makeHref("http://" + ip + "/CGI/Java/Monitor?page=Locks",
                        lockLinkName)).
            append("</TD></TR>").toString();


        FileWriter  fileWriter = response.getFileWriter();
        response.setStatus(3);
        response.setError(0);
        response.setContentType(0);



        // A missing or unrecognised page value falls back to the landing page. For Memory, refresh
        // is on only when the refresh parameter is exactly "true".
        String parameter = request.getParameter("page");
        if(parameter == null)
            displayMain(fileWriter);
        else if(parameter.equals("Memory"))
        {
            boolean refresh = false;
            parameter = request.getParameter("refresh");
            if(parameter != null)
                if(parameter.equals("true"))
                    refresh = true;

            // Writes the chosen refresh flag to standard output.
            System.out.println(new StringBuffer().append("bool ").append(refresh).toString());
            displayMemory(fileWriter, refresh);
        }
        else if(parameter.equals("GC"))
            displayGC(fileWriter);
        else if(parameter.equals("Thread"))
            displayThreads(fileWriter);
        else if(parameter.equals("Locks"))
            displayLocks(fileWriter);
        else
            displayMain(fileWriter);
    }

    /**
     * Writes only to standard output. Nothing is written to the response.
     */
    public void doPost(HttpMicroServletRequest request, HttpMicroServletResponse response)
    {
        System.out.println(" Monitor::doPost");
    }
}
