package cip.io;

/**
 * Signals that a time out has occurred on a socket read or accept.
 *
 */
public final class SocketTimeoutException
    extends RuntimeException {

  /**
   * The message is prefixed with the id in hex, for example id 255 gives "ID :ff: ".
   */
  SocketTimeoutException(String s, int id) {
    super("ID :" +
          Integer.toHexString(id) +
          ": " + s);
  }

  SocketTimeoutException(String s) {
    super(s);
  }
}
