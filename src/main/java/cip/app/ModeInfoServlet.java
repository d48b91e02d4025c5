/*
 * Serves a GET by asking the application in focus for its mode info and answering asynchronously.
 * doGet stores the request, response and writer in fields, marks the request async, and calls
 * getModeInfo(this). The application then calls back one of the two modeInfoRequest methods. Each
 * builds an XmlModeInfoObject, prints its XML to the stored writer, sets status 3 and error 0, and
 * calls asyncDone on the stored request. The callback must follow its own doGet, since it reads
 * whatever those fields hold. POST does nothing.
 */
package cip.app;

import cip.http.HttpMicroServlet;
import cip.http.HttpMicroServletRequest;
import cip.http.HttpMicroServletResponse;
import cip.http.MicroServletContainer;
import cip.io.FileWriter;
import cip.sys.SystemManager;
import cip.util.XmlUtil;
import cip.xml.XmlModeInfoObject;

public class ModeInfoServlet extends HttpMicroServlet implements ModeInfoIF
{
	HttpMicroServletRequest  oldRequest = null;
	HttpMicroServletResponse oldResponse = null;
	XmlModeInfoObject        xml = null;
	FileWriter print;
	boolean inRequest = false;
	
	private INotifier  notifier;
	
	// Called back by the application in focus to build the info list.
	public void modeInfoRequest( String title, int leftLabels, int rightValues, int total, Feature[] values)
	{
		XmlModeInfoObject xml = new XmlModeInfoObject(100);
		
	 	// Status text, prompt and notification come from the focused application and the notifier
	 	// service, not from the caller's arguments.
	 	Status status = SystemManager.getApplicationManager().getApplicationInFocus().getEnvironment().getStatus();
		xml.setStatus(status != null ? XmlUtil.encode(status.getText()) : "");

		Notification notifications[] = ((INotifier)SystemManager.getService( cip.app.INotifier.class).getInterface(INotifier.class)).getNotifications();
		// the first notification is the prompt
		Notification msg = notifications[0];
		if (msg != null)
		{
			xml.setPrompt(XmlUtil.encode(msg.getText()));
		}
		for (int i = 1; i < notifications.length; i++)
		{
			msg = notifications[i];
			if (msg != null)
			{
				// only the first remaining notification is used
				xml.setNotifty(XmlUtil.encode(msg.getText()));
				break;
			}
		}

		xml.setPlaneTitle( XmlUtil.encode(title));
		xml.setFieldCount( total);
		xml.setSoftKeyIndex( 0);
		xml.setSoftKeyMask( 0);

		// values is read from index 0, while fields are written from leftLabels. For example,
		// leftLabels 2 and rightValues 3 fill fields 2, 3 and 4 from values[0] to values[2], so
		// values needs at least rightValues entries. Data that is not a String gives an empty
		// field value.
		for (int i = 0, fi = leftLabels; fi < leftLabels + rightValues; i++, fi++)
		{
			xml.setFieldType(fi, 0);
			xml.setFieldAttr(fi, "");
			xml.setFieldHelpId(fi, String.valueOf(values[i].getHelpIndex()));
			xml.setFieldName(fi, XmlUtil.encode(values[i].getLabel()));
			if (values[i].getData() instanceof String)
				xml.setFieldValue(fi, (String)values[i].getData());
			else
				xml.setFieldValue(fi, "");
		}

		print.println(xml.toXmlString());
	
		oldResponse.setStatus(3);
		oldResponse.setError(0);
		MicroServletContainer.asyncDone(oldRequest);
	}

	public void modeInfoRequest(String title, String prompt, int start, int count, int totalFields, ModeInfoItemData[] values)
	{
		// Get the Notifier Interface
		notifier = (INotifier)SystemManager.getService( cip.app.INotifier.class).getInterface( INotifier.class);
		// A null values array counts as empty. Only indexes from start to start+count-1 that lie
		// inside values and hold non-null items become fields, and the field index equals the
		// array index. For example, start 2 and count 3 with four items fill fields 2 and 3.
		int valuesLength = values != null ? values.length : 0;
		XmlModeInfoObject xml = new XmlModeInfoObject(valuesLength);

		// create a xml string and populate it with the data from values
		xml.setPlaneTitle(XmlUtil.encode(title));
		xml.setFieldCount(totalFields);
		xml.setSoftKeyIndex(0);
		xml.setSoftKeyMask(0);
		xml.setPrompt(XmlUtil.encode(prompt));
		xml.setNotifty("");
		xml.setStatus("");
		
		for (int i = start; i < (start + count); i++ )
		{
			if ( i < valuesLength)
			{
				ModeInfoIF.ModeInfoItemData item = values[i];
				if ( item != null)
				{
					xml.setFieldType(i, item.type);
					xml.setFieldAttr(i, XmlUtil.encode(values[i].attr));
					xml.setFieldHelpId(i, values[i].helpIndex);
					xml.setFieldName(i, XmlUtil.encode(values[i].name));
					xml.setFieldValue(i, XmlUtil.encode(values[i].value));
				}
			}
		}
		print.println(xml.toXmlString());
		oldResponse.setStatus(3);
		oldResponse.setError(0);
		MicroServletContainer.asyncDone(oldRequest);
	}
	
	public void doGet(HttpMicroServletRequest request, HttpMicroServletResponse response)
	{
		oldRequest = request;
		oldResponse = response;
		print = response.getFileWriter();
		response.setContentType( 12);
		// setAsync here pairs with the asyncDone call at the end of both modeInfoRequest
		// callbacks.
		request.setAsync();

		// the application in focus answers through one of the modeInfoRequest callbacks
		SystemManager.getApplicationManager().getApplicationInFocus().getModeInfo(this);
	}

	public void doPost(HttpMicroServletRequest request, HttpMicroServletResponse response)
	{
	}
}
