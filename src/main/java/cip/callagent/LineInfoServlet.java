/*
 * Builds an XML snapshot of the phone's buttons and state for a QA request and writes it to the
 * response file. doQAGet first sets the shared manager fields, then sizes the response with
 * getLastPosition, which scans the speed-dial, line, URI and dynamic-feature properties for the
 * highest position. It then fills in status text, prompt and notification, and one entry per
 * position from those four property groups, in that order. A PropertyException in one group skips
 * the rest of that group, and positions without an entry are left unfilled.
 */
package cip.callagent;

import cip.app.ApplicationManager;
import cip.app.INotifier;
import cip.app.Notification;
import cip.app.Status;
import cip.cfg.FeatureID;
import cip.io.FileWriter;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.sys.SystemManager;
import cip.webdiag.QAServlet;
import cip.xml.XmlLineInfoObject;

import java.util.Enumeration;

public class LineInfoServlet extends QAServlet
{
	SessionManagerImpl      sessionMgr;
	PropertyManagerServices propertyManager;
	ApplicationManager      appManager;


/*
 *	doQAGet()
 *		makes xml string and writes it to the response file
 */
	public void doQAGet(FileWriter responseFile)
	{	
		// get objects used by this servlet
		sessionMgr		= SessionManagerImpl.getInstance();
		// Must be set before getLastPosition is called on the next line, because that method reads
		// this field.
		propertyManager = SystemManager.getPropertyManager();
		appManager		= SystemManager.getApplicationManager();

      // Sized as the highest position plus one; for example, a highest position of 5 gives 6
      // slots.
      XmlLineInfoObject response	=  new XmlLineInfoObject(getLastPosition()+1);
      
      
      Status     status		=	appManager.getApplicationInFocus().getEnvironment().getStatus();

		
		

      // A missing status yields empty text.
      response.setStatus((status != null) ? status.getText() : "");  
      
      //prompt and notification info
      Notification[] notifications;
      INotifier notifier;  
      notifier = (INotifier)SystemManager.getService(INotifier.class).getInterface(INotifier.class);
      notifications = notifier.getNotifications();
      Notification notification;
      
      // Element 0 is always treated as the prompt.
      notification=notifications[0];
      if (notification != null)
      	response.setPrompt(notification.getText());
      	
      // Of the remaining entries, only the first non-null one is reported as the notification; the
      // break stops the scan there.
      for (int i=1; i<notifications.length;i++)
      {
      	notification = notifications[i];
      	if (notification != null)
      	{
      		response.setNotifty(notifications[i].getText());
      		break;
      	}
      }
      
      
      //line info & available feature icons	
      LineProperty lineProperty;
      SpeedDialProperty speedDialProperty;
      UriProperty uriProperty;
      DynamicFeatureProperty dynamicFeatureProperty;
      LineRingProperty lineRingProperty = null;
		RingListProperty ringListProperty = null; 
      
      // If either ring property fails to load it stays null, and the ringer column is skipped for
      // every line below.
      try {
			ringListProperty = (RingListProperty)propertyManager.getProperty(RingListProperty.PROPERTY_NAME);
			lineRingProperty = (LineRingProperty)propertyManager.getProperty(LineRingProperty.PROPERTY_NAME);	
      	ringListProperty.getValue();
			lineRingProperty.get();			
			} catch (PropertyException e) 
			{
			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.printStackTrace(e);
			}		
      
      // add speed dials
      try {
			Enumeration speedDialPropertyEnumeration = propertyManager.getProperties("device.callagent.speeddials.*");
			while( speedDialPropertyEnumeration.hasMoreElements() )
			{
				speedDialProperty = (SpeedDialProperty)speedDialPropertyEnumeration.nextElement();
				int pos = speedDialProperty.getPosition();
				// Speed dials use the destination address as the label and the feature label as
				// text, never show waiting messages, and pass line type 0 for the icon.
				response.setLineLabel(pos,speedDialProperty.getSpeedDialFeature().getDestinationAddress());	
				response.setLineType(pos,FeatureID.getSpeedDialID());
				
				String mwlabel = "NO";
				response.setLineMessageWaiting(pos,mwlabel);
			    response.setTextLineLabel(pos,speedDialProperty.getSpeedDialFeature().getLabel());
				response.setLineIconState(pos,speedDialProperty.getSpeedDialFeature().getState(),0);
			}
      } catch (PropertyException ex) {}
		    
		//add Lines & Intercoms
		try {
			Enumeration linePropertyEnumeration = propertyManager.getProperties("device.callagent.lines.*");
			while( linePropertyEnumeration.hasMoreElements() )
			{
				lineProperty = (LineProperty)linePropertyEnumeration.nextElement();
				int pos = lineProperty.getPosition();
    		
				// Line types 1 and 3 appear only when their feature exists and is registered, and
				// are skipped otherwise; every other type is reported as an intercom.
				if (lineProperty.getLineType()==1||lineProperty.getLineType()==3)
				{
					if (lineProperty.getLineFeature() != null && lineProperty.getLineFeature().isRegistered() == true)
						response.setLineType(pos,FeatureID.getLineID());
					else continue;
				}
				else
					response.setLineType(pos,FeatureID.getIntercomID());
				
				response.setLineLabel(pos,lineProperty.getDn());
				String mwlabel = "NO";
				try{
					// A failed message-count lookup is ignored and leaves "NO"; a count above zero
					// gives "YES".
					int msgCount = MessageProperty.getInstance(lineProperty.getInstance()).getMessageCount();
					if (msgCount>0)
						mwlabel = "YES";
				}catch (Exception e) {}
				response.setLineMessageWaiting(pos,mwlabel);
			    response.setTextLineLabel(pos,lineProperty.getLabel());
				response.setLineIconState(pos,lineProperty.getLineFeature().getState(),lineProperty.getLineFeature().getLineType());
				
				//get the info about soft ring 
				if(ringListProperty!=null&&lineRingProperty!=null){
					// The line's ring setting, found by line instance, indexes the ring list,
					// whose display name is shown.
					response.setLineRinger(pos,ringListProperty.getValue(lineRingProperty.get(lineProperty.getInstance())).getDisplayName());
				}
				
			}
		} catch (PropertyException ex) {}
		
		
		//add URIs
      try {
			Enumeration uriPropertyEnumeration = propertyManager.getProperties("device.callagent.uri.*");
			while( uriPropertyEnumeration.hasMoreElements() )
			{
				uriProperty = (UriProperty)uriPropertyEnumeration.nextElement();
				int pos = uriProperty.getPosition();
				// URI buttons use the feature label as both label and text.
				response.setLineLabel(pos,uriProperty.getUriFeature().getLabel());
				response.setLineType(pos,FeatureID.getURLServiceID());
				
				String mwlabel = "NO";
				response.setLineMessageWaiting(pos,mwlabel);
			    response.setTextLineLabel(pos,uriProperty.getUriFeature().getLabel());
				response.setLineIconState(pos,uriProperty.getUriFeature().getState(),0);
			}
      } catch (PropertyException ex) {}   
		
		//add dynamic features
		try {
			Enumeration DynamicFeaturePropertyEnumeration = propertyManager.getProperties("device.callagent.dynamicfeatures.*");
			// A label that matches the PRIVATE phrase, ignoring case, is shown as the PRIVACY
			// phrase.
			String analysisString = PhraseTags.getPhraseText(PhraseTags.PRIVACY);
			String patternString =PhraseTags.getPhraseText(PhraseTags.PRIVATE);
			while( DynamicFeaturePropertyEnumeration.hasMoreElements() )
			{
				dynamicFeatureProperty = (DynamicFeatureProperty)DynamicFeaturePropertyEnumeration.nextElement();
				int position = dynamicFeatureProperty.getPosition();	
			    //do not display Features that are not on a button.
				if (position < 0)
				  continue;
			    String label = dynamicFeatureProperty.getDynamicFeature().getLabel();
			    
			    if (patternString.equalsIgnoreCase(label))
			      label = analysisString;
			    
			    response.setLineLabel(position,label);
				// The button stimulus ID serves as this entry's line type.
				response.setLineType(position,dynamicFeatureProperty.getDynamicFeature().getButtonStimulusId());
				
				String mwlabel = "NO";
				response.setLineMessageWaiting(position,mwlabel);
			    response.setTextLineLabel(position,label);
				response.setLineIconState(position,dynamicFeatureProperty.getDynamicFeature().getState(),0);
			}
      } catch (PropertyException ex) {}    		
		
		
		
		
		
		
		// The whole response is written as one XML string.
		responseFile.println(response.toXmlString());
	} // doQAGet()


private int getLastPosition()
{
	// Starting at 0 means the result is 0 when no properties load or all positions are zero or
	// negative, giving a one-slot response.
	int ret = 0;
	//speed dials
	try {
			Enumeration speedDialPropertyEnumeration = propertyManager.getProperties("device.callagent.speeddials.*");
			SpeedDialProperty speedDialProperty; 
			while( speedDialPropertyEnumeration.hasMoreElements() )
			{
				speedDialProperty = (SpeedDialProperty)speedDialPropertyEnumeration.nextElement();
				int pos = speedDialProperty.getPosition();
				if (pos>ret)
					ret = pos;
			}
      } catch (PropertyException ex) {}
		    
		//lines
	try {
			Enumeration linePropertyEnumeration = propertyManager.getProperties("device.callagent.lines.*");
			LineProperty lineProperty; 
			while( linePropertyEnumeration.hasMoreElements() )
			{
				lineProperty = (LineProperty)linePropertyEnumeration.nextElement();
				int pos = lineProperty.getPosition();
				if (pos>ret)
					ret = pos;
			}
		} catch (PropertyException ex) {}
		
		//URIs
      try {
			Enumeration uriPropertyEnumeration = propertyManager.getProperties("device.callagent.uri.*");
			UriProperty uriProperty; 
			while( uriPropertyEnumeration.hasMoreElements() )
			{
				uriProperty = (UriProperty)uriPropertyEnumeration.nextElement();
				int pos = uriProperty.getPosition();
				if (pos>ret)
					ret = pos;
			}
      } catch (PropertyException ex) {}   		
		
		//dynamic features
		try {
			Enumeration DynamicFeaturePropertyEnumeration = propertyManager.getProperties("device.callagent.dynamicfeatures.*");
			DynamicFeatureProperty dynamicFeatureProperty;
			while( DynamicFeaturePropertyEnumeration.hasMoreElements() )
			{
				dynamicFeatureProperty = (DynamicFeatureProperty)DynamicFeaturePropertyEnumeration.nextElement();
				int pos = dynamicFeatureProperty.getPosition();
				// Negative dynamic-feature positions never raise the maximum, which matches
				// doQAGet skipping them.
				if (pos>ret)
					ret = pos;
			}
      } catch (PropertyException ex) {}      
      
      return ret;	
}


}
