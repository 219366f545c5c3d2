package com.gallaren.common.util;

import java.lang.reflect.Type;

/**
 * JsonUtils under the name the course and profile screens use, with the Type overload also
 * reachable as fromJsonType.
 */
public class JsonUtil extends JsonUtils {

    public static Object fromJsonType(String json, Type type) {
        return fromJson(json, type);
    }
}
