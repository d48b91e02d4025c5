/*
 * Holds the media manager's audio and video capability sets as a device-settings property stored
 * under PROPERTY_NAME. Each getter returns the reference last given to its setter, and both start
 * as null. The class reports version 1, and any attempt to read the property from text is
 * rejected.
 */
package cip.mmgr;

public final class MediaCapabilitiesProperty	extends cip.props.Property {

    public static final String PROPERTY_NAME =
	    "device.settings.mediamanager.capabilities";

    private MediaCapabilities.CapabilityList AudioCaps = null;
    private int[] videoCaps;

    public MediaCapabilities.CapabilityList getAudioCapabilities()
    {
	return AudioCaps;
    }

    public int[] getVideoCapabilities()
    {
	return videoCaps;
    }

    public void setAudioCapabilities(MediaCapabilities.CapabilityList capabilities)
    {
	AudioCaps	= capabilities;
    }

    public void setVideoCapabilities(int[] capabilities)
    {
	videoCaps	= capabilities;
    }

    public void readAttributes(java.io.DataInput input)
		throws java.io.EOFException, java.io.IOException
    {
    }

    public void writeAttributes(java.io.DataOutput output)
		throws java.io.IOException
    {
    }

    public int getClassVersion()
    {
	return 1;
    }
 
    public void fromString(String str)
		throws cip.props.PropertyFormatException
    {
	// Every call throws, so this property can only be filled through the two setters.
	throw new cip.props.PropertyFormatException("fromString not supported");
    }

}
