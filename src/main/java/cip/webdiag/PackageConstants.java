/*
 * Holds string constants shared within the webdiag package; cannot be instantiated.
 */
package cip.webdiag;

class PackageConstants {
    static final String UDI = "UDI";

    private PackageConstants() {
    }

}
