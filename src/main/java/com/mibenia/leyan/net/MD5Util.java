/*
 * Hashes text to a 32-character lower-case hex MD5 string.
 */
package com.mibenia.leyan.net;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    /**
     * Lower-case hex MD5 of the UTF-8 bytes ("" for null).
     */
    public static String encrypt(String text) {
        try {
            // null is hashed as an empty string, so null and "" give the same digest.
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros and reads the byte as unsigned: byte -1 becomes ff and
                // 10 becomes 0a.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run;
            // rethrowing unchecked spares callers a try block.
            throw new IllegalStateException(e);
        }
    }
}
