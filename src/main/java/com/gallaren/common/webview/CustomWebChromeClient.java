package com.gallaren.common.webview;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Lets a page's HTML5 video play fullscreen: the video view the WebView hands over is shown in
 * the activity's video layout while the rest of the screen (the non-video layout) is hidden, and
 * put back on leaving fullscreen. The listener is told each time fullscreen starts or ends.
 */
public class CustomWebChromeClient extends WebChromeClient {

    public interface FullscreenListener {
        void onFullscreenChanged(boolean fullscreen);
    }

    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;
    private final VideoEnabledWebView webView;

    private boolean videoFullscreen = false;
    private View videoView;
    private CustomViewCallback videoViewCallback;
    private FullscreenListener fullscreenListener;

    /**
     * @param nonVideoLayout the screen content hidden while a video is fullscreen
     * @param videoLayout    the (normally hidden) container that shows the fullscreen video
     * @param loadingView    shown while a video loads, or null for the WebView's default
     * @param webView        the WebView this client serves
     */
    public CustomWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView,
                                 VideoEnabledWebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
        this.webView = webView;
    }

    public void setFullscreenListener(FullscreenListener listener) {
        this.fullscreenListener = listener;
    }

    public boolean isVideoFullscreen() {
        return videoFullscreen;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (videoFullscreen) {
            callback.onCustomViewHidden();
            return;
        }
        videoView = view;
        videoViewCallback = callback;
        videoFullscreen = true;
        nonVideoLayout.setVisibility(View.INVISIBLE);
        videoLayout.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(true);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        if (!videoFullscreen) {
            return;
        }
        videoLayout.setVisibility(View.INVISIBLE);
        videoLayout.removeView(videoView);
        nonVideoLayout.setVisibility(View.VISIBLE);
        if (videoViewCallback != null) {
            videoViewCallback.onCustomViewHidden();
        }
        videoFullscreen = false;
        videoView = null;
        videoViewCallback = null;
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        }
        return super.getVideoLoadingProgressView();
    }

    /**
     * Back while a video is fullscreen leaves fullscreen; returns whether back was used up.
     */
    public boolean handleBackPressed() {
        if (videoFullscreen) {
            onHideCustomView();
            return true;
        }
        return false;
    }
}
