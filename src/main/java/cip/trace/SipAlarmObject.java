package cip.trace;

import cip.l10n.PhraseTags;
import cip.logger.AlarmComObject;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.sys.SystemManager;

/**
 *  This class takes an object of type AlarmComObject and converts into
 *  an SipAlarmObject that will be appended to the XML Body message
 */
public class SipAlarmObject extends AlarmComObject
{
    private static StringProperty version;
    private static StringProperty deviceName;
    private static String loadEqual;
    private static String lastEqual; 
    private StringProperty IPProperty;

    /**
     * Read once when the class loads; if either lookup fails, both values fall back to a single
     * space.
     */
    static
    {
        try
        {
            StringProperty prop = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.versionid");
            version       = prop;
            prop = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.hostname");
            deviceName    = prop;
        }
        catch( PropertyException e )
        {
            version       = new StringProperty( " " );
            deviceName    = new StringProperty( " " );
        }

        // Phrase texts fetched here are kept for the life of the class.
        loadEqual = PhraseTags.getPhraseText( PhraseTags.Load ); 
        lastEqual = PhraseTags.getPhraseText( PhraseTags.LastTime ); 
    }

    /**
     * Constructor of the SipAlarmObject
     *
     * @param alarm        alarm to convert
     */
    public SipAlarmObject(AlarmComObject alarm)
    {
        String severity = "";
        // The name is set before the text because encodeXMLbody reads it back through
        // getAlarmName().
        super.setAlarmName(alarmidToString(alarm.getAlarmID()));
        super.setAlarmSeverityStr(alarm.getAlarmSeverity());
        super.setAlarmText(encodeXMLbody(alarm.getAlarmID(), alarm.getAlarmText()));
    }
    
    /**
     * Constructor of the SipAlarmObject
     *
     * @param alarmName     alarm name
     * @param alarmSeverity alarm severity
     * @param XMLbody       XML body of the message
     */
    public SipAlarmObject(String alarmName, String alarmSeverity, String XMLbody)
    {
        super.setAlarmName(alarmName);
        super.setAlarmSeverityStr(alarmSeverity);
        super.setAlarmText(XMLbody);    
    }

    /**
     * Converts an int alarmId to a String according to the SIP spec
     *
     * @param alarmId alarm id
     *
     * @return String the string representation of the alarm
     */
    private String alarmidToString(int alarmId)
    {
        // Only id 0 maps to a name; any other id gives an empty name, which appears as Name="" in
        // the body.
        String alarmIdToString = "";
        switch(alarmId)
        { 
            case 0: //GeneralAlarm
                alarmIdToString = "GeneralAlarm";
                break;
            default:
                break;
        }      
        return alarmIdToString;
    }   

    /**
     * Encodes the body of the XMLbody
     *
     * @param alarmId     used to encode the body depending on the type of error
     * @param alarmText   alarm text
     *
     * @return the encoded string
     */
    private String encodeXMLbody(int alarmId, String alarmText)
    {
        //Just use a null string for the default
        String parameter = "";
        
        Object part = null;
        StringBuffer encodeBody = new StringBuffer();
        
        String IPAddress;
        try
        {
            // Looked up on every encode, unlike the device name, so a changed address shows in
            // later alarms; a failed lookup gives a single space.
            IPProperty = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.hostipaddress");
        }
        catch( PropertyException e )
        {
            IPProperty = new StringProperty( " " );
        }
        IPAddress = IPProperty.getValue();

        // Only id 0 is known and it adds no extra parameters; every other id adds none either.
        switch( alarmId )
        {
        
            case 0: //GeneralAlarm
                parameter = "";
                break;
            
            default: break;
        }
        
        // Fixed layout: declaration, alarm element with the name, then a parameter list holding
        // device name, IP address and any id-specific entries.
        encodeBody.append( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" );
        encodeBody.append( "<x-cisco-alarm>\n" );
        encodeBody.append( "<Alarm Name=\"" + getAlarmName() + "\">\n" );
        encodeBody.append( "<ParameterList>\n" );
        // The device name passes through Name15s formatting; the IP address is inserted as read.
        encodeBody.append( "<String name=\"DeviceName\">" + PhraseTags.Name15s.toString(deviceName.toString()) + "</String>\n" );
        encodeBody.append( "<String name=\"IPAddress\">" + IPAddress + "</String>\n" );
        
        encodeBody.append( parameter );
        
        encodeBody.append( "</ParameterList>\n" ); 
        encodeBody.append( "</Alarm>\n" ); 
        encodeBody.append( "</x-cisco-alarm>\n" );
            
        return encodeBody.toString();
    }
}
