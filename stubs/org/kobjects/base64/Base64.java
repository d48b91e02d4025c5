/*
 * Stand-in for the org.kobjects.base64 library, which no package registry serves. Only the member
 * that the project calls (HttpSession) is here; it hands on to java.util.Base64.
 */
package org.kobjects.base64;

public class Base64 {

    /** Encodes the bytes as standard Base64 text with padding. */
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
