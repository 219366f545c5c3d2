package com.gallaren.logic.network.http;

/**
 * The outcome of a {@link RequestManager} request.
 *
 * isSuccess: the server answered with a JSON object whose "status" is not false. getResponse holds
 * the HTTP status and the data: the answer's "Data" field when it has one, else the whole answer.
 * getErrorMessage tells why it failed: the answer's "msg" (or "message"), or the transport failure;
 * getErrorCode is then one of Constant.NETWORK_REQUEST_*, or -1 when the server said no.
 */
public class RequestResult {

    private final boolean success;
    private final Response response;
    private final int errorCode;
    private final String errorMessage;

    RequestResult(boolean success, Response response, int errorCode, String errorMessage) {
        this.success = success;
        this.response = response;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public Response getResponse() {
        return response;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * What the server sent back.
     */
    public static class Response {
        private final int code;
        private final Object data;

        Response(int code, Object data) {
            this.code = code;
            this.data = data;
        }

        /** the HTTP status, 0 when the server was not reached */
        public int getCode() {
            return code;
        }

        /** the answer's "Data" (a List for an array), or the whole answer; "" when there was none */
        public Object getData() {
            return data;
        }
    }
}
