/*
 * Configures a WebView for script-driven pages and lets callers run scripts and hear about every
 * draw. Settings turn on JavaScript and DOM storage, fit wide pages to the screen, hide zoom
 * controls and the vertical scrollbar, and allow mixed content from Android 5.0. Scripts go
 * through evaluateJavascript from Android 4.4 and through WebViewMessenger before that.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.gallaren.common.webview.WebViewMessenger;

public class NBWebview extends WebView {
    DrawFinishListener drawFinishListener = null;

    public interface DrawFinishListener {
        void onDrawFinished();
    }


    public NBWebview(Context context) {
        super(context);
        initSettings();
    }

    public NBWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public NBWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSettings();
    }

    public void setDrawFinishListener(DrawFinishListener listener) {
        this.drawFinishListener = listener;
    }

    private void initSettings() {
        getSettings().setDomStorageEnabled(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setBuiltInZoomControls(false);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        setVerticalScrollBarEnabled(false);
    }

    public void evaluateScript(String script) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The result callback is null, so the script's return value is dropped.
            this.evaluateJavascript(script, null);
        } else {
            WebViewMessenger messenger = new WebViewMessenger();
            messenger.sendMessage(this, script);

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fires after every draw, not only the first.
        if (drawFinishListener != null)
            drawFinishListener.onDrawFinished();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Invalidating on each measure schedules a redraw, so every layout pass also leads to
        // another drawFinishListener call.
        invalidate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
