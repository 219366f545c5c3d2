package com.gallaren.common.util;

import java.lang.reflect.Type;

/**
 * Wraps the shared gson field. Parse failures are logged and give null instead of reaching the
 * caller.
 */
public class JsonUtils {

    static com.b.a.e_2 gson = new com.b.a.e_2();

    public static String toJson(Object obj) {
        return gson != null ? gson.a(obj) : null;
    }

    /**
     * Any exception gives null, so bad JSON and an empty result look the same.
     */
    public static Object fromJson(String json, Class<?> type) {
        Object obj = null;
        if (gson != null) {
            try {
                obj = gson.a(json, type);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * Only IllegalStateException is caught here; other exceptions reach the caller, unlike the
     * Class overload.
     */
    public static Object fromJson(String json, Type type) {
        Object obj = null;
        if (gson != null) {
            try {
                obj = gson.a(json, type);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

}
