package com.gallaren.logic.net;

/**
 * The name some callers give to {@link RequestManager}: HttpRequester.get and HttpRequester.post are
 * its get and post.
 */
public class HttpRequester extends RequestManager {

    private HttpRequester() {
    }
}
