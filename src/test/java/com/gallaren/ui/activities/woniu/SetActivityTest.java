/*
 * Checks the settings screen. The cache size label is computed from files in the cache path's
 * image folder, and its row clears them. Logging out through the confirmation dialog ends the
 * session and swaps the logout button for the login button. Each link row starts its own screen.
 */
package com.gallaren.ui.activities.woniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.util.UserSession;
import com.gallaren.utils.FileUtils;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/** The older settings screen: the cache measured and cleared, logging out, its links. */
public class SetActivityTest extends WoniuTestCase {

    @Test
    public void theCacheIsMeasuredAndCleared() throws Exception {
        // A 2048-byte file is written into the image cache folder before the screen starts,
        // because the size is measured at start.
        File dir = new File(FileUtils.getCachePath(), "image");
        dir.mkdirs();
        File cached = new File(dir, "a.png");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[2048]);
        out.close();

        SetActivity settings = start(SetActivity.class);
        // 2048 bytes are shown as 2K, while the empty cache after clearing is shown as 0M, so the
        // unit depends on the size.
        assertEquals("2K", ((TextView) settings.findViewById(R.id.set_tv_cachenum)).getText().toString());
        click(settings, R.id.set_rly_cache);
        assertFalse(cached.exists());
        assertEquals("0M", ((TextView) settings.findViewById(R.id.set_tv_cachenum)).getText().toString());
    }

    @Test
    public void loggingOutEndsTheSession() throws Exception {
        logInAsAwo();
        final SetActivity settings = start(SetActivity.class);
        click(settings, R.id.set_btn_unlogin);
        clickIn(dialogWith("确定退出当前账号吗？"), "确定");
        waitFor(() -> settings.loginButton.getVisibility() == View.VISIBLE);

        assertFalse(UserSession.isLoggedIn());
        assertEquals(View.GONE, settings.logoutButton.getVisibility());
        assertEquals("已退出登录", toast());
    }

    @Test
    public void theRowsOpenTheirScreens() {
        SetActivity settings = start(SetActivity.class);
        int[] rows = {R.id.set_tv_addfriend, R.id.set_tv_help, R.id.set_tv_opinion, R.id.set_tv_about, R.id.set_tv_agreement};
        Class<?>[] screens = {FriendActivity.class, HelpActivity.class, OpinionActivity.class, AboutActivity.class,
                AgremmentActivity.class};
        // The two arrays pair up by index: clicking rows[i] must start screens[i]. The started
        // intent is read after each click, so each row is checked on its own.
        for (int i = 0; i < rows.length; i++) {
            click(settings, rows[i]);
            assertEquals(screens[i].getName(), nextStarted(settings).getComponent().getClassName());
        }
    }
}
