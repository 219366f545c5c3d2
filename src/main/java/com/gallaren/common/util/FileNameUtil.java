package com.gallaren.common.util;

/**
 * UrlHashUtil under the name the karaoke player and music download view use: the file name of a
 * downloaded song is the hash of its URL.
 */
public class FileNameUtil extends UrlHashUtil {

    public static String getFileName(String url) {
        return hash(url);
    }
}
