package com.gallaren.logic.http.request;

/**
 * One request for {@link RequestManager}. method is "GET", "POST", "PUT" or "DELETE"; a POST or PUT
 * sends body as its form.
 */
public class HttpRequest {

    public String method = "GET";
    public String url;
    /** form body, for example "Token=...&UserIds=..." */
    public String body;
    /** a loading dialog covers the screen while the request runs (either flag) */
    public boolean showDialog;
    public boolean showProgress;
    /** a GET answer is kept and given back when the same URL later cannot be reached (any flag) */
    public boolean useCache;
    public boolean cacheable;
    public boolean saveCache;
    /** set by callers whose request carries the user's token in its URL or body */
    public boolean requireLogin;
    /**
     * Set false by callers that do not wait for the answer in place; every request runs off the
     * main thread and answers through its callback either way.
     */
    public boolean async = true;
    /** set false by callers whose request is not dropped when their screen goes */
    public boolean cancelable = true;
}
