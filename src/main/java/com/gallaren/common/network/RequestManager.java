/*
 * Turns ApiRequest objects into queued Volley requests, can show a loading dialog for each, and
 * routes replies to the request's ResponseListener. GET and DELETE go through JsonApiRequest with
 * a string listener. POST and PUT go through CookieJsonRequest with a JSON listener and a
 * 60-second timeout with one retry. Both success listeners parse the body as a BaseResponse and
 * pass only its data, reserialized as JSON, to requestSuccess. The error listener toasts the
 * server's first error, logs out on "sessionTerminated", and calls requestError or
 * noConnectionError. One dialog and pendingUrl are shared by all requests, so only a reply to the
 * latest dialog request's URL dismisses the dialog.
 */
package com.gallaren.common.network;

import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.DensityUtils;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.SharedPrefs;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.widgets.LoadingDialog;
import com.gallaren.model.response.BaseResponse;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class RequestManager {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	static RequestManager instance = null;
	public RequestQueue requestQueue;
	private LoadingDialog loadingDialog = null;
	/**
	 * In-memory copy of the access token; while it is null or empty, getToken reads the stored
	 * preference instead.
	 */
	String token = "";
	/**
	 * URL of the most recent request that opened the loading dialog; isLoadingFor matches replies
	 * against it.
	 */
	String pendingUrl = null;

	public static RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	public RequestManager() {
		// A single queue built from the application context serves every request sent through this
		// manager.
		requestQueue = RequestHelper.newRequestQueue(NBApplication.getAppContext());
	}

	/**
	 * Dismisses any dialog already shown before creating a new one, so at most one is tracked. A
	 * BadTokenException, thrown when the context's window is no longer valid, is caught and no
	 * dialog appears.
	 */
	private void showDialog(Context context) {
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = LoadingDialog.create(context);
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	private void dismissDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	/**
	 * Returns the stored preference, or "" when none is stored, whenever the in-memory token is
	 * null or empty.
	 */
	public String getToken(){
	    if(token == null || token.equals("")){
	        return SharedPrefs.getString(Keys.PrefKeys.accessToken, "");
	    }else{
	        return token;
	    }
	}

	/**
	 * Updates both the in-memory copy and the stored preference, so the token outlives the
	 * process.
	 */
	public void setToken(String token) {
		this.token = token;
		SharedPrefs.saveString(Keys.PrefKeys.accessToken, token);
	}

	/**
	 * A null request, or one without a URL, only logs "no url" and sends nothing. When
	 * showWaitDialog is true, tag is cast to Context, so it must then be one.
	 */
	public void putRequest(ApiRequest apiRequest, Object tag) {
		if (apiRequest != null && apiRequest.getUrl() != null) {
			CookieJsonRequest request = new CookieJsonRequest(apiRequest, Request.Method.PUT, apiRequest.getUrl(),
					apiRequest.getParams(), createJsonListener(apiRequest.getRespListener(), apiRequest),
					createErrorListener(apiRequest.getRespListener(), apiRequest));
            if (apiRequest.showWaitDialog()){
                pendingUrl = apiRequest.getUrl();
                // tag serves both as the dialog's context and as the queue tag that cancelAll
                // matches.
                showDialog((Context)tag);
            }
            // 60000 ms timeout, at most 1 retry, and a backoff multiplier of 1.0, so the retry
            // keeps the same 60-second timeout.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0F));
			addRequest(request, tag);

			//logParams
            if(apiRequest != null && apiRequest.getParams() != null){
                Logger.debug("params:" + apiRequest.getParams().toString());
            }
		} else {
			Logger.debug("no url");
		}
	}

	public void deleteRequest(ApiRequest apiRequest, Object tag) {
		if (apiRequest != null && apiRequest.getUrl() != null) {
			JsonApiRequest request = new JsonApiRequest(apiRequest, Request.Method.DELETE,
					createStringListener(apiRequest.getRespListener(), apiRequest),
					createErrorListener(apiRequest.getRespListener(), apiRequest),
					apiRequest);
			if (apiRequest.showWaitDialog()){
				pendingUrl = apiRequest.getUrl();
				showDialog((Context)tag);
			}
			addRequest(request.build(), tag);
		} else {
			Logger.debug("no url");
		}
	}

	public void postRequest(ApiRequest apiRequest, Object tag) {
		if (apiRequest != null && apiRequest.getUrl() != null) {
			CookieJsonRequest request = new CookieJsonRequest(apiRequest, Request.Method.POST, apiRequest.getUrl(),
					apiRequest.getParams(), createJsonListener(apiRequest.getRespListener(), apiRequest),
					createErrorListener(apiRequest.getRespListener(), apiRequest));
            if (apiRequest.showWaitDialog()){
                pendingUrl = apiRequest.getUrl();
                showDialog((Context)tag);
            }
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0F));
			addRequest(request, tag);
			//logParams
            if(apiRequest != null && apiRequest.getParams() != null){
                Logger.debug("params:" + apiRequest.getParams().toString());
            }
		} else {
			Logger.debug("no url");
		}
	}

	public void getRequest(ApiRequest apiRequest, Object tag) {
		if (apiRequest != null && apiRequest.getUrl() != null) {
			JsonApiRequest request = new JsonApiRequest(apiRequest, Request.Method.GET,
					createStringListener(apiRequest.getRespListener(),apiRequest),
					createErrorListener(apiRequest.getRespListener(), apiRequest), apiRequest);
			if (apiRequest.showWaitDialog()){
				pendingUrl = apiRequest.getUrl();
				showDialog((Context)tag);
			}
			addRequest(request.build(), tag);
			// GET parameters are logged through getGETMethodParams, unlike POST and PUT, which log
			// getParams.
			if (apiRequest != null && apiRequest.getGETMethodParams() != null) {
				Logger.debug("params:" + apiRequest.getGETMethodParams().toString());
			}
		} else {
			Logger.debug("no url");
		}
	}

	/**
	 * The names other callers use: get, doGet, sendGet, sendGetRequest, execute and sendRequest
	 * are getRequest; post, doPost and sendPostRequest are postRequest; put, sendJsonRequest and
	 * addRequest (of an ApiRequest) are putRequest; delete and sendDelete are deleteRequest;
	 * setAccessToken is setToken.
	 */
	public void get(ApiRequest apiRequest, Object tag) {
		getRequest(apiRequest, tag);
	}

	public void doGet(ApiRequest apiRequest, Object tag) {
		getRequest(apiRequest, tag);
	}

	public void sendGet(ApiRequest apiRequest, Object tag) {
		getRequest(apiRequest, tag);
	}

	public void sendGetRequest(ApiRequest apiRequest, Object tag) {
		getRequest(apiRequest, tag);
	}

	public void doPost(ApiRequest apiRequest, Object tag) {
		postRequest(apiRequest, tag);
	}

	public void sendPostRequest(ApiRequest apiRequest, Object tag) {
		postRequest(apiRequest, tag);
	}

	public void addRequest(ApiRequest apiRequest, Object tag) {
		putRequest(apiRequest, tag);
	}

	public void sendDelete(ApiRequest apiRequest, Object tag) {
		deleteRequest(apiRequest, tag);
	}

	public void setAccessToken(String token) {
		setToken(token);
	}

	public void execute(ApiRequest apiRequest, Object tag) {
		getRequest(apiRequest, tag);
	}

	public void sendRequest(ApiRequest apiRequest, Object tag) {
		getRequest(apiRequest, tag);
	}

	public void post(ApiRequest apiRequest, Object tag) {
		postRequest(apiRequest, tag);
	}

	public void put(ApiRequest apiRequest, Object tag) {
		putRequest(apiRequest, tag);
	}

	public void sendJsonRequest(ApiRequest apiRequest, Object tag) {
		putRequest(apiRequest, tag);
	}

	public void delete(ApiRequest apiRequest, Object tag) {
		deleteRequest(apiRequest, tag);
	}

	/**
	 * A request is tagged only when tag is non-null, so an untagged request cannot be removed by
	 * cancelAll.
	 */
	public void addRequest(Request<?> request, Object tag) {
		if(tag != null){
			request.setTag(tag);
			Logger.info("--"+tag.toString()+"","----->>"+request.getUrl()+"");
		}
		requestQueue.add(request);
	}

	public void cancelAll(Object tag) {
	    Logger.debug("cancel all");
		// Volley removes every pending request whose tag is this object; it throws
		// IllegalArgumentException on a null tag.
		requestQueue.cancelAll(tag);
	}
	
    /**
     * True only when a dialog is tracked and the URL equals the latest pendingUrl; an earlier
     * request to a different URL leaves the dialog up.
     */
    private boolean isLoadingFor(String url){
        return loadingDialog != null && pendingUrl != null && pendingUrl.equals(url);
    }

	/**
	 * Dismisses the dialog if it belongs to this request, logs the exchange, then parses the body.
	 * When parsing yields null, the listener is never called.
	 */
	protected Response.Listener<String> createStringListener(final ResponseListener listener, final ApiRequest request) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(final String response) {
				if (isLoadingFor(request.getUrl())){
					dismissDialog();
				}
				//logUrl
				if (!TextUtils.isEmpty(request.getUrl())) {
					Logger.info("---请求url:----->" + request.getUrl());
				}
				if (request.getGETMethodParams() != null) {
					Logger.info("---请求参数---->" + request.getGETMethodParams().toString());
				}
				//logResult
				Logger.info("---请求结果:----->" + response);

				BaseResponse baseResponse = JsonUtils.fromJson(response.toString(), BaseResponse.class);
				if (baseResponse != null) {
					// The listener receives only the data field of the response, serialized back
					// to a JSON string, not the full body.
					String json = JsonUtils.toJson(baseResponse.getData());
					listener.requestSuccess(json);
				}
			}
		};
	}

	protected Response.Listener<JSONObject> createJsonListener(final ResponseListener listener, final ApiRequest request) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (isLoadingFor(request.getUrl())){
					dismissDialog();
				}
				//logUrl
				if (!TextUtils.isEmpty(request.getUrl())) {
					Logger.info("---请求url:----->" + request.getUrl());
				}
				//logParams
				if (request.getParams() != null) {
					Logger.info("---请求参数---->" + request.getParams().toString());
				}
				//logResult
				if (!TextUtils.isEmpty(response.toString())) {
					Logger.info("---请求结果:----->" + response);
				}

				BaseResponse baseResponse = JsonUtils.fromJson(response.toString(), BaseResponse.class);
				if (baseResponse != null) {
					
					String json = JsonUtils.toJson(baseResponse.getData());
					listener.requestSuccess(json);
				}
			}
		};
	}

	/**
	 * A NoConnectionError toasts a no-connection message and calls only noConnectionError. Any
	 * other error decodes the error body when there is one, toasts the first server error and
	 * calls requestError, even when no body or message exists. In both cases the dialog is
	 * dismissed last.
	 */
	protected Response.ErrorListener createErrorListener(final ResponseListener listener, final ApiRequest request) {
		
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			    Logger.info("---请求错误----->"+error.toString());
				NetworkResponse errRespNB = error.networkResponse;
				
				if (error instanceof NoConnectionError) {
					Logger.debug("no connection");
					ToastUtils.show(NBApplication.getAppContext(), NBApplication.getAppContext().getString(R.string.no_connection));
					listener.noConnectionError(error);
					
				} else {
					if (errRespNB != null) {
						try {
							// The charset comes from the response headers, with "utf-8" used when
							// none is given.
							String str = new String(errRespNB.data, HttpHeaderParser.parseCharset(errRespNB.headers, "utf-8"));
							//logParams
							if (request.getParams() != null) {
								Logger.info("---请求参数---->" + request.getParams().toString());
							}
							//logUrl
							if (!TextUtils.isEmpty(request.getUrl())) {
								Logger.info("---请求url:----->" + request.getUrl());
							}
							//logResult
							if (!TextUtils.isEmpty(str)) {
								Logger.info("---请求结果:----->" + str);
							}
							
							BaseResponse baseResponse = JsonUtils.fromJson(str, BaseResponse.class);
							// A toast appears only when the parsed body has a non-empty errors
							// list; the first entry is the message shown.
							if (baseResponse != null && baseResponse.getErrors() != null && baseResponse.getErrors().size() > 0) {
								String errmsg = baseResponse.getErrors().get(0);
								if (error instanceof ServerError) {
									// Only a ServerError whose first message is
									// "sessionTerminated" logs the user out; every other message
									// is just shown.
									if (errmsg.equals("sessionTerminated")) {
										ToastUtils.show(NBApplication.getAppContext(), NBApplication.getAppContext().getResources()
												.getString(R.string.multi_logged));
										
										DensityUtils.logout();
									}else{
										ToastUtils.show(NBApplication.getAppContext(), errmsg);
									}
								}	else {
									ToastUtils.show(NBApplication.getAppContext(), errmsg);
								}
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (Exception e) {
							error.printStackTrace();
						}

					}

					listener.requestError(error);
				}

				// Runs after the listener calls, so the dialog stays up while the listener handles
				// the error.
				if (isLoadingFor(request.getUrl())){
					dismissDialog();
				}
			}
		};
	}
}
