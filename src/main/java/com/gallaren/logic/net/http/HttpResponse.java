package com.gallaren.logic.net.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallaren.models.bean.AddAndDeleteInfo;

import java.util.Map;

/**
 * The answer to an {@link HttpRequest}, or why there is none. The body is the server's JSON text.
 */
public class HttpResponse {

    private final HttpRequest request;
    private final int statusCode;
    private final String content;
    private final int errorCode;
    private final String errorMsg;

    HttpResponse(HttpRequest request, HttpEngine.Result result) {
        this.request = request;
        this.statusCode = result.statusCode;
        this.content = result.body;
        this.errorCode = result.errorCode;
        this.errorMsg = result.errorMessage;
    }

    public HttpRequest getRequest() {
        return request;
    }

    /** the HTTP status, 0 when the server was not reached */
    public int getStatusCode() {
        return statusCode;
    }

    /** the body text as the server sent it */
    public String getContent() {
        return content;
    }

    /** -1 for an answer, else one of Constant.NETWORK_REQUEST_* */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * The body as a JSON object (a Map of its fields), or null when it is not one.
     */
    public Map<String, Object> json() {
        try {
            return JSON.parseObject(content);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The body read as the add/delete answer ({"status":..,"msg":..}), or null.
     */
    public AddAndDeleteInfo getAddAndDeleteInfo() {
        return AddAndDeleteInfo.getAddAndDeleteInfo(content);
    }

    static boolean isJsonObject(String text) {
        try {
            return JSON.parse(text) instanceof JSONObject;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
