package com.gallaren.logic.network.request;

/**
 * One request for {@link RequestManager}. method is "GET", "POST", "PUT" or "DELETE"; a POST or PUT
 * sends body, as a form, or as JSON when jsonBody is set.
 */
public class HttpRequest {

    public String method = "GET";
    public String url;
    public String body;
    public boolean jsonBody;
    /** a loading dialog covers the screen while the request runs (either flag) */
    public boolean showLoading;
    public boolean showProgress;
    /** a GET answer is kept and given back when the same URL later cannot be reached (either flag) */
    public boolean useCache;
    public boolean cache;
    /** set by callers whose request carries the user's token in its URL or body */
    public boolean tokenRequired;
}
