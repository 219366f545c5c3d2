package com.gallaren.common.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Local names for downloaded resources: the MD5 of the resource's URL, as 32 lowercase hex digits.
 * A song's download folder, its zip and its lyrics file are all named this way, so every screen
 * finds them from the URL alone.
 */
public class UrlHashUtil {

    public static String hash(String url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return new Md5Util().toHex(digest.digest(String.valueOf(url).getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hashOf(String url) {
        return hash(url);
    }
}
