/*
 * Stand-in for the KF5 customer-service SDK's "done" callback of a file copy (not served by any
 * registry).
 */
package com.kf5sdk.b;

public interface OnResultListener {

    void onResult();
}
