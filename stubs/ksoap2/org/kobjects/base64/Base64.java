// Stand-in for the kobjects Base64 class shipped with ksoap2 (not served here); the JDK does the work.
package org.kobjects.base64;

public class Base64 {
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
