package cip.comp;

/**
 * Defines the interface used for data validation by TextInputModels.
 *
 * Objects implementing this interface can be used by a TextInputModel to 
 * validate sets of data before transferring it to a property etc.
 */
public interface InputValidator
{
    /**
     * Validates the inputted text strings.
     *
     * @param value String
     * @return boolean
     */
    public boolean validate(String value);
}
