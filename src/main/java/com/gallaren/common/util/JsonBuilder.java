/*
 * Wraps a string map as a nested JSON object under one key: name "user" with {id=7} gives
 * {"user":{"id":"7"}}. build, toJson and wrap all delegate to buildJson, and the shared instance
 * is created on the first getInstance call.
 */
package com.gallaren.common.util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonBuilder {

	public static JsonBuilder instance;
	
	public static JsonBuilder getInstance(){
		if (instance == null) {
			instance = new JsonBuilder();
			return instance;
		}
		else {
			return instance;
		}
	}
	
	public JSONObject buildJson(String name, HashMap<String, String> value){
		JSONObject json = new JSONObject();
		try {
			json.put(name, new JSONObject(value));
		} catch (JSONException e) {
			// When the put fails, the outer object is returned without the key.
			e.printStackTrace();
		}
		return json;
	}

	public JSONObject build(String name, HashMap<String, String> value){
		return buildJson(name, value);
	}

	public JSONObject toJson(String name, HashMap<String, String> value){
		return buildJson(name, value);
	}

	public JSONObject wrap(String name, HashMap<String, String> value){
		return buildJson(name, value);
	}
	
}
