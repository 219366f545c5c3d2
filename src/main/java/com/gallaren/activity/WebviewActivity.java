/*
 * Shows a web page whose URL, title and share details arrive as intent extras, with a loading
 * title, a dialog, a GIF area and a progress bar while it loads. initData reads the extras and
 * views, then setupWebView configures the WebView, installs its clients and starts loading, and
 * showLoadingTitle puts the loading text in the top bar. The WebViewClient hides the loading
 * indicators and shows the real title once a page finishes, and dismisses the dialog on an error.
 * The WebChromeClient drives the progress bar and logs an analytics event when a page title
 * arrives.
 */
package com.gallaren.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.analytics.AnalyticsEvents;
import com.gallaren.common.share.ShareInfo2;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.Logger;
import com.gallaren.common.widgets.GifView;
import com.gallaren.common.widgets.LoadingDialog;

public class WebviewActivity extends BaseActivity implements View.OnClickListener{

    WebView webView;
    GifView loadingGif;

    String shareSubtitle;
    LinearLayout loadingLayout;
    LinearLayout topBar;
    ImageView backButton;
    ProgressBar progressBar;
    TextView titleView;
    String url;
    String title;
    int sourceType;
    String shareImage;
    String shareDesc;
    ShareInfo2 shareInfo = null;
    LoadingDialog loadingDialog = null;

    /**
     * The dialog is dismissed if still showing so it does not outlive the activity window; the
     * WebView's children are removed before destroy releases it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(loadingDialog!=null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ad_webview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        title = getIntent().getStringExtra(
                Keys.IntentKeys.webviewTitle);
        shareSubtitle = getIntent().getStringExtra(
                Keys.IntentKeys.webviewSource);
        // sourceType defaults to -1 when the extra is absent.
        sourceType = getIntent().getIntExtra(
                Keys.IntentKeys.keyId, -1);
        shareImage = getIntent().getStringExtra(Keys.IntentKeys.keyType);
        shareDesc = getIntent().getStringExtra(Keys.IntentKeys.shareEntity);
        shareInfo = (ShareInfo2) getIntent().getParcelableExtra(Keys.IntentKeys.keyObject);
        title =  getIntent().getStringExtra(Keys.IntentKeys.webviewTitle);

        progressBar = (ProgressBar)findViewById(R.id.loading_progress);
        loadingLayout = (LinearLayout)findViewById(R.id.gif_layout);
        loadingGif = (GifView)findViewById(R.id.gif_view);
        webView = (WebView)findViewById(R.id.web_view);
        topBar = (LinearLayout)findViewById(R.id.topbar_base);
        backButton = (ImageView)findViewById(R.id.leftButton);
        titleView = (TextView)findViewById(R.id.titleText);
        // url must be set before setupWebView, which loads it as its last step.
        url = getIntent().getStringExtra(Keys.IntentKeys.keyUrl);
        setupWebView();
        // Runs after setupWebView; showTitle swaps in the real title once onPageFinished fires.
        showLoadingTitle();
    }

    private void showLoadingTitle() {
        backButton.setOnClickListener(this);
        topBar.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.loading));
    }

    /**
     * With no title extra, the whole top bar is hidden after loading, which also hides the back
     * button.
     */
    private void showTitle(){
        if(!TextUtils.isEmpty(title)){
            topBar.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }else{
            topBar.setVisibility(View.GONE);
        }
    }

    private void setupWebView() {
        loadingGif.setMovieResource(R.raw.web_loading);
        // Shown here and dismissed by onPageFinished, onReceivedError or onDestroy, whichever
        // comes first.
        loadingDialog = LoadingDialog.show(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug("load url:" + url);
                // Web links load inside this WebView, and any other scheme, such as tel: or
                // mailto:, is handed to the system with ACTION_VIEW. A failure to start it, for
                // example when no app handles the scheme, is only printed. Returning true in both
                // cases tells the WebView not to load the URL itself.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                } else {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown again on each page start and hidden in onPageFinished.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(loadingDialog!=null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                // Swaps the GIF area for the page and replaces the loading title.
                webView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                showTitle();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if(loadingDialog!=null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Logger.debug("load progress:" + newProgress);
                // newProgress is a percentage from 0 to 100.
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Fires for each received title. The title parameter shadows the intent title, so
                // the event logs the page's own title together with the starting url field rather
                // than the current page's URL.
                AnalyticsEvents.openWebview(WebviewActivity.this, title, url, shareSubtitle);
            }

        });
        Logger.debug("webview url:" + url);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }

        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.leftButton:
                finish();
                break;
        }
    }

}
