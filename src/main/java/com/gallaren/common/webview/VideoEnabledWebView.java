package com.gallaren.common.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A WebView whose HTML5 videos can go fullscreen through a CustomWebChromeClient; it can tell
 * whether a video is shown fullscreen right now.
 */
public class VideoEnabledWebView extends WebView {

    private CustomWebChromeClient videoChromeClient;

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        videoChromeClient = client instanceof CustomWebChromeClient ? (CustomWebChromeClient) client : null;
        super.setWebChromeClient(client);
    }

    public boolean isVideoFullscreen() {
        return videoChromeClient != null && videoChromeClient.isVideoFullscreen();
    }
}
