/*
 * Creates a Volley request queue on HurlStack, whose URL rewriter passes every request URL through
 * ServerAddress.resolve before connecting. This queue uses HurlStack directly, not
 * HttpClientStack.
 */
package com.gallaren.common.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.gallaren.app.ServerAddress;

public class RequestHelper extends Volley {
    public static RequestQueue newRequestQueue(Context context) {
        // Volley's default stack, HurlStack, with every URL passed through ServerAddress.
        return newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return ServerAddress.resolve(originalUrl);
            }
        }));
    }
}
