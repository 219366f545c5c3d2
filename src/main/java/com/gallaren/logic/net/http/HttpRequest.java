package com.gallaren.logic.net.http;

/**
 * One request for {@link RequestManager}: the caller fills the public fields and hands it over.
 * method is "GET", "POST", "PUT" or "DELETE"; a POST or PUT sends its form body from params, or
 * from body when params is null.
 */
public class HttpRequest {

    public String method = "GET";
    public String url;
    /** form body, for example "Token=...&UserId=..." */
    public String params;
    /** form body; used when params is null */
    public String body;
    /** a loading dialog covers the screen while the request runs (either flag) */
    public boolean showProgress;
    public boolean showLoading;
    /** a GET answer is kept and given back when the same URL later cannot be reached (either flag) */
    public boolean useCache;
    public boolean cacheable;
    /** set by callers that send a body; the body itself decides */
    public boolean hasBody;
    /** set by callers whose request carries the user's token in its URL or body */
    public boolean authorized;
    /** set by the song search, unset by the full song list */
    public boolean isSearch;
}
