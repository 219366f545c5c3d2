package com.gallaren.logic.network.http;

/**
 * The name some callers give to {@link RequestParams}; same fields, same handling.
 */
public class HttpRequest extends RequestParams {
}
