/*
 * Constructing this class ends the virtual machine with exit status 0.
 */
package cip.sys;

class RestartHelper {

  RestartHelper() {
    System.exit(0);
  }

}
