/*
 * Checks the settings screen: the cache size it shows and clearing it, logging out, the rows that
 * need a login, and the mobile-download toggle saved through the app's preference helper.
 * cachedFile() writes a file under the music folder of the cache path, so the screen has something
 * to measure. Clearing the cache, logging out and turning the toggle on each go through a
 * confirmation dialog.
 */
package com.gallaren.ui.activities.woniu.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.UserSession;
import com.gallaren.utils.FileUtils;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/** The settings screen of the user tab: clearing the cache, logging out, what needs a login. */
public class SetActivityTest extends SettingTestCase {

    private static File cachedFile() throws Exception {
        File dir = new File(FileUtils.getCachePath(), "music");
        dir.mkdirs();
        File f = new File(dir, "song-101.zip");
        FileOutputStream out = new FileOutputStream(f);
        // 3 * 1024 * 1024 = 3,145,728 zero bytes, which the screen shows as "3.00MB". So the size
        // is divided by 1024 * 1024 and shown with two decimals.
        out.write(new byte[3 * 1024 * 1024]);
        out.close();
        return f;
    }

    @Test
    public void theCacheIsMeasuredAndCleared() throws Exception {
        File cached = cachedFile();
        final SetActivity settings = start(SetActivity.class, null);
        assertEquals("3.00MB", text(settings, R.id.tv_setting_cache));

        settings.findViewById(R.id.layout_setting_cache).performClick();
        clickIn(dialogWith("你确定清除所下载的歌曲资源及缓存文件?"), "确定");
        waitFor(() -> "缓存已清除".equals(toast()));

        assertFalse(cached.exists());
        // An empty cache shows "0MB", without the two decimals a non-zero size gets.
        assertEquals("0MB", text(settings, R.id.tv_setting_cache));
    }

    @Test
    public void anEmptyCacheHasNothingToClear() {
        SetActivity settings = start(SetActivity.class, null);
        assertEquals("0MB", text(settings, R.id.tv_setting_cache));
        settings.findViewById(R.id.layout_setting_cache).performClick();
        // With nothing cached, the click answers at once with a toast.
        assertEquals("无缓存", toast());
    }

    @Test
    public void loggingOutEndsTheSession() throws Exception {
        logIn(1);
        final SetActivity settings = start(SetActivity.class, null);
        assertEquals(View.GONE, settings.loginButton.getVisibility());

        settings.findViewById(R.id.button_setting_unlogin).performClick();
        clickIn(dialogWith("确定退出当前账号吗？"), "确定");
        waitFor(() -> "已退出登录".equals(toast()));

        assertFalse(UserSession.isLoggedIn());
        // Logging out leaves the token as an empty string.
        assertEquals("", UserSession.getToken());
        assertEquals(View.VISIBLE, settings.loginButton.getVisibility());
        assertEquals(View.GONE, settings.unloginButton.getVisibility());
    }

    @Test
    public void accountAndNotificationsNeedALogin() {
        SetActivity settings = start(SetActivity.class, null);
        settings.findViewById(R.id.tv_setting_notification).performClick();
        assertNotNull(dialogWith("需要登录后才能进行后续操作，是否登录？"));

        // Logging in after the screen has started is enough, because the account row checks the
        // session when it is clicked.
        logIn(1);
        settings.findViewById(R.id.tv_setting_account).performClick();
        assertEquals(AccountInfoActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
    }

    @Test
    public void mobileDownloadsAreAllowedOnlyAfterConfirming() {
        NBApplication.getInstance().getSpUtil().setDownloadAllowedNetworkType(2);
        SetActivity settings = start(SetActivity.class, null);
        assertFalse(settings.networkToggle.isChecked());

        // The toggle shows checked at once, before the dialog is confirmed. Only the confirmation
        // stores 1, and turning the toggle off stores 2 again without any dialog.
        settings.networkToggle.performClick();
        assertTrue(settings.networkToggle.isChecked());
        clickIn(dialogWith(settings.getString(R.string.dialog_netwrokon)), "确定");
        assertEquals(1, NBApplication.getInstance().getSpUtil().getDownloadAllowedNetworkTypeConfig());

        settings.networkToggle.performClick();
        assertEquals(2, NBApplication.getInstance().getSpUtil().getDownloadAllowedNetworkTypeConfig());
    }
}
