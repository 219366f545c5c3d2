/*
 * Stand-in for the KF5 customer-service SDK's chat parameters (not served by any registry): the
 * metadata text sent when a chat user is set up.
 */
package com.kf5sdk.c;

public class ChatParamsConfig {

    private String metadata;

    public String getMetadata() {
        return metadata;
    }
}
