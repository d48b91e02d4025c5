package cip.help;

import cip.comp.Item;
import cip.sys.Interface;
import cip.sys.Module;
import cip.sys.SystemManager;

/**
 * The help source (SystemManager.getHelpManager) and the IInfo service. Asking for help in info
 * mode leaves help pending: feature invocations are then held back until the item is chosen,
 * which clears it and tells the listeners (the applications) that info was selected.
 */
public final class HelpManager extends Module implements IInfoListener.Source, IInfo
{
	private IInfo infoInterface;
	private boolean helpPending;

	public HelpManager()
	{
		getListenerManager().addListenerType(IInfoListener.class);
	}

	protected boolean onPreload()
	{
		// IInfo calls made through this proxy go through the queue to this module's Dispatcher.
		infoInterface = (IInfo) getQueueManager().createProxy(new IInfo.Dispatcher(this), IInfo.FAMILY);
		SystemManager.registerService(IInfo.class, this);
		SystemManager.setHelpManager(this);
		return super.onPreload();
	}

	protected void onUnload()
	{
		// Undoes onPreload's registrations.
		SystemManager.setHelpManager(null);
		SystemManager.unregisterService(IInfo.class);
		super.onUnload();
	}

	public Interface getInterface(Class interfaceClass)
	{
		if (interfaceClass.equals(IInfo.class))
			return infoInterface;
		return super.getInterface(interfaceClass);
	}

	public void addListener(IInfoListener aListener)
	{
		addListener(aListener, IInfoListener.class);
	}

	public void removeListener(IInfoListener aListener)
	{
		removeListener(aListener, IInfoListener.class);
	}

	/**
	 * Read under the same lock that invokeHelp and clearHelpPending use to set it.
	 */
	public synchronized boolean isHelpPending()
	{
		return helpPending;
	}

	public synchronized void clearHelpPending()
	{
		helpPending = false;
	}

	public void invokeHelp(Item aItem)
	{
		invokeHelp(aItem, false);
	}

	/**
	 * In info mode help becomes pending; otherwise the info of aItem is selected.
	 */
	public void invokeHelp(Item aItem, boolean infoMode)
	{
		synchronized (this)
		{
			// A call outside info mode also clears a pending help.
			helpPending = infoMode;
		}
		// The listeners run outside the lock, so none of them runs while holding it.
		if (!infoMode)
		{
			Interface[] listeners = getListenerManager().getListeners(IInfoListener.class);
			for (int i = 0; i < listeners.length; i++)
				((IInfoListener) listeners[i]).selectedInfo();
		}
	}
}
