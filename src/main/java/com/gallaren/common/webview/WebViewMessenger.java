/*
 * Delivers a string to a WebView's internal core object through reflection. On the first call it
 * finds the provider field, then mWebViewCore and its sendMessage(Message) method, and caches
 * them. If that lookup throws, reflectionFailed is set, and later calls skip the lookup and do
 * nothing.
 */
package com.gallaren.common.webview;

import android.os.Message;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WebViewMessenger {
    Method sendMessageMethod;
    Object webViewCore;
    boolean reflectionFailed;

    /**
     * If mProvider can't be read, mWebViewCore is read from the WebView class itself.
     */
    private void initReflection(WebView webView) {
        try {
            Object pro = webView;
            Class wc = WebView.class;
            try {
                Field pf = WebView.class.getDeclaredField("mProvider");
                pf.setAccessible(true);
                pro = pf.get(webView);
                wc = pro.getClass();
            } catch (Throwable ex) {
            }
            Field f = wc.getDeclaredField("mWebViewCore");
            f.setAccessible(true);
            webViewCore = f.get(pro);
            // A null core leaves sendMessageMethod null without marking failure, so the next call
            // tries the lookup again.
            if (null != webViewCore) {
                sendMessageMethod = webViewCore.getClass().getDeclaredMethod("sendMessage", Message.class);
                sendMessageMethod.setAccessible(true);
            }
        } catch (Throwable ex) {
            reflectionFailed = true;
        }
    }

    /**
     * The core found for the first WebView is cached and reused for later calls, even with a
     * different WebView.
     */
    public void sendMessage(WebView webView, String data) {
        if (null == sendMessageMethod && !reflectionFailed) {
            initReflection(webView);
        }
        if (null != sendMessageMethod) {
            // A Message with no target handler, what 194, and data as obj; any exception from
            // invoke is swallowed.
            Message m = Message.obtain(null, 194, data);
            try {
                sendMessageMethod.invoke(webViewCore, m);
            } catch (Throwable ex) {
            }
        }
    }
}
