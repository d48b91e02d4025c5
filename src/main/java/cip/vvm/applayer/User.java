/*
 * Represents a voice mail user by a required ID plus an optional display name, alias and contact
 * number; the getters return an empty string in place of null. Users are equal by ID, but on Unity
 * Connection servers users with different IDs can also match by alias, or by display name together
 * with contact number. toArrayOfIDs turns a user array into an array of their IDs.
 */
package cip.vvm.applayer;

import cip.vvm.appproperties.CallControlProperties;

/**
 * This class encapsulates voice mail user information.
 *
 */

public class User 
{ 
    private String id;
    private String displayName;
    private String alias;
    private String contactNumber;
    
    
    /**
     * Only id must be non-null. The other three fields keep any null they are given, and equals
     * and hashCode test for that null directly rather than through the getters.
     */
    public User( String id, String displayName, String contactNumber, String alias )
    {
        if (id == null)
            throw new IllegalArgumentException( "User: id parameter cannot be null" );
        
        this.id = id;
        this.displayName = displayName;
        this.contactNumber = contactNumber;
        this.alias = alias;
    }
    
    public String getDisplayName()
    {
    	if (displayName == null)
    		return "";
    	
        return displayName;
    }
    
    
    public String getId()
    {
        return id;
    }
    
    
    public String getAlias()
    {
    	if (alias == null)
    		return "";
    	
        return alias;
    }
    
    
    public String getContactNumber()
    {
    	if (contactNumber == null)
    		return "";
    	
        return contactNumber;
    }
    
    

    public boolean equals( Object o )
    {
        if (o == null || !(o instanceof User))
            return false;
        
        User other = (User) o;
        if (id.equals( other.id ))
            return true;
        
        // On Unity Connection, users with different ids may still match by alias
        // or by display name and contact number
        if (CallControlProperties.VMSERVER_IS_UNITY_CONNECTION)
        {
            // When this user has an alias, the alias alone decides: aliases "a" and "a" match even
            // if the names differ, and differing aliases return false without the names being
            // checked.
            if (alias != null)
            {
                return (alias.equals( other.alias));
            }
            else if (displayName != null && contactNumber != null) // the other two non-alias, non-id settings
            {
                return  displayName.equals( other.displayName ) && contactNumber.equals( other.contactNumber);
            }
        }
        
        // All other cases, they're not equal
        return false;
    }
    
    
    /**
     * Returns null for a null array and an empty array for an empty one; the IDs keep the input
     * order.
     */
    public static String[] toArrayOfIDs( User[] users )
    {
        if (users == null)
            return null;
        
        String[] idsArray = new String[users.length];
        for (int i=0; i<users.length; i++)
        {
            // A null element in users throws NullPointerException here.
            idsArray[i] = users[i].getId();
        }
        return idsArray;
    }
    
    
    /**
     * Starts at 31 and adds the hash code of the ID and of each non-null optional field.
     */
    public int hashCode()
    {
    	int retval = 31;	// non-zero value
    	
        retval += id.hashCode();
        
        if (alias != null)
            retval += alias.hashCode();
        
        if (displayName != null)
            retval += displayName.hashCode();
        
        if (contactNumber != null)
            retval += contactNumber.hashCode();
    	
    	return retval;
    }
    
    public String toString()
    {
    	StringBuffer sb = new StringBuffer();
    	
    	sb.append("User: ")
    	  .append("id= [").append(id).append("] ")
    	  .append("displayName= [").append(displayName).append("] ")
    	  .append("contactNumber= [").append(contactNumber).append("] ")
    	  .append("alias= [").append(alias).append("]");
    	
    	return sb.toString();
    }
}
