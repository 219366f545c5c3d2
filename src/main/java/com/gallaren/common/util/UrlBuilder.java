package com.gallaren.common.util;

/**
 * Builds course-app API addresses from a path: paths under "api/" hang off the server root,
 * every other path off the v2 API (see ApiUrls). Page numbers are appended as a last path
 * segment.
 */
public class UrlBuilder extends ApiUrls {

    public static String build(String path) {
        if (path.startsWith("api/")) {
            return rootUrl(path);
        }
        return v2Url(path);
    }

    public static String buildUrl(String path) {
        return build(path);
    }

    public static String buildApiUrl(String path) {
        return build(path);
    }

    public static String getUrl(String path) {
        return build(path);
    }

    public static String getApiUrl(String path) {
        return build(path);
    }

    public static String buildPageQuery(int page) {
        return "/" + page;
    }

    public static String buildPageParam(int page) {
        return buildPageQuery(page);
    }

    public static String getPagePath(int page) {
        return buildPageQuery(page);
    }
}
