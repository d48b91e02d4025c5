/*
 * Describes the VisualVoiceMail built-in application from a service entry. The URL part before the
 * query string, together with the entry's name, is passed to BuiltInAppFactory to get the
 * displayed name. The query arguments are then stored by name in a table that callers read.
 */
package cip.app;

import cip.cfg.XmlServiceObject;
import cip.srvc.Url;
import cip.vvm.ui.VisualVoiceMail;

import java.util.Hashtable;

/**
 * VVMAppData defines the VisualVoiceMail application
 */
public class VVMAppData
    extends BuiltInAppData

{
    public final static String APP_ID = "Cisco/VisualVoiceMail";

    private Hashtable appParams;
    private String urlWithParams;

    public VVMAppData(XmlServiceObject xso) {
        // Parse the AppUri from the Url in order to get the proper name
        super(BuiltInAppFactory.getProperName(parseAppUri(xso),
                                              xso.getName()),
              AppDataRepository.genericIcon,
              APP_ID,
              VisualVoiceMail.class);
         parseParams(xso.getUrl());
    }

    private static String parseAppUri(XmlServiceObject xso)
    {
        String urlFull = xso.getUrl();
        String appUri = "";
        if (!urlFull.equals("")) {
            int i = 0;
            if ((i = urlFull.indexOf("?")) != -1) {
                appUri = urlFull.substring(0, i);
            }
        }

        return appUri;
    }

    public void parseParams(String inputUrl) {
        urlWithParams = inputUrl;

        appParams = new Hashtable();

        // If parsing the arguments throws, the table is replaced with an empty one, so callers
        // never see a partly filled table.
        try {
            Object[] paramArray = Url.getArguments(urlWithParams).values().toArray();

            for (int i = 0; paramArray != null && i < paramArray.length; i++) {
                Url.QueryStringArgument qa = (Url.QueryStringArgument) paramArray[i];
                appParams.put(qa.getName(), qa.getValue());
            }
        }
        catch (Exception e) {
            appParams = new Hashtable();
        }
    }

    public Hashtable getAppParams()
    {
        return appParams;
    }

    public String toString()
    {
        // Returns the full URL including its query string, as stored by parseParams.
        return urlWithParams;
    }
}
