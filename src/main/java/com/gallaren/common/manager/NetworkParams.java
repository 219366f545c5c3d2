/*
 * Mutable holder of one request's settings: parameter map, optional raw post string, URL, loading
 * flag, result class and typed listener. Setters return this so calls can chain, and getGetUrl
 * builds the final GET URL from url and params.
 */
package com.gallaren.common.manager;

import java.util.HashMap;

public class NetworkParams<T> {

    // for post and get
    private HashMap<String, String> params = new HashMap<String, String>();

    // for post
    private String includeHashMap = null;

	// for url
	private String url;

	// for network
	private boolean showLoading;
	private Class baseClass;
	private BaseLogic.NListener<T> listener;

	/**
	 * Clears only the parameter map; url, listener and the other settings stay, so a caller sets a
	 * new URL after resetting.
	 */
	public NetworkParams<T> resetParams() {
		if(params != null) {
			params.clear();
		}
		return this;
	}

	/**
	 * Also blanks url and drops the listener; showLoading, baseClass and includeHashMap keep their
	 * values.
	 */
	public NetworkParams<T> resetAll() {
		resetParams();
		url = "";
		listener = null;
		return this;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	public NetworkParams<T> setParams(HashMap<String, String> params) {
		this.params = params;
		return this;
	}

	public NetworkParams<T> addParam(String key, String value) {
		// Makes a new map if setParams put in null.
		if(this.params == null) {
			this.params = new HashMap<String, String>();
		}
		this.params.put(key, value);
		return this;
	}

    public NetworkParams<T> setIncludeHashMap(String includeHashMap) {
        this.includeHashMap = includeHashMap;
        return this;
    }

    public String getIncludeHashMap() {
        return includeHashMap;
    }

	public String getUrl() {
		return url;
	}

	public NetworkParams<T> setUrl(String url) {
		this.url = url;
		return this;
	}

	public NetworkParams<T> setShowLoading(boolean show) {
		this.showLoading = show;
		return this;
	}

	public boolean getShowLoading() {
		return showLoading;
	}

	public Class getBaseClass() {
		return baseClass;
	}

	public NetworkParams<T> setBaseClass(Class baseClass) {
		this.baseClass = baseClass;
		return this;
	}

	public BaseLogic.NListener<T> getListener() {
		return listener;
	}

	public NetworkParams<T> setListener(BaseLogic.NListener<T> listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * Appends key=value pairs after a question mark and cuts the trailing ampersand; for example,
	 * url /a with {x:1} gives /a?x=1. Values are not URL-encoded, and pair order follows the
	 * HashMap.
	 */
	public String getGetUrl() {
		StringBuffer s = new StringBuffer(this.url);
		if(params.size() == 0) {
			return s.toString();
		}
		else {
			s.append("?");
			for(String key : params.keySet()) {
				s.append(key).append("=").append(params.get(key)).append("&");
			}
			return s.subSequence(0, s.length() - 1).toString();
		}
	}

}
