package cip.props;

import java.util.Enumeration;

/**
 * This interface provides all of the
 * necessary services to maintain a collection of {@link Property}
 * objects.  Any object implementing this interface is able to maintain
 * {@link Property} objects.
 * <p><b>NOTE: when creating new properties, please utilize 
 * {@link #addProperty(Property, String)} whenever possible.
 * The reason for this is simple: you may be adding the property
 * and assuming that it is persisted, while in actuality it won't be unless
 * you check to see if it is persisted in the Property.</b>
 *
 */
public interface PropertyManagerServices {

	/**
	 * Retrieves <code>Enumeration</code> of prop names with their values 
	 * @param- String pattern string wildcard for the property name
	 * @return Enumeration of the properties
	 */
	public Enumeration getProperties(String pattern);
	
	/**
	 * Retrieves the {@link cip.props.Property property} by name.  If the property
	 * does not exist an exception is thrown.
	 * @param name unique name of the property
	 * @return The {@link cip.props.Property property} that matches the specified name
	 * @throws {@link cip.props.NoSuchPropertyException} if the property does not exist in the collection
	 */
	Property getProperty(String name);

	/**
	 * Adds a {@link cip.props.Property property} with the specified name and persistence
	 * flag.
	 * @param property the property to be added
	 * @param name unique identifier for the property being added
	 * @param persist indicates whether this property should be committed to
	 * persistent storage when the property is committed.
	 * @throws {@link cip.props.InvalidPropertyNameException}
	 * if the property name is an invalid name (such as null)
	 * @throws {@link cip.props.PropertyExistsException}
	 * if the property already exists by the same given name.
	 */
	void addProperty( Property property, String name, boolean persist );

	/**
	 * Adds a {@link cip.props.Property property} with the specified
	 * name to the collection.
	 * @param property the property to be added
	 * @param name unique identifier for the property being added
	 * @throws {@link cip.props.InvalidPropertyNameException}
	 * if the property name is an invalid name (such as null)
	 * @throws {@link cip.props.PropertyExistsException}
	 * if the property already exists by the same given name.
	 */
	void addProperty( Property property, String name );
	
	/**
	 * Adds a {@link cip.props.Property property} with the specified
	 * name and initial value to the collection.
	 * @param property the property to be added
	 * @param name unique identifier for the property being added
	 * @param value initial value of the property 
	 * @throws {@link cip.props.InvalidPropertyNameException}
	 * if the property name is an invalid name (such as null)
	 * @throws {@link cip.props.PropertyExistsException}
	 * if the property already exists by the same given name.
	 */
	void addProperty( Property property, String name, Object value );

	/**
	 * Adds a {@link cip.props.Property property} with the specified name and persistence
	 * flag.
	 * @param property the property to be added
	 * @param name unique identifier for the property being added
	 * @param persist indicates whether this property should be committed to
	 * persistent storage when the property is committed.
	 * @param value initial value of the property
	 * @throws {@link cip.props.InvalidPropertyNameException}
	 * if the property name is an invalid name (such as null)
	 * @throws {@link cip.props.PropertyExistsException}
	 * if the property already exists by the same given name.
	 */
	void addProperty( Property property, String name, boolean persist, Object value );

	/**
	 * Removes a property from this collection, if no property
	 * exists with the given name in this collection nothing happens.
	 * @param name name of the property to remove
	 */
	void removeProperty( String name );
	/**
	 * Removes the given property object; no behaviour for an absent property is stated here.
	 */
	void removeProperty( Property property );

	/*
	 * Removes properties with matching string patterns
	 * @param pattern of the property to remove
	 */
	public void removeProperties( String pattern );
	
	/**
	 * Invokes the property's {@link Revertible#revert()} method
	 * @param name name of property to revert
	 */
	void revert( String name );

	/**
	 * Schedules the property's {@link Revertible#revert()} method to be
	 * invoked periodically
	 * @param name name of the property to revert
	 * @param initialTime initial number of ms when the revert should begin 
	 * @param period the number of ms from one revert invocation to the next
	 */	
	void revert( String name, long initialTime, int period );

	/**
	 * Delayed call to {@link Revertible#revert()} after the specified number of ms.
	 * @param name name of the property to revert
	 * @param delay the number of ms until the revert should be invoked
	 */
	void revert( String name, long delay );

	/**
	 * Cancels a revert currently scheduled with {@link #revert(String)},
	 * if there is no scheduled revert nothing happens
	 * @param name name of the property whose revert will be cancelled
	 */
	void cancelRevert( String name );

	/**
	 * Invokes the property's {@link Revertible#commit()} method
	 * @param name name of the property to commit
	 */
	void commit( String name );

	/**
	 * Schedules the property's {@link Revertible#commit()} method to be
	 * invoked periodically
	 * @param name name of the property to commit
	 * @param initialTime initial number of ms when the commit should begin 
	 * @param period the number of ms from one commit invocation to the next
	 */	
	void commit( String name, long initialTime, int period );

	/**
	 * Delayed call to {@link Revertible#commit()} after the specified number of ms.
	 * @param name name of the property to commit
	 * @param delay the number of ms until the commit should be invoked
	 */
	void commit( String name, long delay );

	/**
	 * Cancels a commit currently scheduled with {@link #commit(String)},
	 * if there is no scheduled commit nothing happens
	 * @param name name of the property whose commit will be cancelled
	 */
	void cancelCommit( String name );


	/**
	 * Flushes all properties from memory.
	 * Note that all revert and commit alarms are cancelled, therefore
	 * it is recommended that any property object that is still be referenced be re-obtained
	 * via the {@link #getProperty(String)} method.
	 * <p>
	 * This method is primarily intended for debug and test purposes and for
	 * freeing the memory currently used by the cached properties maintained in their
	 * respective property managers.
	 */
	public void flushProperties();

	/**
	 * Sets the persistence of the property.
	 * @param propertyName - The name of the property to set the persist flag.
	 * @param persistedValue - Whether the property should be persisted or not, <p>true</p> will persist and <p>false</p> will not persist.
	 */
	public void setPersistProperty(String propertyName, boolean persistedValue);

	/**
	 * Adds a listener for all property changes.
	 * @param il a listener for all property changes
	 */
	public void addListener(IPropertyListener il);
	

	/**
	 * Removes the given listener from the list of all change listeners.
	 * @param il
	 */
	public void removeListener(IPropertyListener il);
	
	
	  /**
	    * Adds a listener for events pertaining to a specific property.
	    * @param il an implementation of IPropertyListener
	    * @param propertyName the name of the property for which the given listener
	    * will listen for events thrown and corresponding to that property
	    */
	public void addListener(IPropertyListener il, String propertyName);
	

	/**
	 * Remove the given listener from the list of all listeners corresponding to the
	 * given property name.
	 * @param il
	 * @param propertyName
	 */
	public void removeListener(IPropertyListener il, String propertyName);
	
	/*
	 * Convenience method to find out if a {@link cip.props.Property property} exists
	 */
	public boolean propertyExists (String name);
}
