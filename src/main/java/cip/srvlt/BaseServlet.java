/*
 * Supplies HTML fragments, as string constants and builder methods, that subclasses print in
 * sequence to assemble a page with a red title banner, a left column of menu links and a white
 * content table on the right. The fragments are deliberately unbalanced. getTitleTable leaves its
 * outer table open, getMainTableOpen leaves the content table open, tableClose closes that content
 * table, and getLinkTable closes the outer table. Pages must therefore print them in the order
 * getTitleTable, getMainTableOpen, content rows, tableClose, getLinkTable.
 */
package cip.srvlt;

import cip.http.HttpMicroServlet;
import cip.http.HttpMicroServletRequest;
import cip.http.HttpMicroServletResponse;

import java.io.IOException;

public abstract class BaseServlet extends HttpMicroServlet
{
    /**
     * Grey background attribute, spliced into the empty sub-column cells below. bgColor is the
     * white background of the content table that getMainTableOpen opens.
     */
    protected final String subColumnColor = "BGCOLOR=#CCCCCC";
    protected final String bgColor = "BGCOLOR=#FFFFFF";

    protected final String htmlOpen = "<HTML>";
    protected final String htmlClose = "</HTML>";
    protected final String headOpen = "<HEAD>";
    protected final String headClose = "</HEAD>";
    /**
     * Adds a spacer row, then closes the content table that getMainTableOpen left open, along with
     * the cell and row enclosing it.
     */
    protected final String tableClose = "<TR><TD WIDTH=15 HEIGHT=15>" +
    	"<TD COLSPAN=8></TD><TD WIDTH=15 HEIGHT=15></TD></TR></TABLE></TD></TR>";
    protected final String bodyOpen = "<BODY BGCOLOR=#6699CC LINK=#000033 VLINK=#000033>";
    protected final String bodyClose = "</BODY>";

    protected final String metaTagNoCache = "<META HTTP-EQUIV=\"Pragma\" CONTENT=\"no-cache\">";
    protected final String tableFontOpen = "<FONT SIZE=2 COLOR=GREY>";
    protected final String tableFontClose = "</FONT>";


    /**
     * Empty grey cells spanning one, two or three columns, meant for padding rows inside the
     * content table.
     */
    protected final String blankSubColumn = "<TD " + subColumnColor + "></TD>";
    protected final String twoSubColumns =
        "<TD COLSPAN=2 " + subColumnColor + "></TD>";
    protected final String threeSubColumns =
        "<TD COLSPAN=3 " + subColumnColor + "></TD>";

    /**
     * Static, so one flag is shared by every instance of every subclass.
     */
    protected static boolean graphicsInit = false;

    /**
     * Opens the outer banner table and leaves it open. Only the inner heading table is closed
     * here, so a later getLinkTable call must supply the final closing table tag. The title is
     * appended as is between white font tags.
     */
    protected String getTitleTable(String title)
    {
        return new StringBuffer()
                .append("<table width=95% border=0 cellspacing=0 cellpadding=0 ")
                .append("bgcolor=#CC0033>")
                .append("<TR><TD WIDTH=15 HEIGHT=15>")
                .append("<TD></TD><TD WIDTH=15 HEIGHT=15></TD></TR>")
                .append("<TR><TD><TABLE BORDER=0 ALIGN=center WIDTH=100% bgcolor=#CC0033>")
                .append("<TR><TH><FONT SIZE=3 COLOR=WHITE>")
                .append(title)
                .append("</FONT></TH>")
                .append("</TR></TABLE></TD></TR>").toString();
    }

    protected String getTitle(String title)
    {
        return new StringBuffer().append("<TITLE>").append(title).append("</TITLE>").toString();
    }

    /**
     * Emits the footer rows and the closing table tag for the outer table that getTitleTable
     * opened.
     */
    protected String getLinkTable(String host)
    {
        return "<TR><TD ALIGN=right><FONT SIZE=2 " +
        "COLOR=WHITE><em>Example Corp.</em></FONT></TD></TR>" +
        "<TR><TD WIDTH=15 HEIGHT=15><TD></TD><TD WIDTH=15 HEIGHT=15></TD></TR></TABLE>";
    }
    protected String getMainTableOpen(String host)
    {
        return new StringBuffer().append("<TR><TD><TABLE BORDER=0 WIDTH=15% ALIGN=left ")
            .append("bgcolor=#CC0033 CELLPADDING=2 CELLSPACING=0><TR><TD ALIGN=LEFT>")
            .append("<FONT SIZE=2 COLOR=WHITE>[")
            .append(makeHref("http://" + host + "/CGI/Java/Trace", "Trace Menu"))
            .append("]</FONT></TD></TR>")
            .append("<TR><TD ALIGN=LEFT><FONT SIZE=2 COLOR=WHITE>[")
            .append(makeHref("http://" + host + "/CGI/Java/RegStat", "Registration Menu"))
            .append("]</FONT></TD></TR>")
            .append("<TR><TD ALIGN=LEFT><FONT SIZE=2 COLOR=WHITE>[")
            .append(makeHref("http://" + host + "/CGI/Java/Monitor", "Monitor Menu"))
            .append("]</FONT></TD></TR>")
            .append("<TR><TD ALIGN=LEFT><FONT SIZE=2 COLOR=WHITE>[")
            .append(makeHref("http://" + host + "/CGI/Java/Properties", "Properties Menu"))
            .append("]</FONT></TD></TR>")
            .append("</TABLE><TABLE BORDER=0 CELLPADDING=0 ")
            .append("CELLSPACING=0 ALIGN=right WIDTH=85% ")
            .append(bgColor).append(">")
            .append("<TR><TD WIDTH=15 HEIGHT=15>")
            .append("<TD COLSPAN=8></TD><TD WIDTH=15 HEIGHT=15></TD></TR>").toString();
    }

    /**
     * Only prefixes "<META " to the argument, so the caller must pass the attributes and the
     * closing bracket.
     */
    protected String makeRefreshMetaTag(String content)
    {
        return new StringBuffer().append("<META ").append(content).toString();
    }
    /**
     * Quotes the URL, and pads the link text with one space on each side inside the anchor.
     */
    protected String makeHref(String url, String text)
    {
        return new StringBuffer().
            append("<A HREF=\"").append(url).append("\"> ").
            append(text).append(" </A>").toString();
    }

    /**
     * Both handlers are abstract, so each page class decides its own GET and POST behaviour.
     */
    public abstract void doGet(HttpMicroServletRequest req, HttpMicroServletResponse resp)  throws IOException;
    public abstract void doPost(HttpMicroServletRequest req, HttpMicroServletResponse resp) throws IOException;
}
