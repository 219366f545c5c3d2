package com.gallaren.logic.net.http;

/**
 * The name some callers give to {@link HttpRequest}; same fields, same handling.
 */
public class RequestParams extends HttpRequest {
}
