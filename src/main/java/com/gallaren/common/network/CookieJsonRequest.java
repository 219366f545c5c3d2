/*
 * Volley JSON request that sends the app's common header set. When the response headers contain a
 * Set-Cookie entry, it copies that cookie's first name=value pair into the parsed JSON under
 * "Cookie". The ApiRequest passed in is used only to supply the optional X-Accept-Version header,
 * and getHeaders calls it directly, so it must be non-null. A charset or JSON failure is returned
 * as a ParseError response rather than thrown.
 */
package com.gallaren.common.network;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.DensityUtils;
import com.gallaren.common.util.AppSession;
import com.gallaren.common.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CookieJsonRequest extends JsonObjectRequest {
	/**
	 * Last cookie value taken by parseNetworkResponse; it stays null until a response carrying a
	 * matching Set-Cookie has been parsed.
	 */
	public String cookie;
	public ApiRequest config;

	public CookieJsonRequest(ApiRequest config, int method, String url, JSONObject jsonRequest, Listener<JSONObject> listener, ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		this.config = config;
	}
	
	@Override
	protected Response<JSONObject> parseNetworkResponse(
			NetworkResponse response) {

		Response<JSONObject> result = null;

		try {
			 // Decodes with the charset named in Content-Type, or UTF-8 when the header names
			 // none.
			 String jsonString = new String(response.data,
			 HttpHeaderParser.parseCharset(response.headers, "utf-8"));
			 // The cookie regex scans the header map's toString form, for example
			 // {Set-Cookie=sid=abc123; Path=/, ...}, not a single header value.
			 String header = response.headers.toString() ;
			 Logger.debug("header:" + response.headers.keySet()) ;
			JSONObject jsonObject = new JSONObject(jsonString);
			
			// the session cookie is copied into the parsed JSON
			Pattern pattern = Pattern.compile("Set-Cookie.*?;") ;
			Matcher matcher = pattern.matcher(header) ;
			// With no match, for instance when no ';' follows the cookie, the JSON gets no Cookie
			// key and the field keeps its previous value.
			if(matcher.find()) {
				cookie = matcher.group() ;
				Logger.debug("cookie from server received") ;
				if(cookie != null) {
					// Removes the 11-character prefix "Set-Cookie=" and the trailing ';'. The lazy
					// match stops at the first ';', so "Set-Cookie=sid=abc123;" becomes
					// "sid=abc123" and later attributes are dropped.
					cookie = cookie.substring(11, cookie.length()-1) ;
					jsonObject.put("Cookie", cookie) ;
				}
			}

			result = Response.success(jsonObject,
					HttpHeaderParser.parseCacheHeaders(response));

		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JSONException je) {
			result = Response.error(new ParseError(je));
		}

		return result;
	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Builds a new map on every call, so the token, session and device values are read when
		// Volley sends the request, not when the request was created.
		String versionString = DensityUtils.getAppVersion(NBApplication.getAppContext()) ;
		Map<String, String> headers = new HashMap<String, String>();
		
		// A null or empty API version sends no X-Accept-Version header at all.
		if(!TextUtils.isEmpty(config.getApiVersion())){
			headers.put("X-Accept-Version", config.getApiVersion()) ;
		}

		
		headers.put("Authorization", "Bearer " + RequestManager.getInstance().getToken());
		headers.put("Accept-language", AppSession.getInstance().getUid());
		headers.put("device", DensityUtils.getDeviceModel());
		headers.put("manufacturer", DensityUtils.getManufacturer());
		headers.put("brand", DensityUtils.getBrand());
		headers.put("os", DensityUtils.getOsVersion());
		headers.put("uid", DensityUtils.getDeviceId());
		// When AppSession holds no token, the umid header is left out rather than sent empty.
		if(AppSession.getInstance().getToken() != null)
		    headers.put("umid", AppSession.getInstance().getToken());
        headers.put("appversion", versionString);


		if(!TextUtils.isEmpty(config.getApiVersion())){
			Logger.debug("header X-Accept-Version:" + config.getApiVersion()) ;
		}
		
		Logger.debug("header accesstoken: ***");
		Logger.debug("header country:" + AppSession.getInstance().getUid());
		Logger.debug("header device:" + DensityUtils.getDeviceModel());
		Logger.debug("header manufacturer:" + DensityUtils.getManufacturer());
		Logger.debug("header brand:" + DensityUtils.getBrand());
		Logger.debug("header os version:" + DensityUtils.getOsVersion());
		Logger.debug("header uid:" + DensityUtils.getDeviceId());
		if(AppSession.getInstance().getToken() != null)
		    Logger.debug("header umid:" + AppSession.getInstance().getToken());
		Logger.debug("header appversion:" + versionString) ;		
		
		return headers;
	}
}
