/*
 * Sets up app-wide services when the Android process starts. Multidex is installed in
 * attachBaseContext, and then onCreate runs initComponents. That method stores static references
 * to the application, creates the storage directories and records the screen size. It then
 * configures the image loader, the file downloader, push handling and feedback. Other code reads
 * this shared state through the static getters and fields, which are null or 0 until onCreate has
 * run.
 */
package com.gallaren.app;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.liulishuo.filedownloader.FileDownloader;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.gallaren.common.util.StorageUtils;
import com.gallaren.common.util.PushHelper;

import io.branch.referral.Branch;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class NBApplication extends org.videolan.vlc.VLCApplication {

    private static Context appContext;
    private static NBApplication instance = null;

    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static boolean isWriteOver = true;
    public static DisplayImageOptions options = com.gallaren.common.util.ImageOptions.getDefaultOptions();
    public static DisplayImageOptions headPicOptions = com.gallaren.common.util.ImageOptions.getUserImageOptions();
    private com.gallaren.utils.SharePreferenceUtil spUtil;

    @Override
    public void onCreate() {
        super.onCreate();
        initComponents();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, before onCreate, makes classes in secondary dex files loadable by the
        // time initialization code touches them.
        MultiDex.install(this);
    }

    private void initComponents() {
        // Both static references are set before any other setup, so code reached from the later
        // steps can already call getAppContext or getInstance.
        appContext = this;
        instance = this;
        Branch.getAutoInstance(this);

        // The directories must exist before initImageLoader builds its disk cache from
        // StorageUtils.getImagePath().
        StorageUtils.initDirectories();
        // Pixel sizes are read once at startup, in whatever orientation the app launched.
        NBApplication.screenHeight = NBApplication.this.getResources().getDisplayMetrics().heightPixels;
        NBApplication.screenWidth = NBApplication.this.getResources().getDisplayMetrics().widthPixels;

        initImageLoader(appContext);
        FileDownloader.setup(getApplicationContext());
        initModules();

        //ali-feedback
        FeedbackAPI.init(this, "YOUR_FEEDBACK_APP_KEY");
    }

    private void initModules() {
        // The push agent is obtained first, and only then are push enabled and the click and
        // message handlers registered on it.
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

    public static NBApplication getInstance() {
        return instance;
    }

    /**
     * The utility is created on the first call and reused after that; synchronized makes
     * concurrent first callers share one instance.
     */
    public synchronized com.gallaren.utils.SharePreferenceUtil getSpUtil() {
        if (spUtil == null) {
            spUtil = new com.gallaren.utils.SharePreferenceUtil(this, Constant.SP_FILE_NAME);
        }
        return spUtil;
    }

    public void addActivity(android.app.Activity activity) {
        AppManager.getInstance().addActivity(activity);
    }

    private void initImageLoader(Context context) {
        File cacheDir = new File(StorageUtils.getImagePath());

        // Three loader threads run in FIFO order. The in-memory LRU cache holds 2 * 1024 * 1024 =
        // 2,097,152 bytes and keeps one size per image. The disk cache in the image directory has
        // no size limit.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())

                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000) {
                    // Each network image URI is rewritten by ServerAddress.resolve before
                    // download, with a 5000 ms connect timeout and a 30000 ms read timeout.
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        // images on the app's own servers follow the server setting
                        return super.getStreamFromNetwork(ServerAddress.resolve(imageUri), extra);
                    }
                }) // connectTimeout (5 s), readTimeout (30 s)超时时间

                .build();
        // The loader has to be initialized with this config before any image display call is made.
        ImageLoader.getInstance().init(config);
    }

}
