/*
 * Resolves the URL through ServerAddress.resolve and GETs it with 30-second connect and read
 * timeouts. A status outside 200-299 or any IOException gives the IOEXCEPTION code, and a blank
 * body gives the RETUN_NULL code. The outcome is posted to the main looper, where the stopped flag
 * is checked once more just before delivery, so a task stopped after finishing still delivers
 * nothing. A stop from another thread disconnects the open connection, which makes the worker's
 * blocking call fail.
 */
package com.gallaren.logic.net;

import android.os.Handler;
import android.os.Looper;

import com.gallaren.app.Constant;
import com.gallaren.app.ServerAddress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One GET of a URL with HttpURLConnection, run by {@link NetManager} on a worker thread. The body or
 * the failure (its code one of Constant.NETWORK_REQUEST_*) is handed to onResult or onError on the
 * main thread, unless the task was stopped first; stopping also drops the open connection.
 */
public abstract class NetTask implements Runnable {

    private static final int TIMEOUT_MS = 30000;

    private final String url;
    /**
     * Volatile so a stop set on one thread is seen by the worker and by the posted delivery.
     */
    private volatile boolean stopped;
    private volatile HttpURLConnection connection;

    protected NetTask(String url) {
        this.url = url;
    }

    protected abstract void onResult(String body);

    protected abstract void onError(int errorCode, String message);

    /**
     * Passing false only clears the flag; it does not restart the task.
     */
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
        HttpURLConnection conn = connection;
        if (stopped && conn != null) {
            conn.disconnect();
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    /** the connection while the request is open, else null */
    public HttpURLConnection getConnection() {
        return connection;
    }

    @Override
    public void run() {
        String body = null;
        // -1 marks success; delivery below treats any code under zero as success.
        int code = -1;
        String message = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(ServerAddress.resolve(url)).openConnection();
            // Stored before connecting so setStopped can disconnect even while the connection is
            // still being made.
            connection = conn;
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int status = conn.getResponseCode();
            // For example a 404 yields the IOEXCEPTION code with the message "HTTP 404" and no
            // body.
            if (status < 200 || status >= 300) {
                code = Constant.NETWORK_REQUEST_IOEXCEPTION_CODE;
                message = "HTTP " + status;
            } else {
                body = read(conn.getInputStream());
                // A body of only whitespace counts as empty; it is reported through onError, not
                // onResult.
                if (body.trim().length() == 0) {
                    code = Constant.NETWORK_REQUEST_RETUN_NULL;
                    message = "empty response";
                }
            }
        } catch (IOException e) {
            code = Constant.NETWORK_REQUEST_IOEXCEPTION_CODE;
            message = String.valueOf(e.getMessage());
        } finally {
            // Clears the field so a later setStopped has nothing to disconnect.
            HttpURLConnection conn = connection;
            connection = null;
            if (conn != null) {
                conn.disconnect();
            }
        }
        final String answer = body;
        final int errorCode = code;
        final String errorMessage = message;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread at delivery time, not when the worker finished.
                if (stopped) {
                    return;
                }
                if (errorCode < 0) {
                    onResult(answer);
                } else {
                    onError(errorCode, errorMessage);
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoded as UTF-8 whatever charset the answer names.
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            // Closed even when reading throws.
            in.close();
        }
    }
}
