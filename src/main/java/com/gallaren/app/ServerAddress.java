package com.gallaren.app;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The one place where the app's fixed server addresses may be sent elsewhere. Every network layer
 * passes its URL through {@link #resolve(String)} right before it connects.
 *
 * When the Java system property {@value #PROPERTY} holds a base URL (for example
 * "http://127.0.0.1:8765"), the scheme, host and port of the app's own servers (the 203.0.113.x
 * hosts on any port, api.students.example and forum.example) are replaced by that base and the
 * path and query are kept. Unset or empty, every URL is returned unchanged.
 */
public final class ServerAddress {

    public static final String PROPERTY = "gallaren.server";

    private static final Pattern APP_SERVER = Pattern.compile(
            "^https?://(203\\.0\\.113\\.\\d{1,3}|api\\.students\\.example|forum\\.example)(:\\d+)?(?=/|\\?|$)",
            Pattern.CASE_INSENSITIVE);

    private ServerAddress() {
    }

    /**
     * @return the base URL the property holds, without a trailing slash, or null when unset
     */
    public static String base() {
        String base = System.getProperty(PROPERTY);
        if (base == null || base.trim().length() == 0) {
            return null;
        }
        base = base.trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base;
    }

    /**
     * @return the URL to connect to: url itself, or url moved onto the base of {@link #PROPERTY}
     */
    public static String resolve(String url) {
        String base = base();
        if (base == null || url == null) {
            return url;
        }
        Matcher m = APP_SERVER.matcher(url);
        if (!m.find()) {
            return url;
        }
        String rest = url.substring(m.end());
        if (rest.length() == 0 || rest.charAt(0) != '/') {
            rest = "/" + rest;
        }
        return base + rest;
    }
}
