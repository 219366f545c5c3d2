/*
 * Runs the request managers' HTTP calls: execute goes to the main thread to show an optional
 * loading dialog, hands the Call to a pool of worker threads where exchange opens the connection,
 * writes any body and reads the answer, then posts the Result back to the main thread, where the
 * dialog is dismissed before the Listener is told. GET bodies flagged for caching are kept in a
 * map shared by all threads, keyed by the URL as the caller gave it, and stand in for an I/O
 * failure on the same URL.
 */
package com.gallaren.logic.net.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gallaren.app.Constant;
import com.gallaren.app.ServerAddress;
import com.gallaren.common.CustomProgressDialog;
import com.gallaren.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs one HTTP exchange of the U code's request-object layers (logic.net.http, logic.net.request,
 * logic.network.http, logic.network.request, logic.net.data) with HttpURLConnection on a worker
 * thread, and hands the outcome to the layer on the main thread. The URL goes through
 * {@link ServerAddress#resolve(String)} before it is opened. A loading dialog is shown while the
 * exchange runs when the layer asks for one.
 */
public final class HttpEngine {

    private static final String TAG = "HttpEngine";

    /**
     * The connect timeout is the same for every call; the read timeout comes from Call.timeoutMs,
     * which defaults to READ_TIMEOUT_MS.
     */
    static final int CONNECT_TIMEOUT_MS = 15000;
    static final int READ_TIMEOUT_MS = 30000;

    /**
     * At most four exchanges run at once; further calls wait in the pool's queue.
     */
    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(4);
    /**
     * Worker threads share this map, so every read and write here locks on the map itself.
     */
    private static final Map<String, String> CACHE = new HashMap<String, String>();

    private HttpEngine() {
    }

    /**
     * What came back. errorCode is -1 on success, else one of Constant.NETWORK_REQUEST_*.
     */
    public static final class Result {
        public final String url;
        public int statusCode;
        public String body;
        public int errorCode = -1;
        public String errorMessage;
        public Throwable error;
        /**
         * True when body came from CACHE after an I/O failure; errorCode is then still -1, so the
         * Result counts as a success with status 200.
         */
        public boolean fromCache;

        Result(String url) {
            this.url = url;
        }

        public boolean isSuccess() {
            return errorCode < 0;
        }

        public void fail(int code, String message, Throwable t) {
            errorCode = code;
            errorMessage = message;
            error = t;
        }
    }

    /**
     * Called on the main thread once the exchange has ended.
     */
    public interface Listener {
        void onResult(Result result);
    }

    /**
     * One request as the layers describe it.
     */
    public static final class Call {
        public String method = "GET";
        public String url;
        public String body;
        public boolean json;
        public boolean showProgress;
        public boolean cache;
        public int timeoutMs = READ_TIMEOUT_MS;
    }

    public static void execute(final Context context, final Call call, final Listener listener) {
        // The dialog is created and the listener runs on the main looper even when execute is
        // called from the main thread. listener must be non-null, since onResult is called without
        // a check.
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is up before the worker starts, and is null when no Activity can show
                // it.
                final Dialog dialog = call.showProgress ? showDialog(context) : null;
                WORKERS.execute(new Runnable() {
                    @Override
                    public void run() {
                        final Result result = exchange(call);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                listener.onResult(result);
                            }
                        });
                    }
                });
            }
        });
    }

    private static Dialog showDialog(Context context) {
        // Only a live Activity can host the dialog; any other context, or a finishing Activity,
        // gets none and the request goes ahead without it.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        try {
            Dialog dialog = CustomProgressDialog.createDialog(context);
            dialog.show();
            return dialog;
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "loading dialog not shown: " + e);
            return null;
        }
    }

    /**
     * Performs the exchange on the calling (worker) thread.
     */
    static Result exchange(Call call) {
        Result result = new Result(call.url);
        // A null method becomes GET, and case is normalised, so "post" sends a body just like
        // "POST".
        String method = call.method == null ? "GET" : call.method.toUpperCase();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(encodeUrl(ServerAddress.resolve(call.url))).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(call.timeoutMs);
            conn.setRequestMethod(method);
            conn.setUseCaches(false);
            conn.setRequestProperty("Accept", "application/json");
            // Only POST and PUT with a non-null body write one; a body given with GET or DELETE is
            // not sent.
            boolean withBody = call.body != null && ("POST".equals(method) || "PUT".equals(method));
            if (withBody) {
                // The byte length must be known first: fixed-length streaming sends exactly that
                // many bytes with a matching Content-Length.
                byte[] bytes = call.body.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", call.json ? "application/json; charset=UTF-8"
                        : "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            result.statusCode = conn.getResponseCode();
            // HttpURLConnection throws from getInputStream for status 400 and above, so those
            // bodies come from the error stream, which may be null.
            InputStream in = result.statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            result.body = in == null ? null : readAll(in);
            // A non-2xx answer fails with the I/O code yet keeps its body. A 2xx answer with an
            // empty or blank body fails as a null return. Only a usable GET answer is stored.
            if (result.statusCode < 200 || result.statusCode >= 300) {
                result.fail(Constant.NETWORK_REQUEST_IOEXCEPTION_CODE, "HTTP " + result.statusCode, null);
            } else if (result.body == null || result.body.trim().length() == 0) {
                result.fail(Constant.NETWORK_REQUEST_RETUN_NULL, "empty response", null);
            } else if (call.cache && "GET".equals(method)) {
                synchronized (CACHE) {
                    CACHE.put(call.url, result.body);
                }
            }
        } catch (IOException e) {
            // Any IOException lands here, from an unreachable host or a timeout to a read error
            // after the status was set.
            String cached = null;
            if (call.cache && "GET".equals(method)) {
                synchronized (CACHE) {
                    cached = CACHE.get(call.url);
                }
            }
            if (cached != null) {
                result.body = cached;
                // A cache hit reports 200, whatever status the failed exchange had set.
                result.statusCode = HttpURLConnection.HTTP_OK;
                result.fromCache = true;
            } else {
                result.fail(Constant.NETWORK_REQUEST_IOEXCEPTION_CODE, String.valueOf(e.getMessage()), e);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        LogUtil.d(TAG, method + " " + describe(call.url) + " -> " + result.statusCode
                + (result.isSuccess() ? "" : " error " + result.errorCode));
        return result;
    }

    /**
     * The URL up to the service method, for logs: what follows may carry the user's token.
     */
    public static String describe(String url) {
        if (url == null) {
            return null;
        }
        int svc = url.toLowerCase().indexOf(".svc/");
        int from = svc >= 0 ? svc + 5 : url.indexOf('/', url.indexOf("//") + 2) + 1;
        if (from <= 0) {
            return url;
        }
        int end = from;
        // end stops at the next '/' or '?'. If the URL ends there, nothing follows and it is
        // returned as it is.
        while (end < url.length() && url.charAt(end) != '/' && url.charAt(end) != '?') {
            end++;
        }
        return end < url.length() ? url.substring(0, end) + "/..." : url;
    }

    static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Bytes are decoded only once all of them are read, so a multi-byte character split
            // across two 8 KB reads still decodes correctly.
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Percent-encodes the characters a URL may not carry as they are (spaces, non-ASCII), leaving
     * everything else, including existing escapes, untouched.
     */
    static String encodeUrl(String url) throws IOException {
        StringBuilder sb = new StringBuilder(url.length());
        for (int i = 0; i < url.length(); ) {
            // codePointAt and charCount step over a surrogate pair as one character, so a
            // supplementary character becomes four UTF-8 escapes.
            int c = url.codePointAt(i);
            i += Character.charCount(c);
            // '%' is not listed, so existing escapes pass through. A space becomes "%20" and "é"
            // becomes "%C3%A9".
            if (c <= ' ' || c >= 0x7f || c == '"' || c == '<' || c == '>' || c == '|' || c == '\\'
                    || c == '^' || c == '`' || c == '{' || c == '}') {
                for (byte b : new String(Character.toChars(c)).getBytes("UTF-8")) {
                    // b & 0xff drops the sign, so bytes above 0x7F print as two hex digits.
                    sb.append('%').append(String.format("%02X", b & 0xff));
                }
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }
}
