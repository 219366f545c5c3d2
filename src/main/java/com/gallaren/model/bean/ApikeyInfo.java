/*
 * Mutable holder for a single API key string, with a getter and a setter.
 */
package com.gallaren.model.bean;

public class ApikeyInfo {
    String apiKey;

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }
}
