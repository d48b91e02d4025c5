package cip.vvm.data.phone;

import cip.callagent.LineProperty;
import cip.callagent.MessageProperty;
import cip.l10n.PhraseTags;
import cip.mmgr.NativeStreamingStatProperty;
import cip.sys.SystemManager;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.IPPhoneException;
import cip.vvm.phonecontrol.MWIReader;

/**
 * TNPPhonePropertyReader reads MWI status and line data from the phone properties.
 */
public class TNPPhonePropertyReader implements MWIReader
{
	public boolean readMWI()
	{
		// If there are any messages for any line, return true
		String propName = MessageProperty.createPropertyName(0);		
		// Only the entry created for index 0 is checked, while getMwiLine scans every message
		// entry.
		MessageProperty msgProp = (MessageProperty)SystemManager.getPropertyManager().getProperty(propName);
		return msgProp.getMessageCount() > 0;
	}

	/**
	 * Return the DTMF ID of the phone
	 * @return the DTMF id
	 */
	public String readDN() throws IPPhoneException
	{
		String propName = LineProperty.createPropertyName(
				ServiceRegistry.get().getPhone().getDTMFLine());		
		LineProperty prop = (LineProperty)SystemManager.getPropertyManager().getProperty(propName);
		return prop.getDn();
	}

	/**
	 * Return true if the line is active
	 * @param polycomLineNumber line number on to check
	 * @return true if the line is active.
	 * @throws IPPhoneException
	 */
	boolean isLineActive(int polycomLineNumber) throws IPPhoneException
	{
		// Compare the line's stream status with the localized phrase 415
		NativeStreamingStatProperty callProp = new NativeStreamingStatProperty(polycomLineNumber);
		// update() runs first, so the status compared is the freshly read one.
		callProp.update();
		// Compared with localized text, so the match depends on the phone's current language.
		return callProp.getValue(NativeStreamingStatProperty.STREAM_STATUS).
			equals(PhraseTags.getPhraseText(PhraseTags.Active));
	}
}
