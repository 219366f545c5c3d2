/*
 * Shows one subject's content page in a WebView and offers entry points to comment on it and share
 * it. initData wires the views and the share popup, configures the WebView, then fetches
 * topic/detail. The fetch sets the comment button label and loads the page URL built from the
 * returned id. While paused, the activity requests transient audio focus; on resume it gives that
 * focus back.
 */
package com.gallaren.activity.subject;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.BbsUrls;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.Logger;
import com.gallaren.common.widgets.NBWebview;
import com.gallaren.common.widgets.SharePopup;
import com.gallaren.model.bean.ShareInfo;
import com.gallaren.model.bean.Subject;

import java.util.HashMap;
import java.util.Map;

public class SubjectDetailActivity extends TitleBarActivity  implements View.OnClickListener{
	
	NBWebview webView;
	Subject subject;
	String url;
	LinearLayout commentLayout, shareLayout;
	TextView commentButton;
	SharePopup shareDialog;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_subjectdetail;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		setLeftIcon(R.mipmap.back);
		setLeftText("");
		setTitle2("专题内容");
		
		webView = (NBWebview) findViewById(R.id.subject_webview);
		commentLayout = (LinearLayout)findViewById(R.id.subject_comment);
		shareLayout = (LinearLayout)findViewById(R.id.subject_share);
		commentButton = (TextView) findViewById(R.id.comment_button);
		subject = (Subject) getIntent().getParcelableExtra(Keys.IntentKeys.subject);
		
		commentLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		
		// The popup is created once, and each share tap refills it with fresh ShareInfo before
		// showing it.
		shareDialog = new SharePopup(this, webView, false);
		
		initWebView();
		loadDetail();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(webView != null)
			webView.onPause();
        // Up to 10 attempts are made to get transient audio focus. The loop stops on a result of
        // 1, which is AudioManager's granted code, or once the counter reaches 10.
        if (Build.VERSION.SDK_INT > 7) {
            // The manager and listener are created lazily here and nulled in onResume, so each
            // pause builds a fresh pair.
            if (audioManager == null) {
                audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                focusListener = new AudioManager.OnAudioFocusChangeListener() {
                    public void onAudioFocusChange(int focusChange) {
                    }
                };
            }
            int i = 0;
            do {
                if (audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == 1
                        || ++i >= 10)
                    break;
            } while (true);
        }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(webView != null)
			webView.onResume();
        if(Build.VERSION.SDK_INT > 7){
	        if (audioManager != null) {
	            // Gives back the focus taken in onPause, using the same listener object. Nulling
	            // the manager makes the next pause recreate it.
	            audioManager.abandonAudioFocus(focusListener);
	            audioManager = null;
	        }
        }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(webView != null){
			// Child views are removed before destroy() is called on the WebView.
			webView.removeAllViews();
			webView.destroy();
		}
	}
	
	private void loadDetail(){
		RequestManager.getInstance().getRequest(new ApiRequest() {

			@Override
			public String getUrl() {
				return ApiUrls.v2Url("topic/detail");
			}

			@Override
			public Map<String, String> getGETMethodParams() {
				Map<String, String> map = new HashMap<String, String>();
				// Fetches detail by the id of the subject passed in the intent; the page URL then
				// uses the id returned in the response.
				map.put("id", subject.getId());
				return map;
			}

			@Override
			public boolean showWaitDialog() {

				return true;
			}

			@Override
			public ResponseListener getRespListener() {
				return new ResponseListener() {

					@Override
					public void requestSuccess(String response) {
						Subject detail = JsonUtils.fromJson(response, Subject.class);
						// The comment count arrives as a string. A positive count becomes the
						// button text; zero or less shows the plain label.
						if(Integer.parseInt(detail.getFellow_times()) > 0){
							commentButton.setText(detail.getFellow_times());
						}else{
							commentButton.setText("评论");
						}
						webView.loadUrl(BbsUrls.topicDetailUrl(detail.getId()));
					}

					@Override
					public void requestError(VolleyError error) {
					}

					@Override
					public void noConnectionError(VolleyError error) {
					}
				};
			}

		}, this);
	}
	
    private void initWebView(){
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String requestUrl) {
				Logger.debug("load url:" + requestUrl);
				// http and https links load inside this WebView. Any other scheme is handed to the
				// system as an ACTION_VIEW intent, and exceptions from parsing or starting the
				// activity are only printed. Returning true in both cases means the WebView never
				// handles the navigation itself.
				if(requestUrl.startsWith("http:") || requestUrl.startsWith("https:")){
					view.loadUrl(requestUrl);
				}else{
					try{
						Uri uri = Uri.parse(requestUrl);
	                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	                    startActivity(intent);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				return true;
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				Logger.debug("load progress:" + progress);
			}
			public void onReceivedTitle(WebView view, String title){
				super.onReceivedTitle(view, title);
			}
		});
		
		Logger.debug("webview url:" + url);
		if (Build.VERSION.SDK_INT >= 19){}
	}
    /**
     * Set only between onPause and onResume, and only on SDK versions above 7.
     */
    AudioManager audioManager;
    AudioManager.OnAudioFocusChangeListener focusListener;

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.subject_comment:
			startActivity(new Intent(this, SubjectCommentActivity.class)
				.putExtra(Keys.IntentKeys.subject, subject));
			break;
		case R.id.subject_share:
			ShareInfo shareInfo = new ShareInfo();
			// The share content comes from the intent's subject, not from the fetched detail.
			shareInfo.setImage(subject.getImage());
			shareInfo.setDescription(subject.getSummary());
			shareInfo.setUrl(subject.getShare_url());
			shareInfo.setTitle(subject.getTitle());
			// Each tap resets the background color and replaces the share info before showing the
			// same popup instance.
			shareDialog.setContentBackgroundColor("#FFFFFF");
			shareDialog.setShareInfo(shareInfo);
			shareDialog.show();
			break;
		}
	}
}
