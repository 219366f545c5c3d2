package com.gallaren.logic.net.request;

/**
 * One request for {@link RequestManager}. method is "GET", "POST", "PUT" or "DELETE"; a POST or PUT
 * sends body as its form.
 */
public class RequestParams {

    public String method = "GET";
    public String url;
    /** form body, for example "UserName=...&Password=..." */
    public String body;
    /** a loading dialog covers the screen while the request runs (either flag) */
    public boolean showLoading;
    public boolean showProgress;
    /** a GET answer is kept and given back when the same URL later cannot be reached... */
    public boolean useCache;
    /** ...unless this is set */
    public boolean noCache;
}
