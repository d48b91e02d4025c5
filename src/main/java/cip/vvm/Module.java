package cip.vvm;

/**
 * This interface holds all the function prototypes which a module within the dataAPI must implement.
 *
 */
public interface Module {

}
