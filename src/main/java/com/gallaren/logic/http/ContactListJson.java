package com.gallaren.logic.http;

import com.alibaba.fastjson.JSON;

/**
 * Writes an object (a contact list, the monitoring statistics) as the JSON text a form field
 * carries.
 */
public class ContactListJson {

    private ContactListJson() {
    }

    public static String toJson(Object value) {
        return JSON.toJSONString(value);
    }
}
