/*
 * Hashes the text's UTF-8 bytes with MessageDigest and writes each of the 16 result bytes as two
 * hex digits, high nibble first. MD5 and UTF-8 are both required on every Java platform, so the
 * two catches are not expected to run.
 */
package com.gallaren.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text, as 32 lowercase hex digits; passwords are sent this way.
 */
public class MD5 {

    public static String encode(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking after the shift drops the sign bits: byte -1 gives 15 here and 15 below,
                // so "ff".
                sb.append(Integer.toHexString((b >> 4) & 0xf));
                sb.append(Integer.toHexString(b & 0xf));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
