package com.gallaren.ui.activities.filter;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Links of the ad page open in the same web view, so back walks through them.
 */
class AdWebViewClient extends WebViewClient {

    private final ADWebActivity activity;

    AdWebViewClient(ADWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
