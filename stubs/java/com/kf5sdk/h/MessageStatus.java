/*
 * Stand-in for the KF5 customer-service SDK's sending state of a comment (not served by any
 * registry).
 */
package com.kf5sdk.h;

public enum MessageStatus {
    SENDING, SUCCESS, FAILED
}
