/*
 * Stand-in for the KF5 customer-service SDK's kind of chat message (not served by any registry).
 */
package com.kf5chat.f;

public enum MessageType {
    TEXT, IMAGE, VOICE, SYSTEM
}
