/*
 * Stand-in for the KF5 customer-service SDK's request callback (not served by any registry).
 */
package com.kf5sdk.g;

public interface HttpCallback {

    void onSuccess(String result);

    void onFailure(String message);
}
