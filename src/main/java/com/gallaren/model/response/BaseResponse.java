package com.gallaren.model.response;

import com.google.gson.JsonElement;

import java.util.ArrayList;

/**
 * The envelope of every API answer: data holds the payload as parsed JSON, errors the messages of a
 * failed request (null when there are none).
 */
public class BaseResponse {
    JsonElement data;
    ArrayList<String> errors;

    public JsonElement getData() {
        return data;
    }

    public ArrayList<String> getErrors() {
        return errors;
    }
}
