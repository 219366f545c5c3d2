/*
 * Stand-in for the KF5 customer-service SDK's chat event (not served by any registry): what the
 * chat's parts post on the event bus, a code and its data, for the chat screen to handle.
 */
package com.kf5chat.f;

public class SocketEvent {

    private final int code;
    private final Object data;

    public SocketEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
