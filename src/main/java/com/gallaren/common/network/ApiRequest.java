/*
 * Base request description whose getters return null or false by default; subclasses override the
 * values a call needs, and request classes read getApiVersion for headers.
 */
package com.gallaren.common.network;

import java.util.Map;

import org.json.JSONObject;

public class ApiRequest {
	
	public String getUrl() {
		return null ;
	};
	public JSONObject getParams(){
		return null ;
	};
	public Map<String, String> getGETMethodParams(){
		return null ;
	};
	public ResponseListener getRespListener() {
		return null ;
	};
	
	public boolean showWaitDialog() {
		return false ;
	};
	
	public String getApiVersion() {
		return null ;
	}

}
