package com.gallaren.logic.net;

/**
 * The name some callers give to {@link RequestParams}; add is put.
 */
public class HttpParamList extends RequestParams {

    public void add(String key, Object value) {
        put(key, value);
    }
}
