package com.gallaren.logic.net.data;

/**
 * One request for {@link NetWorkDataManager}: method ("GET", ...), url, and whether a GET answer is
 * kept to stand in when the URL later cannot be reached.
 */
public class NetWorkDataWrapper {

    public String method = "GET";
    public String url;
    public boolean needCache;
}
