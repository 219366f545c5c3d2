/*
 * Builds endpoint strings by appending the given action to one fixed host, either bare or under a
 * v1 or v2 prefix; v2Url and v2BaseUrl return identical strings.
 */
package com.gallaren.common.util;

public class ApiUrls {
	public static String v1Url(String action){
		return "https://api.students.example/v1/" + action;
	}
	
	public static String v2Url(String action){
		return "https://api.students.example/v2/" + action;
	}
	
	public static String rootUrl(String action){
		return "https://api.students.example/" + action;
	}
	
	public static String v2BaseUrl(String url) {
		return "https://api.students.example/v2/" + url;
	}

}
