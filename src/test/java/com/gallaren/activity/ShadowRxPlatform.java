package com.gallaren.activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava 1 decides at class set-up whether it runs on Android by loading android.os.Build$VERSION
 * through the system class loader. Under the test host that loader holds the plain (native)
 * android-all classes, whose set-up fails with an Error that RxJava does not catch, so no RxJava
 * scheduler can start. Skipping that set-up leaves RxJava on its plain-JVM settings.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowRxPlatform {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
