/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework), which no registry serves: one social
 * platform (WeChat, QQ, Weibo, ...) and the user data it keeps after a sign-in. With no platform
 * server behind it, nothing signs in here, so its store holds only what was put into it.
 */
package cn.sharesdk.framework;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private final PlatformDb db = new PlatformDb();
    private String name;
    private PlatformActionListener listener;

    public Platform() {
    }

    Platform(String name) {
        this.name = name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Chooses the platform app's own sign-in or the web page; there is neither here.
     */
    public void SSOSetting(boolean disabled) {
    }

    /**
     * Signs the user in and fetches their profile. With no platform server behind this
     * stand-in, no one can sign in, so the request ends as an error.
     */
    public void showUser(String account) {
        if (listener != null) {
            listener.onError(this, ACTION_USER_INFOR,
                    new IllegalStateException(name + " sign-in is not available"));
        }
    }
}
