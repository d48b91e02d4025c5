/*
 * Abstract base for sessions that holds the session id, a listener list, a control table keyed by
 * type string and a lazily created user-data table. The lifecycle calls and close return the id
 * and do nothing else, so subclasses override them for real behavior. Events reach listeners
 * through update, which calls each ISessionListener in mListener in the order added, on the
 * calling thread.
 */
package cip.sessionmgr.impl;

import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.constant.SessionConstants;
import cip.sys.SystemThreadGroup;

import com.cisco.sessionapi.Control;
import com.cisco.sessionapi.Session;
import com.cisco.sessionapi.SessionEvent;
import com.cisco.sessionapi.SessionListener;
import com.cisco.sessionapi.SessionType;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public abstract class SessionImpl implements Session, SessionUpdateIF
{
	protected Integer sid = SessionConstants.SESSION_NULL;

	protected Vector mListener = new Vector();

	private Map listenerMap = new Hashtable();

	protected String sessionUrl = null;

	protected SessionType sessionType = SessionType.SESSION_TYPE_NONE;

	protected Map controlList = new Hashtable();

	protected Map userDataStore = null;

	public SessionImpl(Integer sid)
	{
		this.sid = sid;
	}

	public SessionImpl()
	{
	}

	public int prefetch()
	{
		return sid.intValue();
	}

	public int realize()
	{
		return sid.intValue();
	}

	public int start()
	{
		return sid.intValue();
	}

	public int pause()
	{
		return sid.intValue();
	}

	public int resume()
	{
		return sid.intValue();
	}

	public Integer getSid()
	{
		return sid;
	}

	public void addListener(ISessionListener l)
	{
		mListener.add(l);
	}

	public void removeListener(ISessionListener l)
	{
		mListener.remove(l);
	}

	public void addListener(final SessionListener l)
	{
		// Adapter letting a plain SessionListener sit in the ISessionListener list by forwarding
		// each event.
		class ASessionListener implements ISessionListener
		{

			private SessionListener sl;

			ASessionListener(SessionListener l)
			{
				sl = l;
			}

			public void sessionUpdate(SessionEvent se)
			{
				sl.sessionUpdate(se);
			}

		}

		ISessionListener sl = new ASessionListener(l);
		Thread thread = Thread.currentThread();

		// The cast requires the calling thread to belong to a SystemThreadGroup, otherwise it
		// throws ClassCastException.
		SystemThreadGroup tg = (SystemThreadGroup)thread.getThreadGroup();
	}

	public void removeListener(SessionListener l)
	{
		// Looks up the wrapper stored for l, then removes it from the delivery list and drops the
		// map entry.
		ISessionListener.Proxy proxy = (ISessionListener.Proxy) listenerMap.get(l);
		mListener.remove(proxy);
		listenerMap.remove(l);
	}

	public SessionType getSessionType()
	{
		return sessionType;
	}

	public void setSessionType(SessionType sessionType)
	{
		this.sessionType = sessionType;
	}

	public Control getControl(String type)
	{
		return (Control) controlList.get(type);
	}

	public Control[] getControls()
	{
		// Copies the controls into a new array whose order follows the Hashtable and is not fixed.
		return (Control[]) (controlList.values()).toArray(new Control[0]);
	}

	protected void update(SessionEvent se)
	{
		for (int i = 0; i < mListener.size(); i++)
		{
			((ISessionListener) mListener.get(i)).sessionUpdate(se);
		}
	}

	public void setUserData(Object key, Object data)
	{
		// Null keys are ignored because Hashtable rejects them; data must also be non-null, since
		// Hashtable rejects null values.
		if (key == null)
		{
			return;
		}
		// The table is created on first use, so getUserData returns null until something is
		// stored.
		if (userDataStore == null)
		{
			userDataStore = new Hashtable();
		}
		userDataStore.put(key, data);
	}

	public Object getUserData(Object key)
	{
		if (key == null || userDataStore == null)
		{
			return null;
		}
		else
		{
			return userDataStore.get(key);
		}
	}

	public int close()
	{
		return sid.intValue();
	}
}
