/*
 * Holds build-wide settings: a recording time limit, click volume, debug and analytics switches,
 * service base URLs, an update interval, and DB_VERSION. Both database helpers read DB_VERSION as
 * their schema version, so raising it triggers their onUpgrade.
 */
package com.gallaren.app;

/**
 * 常量类，包括服务器地址等其他常量
 */
public class NBConfig {

    public static final int MAX_RECORD_TIME = 600;

    public static final float CLICK_VOLUME = 2.0f;

    /**
     * isDebug 调试开关，isMobclickAgent UMeng统计开关
     */
    public static final boolean isDebug = false;

    /**
     * isMobclickAgent is not final, so unlike isDebug it can be changed at runtime.
     */
    public static boolean isMobclickAgent = true;

    /**
     * The base URL ends with a slash, so endpoint paths can be appended to it directly.
     */
    public static final String SERVICES_URL_HEADER = "http://203.0.113.1:9880/mobileservice.svc/";
    public static final String GMAE_URL = "http://203.0.113.1:9651/";
    public static final String GMAE2_URL = "http://203.0.113.1:9652/";

    public static final String UPLOAD_VIDEO_SERVICE_URL_HEADER = "http://203.0.113.2:9528/FileService.svc";

    // db version
    public static final int DB_VERSION = 5;

    public static final int TIP_UPDATE_INTERVAL = 10000;
    public static final String PACKAGE_NAME = "com.gallaren";
}
