/*
 * Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), which no registry serves. The
 * real kit uploads crash reports; there is no crash service here, so it reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
