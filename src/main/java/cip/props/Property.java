package cip.props;

import cip.io.FileSystem;
import cip.l10n.DictionaryProperty;
import cip.logger.Level;
import cip.sys.ITimerListener;
import cip.sys.Interface;
import cip.sys.ListenerManager;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.xml.XmlDocument;
import cip.xml.XmlNonXsiConstants;
import cip.xml.XmlParser;
import cip.xml.XmlParserException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * This class is the foundation class for the whole Property and
 * PropertyStore paradigm.  Property is an abstract class intended
 * to represent persistent data.  Each property is given a name and
 * is referenced by this name from various subsystems.  Listeners
 * registered with a property are notified when it is added, removed
 * or changed.
 * <p>
 * Properties are persisted by an associated PropertyStore.
 *
 * @see #propertyExists
 * @see #getProperty
 * @see #addProperty
 * @see #removeProperty
 * @see #propertyChanged
 * @see cip.l10n.DictionaryProperty
 * @see cip.props.PropertyStore
 * @see cip.props.Persistable
 * @see cip.sys.SystemManager
  */

public abstract class Property implements IPropertyListener.Source,
                                          Persistable {
  //+ TBD Need to figure out a better way of versioning
  /**
   * Name of this property that separates it from the managed object.
   */
  private String name = null;

  /**
   * Reference to the PropertyStore implementation that created this
   * property.  This value is 'null' for non-persisting properties.
   * <p>
   * A non-persisting property should <b>never</b> have this value
   * set to a non-null value!
   */
  private PropertyStore thePropertyStore = null;

  /**
   * If this property will persist in the PropertyStore.
   */
  private boolean isPersisted = false;

  /**
   * If this property has changed since the last commit().
   */
  private boolean hasChanged = false;

  /**
   * ID value set by PropertyStore when property is created or loaded.
   */
  private Object propertyId = "";

  /**
   * Version field to allow on disk version checking.
   */
  private int version = -1;

  /**
   * Commit timer listener used when a commit() time lapses.
   */
  private ITimerListener theCommitTimerListener=
      new ITimerListener () {
        /**
         * Timer called callback method.
         */
        public void timerFired (Timer timer) {
          // A commit that throws skips the cleanup below, so the timer field and proxy stay set
          // and later startCommitTimer calls return false.
          Property.this.commit();
        // A repeating timer keeps running after firing, so its field and proxy are kept; only a
        // one-shot timer is cleared here, which lets startCommitTimer create a new one.
        if (!timer.getIsRunning()) {
          Property.this.theCommitTimer = null;
          Property.this.queueManager.removeProxy(Property.this.
                                                theCommitTimerProxy);
        }
      }

        /**
         * Timer canceled callback method.
         */
        public void timerCanceled (Timer timer) {
          // Clearing the field is what lets the next startCommitTimer call create a new timer; the
          // proxy is removed so the queue manager no longer holds the dispatcher.
          Property.this.theCommitTimer = null;
          Property.this.queueManager.removeProxy(Property.this.
                                                theCommitTimerProxy);
      }
    };

  /**
   * Dispatcher for the commit timer listener.
   */
  private ITimerListener.Dispatcher theCommitTimerDispatcher =
      new ITimerListener.Dispatcher (theCommitTimerListener);

  /**
   * Proxy that the commit timer uses to reference the timer dispatcher.
   */
  private ITimerListener.Proxy theCommitTimerProxy = null;

  /**
   * Timer used to commit a property after some period of time.  This timer gives the
   * user the option of committing the property after some period of time.
   * The timer is started on the startCommitTimer() method and then canceled on
   * cancelCommitTimer().  If the timer goes off without being canceled, then the commit() method
   * will be called.
   */
  private Timer theCommitTimer = null;

  /**
   * Revert timer listener used when a revert() time lapses.
   */
  private ITimerListener theRevertTimerListener=
      new ITimerListener () {
        /**
         * Timer called callback method.
         */
        public void timerFired (Timer timer) {
          // Same cleanup rules as the commit timer: only a one-shot timer releases its field and
          // proxy after firing.
          Property.this.revert();
          if (!timer.getIsRunning()) {
            Property.this.theRevertTimer = null;
            Property.this.queueManager.removeProxy(Property.this.
                theRevertTimerProxy);
          }
        }

        /**
         * Timer canceled callback method.
         */
        public void timerCanceled (Timer timer) {
          // Clearing the field here lets startRevertTimer succeed again after cancelRevertTimer.
          Property.this.theRevertTimer = null;
          Property.this.queueManager.removeProxy(Property.this.
                                                theRevertTimerProxy);
        }
      };

  /**
   * Dispatcher for the revert timer listener.
   */
  private ITimerListener.Dispatcher theRevertTimerDispatcher =
      new ITimerListener.Dispatcher (theRevertTimerListener);

  /**
   * Proxy that the revert timer uses to reference the timer dispatcher.
   */
  private ITimerListener.Proxy theRevertTimerProxy = null;

  /**
   * Timer used to revert a property after some period of time.  This timer gives the
   * user the option of reverting the property after some period of time.  This
   * timer is started on the startRevertTimer() method and then canceled on
   * cancelRevertTimer().  If the timer goes off without being canceled, then the revert() method
   * will be called.
   */
  private Timer theRevertTimer = null;

  /**
   * Validator used for this property to validate objects set to this property.
   */
  protected ValidatorIF theValidator = NullValidator.theValidator;

  /**
   * Validation error message for this property.
   */
  private String validateError = "";

  /**
   * Object value of this property.
   */
  private Object value;

  /**
   * Queue manager used to create the proxies for the commit and
   * revert timers.
   */
  private MessageQueueManager queueManager;

  /**
   * Whether or not notification of this property is to use a cloned property message
   * instead of this property when notification is sent to listeners.
   * Default: false.
   */
  protected boolean notifyPropertyCopy = false;

  /**
   * Listener manager that manages all the listeners that are listening
   * for this property.
   */
  private final ListenerManager listenerManager =
      new ListenerManager (iPropertyListenerClass == null ?
          (iPropertyListenerClass = loadClass ("cip.props.IPropertyListener")) : iPropertyListenerClass);

  /**
   * Property is created by subclass with a given value.
   *
   * @param object Object to be set to initially.
   */
  protected Property (Object object) {
    // Running the no-argument constructor first means that any setup it gains also applies here.
    this();
    this.value = object;
  }

  /**
   * No argument constructor needed to allow for Property
   * creation.
   */
  protected Property () {
  }

  /**
   * Sets the queue manager for this Property.  This manager is
   * used to create the proxies for the commit and revert timers.
   * @param queueManager Queue manager to use.
   */
  protected final void setQueueManager (MessageQueueManager queueManager) {
    this.queueManager = queueManager;
  }

  /**
   * Starts the commit timer to after the specified number of milliseconds.
   *
   * @param millis Time in ms to commit the property.
   * @param millisPeriod If non-zero, then the commit will repeat using this time period.
   * @return true If the timer was started, false if it was already running.
   */
  protected final boolean startCommitTimer(long millis, int millisPeriod) {
    // setQueueManager must have been called before this, or createProxy fails with a
    // NullPointerException.
    boolean isStarted = false;
    // Only one commit timer exists at a time; while one is pending, further requests are ignored,
    // including ones with a different delay or period.
    if (this.theCommitTimer == null) {
      this.theCommitTimerProxy = (ITimerListener.Proxy)
          this.queueManager.createProxy(this.theCommitTimerDispatcher, ITimerListener.FAMILY);
      // A period of 0 means one-shot, for example commit(5000) fires once after 5 s, while
      // commit(5000, 1000) fires after 5 s and then every 1 s.
      if (millisPeriod != 0) {
        this.theCommitTimer = new Timer(this.theCommitTimerProxy, millis, millisPeriod,
                                   "Property Commit Timer");
      }
      else {
        this.theCommitTimer = new Timer(this.theCommitTimerProxy, millis,
                                   "Property Commit Timer");
      }
      isStarted = true;
    }
    return isStarted;
  }

  /**
   * Starts the revert timer to after the specified number of milliseconds.
   *
   * @param millis Time in ms to revert the property.
   * @param millisPeriod If non-zero, then the revert will repeat using this time period.
   * @return true If the timer was started, false if it was already running.
   */
  protected final boolean startRevertTimer(long millis, int millisPeriod) {
    boolean isStarted = false;
    // Only one revert timer exists at a time; while one is pending, later requests are dropped and
    // false is returned.
    if (this.theRevertTimer == null) {
      this.theRevertTimerProxy = (ITimerListener.Proxy)
          this.queueManager.createProxy(this.theRevertTimerDispatcher, ITimerListener.FAMILY);
      if (millisPeriod != 0) {
        this.theRevertTimer = new Timer(this.theRevertTimerProxy, millis, millisPeriod,
                                   "Property Revert Timer");
      }
      else {
        this.theRevertTimer = new Timer(this.theRevertTimerProxy, millis,
                                   "Property Revert Timer");
      }
      isStarted = true;
    }
    return isStarted;
  }

  /**
   * Cancels the commit timer.
   *
   * @return True if there was a commit timer to cancel.
   */
  protected final boolean cancelCommitTimer() {
    boolean isCanceled = false;
    if (this.theCommitTimer != null) {
      // The field is cleared in the listener's timerCanceled callback, not here, so it stays
      // non-null until that callback runs.
      this.theCommitTimer.cancel();
      isCanceled = true;
    }
    return isCanceled;
  }

  /**
   * Cancels the revert timer.
   *
   * @return True if there was a revert timer to cancel.
   */
  protected final boolean cancelRevertTimer() {
    boolean isCanceled = false;
    if (this.theRevertTimer != null) {
      this.theRevertTimer.cancel();
      isCanceled = true;
    }
    return isCanceled;
  }
  /**
   * Cancels a pending commit timer, if there is one.
   *
   * @return true If a commit timer was pending.
   */
  protected final boolean isCommitPending() {
    // Despite the name, this cancels the pending commit and clears the field directly, so the
    // listener's timerCanceled callback finds it already null.
    if (this.theCommitTimer != null) {
      this.theCommitTimer.cancel();
      this.theCommitTimer = null;
      return true;
    }
    return false;
  }
  /**
   * Adds a listener to be notified of changes to this property.
   *
   * @param listener IPropertyListener listener object to be notified for a change.
   */
  public final void addListener (IPropertyListener listener) {
    // The listener class is loaded lazily and cached in a static field, so the first caller pays
    // the Class.forName cost.
    this.listenerManager.add (listener,
                              iPropertyListenerClass == null ?
                              (iPropertyListenerClass = loadClass ("cip.props.IPropertyListener")) : iPropertyListenerClass);
  }

  /**
   * Removes listener from listener vector.
   *
   * @param listener IPropertyListener listener to be removed.
   */
  public final void removeListener (IPropertyListener listener) {
    this.listenerManager.remove (listener,
                                 iPropertyListenerClass == null ?
                                 (iPropertyListenerClass = loadClass ("cip.props.IPropertyListener")) : iPropertyListenerClass);
  }

  /**
   * Adds listener to the listener vector of the specified type.  If the type matches the type
   * that this Source provides, then the listener is added, otherwise nothing happens.
   *
   * @param listener Interface listener object to be notified for a change.
   * @param listenerClass Class type of the listener supplied.
   */
  public final void addListener (Interface listener,
                                 Class listenerClass) {
    // Listeners of any other type are silently ignored rather than rejected.
    if (listenerClass.equals (iPropertyListenerClass == null ?
                              (iPropertyListenerClass = loadClass ("cip.props.IPropertyListener")) : iPropertyListenerClass)) {
      this.addListener ((IPropertyListener) listener);
    }
  }

  /**
   * Removes the listener with the specified type.  If the type matches the type that
   * this Source provides, then the listener is removed, otherwise nothing happens.
   *
   * @param listener Interface listener object to be removed.
   * @param listenerClass Class type of the listener supplied.
   */
  public final void removeListener (Interface listener,
                                    Class listenerClass) {
    if (listenerClass.equals (iPropertyListenerClass == null ?
                              (iPropertyListenerClass = loadClass ("cip.props.IPropertyListener")) : iPropertyListenerClass)) {
      this.removeListener ((IPropertyListener) listener);
    }
  }

  /**
   * Gets the property identifier of this Property.  This id is used to
   * do fast Property lookups.  It is typically some type of file reference
   * into the file the Property is persisted in.
   *
   * @return Object ID of the object.
   */
  public final Object getPropertyId () {
    return this.propertyId;
  }

  /**
   * Sets the property identifier of this Property.  This id is used to
   * do fast Property lookups.  It is typically some type of file reference
   * into the file the Property is persisted in.
   * @param propertyId ID of the property
   */
  // NOTE:  This method can either be called from the PropertyStore, or it can be called from
  // a Property subclass's read method.
  protected final void setPropertyId (Object propertyId) {
    this.propertyId = propertyId;
  }

  /**
   * Gets the name of this Property.
   *
   * @return Name of this Property.
   */
  public final String getName () {
    return name;
  }

  /**
   * Sets the name of this Property.
   *
   * @param name Name in string to set to.
   */
  protected void setName (String name) {
    this.name = name;
  }

  /**
   * Gets the PropertyStore that manages this Property.  This is the PropertyStore
   * that created the Property and maintains the Property if changed.
   *
   * @return PropertyStore manager of this Property.
   */
  protected final PropertyStore getPropertyStore () {
    return this.thePropertyStore;
  }

  /**
   * Sets the PropertyStore that manages this Property.  This is the PropertyStore
   * that created the Property and maintains the Property if changed.
   *
   * @param thePropertyStore PropertyStore manager of property.
   */
  protected final void setPropertyStore (PropertyStore thePropertyStore) {
    this.thePropertyStore = thePropertyStore;
  }

  /**
   * Returns the class version number stored with the Property Object
   *
   * @return Property object version
   */
  private final int getStoredVersion () {
    return version;
  }

  /**
   * Returns the version number of the Property Object
   *
   * @return Property object version
   */
  protected final int getVersion () {
    // The stored version carries the default class version as an offset. With the default offset
    // of 1, a stored 4 gives 3.
    return version - getDefaultClassVersion();
  }

  /**
   * Sets the version number of the Property Object.
   *
   * @param version Version number of the Property object (in the property file).
   */
  protected final void setVersion (int version) {
    this.version = version;
  }

  /**
   * Sets if this property will persist.
   *
   * @param shouldPersist true For this Property to persist.
   */
  protected final void setPersist (boolean shouldPersist) {
    this.isPersisted = shouldPersist;
  }

  /**
   * Gets if this property will persist.
   *
   * @return Boolean if property is persisted.
   */
  public final boolean isPersisted () {
    return this.isPersisted;
  }

  /**
   * Method to notify listeners that this property has been added.
   */
  protected final void notifyAdded () {
    this.notifyListeners (ADDED);
  }

  /**
   * Method to notify listeners that this property has been removed.
   */
  protected final void notifyRemoved () {
    this.notifyListeners (REMOVED);
  }

  /**
   * Method to notify listeners that this property has been changed.
   */
  public final void notifyChanged () {
    this.notifyListeners (CHANGED);
  }

  /**
   * Internal method for making notification calls to listeners.
   */
  private final void notifyListeners (char type) {
    Interface[] listeners = this.listenerManager.getListeners (iPropertyListenerClass == null ?
                              (iPropertyListenerClass = loadClass ("cip.props.IPropertyListener")) : iPropertyListenerClass);

    Property tempThis = this;
    // A copy is only made when there are listeners; otherwise cloning would be wasted work.
    if (this.notifyPropertyCopy && listeners.length > 0) {
      try {
        // The message is logged only after clone succeeds, meaning the subclass implements
        // Cloneable; otherwise the failure falls back to this instance with no log.
        tempThis = (Property) this.clone();
        if (TraceDefaults.checkLevel (Level.INFO)) {
          TraceDefaults.traceInterface.info (getClass().getName(),
                          "notifyListeners", "Property " + this.getName() + " has implemented Cloneable interface");
        }
      }
      catch (CloneNotSupportedException ex) {
        tempThis = this;
      }
    }

    for (int i=0; i<listeners.length; ++i) {
      IPropertyListener listener =  (IPropertyListener) listeners[i];
      // Null entries in the listener array are skipped.
      if (listener != null) {
        if (type == ADDED) {
          listener.propertyAdded (tempThis);
        }
        else if (type == REMOVED) {
          listener.propertyRemoved (tempThis);
        }
        else {
          listener.propertyChanged (tempThis);
        }
      }
    }
  }

  /**
   * Method to comit the value of this Property to the PropertyStore,
   * commiting it back to persistent store at specified periods of time.
   *
   * @param millis Milliseconds till this property is commit to persistent store.
   * @param millisPeriod If non-zero, then the commit will repeat using this time period.
   */
  public final void commit (long millis, int millisPeriod) {
    this.startCommitTimer(millis, millisPeriod);
  }

  /**
   * Method to comit the value of this Property to the PropertyStore,
   * commiting it back to persistent store after specific periods of time.
   *
   * @param millis Milliseconds till this property is commit to persistent store.
   */
  public final void commit (long millis) {
    this.commit(millis, 0);
  }

  /**
   * Cancels a commit.
   */
  public final void cancelCommit () {
    this.cancelCommitTimer();
  }

  /**
   * Method to comit the value of this Property to the PropertyStore,
   * commiting it back to persistant store.
   */
  public boolean commit () {
    // Returns false when nothing changed, when the property isn't persisted, or when it has no
    // store. The store's result is returned only when it is actually called.
    boolean isCommitted = false;
    //If we have changed the value then...
    if (this.hasChanged) {
      //If this Property to be committed
      if (this.isPersisted && this.thePropertyStore != null) {
        isCommitted = this.thePropertyStore.updatePropertyStorage (this.getPropertyId(), this);
      }
      //Clear the change information
      this.hasChanged = false;
    }
    return isCommitted;
  }

  public final void commitPropertyAndNotify () {
    // Forcing the flag makes commit() write even when the value is unchanged; listeners are
    // notified after the write.
    this.hasChanged = true;
    commit();
    this.notifyChanged();
  }

  /**
   * Method to revert the value of this Property from the PropertyStore when the
   * specified period passes without the timer being canceled.  Reverting a
   * property that is not persisted has no effect.
   *
   * @param millis Milliseconds until property is reverted.
   * @param millisPeriod If non-zero, then the revert will repeat using this time period.
   */
  public final void revert (long millis, int millisPeriod) {
    this.startRevertTimer(millis, millisPeriod);
  }

  /**
   * Method to revert the value of this Property from the PropertyStore
   * after the specified period.  Reverting a property that is not
   * persisted has no effect.
   *
   * @param millis Milliseconds until property is reverted.
   */
  public final void revert (long millis) {
    this.revert (millis, 0);
  }

  /**
   * Cancels the revert of this property.
   */
  public final void cancelRevert() {
    this.cancelRevertTimer();
  }

  /**
   * Method to revert the value of this Property from the PropertyStore,
   * back to the way it was in persistent store.  Reverting a property
   * that is not persisted has no effect.
   */
  public final void revert () {
    //If we have changed the value then...
    if (this.hasChanged) {
      //If this Property is persisted, then we can revert
      if (this.isPersisted && this.thePropertyStore != null) {
        // The store reloads this object's value from persistent storage. Unlike commit, the flag
        // stays set when the property can't be reverted.
        this.thePropertyStore.updatePropertyObject (getPropertyId (), this);
        //Clear the change information
        this.hasChanged = false;
      }
    }
  }

  /**
   * Sets the validator used to validate values set to this property.
   * @param theValidator Validator to be used to validated the property.
   */
  public final void setValidator (ValidatorIF theValidator) {
    this.theValidator = theValidator;
  }

  /**
   * Used in persistance to read Property from disk.
   * Version numbering is used in Property.  When persisted to disk, the
   * version number may be different that the version that is currently in
   * execution.  The stored version is compared to the current class version.
   * If they are different and removeOnVersionMismatch() returns true, a
   * PropertyVersionException is thrown; otherwise reading continues.
    *
    * @param str DataInput to read property from.
    * @throws PropertyVersionException
    */
   protected final void readProperty (DataInput str) throws EOFException, IOException,
       PropertyVersionException {
     //Set the superclass values
     this.setName (str.readUTF());
     //Read the version information
     this.setVersion (str.readInt());

     // Extra version tracing is done only for dictionary properties.
     if ((this instanceof DictionaryProperty)) {
       if (TraceDefaults.checkLevel (Level.INFO)) {
            TraceDefaults.traceInterface.info ("", "", "==! readProperty: " + this.getName()
              + ", storedVersion = " + (this.getStoredVersion())
              + ", newVersion=" + (this.getClassVersion() + this.getDefaultClassVersion())
              + " storedVersion.equals(newVersion)=" + ((this.getStoredVersion()) ==
                                                        (this.getClassVersion() + this.getDefaultClassVersion()))
              + "  storedVersion-newVersion=" + ((this.getStoredVersion()) - (this.getClassVersion() + this.getDefaultClassVersion())));
       }
     }
     //If we need to remove the property on a version mismatch then do so.
     if (this.removeOnVersionMismatch() &&
         (this.getStoredVersion()) != (this.getClassVersion() + this.getDefaultClassVersion())) {
      if (TraceDefaults.checkLevel (Level.ERROR)) {
          TraceDefaults.traceInterface.error ("", "", "==! " + this.name + " Versions do not match ");
      }
      throw new PropertyVersionException (this.name + " Versions do not match " +
                  this.getStoredVersion() + " " +
                  (this.getClassVersion() + this.getDefaultClassVersion()));
    }

    // Read the attributes
    readAttributes (str);

    // Check if the property has a default value
    if (str.readBoolean()) {
      // Read the default value in - is implemented by extending subclass
      getDefaultableIF().readDefaultValue(str);
    }
  }

  /**
   * Used in persistance to write properties to disk.
   *
   * @param str DataOutput to write property to.
    */
   protected final void writeProperty (DataOutput str) throws IOException {
    //Write the name of this property.
    str.writeUTF (this.getName());
    //Make sure we have the current version and write it
    this.setVersion (this.getClassVersion() + this.getDefaultClassVersion());
    //Write out the Property version information
    str.writeInt (this.getStoredVersion());

    // Write the attributes of the property
    writeAttributes (str);

    // Check if this property has a default value and write it
    if (!getDefaultableIF().equals(defaultableImpl) &&
        getDefaultableIF().getDefaultValue() != null) {
      str.writeBoolean(true);
      getDefaultableIF().writeDefaultValue(str);
    } else {
      str.writeBoolean(false);
    }
  }

  /**
   * Used in persistance to write the class name of this property for
   * propertyStore writers.
   */
  protected final void writeClass (DataOutput str) throws IOException {
    str.writeUTF (this.getClass().getName());
  }


   /**
   * Set if this Property has changed its value since last commit.
   * This method should be called by the lead property class
   * that knows when it has changed the value of the object stored.
   * Call this method in the setValue() for your subclass.  When
   * the value is set and that value is different than the current
   * value, call setPropertyChanged().
   */
  public final void setPropertyChanged () {
    this.hasChanged = true;
    this.notifyChanged ();
  }

  /**
   * Sets if this Property has changed its value since last commit,
   * without notifying listeners.
   */
  public final void setPropertyChanged (boolean hasChanged) {
    this.hasChanged = hasChanged;
  }

  /**
   * Return if this Property has changed its value since last commit.
   * This method should be called by the PropertyStore in the update
   * mechanism to check if the value has changed.
   */
  public final boolean hasChanged () {
    return this.hasChanged;
  }

  /**
   * Initializes the property once it is loaded.  If the constructor performs
   * an operation that should not be done until the property is loaded into
   * the system then that logic should be moved here.
   */
  protected void initialize() {
  }

  /**
   * Disposes the property: cancels the commit and revert timers and
   * removes the listeners.
   */
  protected void dispose() {
    //Cancel the timers
    if (this.theCommitTimer != null) {
      // Unlike cancelCommitTimer, the proxy is removed directly here, so it is released even if
      // the cancel callback is not delivered.
      this.theCommitTimer.cancel();
      this.queueManager.removeProxy(this.theCommitTimerProxy);
    }

    if (this.theRevertTimer != null) {
      this.theRevertTimer.cancel();
      this.queueManager.removeProxy(this.theRevertTimerProxy);
    }
    // All IPropertyListener listeners are dropped in one call.
    this.listenerManager.removeListenerType (iPropertyListenerClass == null ?
                              (iPropertyListenerClass = loadClass ("cip.props.IPropertyListener")) : iPropertyListenerClass);
  }

  /**
   * Sets the 'value' of the property from a string.  The base implementation
   * does not support this and always throws.
   *
   * @param objString Object in string form to set value of property
   * @throws PropertyFormatException
   */
  public void fromString (String objString) throws PropertyFormatException {
    throw new PropertyFormatException ("fromString not supported");
  }

  /**
   * Causes this property to have the capability of having provisional values,
   * be able to commit provisional values, and revert provisional values as
   * per the Provisional interface.<br>
   * A constant Object is returned because the ProvisionalIF instance supports
   * each property so only one needs to be instantiated for the life of the
   * property's existence.<br>
   * @see Provisional
   * @return Provisional Interface object
    */
    public Provisional getProvisionalIF() {
      return this.provisionalImpl;
    }

    /**
     * Causes this property to have the capability of having default values
     * as per the Defaultable interface.
     * @see Defaultable
     * @return Defaultable Interface object
     */
    public Defaultable getDefaultableIF() {
      // Created lazily, so properties that never use defaults allocate nothing.
      if (this.defaultableImpl == null)
        this.defaultableImpl = new DefaultableImpl();
      return this.defaultableImpl;
    }

    public final String getValidateError () {
        return this.validateError;
    }

    public final void setValidateError (String error) {
        this.validateError = error;
    }


    /**
     * Checks if a property of a specific name exists.
     *
     * @param propertyName Name of Property to find
     * @return true if property of the name specifies exists.
     */
    public static boolean propertyExists (String propertyName) {
        return SystemManager.getPropertyManager().propertyExists (propertyName);
  }

  /**
     * Gets a property object from the PropertyManager hashed by
     * property name.
     *
     * @param propertyName Property name of object to find.
     * @return Property found by <code>propertyName</code>.
   */
   public static Property getProperty (String propertyName) {
        return SystemManager.getPropertyManager().getProperty (propertyName);
  }

  /**
   * Adds a property to the system associate to the given property name.
   * Properties added to the system can be retrieved using the property name.
   *
   * @param propertyName Name of the property to associate with property.
   * @param property Property object to add to system store.
    */
    public static void addProperty (String propertyName, Property property) {
        SystemManager.getPropertyManager().addProperty (property, propertyName);
    }

    /**
     * Adds a property to the system associate to the given property name.
     * Properties added to the system can be retrieved using the property name.
     *
     * @param propertyName Name of the property to associate with property.
     * @param property Property object to add to system store.
     * @param notify If true then notification calls will be used to notify listeners of the added property.
     */
    public static void addProperty (String propertyName, Property property, boolean notify) {
      SystemManager.getPropertyManager().addProperty (property, propertyName, notify);
    }

    /**
     * Removes a property from the system associate to the given property name.
     *
     * @param propertyName Name of the property found.
    */
    public static void removeProperty (String propertyName) {
        SystemManager.getPropertyManager().removeProperty (propertyName);
  }

  /**
   * Finds out if a property has changed.
   *
   * @param propertyName Name of property to check for commit.
   * @return true if property has changed and commit() needs to be called to save
   * changes, or false if property does not exist or has not changed.
   */
  public static boolean propertyChanged (String propertyName) {
    // A null or empty name counts as unchanged.
    if (propertyName == null || propertyName.length() == 0) {
      return false;
    }

    boolean hasChanged = false;
    if (SystemManager.getPropertyManager().propertyExists (propertyName)) {
      Object propertyObj =
          getProperty (propertyName).getPersistentValue();

      // A change is reported only when a provisional value exists and differs from the persistent
      // value. A null persistent value never counts as a change.
      if (getProperty (propertyName).
          getProvisionalIF().
          hasProvisionalValue()) {
        Object provisionObj = getProperty (propertyName).
                              getProvisionalIF().
                              getProvisionalValue();

        if (propertyObj != null && !propertyObj.equals (provisionObj)) {
          hasChanged = true;
        }
      }
    }
    return hasChanged;
  }

    /**
     * Load and parse xml file
     *
     * @param filename properties filename
     * @return xml document 
     */
    protected XmlDocument parseFile (String filename) {
       // A parse failure is swallowed and a missing file is only traced; either way null is
       // returned, so callers must check for null.
       XmlParser parser = new XmlParser (XmlNonXsiConstants.SUPPORTED_OBJECTS);
       Object obj = null;
        FileInputStream fstr = null;
        XmlDocument doc = null;
        try {
          //Read in the file
          fstr = new FileInputStream (FileSystem.getActualPath (filename));

          if (fstr != null) {
            //Convert it to a document
            doc = parser.parse (fstr, true);
          }
        } catch (XmlParserException ex) {

        } catch (FileNotFoundException e) {
          if (TraceDefaults.checkLevel (Level.CRIT)) {
            TraceDefaults.traceInterface.crit (this.getClass().getName(), "?",
                            "Could not find file" +
                            filename);
          }
        }
        return doc;
    }

    /**
     * Sets the value of this Property to the specified value.  Use
     * of this method is recommended as it allows all of the
     * monitoring and notification mechanisms to be enacted.
     *
     * Ideally every Property should use this method only to ever
     * affect 'value'.  This method allows for the notification
     * of changes made.
     * <p>
     * <b>NOTE:</b> Setting a Property value using this method will
     * allow change notifications to occur.
   *
     * @param val New value of Object to set.
     */
    public final boolean setPersistentValue (Object val) {
        return setPersistentValue (val, true);
    }

    final boolean setPersistentValue (Object val,
                                      boolean isSave) {
        if (isSave) {
            // Validation runs only when saving; setPersistentValue(val, false) bypasses the
            // validator.
            if (!this.theValidator.isValid (this, val)) {
                return false;
            }
        }
        boolean hasChanged = false;
        //Might be a null value
        if ((this.value == null && val != null) || (this.value != null && !this.value.equals (val))) {
            hasChanged = true;
        }
        this.value = val;

        // Listeners hear about a change only when the value actually changed, not on every set.
        if (hasChanged) {
            this.setPropertyChanged ();
        }
        return true;
    }

    /**
      * Method for setting the value without validation or notification.
      *
       * @param  value New value of the property.
       */
    public final boolean setValue (Object value) {
        // No validation, change flag or notification, so a later commit() won't persist this value
        // unless something else marks the property changed.
        this.value = value;
        return true;
    }

    /**
     * Gets the value of this Property.
   *
     * @return Value currently stored in the Property.
     */
    public final Object getPersistentValue () {
        return value;
    }

    /**
     * Private implementation of the ValidatorIF (NullValidator).
     * @see ValidatorIF
   */
    private static class NullValidator implements ValidatorIF {
        static NullValidator theValidator = new NullValidator();
        public boolean isValid (Property theProperty, Object newObject) {
            return true;
        }

        public boolean canCommit (Property theProperty, Object newObject) {
            return true;
        }
    }

    /**
     * Private implementation class of the Provisional interface.
     */
    private final class ProvisionalImpl
            implements Provisional {

        /**
         * Provisional value for this property.
      */
        private Object value;

        /**
         * Sets the provisional value to a new value.
         */
        public final boolean setProvisionalValue (Object value) {
            return this.setProvisionalValue (value, true);
        }

     /**
         * Gets the provisional value to the current value.
         */
        public final Object getProvisionalValue () {
            return this.value;
        }

        /**
         * Commits the provisional value to be the current value.
         */
        public final void commitProvisionalValue () {
            // The provisional value is cleared after it is promoted; then the property is marked
            // changed, which notifies listeners, and committed.
            Property.this.value = this.value;
            this.value = null;
            //We have changed our value, so inform the property.
            Property.this.setPropertyChanged ();
            Property.this.commit ();
        }

        /**
         * Reverts the provisional value to be changed and setting the
         * provisional value to null.
         */
        public final void revertProvisionalValue () {
            this.value = null;
        }

        /** Sets a new provisional value on this property.
         *  @param value Sets the provisional value on the property.
         *  @param isSave Determines if the property is verfied using
         *         the property's validator.  If this value is true then then
         *         property is used.  If it is <code>false</code> then the
         *         value is always set.
         *  @return true If setting the value was successful.
         */
        boolean setProvisionalValue (Object value, boolean isSave) {
            boolean isSet = false;
            // Returns false and leaves the old provisional value in place when the validator
            // rejects the new one.
            if (isSave) {
                if (Property.this.theValidator.isValid (Property.this, value)) {
                    this.value = value;
                    isSet = true;
                }
                else {
                    //Just don't set it
                }
            }
            else {
                isSet = true;
                this.value = value;
            }
            return isSet;
        }

        /**
         * Method to tell if this property has a provisional value.
         * @return true if this property has a provisional value.
         */
        public boolean hasProvisionalValue () {
            boolean hasProv = false;
            // Because null is used as "no provisional value", a provisional value of null can't be
            // told apart from none.
            if (this.value != null) {
                hasProv = true;
            }
            return hasProv;
        }
    }

    /**
     * Implementation class of the Defaultable interface.
     */
    public class DefaultableImpl
            implements Defaultable {

        /**
         * Default value for this property.
         */
        private Object value = null;


        /**
         * Sets the Default value to a new value.  This is an internal method used when a
         * property wants to set it's default value.  This is usually done on construction.  It's
         * recommended that you use setPersistentValue() if you want to set the value of
         * the property.
         */
        public final void setDefaultValue (Object value) {
            this.value = value;
        }

        /**
         * Sets the persistent value to the default value.
         * This method does not cause commit to happen.
         */
        public final void revertToDefault () {
           // This goes through validation and change notification; a value the validator rejects
           // is silently not applied.
           setPersistentValue(this.value);
        }

        /**
         * Gets the Default value
         */
        public final Object getDefaultValue () {
            return this.value;
        }

        /**
         * Subclasses that persist defaults must override both read and write; the base versions
         * throw.
         */
        public void readDefaultValue(DataInput str) throws EOFException, IOException {
          throw new RuntimeException("Read Default Value Method Not Implemented " + getName());
        }

        public void writeDefaultValue(DataOutput str) throws IOException {
          throw new RuntimeException("Write Default Value Method Not Implemented " + getName());
        }
    }

    /**
     * Base version added to the class version when the property is stored.
   */
    int getDefaultClassVersion () {
        // Offset added to the class version when storing; changing it invalidates every stored
        // property that removes on mismatch.
        return 1;
    }

    /**
     * Specifies that this property is to be removed in a version mismatch.
     * Override this method to return <code>false</code> if you don't want it to be removed.
     */
    public boolean removeOnVersionMismatch () {
        // Returning false makes readProperty accept a stored property of any version.
        return true;
    }

  /** Cached IPropertyListener class, loaded on first use.
   */
  static Class iPropertyListenerClass;

  static Class loadClass (String className) {
    try {
      try {
        return Class.forName(className);
      } catch (ClassNotFoundException ex) {
        // The class-not-found failure is rethrown as a NoClassDefFoundError that carries the
        // original cause.
        throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }
  /**
   * The unchecked generic cast lets any Throwable be thrown without being declared; the return
   * type only satisfies the compiler at the call site.
   */
  private static <T extends Throwable> RuntimeException rethrow (Throwable t) throws T {
    throw (T) t;
  }

    private Provisional provisionalImpl = new ProvisionalImpl ();
    private Defaultable defaultableImpl = null;

  /**
   * Base implementation logs an error and returns false; subclasses
   * override this to compare values.
   */
  public boolean isEqual(Object comparator) {
    if (TraceDefaults.checkLevel (Level.ERROR)) {
      TraceDefaults.traceInterface.error (this.getClass().getName(), "props.BaseClassIsEqualCalled", "Base class isEqual called.............");
    }
    return false;
  }

  /**
   * Event type codes used by notifyListeners.
   */
  private static final char ADDED   = '0';
  private static final char REMOVED = '1';
  private static final char CHANGED = '2';

}
