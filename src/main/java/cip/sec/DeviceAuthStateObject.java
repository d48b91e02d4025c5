/*
 * Holds a snapshot of a device's authentication settings and status, fixed at construction, and
 * renders its state code and EAP method as localized or plain text.
 */
package cip.sec;

import cip.l10n.PhraseTags;

public class DeviceAuthStateObject
{
	private final String deviceId;
	private final int status;
	private final int state;
	private final int mode;
	private final int secretLength;
	private final int eapAuth;	// eap-md5, eap-tls, eap-fast
	private final String eapStr[] = {"NONE", "EAP-MD5", "EAP-TLS", "EAP-FAST", };

	public static final int MODE_DISABLED = 1;
	public static final int MODE_ENABLED = 2;
	   	
	/**
	 * Status defaults to 0, so objects built through this constructor never show the Timeout text
	 * for state 7.
	 */
	public DeviceAuthStateObject( String aDeviceId, int aState, int aMode, int aSecretLength, int aEapAuth ) 
	{
		this( aDeviceId, 0, aState, aMode, aSecretLength, aEapAuth );
	}
	public DeviceAuthStateObject( String aDeviceId, int aStatus, int aState, int aMode, int aSecretLength, int aEapAuth ) 
	{
		deviceId = aDeviceId;

		status = aStatus;
		state = aState;
		mode = aMode;

		secretLength = aSecretLength;
		eapAuth = aEapAuth;
	}
	
	public int getStatus( )
	{
		return status;
	}
	public int getMode( )
	{
		return mode;
	}
	public String toString()
	{
		return toString( true );
	}
	/**
	 * States 1 to 7 map to fixed texts and any other code maps to None. State 7 reads as Timeout
	 * only when status is 3, and as Authenticated otherwise.
	 */
	public String toString( boolean bLocalized )
	{
		String stateStr;
	
		switch (state) 
		{
		case 1:
			stateStr = bLocalized ? PhraseTags.getPhraseText(PhraseTags.DISABLED) : "Disabled";
			break;
		case 2:
			stateStr = bLocalized ? PhraseTags.getPhraseText(PhraseTags.DISCONNECTED) : "Disconnected";
			break;
		case 3:
			stateStr = bLocalized ? PhraseTags.getPhraseText(720) : "Connecting...";
			break;
		case 4:
			stateStr = bLocalized ? PhraseTags.getPhraseText(PhraseTags.ACQUIRED) : "Acquired";
			break;
		case 5:
			stateStr = bLocalized ? PhraseTags.getPhraseText(PhraseTags.AUTHENTICATING) : "Authenticating";
			break;
		case 6:
			stateStr = bLocalized ? PhraseTags.getPhraseText(PhraseTags.HELD) : "Held";
			break;
		case 7:
			if (status == 3)
			{
				stateStr = bLocalized ? PhraseTags.getPhraseText(PhraseTags.TIMEOUT) : "Timeout";
			}
			else
			{
				stateStr = bLocalized ? PhraseTags.getPhraseText(PhraseTags.AUTHENTICATED) : "Authenticated";
			}
			break;
		default:
			stateStr = bLocalized ? PhraseTags.getPhraseText(PhraseTags.NONE) : "None";
			break;  
		}
		return stateStr;
	}
	
	public String getDeviceId()
	{
		return deviceId;
	}
	public int getSecretLength()
	{
		return secretLength;
	}
	public String getEapAuthentication()
	{
		return getEapAuthentication( true );
	}
	/**
	 * An eapAuth of 0 gives None, localized on request. Values 1 to 3 index eapStr and return its
	 * English label whatever bLocalized is, so 2 gives "EAP-TLS". Values outside 0 to 3 throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getEapAuthentication( boolean bLocalized )
	{
		if (eapAuth == 0)
		{
			return bLocalized ? PhraseTags.getPhraseText(PhraseTags.NONE) : "None";
		}
		return eapStr[eapAuth];
	}
}
