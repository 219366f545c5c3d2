package com.gallaren.logic.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of a POST sent through {@link RequestManager}, in the order they were put.
 */
public class RequestParams {

    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    /**
     * A null value is sent as an empty field.
     */
    public void put(String key, Object value) {
        fields.put(key, value == null ? "" : String.valueOf(value));
    }

    public Map<String, String> getParams() {
        return fields;
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
