/*
 * Holds the ID, timestamp, class and status reported for a line-out accessory, mirroring
 * LineInDevice. The copy constructor and getCopy give a separate snapshot, setValues overwrites
 * this object in place from another LineOutDevice, and equals compares all four values.
 */
package cip.accessories;

/**
 * Accessory device of type LineOut
 */
public class LineOutDevice extends AccessoryDevice
{
    private int deviceStatus = 0;
    private int deviceClass = 0;
    
    public LineOutDevice( int _deviceID, int _deviceClass, int _deviceStatus, long _timeStamp )
    {
        super( _deviceID, _timeStamp );
        
        deviceClass = _deviceClass;
        deviceStatus = _deviceStatus;
    }
    
    protected LineOutDevice( LineOutDevice dev )
    {
        super( dev.getDeviceID(), dev.getTimeStamp());
        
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
    
    /**
     * The argument must be a LineOutDevice; the superclass values are set before the cast, so any
     * other device type fails after ID and timestamp are already replaced.
     */
    void setValues( AccessoryDevice dev )
    {
        super.setValues( dev.getDeviceID(), dev.getTimeStamp()) ;
        deviceClass = ((LineOutDevice)dev).getDeviceClass();
        deviceStatus = ((LineOutDevice)dev).getDeviceStatus();
    }
    
    AccessoryDevice getCopy()
    {
        return (AccessoryDevice)new LineOutDevice( this );
    }
    
    public boolean equals( Object obj )
    {
        if( obj instanceof LineOutDevice )
        {
            LineOutDevice loDev = (LineOutDevice)obj;
            
            // The timestamp must match too, so a fresh report with unchanged class and status is
            // still unequal.
            if( this.getDeviceID() == loDev.getDeviceID() && this.getTimeStamp() == loDev.getTimeStamp() &&
              this.deviceClass == loDev.getDeviceClass() && this.deviceStatus == loDev.getDeviceStatus() )
                return true;
            else
                return false;
        }
        else
            return false;
    }    
    
    /**
     * Returns the same value as getDeviceStatus.
     */
    public int getStatus()
    {
        return deviceStatus;
    }    
    
    public String toString()
    {
        StringBuffer buff = new StringBuffer();        
        
        // One line each for the type tag, the superclass text, the class and the status.
        buff.append( "Lineout \n" );
        buff.append( super.toString() + "\n");
        buff.append( "deviceClass: " + classToString( deviceClass )+ "\n" );
        buff.append( "deviceStatus: " + statusToString( deviceStatus )+ "\n" );
        return buff.toString();
    }
    
}
