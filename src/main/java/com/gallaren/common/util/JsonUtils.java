/*
 * Wraps one shared Gson instance that converts objects to and from JSON text, printing parse
 * errors instead of throwing them where they are caught.
 */
package com.gallaren.common.util;

import java.lang.reflect.Type;

public class JsonUtils {

    static com.google.gson.Gson gson = new com.google.gson.Gson();

    public static String toJson(Object obj) {
        return gson != null ? gson.toJson(obj) : null;
    }

    /**
     * Any exception during parsing is printed and yields null, so null means a JSON null, null
     * input or a failure.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        T obj = null;
        if (gson != null) {
            try {
                obj = gson.fromJson(json, type);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * Only IllegalStateException is caught here. Other runtime exceptions from Gson, such as
     * JsonSyntaxException for malformed text, reach the caller, unlike with the Class overload.
     */
    public static <T> T fromJson(String json, Type type) {
        T obj = null;
        if (gson != null) {
            try {
                obj = gson.fromJson(json, type);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

}
