package com.gallaren.common.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestHelper extends Volley {
    public static RequestQueue newRequestQueue(Context context) {
        // A null stack lets Volley pick its default HTTP stack.
        return newRequestQueue(context, null);
    }
}
