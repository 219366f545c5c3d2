package com.gallaren.logic.http.request;

import com.alibaba.fastjson.JSON;

/**
 * An answer as {@link RequestCallback#handleMessage} gets it: the URL the request was made with
 * (the caller's own string) and the body.
 */
public class RequestResponse {

    private final String url;
    private final int code;
    private final String content;

    RequestResponse(String url, int code, String content) {
        this.url = url;
        this.code = code;
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    /**
     * The body parsed as JSON (a fastjson JSONObject or JSONArray).
     */
    public Object getResult() {
        return JSON.parse(content);
    }
}
