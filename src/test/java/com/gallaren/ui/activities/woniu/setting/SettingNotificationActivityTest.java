/*
 * Checks that the notification screen shows user 1's kept NoticeSetting values and writes clicked
 * changes back to the server record. The assertions tie each value to a button: 0 checks the all
 * button, 1 the focus button and 2 the close button. So clicking praiseClose must store
 * PraiseSetting 2 and imailAll must store PMSetting 0, while CommentSetting stays 2.
 */
package com.gallaren.ui.activities.woniu.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;

/** The notification settings: shown as the server keeps them, and each change kept there. */
public class SettingNotificationActivityTest extends SettingTestCase {

    @Test
    public void theSettingsAreShownAndChangesKept() throws Exception {
        JsonObject kept = new JsonObject();
        kept.addProperty("PMSetting", 1);
        kept.addProperty("CommentSetting", 2);
        kept.addProperty("PraiseSetting", 0);
        kept.addProperty("UserFansSetting", 0);
        user(1).add("NoticeSetting", kept);
        logIn(1);
        final SettingNotificationActivity settings = start(SettingNotificationActivity.class, null);
        // The load is asynchronous, so the test waits on one button before checking the others
        // without waiting.
        waitFor(() -> settings.imailFocusButton.isChecked());
        assertTrue(settings.commentCloseButton.isChecked());
        assertTrue(settings.praiseAllButton.isChecked());

        settings.praiseCloseButton.performClick();
        settings.imailAllButton.performClick();
        waitFor(() -> user(1).getAsJsonObject("NoticeSetting").get("PraiseSetting").getAsInt() == 2
                && user(1).getAsJsonObject("NoticeSetting").get("PMSetting").getAsInt() == 0);
        assertEquals(2, user(1).getAsJsonObject("NoticeSetting").get("CommentSetting").getAsInt());
    }
}
