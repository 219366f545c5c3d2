package com.gallaren.logic.network.http;

/**
 * One request for {@link RequestManager}. method is "GET", "POST", "PUT" or "DELETE"; a POST or PUT
 * sends body as its form.
 */
public class RequestParams {

    public String method = "GET";
    public String url;
    /** form body, for example "Token=...&Content=..." */
    public String body;
    /** a loading dialog covers the screen while the request runs (either flag) */
    public boolean showLoading;
    public boolean showProgress;
    /** set by callers whose request carries the user's token in its URL or body (either flag) */
    public boolean needAuth;
    public boolean needLogin;
}
