package cip.app;

import cip.io.FileWriter;
import cip.l10n.PhraseTags;
import cip.sys.SystemManager;
import cip.util.XmlUtil;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableImpl;

import java.util.Hashtable;

/**
 * An abstraction for an application feature.<br>
 * A Feature is a function or operation that has a text label and can be invoked
 * through some user interface. The prototypical Feature is a soft key.<br>
 *
 * The invocationFlags attribute determines which invocation reasons
 * (see the INVOKE_* constants) the feature accepts.<br>
 */


public abstract class Feature implements XmlFrameable
	{
	/*
	 * action types (invocation flags)
	 */

	public static final int
		INVOKE_DIRECT= 0x00,
		INVOKE_DEFAULT= 0x01,
		INVOKE_DOWN= 0x02,
		INVOKE_UP= 0x04,
		INVOKE_REPEAT= 0x08,
		INVOKE_RELEASE= 0x10;

	/**
	 * Time to wait (in milliseconds) until an annunciate gesture is recognized.
	 */

	private static final int
		ANNUNCIATE_TIMEOUT= 2000;

	/**
	 * Time to wait (in milliseconds) before notifying user if the feature
	 * is inactive.
	 */

	private static final int
		INACTIVE_FEATURE_NOTIFY_TIMEOUT= 3000;

	/*
	 * help types
	 */

	public static final int
		NO_HELP= 0;

	/*
	 * application ids
	 */

	public static final int
		CORE_APP= 0;

	/*
	 * delay and minimum interval (in milliseconds) for repeated invocations
	 */

	public static final long
		DEFAULT_DELAY_INVOKE_TIME=600L,
		DEFAULT_MINIMUM_INVOKE_INTERVAL=500L;

	/*
	 * cross line types
	 */

	public static final int	CROSSLINE_CONFERENCE= 1,
									CROSSLINE_TRANSFER= 2,
									CROSSLINE_LOCAL_RESUME= 3,
									CROSSLINE_REMOTE_RESUME= 4,
									CROSSLINE_LOCAL_PICKUP= 5,
									CROSSLINE_REMOTE_PICKUP= 6,
									CROSSLINE_REMOTE_BARGE= 7,
									CROSSLINE_TURNON_SOFTKEY= 8;

	/**
	 * Softkey mode and code (if applicable) enums
	 */
	public static final int SOFTKEY_MODE_GENERIC= 0;
	/**
	 * SOFTKEY_MODE_ALERT shares the value 0 with SOFTKEY_MODE_GENERIC, so a mode of 0 cannot tell
	 * the two apart.
	 */
	public static final int SOFTKEY_MODE_CALLACTION= 1;
	public static final int SOFTKEY_MODE_NEGACTION= 2;
	public static final int SOFTKEY_MODE_ALERT= 0;
	public static final int SOFTKEY_CODE_DEFAULT= -1;

	/**
	 * These cross line types continue the numbering of the CROSSLINE_* block above, which ends at
	 * 8; a new type must not reuse 1 to 13.
	 */
	public static final int
			CROSSLINE_RESUME_CONFIRM= 9,
			CROSSLINE_NOTIFY_ORIGINATE_CALL= 10,
			CROSSLINE_NOTIFY_RESUME_CALL= 11,
			CROSSLINE_NOTIFY_ANSWER_CALL= 12,
			CROSSLINE_NOTIFY_BARGE_CALL= 13;

	/**
	 * SKType values; every feature starts as NOT_SK until setSKType is called.
	 */
	public static final int NOT_SK = -1;
	public static final int NORMAL_SK = 0;
	public static final int BACK_SK = 1;
	public static final int BACKSPACE_SK = 2;

	/**
	 * Instance that can be used when a Feature is required but no actual
	 * feature exists.
	 */
	public static final Feature NULL_FEATURE=
			new Feature("", true, Feature.CORE_APP, null) {
				// The shared placeholder does nothing when invoked; its label is empty and its
				// state is CORE_APP, which is 0 and so equals STATE_NORMAL.
				protected void onInvoke(int invokeType) {
				}};

	/*
	 * attributes
	 */

	private int
		invocationFlags;

	private String
		label;

	private boolean
		enabled;

	private int
		state;

	private Object
		data;

	private int
		helpIndex,
		helpAppId;

	/**
	 * Set to the time of the first INVOKE_REPEAT in a run; Long.MAX_VALUE makes the elapsed time
	 * negative until then.
	 */
	private long
		firstRepeatMillis = Long.MAX_VALUE;

	private boolean
		repeatIsActive = false; 

	private boolean
		annunciatorFired = false,
		annunciatorEnabled = true;

	private FeatureManager
		manager;

	private String icon = "";
	
	private String iconDisabled = "";
	
	private boolean rtl = false;
	
	/**
	 * Types of SK display for various icons.
	 */
	public static final int SOFTKEY_TYPE_LABEL = 0;
	public static final int SOFTKEY_TYPE_ICON   = 1;
	public static final int SOFTKEY_TYPE_LABEL_CENTERED_IN_ICON = 2;
	public static final int SOFTKEY_TYPE_LABEL_BEFORE_ICON = 3;
	private int type = SOFTKEY_TYPE_LABEL;
	
	private Notification
		notify = null;

	/**
	 * Tri-state override of enabled: -1 means none, 0 forces disabled, 1 forces enabled.
	 */
	private int
		provisionalEnabled = -1; // -1 means undefined

	/**
	 * Softkey mode and code of this feature.
	 */
	private int 
		mode = SOFTKEY_MODE_GENERIC;
	private int
		code= SOFTKEY_CODE_DEFAULT;

	private boolean notIconSK = false;

	private int SKType = NOT_SK;

	/**
	 * Gets a Feature's mode.
	 * @return The Feature's mode.
	 */
	public int getMode()
		{
		return mode;
		}
	/**
	 * Sets a Feature's mode.
	 * @param mode The Feature's mode.
	 */
	public void setMode(int mode)
		{
		this.mode= mode;
		}

	/**
	 * Gets a Feature's code.
	 * @return The Feature's code.
	 */
	public int getCode()
		{
		return code;
		}



	/*
	 * constructors
	 */
	protected Feature() {}

	/**
	 * Constructs a INVOKE_DEFAULT Feature.
	 */

	public Feature(String label, boolean enabled, int state, Object data)
		{
		this (label, INVOKE_DEFAULT, enabled, state, data, NO_HELP, CORE_APP);

		} // END constructor with state and no help or App ID

	/**
	 * Constructs a Feature with specified invocation type.
	 */

	public Feature(String label, int invocationFlags, boolean enabled, int state, Object data)
		{
		this (label, invocationFlags, enabled, state, data, NO_HELP, CORE_APP);

		} // END constructor with state and no help or App ID

	/**
	 * Constructs a INVOKE_DEFAULT Feature with help specified.
	 */

	public Feature(String label, boolean enabled, int state, Object data, int helpIndex)
		{
		this (label, INVOKE_DEFAULT, enabled, state, data, helpIndex, CORE_APP);

		} // END constructor with state and help index

	/**
	 * Constructs a Feature with specified invocation type and help index.
	 */

	public Feature(String label, int invocationFlags, boolean enabled, int state, Object data, int helpIndex)
		{
		this (label, invocationFlags, enabled, state, data, helpIndex, CORE_APP);

		} // END constructor with state and help index

	/**
	 * Constructs a Feature an application of specified origin.
	 */
	public Feature(String label, boolean enabled, int state, Object data, int helpIndex, int helpAppId)
		{
		this (label, INVOKE_DEFAULT, enabled, state, data, helpIndex, helpAppId);

		} // END constructor with state and help index

	public Feature(String label, boolean enabled, int state, Object data, int helpIndex, int mode, int code)
		{
		this (label, INVOKE_DEFAULT, enabled, state, data, helpIndex, CORE_APP, mode, code);

		} // END constructor with state and help index

	/**
	 * Constructs a Feature for host with specified origin.
	 */

	public Feature(String label, int invocationFlags, boolean enabled, int state, Object data, int helpIndex, int helpAppId)
		{
		// A null label is kept as null, but setLabel then throws NullPointerException because it
		// calls equals on the current label.
		this.label= (label != null)?label.trim():null;
		this.invocationFlags= invocationFlags;
		this.enabled= enabled;
		this.state= state;
		this.data= data;
		this.helpIndex= helpIndex;
		this.helpAppId= helpAppId;
		}

	/**
	 * Unlike the other constructors this one also sets mode and code, so only features built
	 * through it leave the defaults.
	 */
	public Feature(String label, int invocationFlags, boolean enabled, int state, Object data, int helpIndex, int helpAppId, int mode, int code)
	{
		this.label= (label != null)?label.trim():null;
		this.invocationFlags= invocationFlags;
		this.enabled= enabled;
		this.state= state;
		this.data= data;
		this.helpIndex= helpIndex;
		this.helpAppId= helpAppId;
		this.mode= mode;
		this.code = code;
	}

	/**
	 * Make a copy instance of Feature with attributes in original.<br>
	 * @return a copy instance of Feature
	 */
	public Feature copy()
		{
		// Subclasses that support copying override this and pass a new instance to copy(Feature).
		throw new cip.util.UnsupportedOperationException();
		}
  
    /**
     * Copies every attribute except the repeat and annunciator timing, provisionalEnabled, notify
     * and notIconSK, so the copy starts with a fresh gesture state and no provisional override.
     */
    protected Feature copy(Feature feature) {
        feature.helpAppId = this.helpAppId;
        feature.data = this.data;
        feature.enabled = this.enabled;
        feature.helpIndex = this.helpIndex;
        feature.invocationFlags = this.invocationFlags;
        feature.label = this.label;
        feature.manager = this.manager;
        feature.state = this.state;
        feature.mode = this.mode;
        feature.code = this.code;
        feature.icon = this.icon;
        feature.iconDisabled = this.iconDisabled;
        feature.type = this.type;
        feature.rtl = this.rtl;
        feature.SKType = this.SKType;
        return feature;
    }

	/*
	 * invocation methods
	 */

	/**
	 * Answers the invocation flags for this feature.
	 */

	public final int getInvocationFlags()
		{
		return invocationFlags;

		} // END getInvocationFlags()

	public final void setInvocationFlags(int invocationFlags)
		{
		this.invocationFlags= invocationFlags;

		} // END setInvocationFlags()

	public final boolean wantsInvocation(KeyAction action)
		{
		return wantsInvocation(getInvokeReason(action));

		} // wantsInvocation()

	/**
	 * A feature accepts an invocation when its flag bit is set and no annunciate gesture has
	 * fired, or on INVOKE_UP if it has INVOKE_DEFAULT, or always on INVOKE_DIRECT. For example,
	 * flags 0x01 with type INVOKE_UP returns true, and with INVOKE_DOWN returns false. Because
	 * checkForAnnunciate runs first, this call also updates the repeat timing on every call.
	 */
	public final boolean wantsInvocation(int type)
		{
		return ((!checkForAnnunciate(type) && (invocationFlags & type) != 0) ||
		 (type == INVOKE_UP && (invocationFlags & INVOKE_DEFAULT) != 0) ||
		 type == INVOKE_DIRECT);

		} // wantsInvocation()

	/**
	 * Any action other than DOWN, UP, REPEAT or RELEASE, including null, maps to INVOKE_DEFAULT.
	 */
	public static int getInvokeReason(KeyAction action)
		{
		int reason;

		if (action == KeyAction.DOWN)
			{
			reason= INVOKE_DOWN;
			}
		else if (action == KeyAction.UP)
			{
			reason= INVOKE_UP;
			}
		else if (action == KeyAction.REPEAT)
			{
			reason= INVOKE_REPEAT;
			}
		else if (action == KeyAction.RELEASE)
			{
			reason= INVOKE_RELEASE;
			}
		else
			{
			reason= INVOKE_DEFAULT;
			}

		return reason;

		} // getInvokeReason()

	/**
	 * Returns whether the annunciate gesture had fired before this call. The first REPEAT starts
	 * the timer; a later REPEAT more than 2000 ms after it fires the gesture once and, if
	 * INVOKE_RELEASE is wanted, invokes the feature with it. Any non-repeat type resets the
	 * gesture, so the next run starts again.
	 */
	private boolean checkForAnnunciate(int type)
		{
		boolean
			result= annunciatorFired;

		if (type ==INVOKE_REPEAT)
			{
			if (!annunciatorFired)
				{
				if (repeatIsActive)
					{
					if (annunciatorEnabled &&
						(System.currentTimeMillis() - firstRepeatMillis)
						 > ANNUNCIATE_TIMEOUT)
						{
						annunciatorFired= true;
						if ((invocationFlags & INVOKE_RELEASE) == INVOKE_RELEASE)
							{
							// Calls onInvoke directly so the gesture state is not reset by a
							// nested wantsInvocation; a disabled feature is not invoked.
							if (getEnabled())
								{
								onInvoke(INVOKE_RELEASE);
								}
							}
						}
					}
				else
					{
					firstRepeatMillis= System.currentTimeMillis();
					repeatIsActive= true;
					}
				}
			}
		else
			{
			annunciatorFired= false;
			repeatIsActive= false;
			}
		return result;
		}

	public void setAnnunciatorEnabled(boolean enable)
		{
		annunciatorEnabled= enable;
		}

	public boolean getAnnunciatorEnabled()
		{
		return annunciatorEnabled;
		}

	/*
	 * data attribute methods
	 */

	/**
	 * Gets the application data associated with this feature.
	 */

	public final Object getData()
		{
		return data;

		} // END getData()

	/**
	 * Sets the application data associated with this feature.
	 */

	public final void setData(Object data)
		{
		setData(data, true);

		} // END setData()

	public final void setData(Object data, boolean broadcast)
		{
		this.data= data;

		if (broadcast)
			{
			changed();
			}

		} // END setData()

	/*
	 * label attribute methods
	 */

	/**
	 * Gets the feature's label.
	 */

	public final String getLabel()
		{
		return label;

		} // END getLabel()

	/**
	 * Sets the feature's label.
	 */

	public final void setLabel(String label)
		{
		setLabel(label, true);

		} // END setLabel()

	/**
	 * Sets the feature's label, optionally issuing a notification if the
	 * label is changed.
	 */

	public final void setLabel(String label, boolean broadcast)
		{
		// The label is compared by value, so setting an equal label sends no change notification.
		if (!(this.label.equals(label)))
			{
			this.label= label;

			if (broadcast)
				{
				changed();
				}
			}

		} // END setLabel()

	/*
	 * enabled attribute methods
	 */

	/**
	 * Determines if the feature is enabled or not. Enabled features accept
	 * user invocations; disabled features ignore any user invocations.
	 */

	public boolean getEnabled()
		{
		// A provisional setting, when present, overrides the raw enabled flag; getRawEnabled
		// ignores it.
		return (provisionalEnabled == -1) ? enabled : (provisionalEnabled == 1);

		} // END getEnabled()

	public boolean getRawEnabled()
		{
		return enabled;

		} // END getRawEnabled()

	/**
	 * Gets/sets the feature's enabled state and issue a notification
	 * if the state is changed.
	 */

	public void setEnabled(boolean enabled)
		{
		setEnabled(enabled, true);

		} // END setEnabled()

	/**
	 * Gets/sets the feature's enabled state, optionally issuing a
	 * notification if the state is changed.
	 */

	public void setEnabled(boolean enabled, boolean broadcast)
		{
		if (this.enabled != enabled)
			{
			this.enabled= enabled;

			if (broadcast)
				{
				changed();
				}
			}

		} // END setEnabled()

	public void setProvisionalEnabled(boolean enabled, boolean broadcast)
		{
		int
			labelValue= enabled?1:0;

		// Notifies only when the override is first set or its value changes.
		if ((provisionalEnabled == -1) || (provisionalEnabled != labelValue))
			{
			provisionalEnabled= labelValue;

			if (broadcast)
				{
				changed();
				}
			}

		} // END setProvisionalEnabled()

	/**
	 * Always notifies when broadcast is true, even if no override was set.
	 */
	public void clearProvisionalEnabled(boolean broadcast)
		{
		provisionalEnabled= -1;

		if (broadcast)
			{
			changed();
			}

		} // END clearProvisionalEnabled()

	/*
	 * state attribute methods
	 */

	/**
	 * Enumeration of possible states for the feature.
	 */

	public static final int
		STATE_NORMAL= 0x0,
		STATE_HIGHLIGHT= 0x1;

	/**
	 * Answers the feature's state.
	 */

	public final int getState()
		{
		return state;

		} // END getState()

	/**
	 * Sets the feature's state and issues a notivication if the state is changed.
	 */

	public final void setState(int state)
		{
		setState(state, true);

		} // END setState()

	/**
	 * Sets the feature's state, optionally issuing a notification if the state
	 * is changed.
	 */

	public final void setState(int state, boolean broadcast)
		{
		if (this.state != state)
			{
			this.state= state;

			if (broadcast)
				{
				changed();
				}
			}

		} // END setState()

	/*
	 * help index attribute methods
	 */

	/**
	 * Answers the help index associated with this feature.
	 *
	 * @return feature's help index
	 */
	public final int getHelpIndex()
		{
		return helpIndex;

		} // END getHelpIndex()

	/**
	 * Sets the help index for this feature.
	 */

	public final void setHelpIndex(int helpIndex)
		{
		this.helpIndex= helpIndex;

		} // END setHelpIndex()


	/*
	 * get/set application origin
	 */

	/**
	 * Answers the origin application ID.
	 *
	 * @return feature's origin application ID
	 */
	public final int getHelpAppId()
		{
		return helpAppId;
		}

	/**
	 * Sets the origin application ID.
	 */
	public final void setHelpAppId(int appId)
		{
		this.helpAppId = appId;
		}


	/*
	 * action methods
	 */


	/**
	 * Invokes the feature by checking for help requests and then, if clear,
	 * calling <code>onInvoke()</code>. A feature will be invoked
	 * if and only if it is enabled.
	 */

	public void invoke()
		{
		invoke(INVOKE_DIRECT);

		} // END invoke()



	/**
	 * Invokes the feature by checking for help requests and then, if clear,
	 * calling <code>onInvoke()</code>. A feature will be invoked
	 * if and only if it is enabled.
	 */

	public void invoke(KeyAction action)
		{
		invoke(getInvokeReason(action));

		} // invoke()

	/**
	 * Invokes the feature by checking for help requests and then, if clear,
	 * calling <code>onInvoke()</code>. A feature will be invoked
	 * if and only if it is enabled.
	 */

	public void invoke(int type)
		{
		// While help is pending, an UP or DIRECT invocation looks up the info service instead of
		// invoking the feature, and other types are dropped.
		if (getEnabled())
			{
			if (SystemManager.getHelpManager() != null)
			{
				if (SystemManager.getHelpManager().isHelpPending())
					{
					if (type == Feature.INVOKE_UP || type == Feature.INVOKE_DIRECT)
						{
						SystemManager.getService(
							iInfoClass == null ? iInfoClass = classForName("cip.help.IInfo") : iInfoClass
							);
						}
					}
				else
					{
					if (wantsInvocation(type))
						{
						onInvoke(type);
						}
					}
			}
				else
			{
				if (wantsInvocation(type))
					{
					onInvoke(type);
					}
			}
			}
		else
			{
			// A disabled feature that would have accepted the invocation shows a notice for
			// INACTIVE_FEATURE_NOTIFY_TIMEOUT ms. Any earlier notice is cancelled first, so only
			// one is shown at a time.
			if (wantsInvocation(type))
				{
				INotifier
					notifier= (INotifier)SystemManager.getService(
						iNotifierClass == null? iNotifierClass=classForName("cip.app.INotifier") : iNotifierClass
							).getInterface(
							iNotifierClass == null? iNotifierClass=classForName("cip.app.INotifier") : iNotifierClass
							);

				if (notify != null)
					{
					notifier.cancelNotification(notify);
					}

				notify= new Notification(
					PhraseTags.getPhraseText(PhraseTags.Thatkeyisnotactivehere),
					 5);

				notifier.startNotification(notify, INACTIVE_FEATURE_NOTIFY_TIMEOUT);

				}
			}

		} // invoke()

	/**
	 * Handles invocation of this feature. This method is called from
	 * <code>invoke()</code> only when the feature is enabled and wants
	 * the invocation.
	 */

	protected abstract void onInvoke(int type);

	/*
	 * rate invoking method
	 */

	protected boolean needDelayInvoke()
	{
		return false;
	}

	protected long getDelayInvokeTime()
	{
		return DEFAULT_DELAY_INVOKE_TIME;
	}

	protected long getMinInvokeInterval()
	{
		return DEFAULT_MINIMUM_INVOKE_INTERVAL;
	}

	/*
	 * repository methods
	 */

	/**
	 * Sets this feature's manager.
	 */

	public void setManager(FeatureManager manager)
		{
		// Passing null always clears the manager, since only a non-null current manager is
		// compared.
		if (this.manager == null || !this.manager.equals(manager))
			{
			this.manager= manager;
			}

		} // END setManager()

	/**
	 * Answers this feature's manager.
	 */

	public final FeatureManager getManager()
		{
		return manager;

		} // END getManager()


	public boolean isNotIconSK()
	{
		return notIconSK;
	}

	public Feature setNotIconSK(boolean notIconsk)
	{
		this.notIconSK = notIconsk;
		return this;
	}

	public int getSKType()
	{
		return SKType;
	}

	public Feature setSKType(int skType)
	{
		this.SKType=skType;
		return this;
	}

	/*
	 * notification methods
	 */

	/**
	 * Notifies the manager when attributes change.
	 */

	public void changed()
		{
		if (manager != null)
			{
			manager.featureChanged(this);
			}

		} // END changed()

	/*
	 * XmlFrameable implementation
	 */

	public final void toXml(
		final FileWriter writer )
		{
		// The label is XML-encoded here before the attribute string is printed.
		new XmlFrameableImpl()
			{
			private static final String MY_TAG= "Feature";
			
			protected void printValue(FileWriter writer)
				{
				StringBuffer value= new StringBuffer("Label=");
				value.append('"');
				value.append( XmlUtil.encode(Feature.this.label) );
				value.append('"');
				value.append(" Enabled=");
				value.append('"');
				value.append(Feature.this.enabled);
				value.append('"');
				
				writer.print( value.toString() );
				} // END printValue()
			
			protected void printTagName(FileWriter writer)
				{
				writer.print(MY_TAG);
				} // END printTagName()
			
			}.toXml(writer);
			
		} // END toXml()

	public String getIcon()
		{
		return icon;
		}

	public void setIcon(String icon)
		{
		setIcon(icon, true);
		}

	public void setIcon(String icon, boolean broadcast)
		{
		// The icon strings start as "" and are compared with equals, so passing null sets the icon
		// once and a later call then throws NullPointerException.
		if (!this.icon.equals(icon))
			{
			this.icon = icon;

			if (broadcast)
				{
				changed();
				}
			}

		}

	public final void setDisabledIcon(String icon)
		{
		setDisabledIcon(icon, true);
		}

	public void setDisabledIcon(String icon, boolean broadcast)
		{
		if (!iconDisabled.equals(icon))
			{
			iconDisabled= icon;

			if (broadcast)
				{
				changed();
				}
			}

		}

	public String getDisabledIcon()
		{
		return iconDisabled;
		}
	
	public boolean isRtl()
	{
		return rtl;
	}

	/**
	 * Sets the type of SK display, which defines how label and icon are displayed together (or individually)
	 * @param type The type of SK display, which defines how label and icon are displayed together
	 * (or individually). Use one of the SOFTKEY_TYPE_* constants defined in Feature class.
	 */
	public void setType(int type)
	{
		this.type = type;
	}


	/**
	 * Returns the type of SK display, which defines how label and icon are displayed together
	 * (or individually).
	 */
	public int getType()
	{
		return type;
	}

	/**
	 * Sets whether the displayed label is right-to-left or left-to-right.
	 * Default is left-to-right.
	 * @param rtl True if the label should be right-to-left.
	 * False if the label should be left-to-right.
	 */
	public void setRtl(boolean rtl)
	{
		this.rtl = rtl;
	}
	
	/*
	 * Lazily resolved classes used for service lookups.
	 */
	 static Class iInfoClass, iNotifierClass;

	/**
	 * A missing class is rethrown as NoClassDefFoundError. rethrow passes any Throwable on
	 * unchecked, without wrapping it.
	 */
	static final Class classForName (String className)
	{
		try
		{
			try
			{
				return Class.forName(className);
			}
			catch ( ClassNotFoundException e )
			{
				throw ((NoClassDefFoundError)(new NoClassDefFoundError()).initCause( e ));
			}
		}
		catch ( Throwable thrown )
		{
			throw Feature.rethrow(thrown);
		}
	}

	 /**
	  * The unchecked cast lets a checked Throwable be thrown without declaring it; the return type
	  * exists only so callers can write throw.
	  */
	 private static <T extends Throwable> RuntimeException rethrow ( Throwable thrown )
		throws T
	{
		throw ((T)thrown);
	}



	public static final class InvokedAction
	{
		private static Hashtable invokedMap = new Hashtable();

		private int invokedReason;

		private long invokedTime;

		/**
		 * Blocks the calling thread for getDelayInvokeTime ms when a feature that needs delay is
		 * invoked for the same reason within getMinInvokeInterval ms. With the defaults, a repeat
		 * 300 ms after the last one sleeps 600 ms. The stored reason is never updated for an
		 * existing entry.
		 */
		public static void checkInvokedFeature(Feature feature, int reason)
		{
			InvokedAction invokedAction = (InvokedAction)invokedMap.get(feature);
			if (invokedAction == null)
			{
				invokedAction = new InvokedAction(reason, System.currentTimeMillis());
			}
			else if (feature.needDelayInvoke() && invokedAction.getInvokedReason() == reason
					&& System.currentTimeMillis() - invokedAction.getInvokedTime() < feature.getMinInvokeInterval())
			{
				TraceDefaults.traceInterface.info("Feature.InvokedAction", "?",
						"The feature " + feature + " is invoked again in " + feature.getMinInvokeInterval()
								+ "ms, need to be delay");
				try
				{
					Thread.sleep(feature.getDelayInvokeTime());
					TraceDefaults.traceInterface.info("Feature.InvokedAction", "?", "The feature " + feature
							+ " is invoked after it has been sleep " + feature.getDelayInvokeTime() + "ms.");
				}
				catch (InterruptedException e)
				{
					TraceDefaults.traceInterface.printStackTrace(e);
				}
			}

			// The map is emptied once it holds 10 features, which bounds its size but forgets all
			// the timings kept so far.
			if (invokedMap.size() >= 10)
			{
				invokedMap.clear();
			}
			invokedAction.setInvokedTime(System.currentTimeMillis());
			invokedMap.put(feature, invokedAction);
		}

		InvokedAction(int invokedReason, long invokedTime)
		{
			super();
			this.invokedReason = invokedReason;
			this.invokedTime = invokedTime;
		}

		public int getInvokedReason()
		{
			return invokedReason;
		}

		public void setInvokedReason(int invokedReason)
		{
			this.invokedReason = invokedReason;
		}

		public long getInvokedTime()
		{
			return invokedTime;
		}

		public void setInvokedTime(long invokedTime)
		{
			this.invokedTime = invokedTime;
		}
	}

	} // END Feature
