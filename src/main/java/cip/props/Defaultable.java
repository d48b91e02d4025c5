package cip.props;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * Interface used by a persistent property to set its default value to a new
 * non-default value, revert back to its original default value, and to read
 * and write its defaults.
 * 
 * @see Property#getDefaultableIF
 * @see Property#setPersistentValue(Object)
 * @see Property#getPersistentValue()
 * @see Property#readAttributes(java.io.DataInput)
 * @see Property#writeAttributes(java.io.DataOutput)
 * 
 */

public interface Defaultable {
    /**
     * Set default value to the object of type supplied. 
     *  
     * @param defaultObject new default value to set.
     */
    void setDefaultValue(Object defaultObject);

    /**
     * Restores the property's original default value.
     */
    void revertToDefault();

    /**
     * Get the new default value. 
     *  
     * @return The new default value. 
     */
    Object getDefaultValue();

    /**
     * Reads a default in the same encoding as the property's own value.
     */
    void readDefaultValue(DataInput in) throws EOFException, IOException;

    void writeDefaultValue(DataOutput out) throws IOException;
}
