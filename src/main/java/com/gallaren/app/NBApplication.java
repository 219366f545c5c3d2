package com.gallaren.app;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.c.a.a.a.a.b_2;
import com.c.a.b.a.g;
import com.c.a.b.c_2;
import com.c.a.b.e_2;
import com.liulishuo.filedownloader.q;
import com.gallaren.common.util.StorageUtils;
import com.gallaren.common.util.PushHelper;

import io.branch.referral.d_2;

import java.io.File;

/**
 * Application subclass that stores the app context and screen size in statics, then starts
 * storage, image loading, push and feedback once per process.
 */
public class NBApplication extends org.videolan.vlc.a_2 {

    private static Context appContext;
    private static NBApplication instance = null;

    public static int screenWidth = 0;
    public static int screenHeight = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        initComponents();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here rather than in onCreate so that classes from secondary dex files can be
        // loaded before any other init code uses them.
        MultiDex.install(this);
    }

    private void initComponents() {
        // getAppContext() returns null until this line has run.
        appContext = this;
        instance = this;
        d_2.c(this);

        // Runs before initImageLoader, which builds its disk cache directory from
        // StorageUtils.getImagePath().
        StorageUtils.initDirectories();
        // Captured once at startup; nothing here updates these values later, for example after a
        // rotation.
        NBApplication.screenHeight = NBApplication.this.getResources().getDisplayMetrics().heightPixels;
        NBApplication.screenWidth = NBApplication.this.getResources().getDisplayMetrics().widthPixels;

        initImageLoader(appContext);
        q.a(getApplicationContext());
        initModules();

        //ali-feedback
        FeedbackAPI.init(this, "YOUR_FEEDBACK_APP_KEY");
    }

    private void initModules() {
        PushHelper.getPushAgent(this);
        PushHelper.enablePush(this);
        PushHelper.registerClickHandler(this);
        PushHelper.registerMessageHandler(this);
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static Context getAppContext() {
        return appContext;
    }

    private void initImageLoader(Context context) {
        File cacheDir = new File(StorageUtils.getImagePath());

        e_2 config = new e_2.a_2(context)
                .a(3)
                .b(3)
                .a()
                .a(new com.c.a.a.b.a.c_2(2 * 1024 * 1024))
                .c(2 * 1024 * 1024)
                .a(new b_2(cacheDir))
                .a(g.FIFO)
                .a(c_2.t())

                .a(new com.c.a.b.d.a_2(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间

                .b();
        com.c.a.b.d_2.a().a(config);
    }

}
