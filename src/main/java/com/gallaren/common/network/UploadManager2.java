/*
 * Uploads one file as a multipart POST through its own Volley queue built on HttpClientStack,
 * showing a loading dialog until a reply comes. The file is sent under the part name "audio", to
 * the URL passed through ServerAddress.resolve. On success the BaseResponse data goes to
 * requestSuccess as JSON. On failure the server's first error is toasted, "sessionTerminated" logs
 * the user out, and requestError or noConnectionError is called. Both listeners dismiss the shared
 * dialog at the end.
 */
package com.gallaren.common.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.app.ServerAddress;
import com.gallaren.common.util.DensityUtils;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.widgets.LoadingDialog;
import com.gallaren.model.response.BaseResponse;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class UploadManager2 {
	static UploadManager2 instance = null;
	RequestQueue requestQueue;
	private LoadingDialog loadingDialog = null;
	/**
	 * 120000 ms for each attempt; with one retry and backoff 1.0 the retry gets the same 120
	 * seconds.
	 */
	private static int uploadTimeoutMs = 1000 * 120; //120s

	public static UploadManager2 getInstance() {
		if (instance == null) {
			instance = new UploadManager2();
		}
		return instance;
	}

	public UploadManager2() {
		requestQueue = Volley.newRequestQueue(NBApplication.getAppContext(), new HttpClientStack());
	}

	/**
	 * context is used only for the loading dialog, which is shown after the request has been
	 * queued.
	 */
	public void uploadFile(String url, String filePath, ResponseListener listener, Context context) {
	    Logger.debug("upload url:"+ url);
	    Logger.debug("upload file:"+ filePath);
		// Declared final so the anonymous request subclass below can return it from getFiles.
		final Map<String, File> files = new HashMap<String, File>();
		files.put("audio", new File(filePath));

		MultipartStringRequest request = new MultipartStringRequest(Request.Method.POST, ServerAddress.resolve(url), createSuccessListener(listener), createErrorListener(listener)) {
			@Override
			public Map<String, File> getFiles() {
				return files;
			}
		};
		request.setRetryPolicy(new DefaultRetryPolicy(uploadTimeoutMs, 1, 1.0F));
		requestQueue.add(request);
		showDialog(context);
	}

	/**
	 * Dismisses any dialog still shown before creating a new one, so only the latest dialog is
	 * tracked.
	 */
	private void showDialog(Context context) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = LoadingDialog.create(context);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	private void dismissDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Dismisses the dialog even when the body does not parse, though in that case requestSuccess
	 * is not called.
	 */
	protected Response.Listener<String> createSuccessListener(final ResponseListener listener) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(final String result) {
				Logger.info("---请求结果:----->" + result);
				BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
				if (baseResponse != null) {
					String json = JsonUtils.toJson(baseResponse.getData());
					listener.requestSuccess(json);
				}
				dismissDialog();
			}
		};
	}

	/**
	 * Offline errors call only noConnectionError. Other errors decode any error body with its
	 * header charset, defaulting to utf-8, and toast its first error before requestError.
	 */
	protected Response.ErrorListener createErrorListener(final ResponseListener listener) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.info("---请求错误----->" + error.toString());
				if (error instanceof NoConnectionError) {
					Logger.debug("no connection");
                    ToastUtils.show(NBApplication.getAppContext(), NBApplication.getAppContext().getString(R.string.no_connection));
                    listener.noConnectionError(error);
                } else {
					NetworkResponse errRespNB = error.networkResponse;
					if (errRespNB != null) {
						try {
							String str = new String(errRespNB.data, HttpHeaderParser.parseCharset(errRespNB.headers, "utf-8"));
							// logResult
							Logger.info("---请求结果:----->" + str);

							BaseResponse baseResponse = JsonUtils.fromJson(str, BaseResponse.class);
							if (baseResponse != null && baseResponse.getErrors() != null
									&& baseResponse.getErrors().size() > 0) {
								String errmsg = baseResponse.getErrors().get(0);
								if (error instanceof ServerError) {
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
                            e.printStackTrace();
                            ToastUtils.show(NBApplication.getAppContext(), NBApplication.getAppContext().getString(R.string.upload_failed));
                        }

					}
					listener.requestError(error);
				}
				// Reached on both branches, so the dialog closes whether or not the device was
				// offline.
				dismissDialog();
			}
		};
	}
}
