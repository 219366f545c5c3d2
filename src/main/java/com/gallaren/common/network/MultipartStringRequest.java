/*
 * Volley request that collects files and text fields in two maps and delivers the raw response
 * text to its listener. HttpClientStack recognises the MultipartParams interface and turns these
 * maps into a multipart POST or PUT body when the request is sent. Callers therefore fill the maps
 * through getFiles and getTextParams before the request is queued. It sends the common header set,
 * without the API version or client headers.
 */
package com.gallaren.common.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.DensityUtils;
import com.gallaren.common.util.AppSession;
import com.gallaren.common.util.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class MultipartStringRequest extends Request<String> implements MultipartParams{
    private final Listener<String> listener;
    /**
     * Handed out by reference; each entry a caller adds becomes one part, keyed by form field
     * name.
     */
    private Map<String, File> files = new HashMap<String, File>();
    private Map<String, String> textParams = new HashMap<String, String>();

    public MultipartStringRequest(int method, String url, Listener<String> listener, ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    public Map<String, File> getFiles() {
        return files;
    }

    public Map<String, String> getTextParams() {
        return textParams;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Uses the charset from Content-Type, or Volley's default when none is given; an
            // unsupported charset falls back to the platform's default decoding.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // Never produces an error response, because any bytes decode to some string.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // A null listener is allowed; the response is then dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /**
     * Delivers a response the same way as deliverResponse, for code outside Volley's own delivery
     * path.
     */
    protected void notifyListener(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public String getBodyContentType() {
        // Returning null stops HttpClientStack from adding its own Content-Type header, which
        // leaves the content type to the multipart entity.
        return null;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Built fresh on each call; umid is added only when AppSession holds a token.
        String versionString = DensityUtils.getAppVersion(NBApplication.getAppContext());
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("Authorization", "Bearer " + RequestManager.getInstance().getToken());
        headerMap.put("Accept-language", AppSession.getInstance().getUid());
        headerMap.put("device", DensityUtils.getDeviceModel());
        headerMap.put("manufacturer", DensityUtils.getManufacturer());
        headerMap.put("brand", DensityUtils.getBrand());
        headerMap.put("os", DensityUtils.getOsVersion());
        headerMap.put("uid", DensityUtils.getDeviceId());
        if(AppSession.getInstance().getToken() != null)
            headerMap.put("umid", AppSession.getInstance().getToken());
        headerMap.put("appversion", versionString);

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
        return headerMap;
    }
}
