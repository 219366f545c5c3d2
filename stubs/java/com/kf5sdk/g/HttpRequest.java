/*
 * Stand-in for the KF5 customer-service SDK's requests to its help desk (not served by any
 * registry). The help desk is a remote service that this app has no address of: every request
 * answers onFailure on the main thread, as a request that found no server would, and uploads
 * fail with an IOException.
 */
package com.kf5sdk.g;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class HttpRequest {

    private static final String NO_SERVER = "没有可用的客服服务器";
    private static final HttpRequest INSTANCE = new HttpRequest();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static HttpRequest getInstance() {
        return INSTANCE;
    }

    /** Articles of the help centre matching a keyword (answer key "posts"). */
    public void search(Context context, String keyword, RequestQueue queue, HttpCallback callback) {
        fail(callback);
    }

    /** A page of the help centre's categories (answer key "categories"). */
    public void requestCategories(Context context, int page, int perPage, RequestQueue queue, HttpCallback callback) {
        fail(callback);
    }

    /** A page of the forums of one category (answer key "forums"). */
    public void requestForums(Context context, String categoryId, int page, int perPage, RequestQueue queue,
            HttpCallback callback) {
        fail(callback);
    }

    /** A page of all forums (answer key "forums"). */
    public void requestForums(Context context, int page, int perPage, RequestQueue queue, HttpCallback callback) {
        fail(callback);
    }

    /** A page of the articles of one forum (answer key "posts"). */
    public void requestPosts(Context context, String forumId, int page, int perPage, RequestQueue queue,
            HttpCallback callback) {
        fail(callback);
    }

    /** A page of all articles (answer key "posts"). */
    public void requestPosts(Context context, int page, int perPage, RequestQueue queue, HttpCallback callback) {
        fail(callback);
    }

    /** One article of the help centre (answer key "post"). */
    public void requestPost(Context context, String postId, RequestQueue queue, HttpCallback callback) {
        fail(callback);
    }

    /** A page of the user's tickets (answer key "requests"). */
    public void getFeedBackList(Context context, int page, int perPage, RequestQueue queue, HttpCallback callback) {
        fail(callback);
    }

    /** Sends a new ticket. */
    public void createTicket(Context context, Map<String, String> params, RequestQueue queue, HttpCallback callback) {
        fail(callback);
    }

    /** A page of a ticket's comments (answer keys "comments" and "request"). */
    public void requestTicketComments(Context context, String ticketId, int page, int perPage, RequestQueue queue,
            HttpCallback callback) {
        fail(callback);
    }

    /** Sends a reply on a ticket. */
    public void replyTicket(Context context, Map<String, String> params, RequestQueue queue, HttpCallback callback) {
        fail(callback);
    }

    /** Sets up the user's chat (answers the chat user's ids). */
    public void requestChatUser(Context context, Map<String, String> params, RequestQueue queue, HttpCallback callback) {
        fail(callback);
    }

    /** Uploads ticket attachments, answering the help desk's JSON text. */
    public static String uploadFiles(Context context, Map<String, File> files, Map<String, String> params)
            throws IOException {
        throw new IOException(NO_SERVER);
    }

    /** Where chat files are uploaded to; null, as there is no chat server. */
    public static String getChatUploadUrl(Context context) {
        return null;
    }

    private void fail(final HttpCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(NO_SERVER);
            }
        });
    }
}
