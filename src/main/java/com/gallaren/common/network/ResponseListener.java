/*
 * Callback for request outcomes: a successful body, a general failure, or a separate no-connection
 * failure.
 */
package com.gallaren.common.network;

import com.android.volley.VolleyError;

public interface ResponseListener {
	public void requestSuccess(String response) ;

	public void requestError(VolleyError error) ;

	public void noConnectionError(VolleyError error) ;
}
