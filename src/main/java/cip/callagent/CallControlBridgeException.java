/*
 * Checked exception that carries only a message string.
 */
package cip.callagent;

public class CallControlBridgeException extends Exception {

  public CallControlBridgeException(String message) {
    super(message);
  }

}
