package cip.srvc;

import cip.util.StringUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * <P>class XsiMacro
 *
 * <P>Splits a macro string of ';'-separated URIs into a list and checks
 * that it holds at most one http/https URI and between one and three URIs.
 */
public final class XsiMacro
{
    //Min and Max Uris in a macro
    private static final int MIN_URIS = 1;
    /**
     * After any folding, a macro must hold between MIN_URIS and MAX_URIS entries to be valid.
     */
    private static final int MAX_URIS = 3;

    //If a macro has more than one http/https Uri - something's wrong
    private static final int MAX_HTTP_URIS = 1;

    private static final String DELIMITER  = ";";
    private final List uriList;

    private boolean valid = false;

    /**
     * Constructs a XsiMacro object
     *
     * @param   macro
     */
    public XsiMacro(final String macro) {
        uriList = new LinkedList();
        split (macro);
    }

    /**
     * <P>Utility to split a macro by the DELIMITER
     *
     * @param   macro
     */
    private void split(final String macro)
    {
        final String [] uris = StringUtil.split (macro, DELIMITER.charAt(0));
        for (String uri : uris) {
            // Empty pieces from ";;" or a trailing ';' are dropped before counting.
            if (!uri.equals ("")) {
                uriList.add (uri);
            }
        }
        
        int numHttpUris = 0;

        /* Check for more than one http/https uri */
        ListIterator itr = uriList.listIterator ();
        while (itr.hasNext ()) {
            String uri = (String)itr.next ();
            if (uri.startsWith ("http:") || uri.startsWith ("https:")) {
                numHttpUris ++;
            }
        }

        // Two or more http/https URIs make the macro invalid and leave uriList holding the split
        // pieces.
        if (numHttpUris > MAX_HTTP_URIS) {
            TraceDefaults.traceInterface.error
                (getClass().getName(), "?", "XsiMacro::split--(Macro:("
                    + macro + ")contains more than "
                    + MAX_HTTP_URIS +" HTTP/HTTPS Uri"
                    + "),WILL NOT EXECUTE\n");
            valid = false;
            return;
        }
        else if (numHttpUris > 0 ) {
            /* Join multiple non-HTTP uri's with ';' */

            /* if the http/https uri is not the last one, fold the uris after it into it */
            int startIndex = 0;
            String str = (String)uriList.get (uriList.size() -1);
            if (!str.startsWith ("http:") && !str.startsWith ("https:")) {
                /* find the position of the http/https uri */
                for (int i=uriList.size() - 1;  i >= 0; i--) {
                    String uri = (String)uriList.get (i);
                    if (isHttpURL (uri)) {
                        startIndex = i;
                        break;
                    }
                } // end of for
                for (int i = startIndex + 1; i < uriList.size (); i++) {
                    String uri = (String)uriList.get (i);
                    uriList.set (startIndex, (String)uriList.get (startIndex)
                     + ";" +(String)uriList.get (i));
                }
                // now remove the rest
                 while (uriList.size() != (startIndex + 1)) {
                    uriList.remove (uriList.size()-1);
                }
            }
        }
        
        if (uriList.size() > MAX_URIS ||
                uriList.size() < MIN_URIS) {
            TraceDefaults.traceInterface.error
                (getClass().getName(), "?", "XsiMacro::split--(Macro:("
                    + macro + 
                    ")contains too few or too many Uris"
                    + "),WILL NOT EXECUTE\n");
            valid = false;
            return;
        }
        valid = true;
    }

    /**
     * <P>Gets the list of Uris
     *
     * @return          list of Uris
     * @see                     java.util.List
     */
    public List getUriList() {
        return uriList;
    }

    /**
     * <P>Returns TRUE if a passed URI is a macro (not an http: or https: case)
     *
     * @param           macro      the macro to check
     * @return          true if sequence is a macro else false
     */
    public static boolean isMacro(final String macro) {
        boolean rc = false;
        // A string with ';' counts as a macro unless it starts with http: or https:; one URI
        // without ';' is never a macro.
        if (macro.indexOf(DELIMITER) != -1) {
            if (!isHttpURL (macro)) {
                rc = true;
            }
        }
        return rc;
    }

    /**
     * <P>Returns TRUE if a passed URI has http: or https:
     *
     * @param           url      the uri to check
     * @return          true if http: or https: else false
     */
    private static boolean isHttpURL (final String url) {
        if (url.startsWith ("http:") || url.startsWith ("https:")) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * <p>Check if the macro is valid.
     *
     * @return true is valid otherwise false
     */
    public boolean isValid() {
        return valid;
    }
}
