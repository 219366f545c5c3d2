package com.gallaren.common.util;

/**
 * ApiUrls under the name the sing, search and lesson code uses.
 */
public class UrlUtils extends ApiUrls {
}
