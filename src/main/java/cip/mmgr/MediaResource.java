/*
 * Names a media resource, such as the speaker, mute, headset, volume keys or hook switch, and
 * forwards subscription and help-id changes for it to the IMediaResourceManager given at
 * construction, passing itself as the resource. A default help id, zero unless supplied, is kept
 * locally. It is reused by subscribe without an id and by useDefaultHelpId.
 */
package cip.mmgr;

import cip.app.IFeatureListener;
import cip.sys.Resource;

public class MediaResource extends Resource
{
	private IMediaResourceManager theManager;
	private int defaultHelpId = 0;
	
	public static final String SPEAKER_RESOURCE_NAME = "speaker";
    public static final String MUTE_RESOURCE_NAME = "mute";
	public static final String HEADSET_RESOURCE_NAME = "headset";	
	public static final String VOLUME_UP_RESOURCE_NAME = "volumeup";
	public static final String VOLUME_DOWN_RESOURCE_NAME = "volumedown";
	public static final String ON_HOOK_SWITCH_RESOURCE_NAME = "onhookswitch";
	public static final String OFF_HOOK_SWITCH_RESOURCE_NAME = "offhookswitch";
	
	
	
	public MediaResource(String name,boolean state,IMediaResourceManager manager, int helpId)
	{
		super(name,state);
		theManager = manager;
		defaultHelpId = helpId;
	}
	public MediaResource(String name, boolean state, IMediaResourceManager manager)
	{
		super(name,state);
		theManager = manager;
		defaultHelpId = 0;
	}
	
	public void subscribe(IFeatureListener listener, int helpId)
	{
		theManager.subscribe(listener,this,helpId);
	}

	public void subscribe(IFeatureListener listener)
	{
			theManager.subscribe(listener,this,defaultHelpId);
	}
	
	public void unsubscribe()
	{
		theManager.unsubscribe(this);
	}
	
	public void setHelpId(int id)
	{
		theManager.setHelpId(this,id);
	}
	
	/**
	 * Restores the help id fixed at construction after setHelpId has changed it; setHelpId never
	 * alters defaultHelpId itself.
	 */
	public void useDefaultHelpId()
	{
		theManager.setHelpId(this,defaultHelpId);
	}
	
}
