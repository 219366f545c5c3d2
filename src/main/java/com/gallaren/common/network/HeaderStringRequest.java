/*
 * Volley string request that sends the same header set as CookieJsonRequest plus a fixed client
 * value of android, and hands the response to StringRequest's own parsing unchanged. The
 * ApiRequest config supplies only the optional X-Accept-Version header, and getHeaders calls it
 * directly, so it must be non-null.
 */
package com.gallaren.common.network;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.DensityUtils;
import com.gallaren.common.util.AppSession;
import com.gallaren.common.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class HeaderStringRequest extends StringRequest {
	ApiRequest config;

	public HeaderStringRequest(ApiRequest config, int method, String url, Listener<String> listener,
                               ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		this.config = config ;
	}
	
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
		String versionString = DensityUtils.getAppVersion(NBApplication.getAppContext()) ;
        // Rebuilt on each call, so token or session changes made after construction are still
        // picked up.
        Map<String, String> headerMap = new HashMap<String, String>();
        
		// Skipped when the version is null or empty.
		if(!TextUtils.isEmpty(config.getApiVersion())){
			headerMap.put("X-Accept-Version", config.getApiVersion()) ;
		}
        
        headerMap.put("Authorization", "Bearer " + RequestManager.getInstance().getToken());
        headerMap.put("Accept-language", AppSession.getInstance().getUid());
        headerMap.put("device", DensityUtils.getDeviceModel()) ;
        headerMap.put("manufacturer", DensityUtils.getManufacturer()) ;
        headerMap.put("brand", DensityUtils.getBrand()) ;
        headerMap.put("os", DensityUtils.getOsVersion()) ;
        headerMap.put("uid", DensityUtils.getDeviceId()) ;
        // Only this request type sends the client header; CookieJsonRequest and
        // MultipartStringRequest do not.
        headerMap.put("client", "android");
		// With no session token the umid header is omitted entirely.
		if(AppSession.getInstance().getToken() != null)
            headerMap.put("umid", AppSession.getInstance().getToken());
        headerMap.put("appversion", versionString) ;       
       
		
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
		Logger.debug("header client:" + "android");
		if(AppSession.getInstance().getToken() != null)
		    Logger.debug("header umid:" + AppSession.getInstance().getToken());
		Logger.debug("header appversion:" + versionString) ;

        return headerMap;
    }
}
