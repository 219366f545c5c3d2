/*
 * Stand-in for com.qiniu.rs.CallRet of the old Qiniu Android SDK (6.x), which no registry serves.
 * The outcome of an upload request as IO.putFile reports it: the HTTP status code (the 7.x SDK's
 * code, negative for a local or network failure), the response text (the server's JSON body, or
 * the error message when the upload failed) and the exception of a local failure, if any.
 */
package com.qiniu.rs;

public class CallRet {

    private final int statusCode;
    private final String response;
    private final Exception exception;

    public CallRet(int statusCode, String response, Exception exception) {
        this.statusCode = statusCode;
        this.response = response;
        this.exception = exception;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponse() {
        return response;
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "CallRet{statusCode=" + statusCode + ", response=" + response
                + (exception != null ? ", exception=" + exception : "") + "}";
    }
}
