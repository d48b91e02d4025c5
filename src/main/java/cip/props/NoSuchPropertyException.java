package cip.props;

/**
 * Thrown when a requested Property does not exist.
 */
public class NoSuchPropertyException extends PropertyException {

   /**
    * Package-private, so only classes in cip.props can throw it.
    */
   NoSuchPropertyException(String desc) { super(desc); }

} // end class NoSuchPropertyException
