/*
 * Holds the ID, timestamp, class and status reported for a line-in accessory. The copy constructor
 * and getCopy produce a separate snapshot, and setValues overwrites this object from another
 * LineInDevice. equals compares all four values.
 */
package cip.accessories;

/**
 * Accessory device of type LineIn
 */
public class LineInDevice extends AccessoryDevice
{
    private int deviceStatus = 0;
    private int deviceClass = 0;
    
    public LineInDevice( int _deviceID, int _deviceClass, int _deviceStatus, long _timeStamp )
    {
        super( _deviceID, _timeStamp );
        
        deviceClass = _deviceClass;
        deviceStatus = _deviceStatus;
    }    
    
    protected LineInDevice( LineInDevice dev )
    {
        super( dev.getDeviceID(), dev.getTimeStamp() );
        
        deviceClass = dev.getDeviceClass();
        deviceStatus = dev.getDeviceStatus();
    }
    
    public int getDeviceClass()
    {
        return deviceClass;
    }
    
    public int getDeviceStatus()
    {
        return deviceStatus;
    }        
    
    AccessoryDevice getCopy()
    {
        return (AccessoryDevice)new LineInDevice( this );
    }    
    
    /**
     * The argument must be a LineInDevice; any other AccessoryDevice fails the cast after ID and
     * timestamp have already been overwritten.
     */
    void setValues( AccessoryDevice dev )
    {
        super.setValues( dev.getDeviceID(), dev.getTimeStamp());
        deviceClass = ((LineInDevice)dev).getDeviceClass();
        deviceStatus = ((LineInDevice)dev).getDeviceStatus();
    }
    
    public boolean equals( Object obj )
    {
        if( obj instanceof LineInDevice )
        {
            LineInDevice liDev = (LineInDevice)obj;
            
            // Two reports of the same device with different timestamps are not equal, even when
            // class and status match.
            if( this.getDeviceID() == liDev.getDeviceID() && this.getTimeStamp() == liDev.getTimeStamp() &&
			          this.deviceClass == liDev.getDeviceClass() && this.deviceStatus == liDev.getDeviceStatus())
                return true;
            else
                return false;
        }
        
        return false;
    }      
    
    public String toString()
    {
        StringBuffer buff = new StringBuffer();        
        
        // Builds one line each for the type tag, the superclass text, and the class and status
        // converted to text.
        buff.append( "LineIn \n" );
        buff.append( super.toString() + "\n");
        buff.append( "deviceClass: " + classToString( deviceClass )+ "\n" );
        buff.append( "deviceStatus: " + statusToString( deviceStatus )+ "\n" );
        return buff.toString();
    }
        
}
