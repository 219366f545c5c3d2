/*
 * Drives the publish screen for a filtered take under Robolectric and checks what reaches the stub
 * server's shows table. Each test builds the screen through open(), which packs the extras the
 * screen reads: a map of audio paths with key 0 for the take and key 11 for the song's
 * accompaniment, the song extras, a filter name and a blank environment. The tests then click the
 * publish view and check the toast, whether the screen finishes, and the stored show rows.
 */
package com.gallaren.ui.activities.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.gallaren.AppTestCase;
import com.gallaren.R;
import com.gallaren.utils.FileUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import stubserver.StubServer;

public class FilterPublishActivityTest extends AppTestCase {

    /** the publishing as the preview opens it for a take of song 103 with the piano filter */
    private FilterPublishActivity open() {
        HashMap<Integer, String> paths = new HashMap<Integer, String>();
        paths.put(0, FileUtils.getRecordAudioPath() + "/take.wav");
        paths.put(11, FileUtils.getResPath() + "/103/accompanyAudio.mp3");
        Bundle extras = Device.songExtras(Device.song("103", "海阔天空", "Beyond"));
        extras.putSerializable("AUDIO_PATH", paths);
        extras.putString("FILTER", "钢琴");
        extras.putString("ENVIRONMENT", " ");
        return Robolectric.buildActivity(FilterPublishActivity.class, new Intent().putExtras(extras)).setup().get();
    }

    /**
     * Returns the first show row whose ShortDescription equals the given text, or null when there
     * is none, so a publish that never arrived fails on the first get in the caller.
     */
    private static JsonObject show(String description) {
        for (JsonObject s : StubServer.data().table("shows")) {
            if (description.equals(s.get("ShortDescription").getAsString())) {
                return s;
            }
        }
        return null;
    }

    @Test
    public void publishingAddsTheShowOnTheServer() throws Exception {
        // Logging in as user 3 comes first, so the new row must carry UserID 3 along with the song
        // id and filter name from open().
        logIn(3, "token-u3");
        final FilterPublishActivity activity = open();
        activity.descriptionEdit.setText("第一次 唱海阔天空");
        activity.findViewById(R.id.txt_publish).performClick();
        // The test waits until the screen finishes, which marks a completed publish, before it
        // reads the toast and the server row.
        waitFor(activity::isFinishing);
        assertTrue(ShadowToast.showedToast("发布成功"));
        JsonObject show = show("第一次 唱海阔天空");
        assertEquals("103", show.get("SongID").getAsString());
        assertEquals(3, show.get("UserID").getAsInt());
        assertEquals("钢琴", show.get("MusicFilterName").getAsString());
    }

    @Test
    public void aDescriptionOverTheLimitIsRefused() {
        logIn(3, "token-u3");
        FilterPublishActivity activity = open();
        StringBuilder text = new StringBuilder();
        // 141 characters is one over the limit, so the counter reads 141/140 and the publish click
        // is refused with a toast.
        for (int i = 0; i < 141; i++) {
            text.append('啊');
        }
        activity.descriptionEdit.setText(text);
        assertEquals("141/140", activity.descriptionCountText.getText().toString());
        activity.findViewById(R.id.txt_publish).performClick();
        assertEquals("描述字数请勿超过140个字符！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The shows table still holds its three rows, so no show was added.
        assertEquals(3, StubServer.data().table("shows").size());
    }

    @Test
    public void theServerRefusesAVisitorAndTheScreenStays() throws Exception {
        // There is no logIn call, so the screen publishes as a visitor: the server's refusal comes
        // back as an unauthorized toast, the screen stays open and the table keeps three rows.
        final FilterPublishActivity activity = open();
        activity.findViewById(R.id.txt_publish).performClick();
        waitFor(() -> ShadowToast.showedToast("unauthorized"));
        assertFalse(activity.isFinishing());
        assertEquals(3, StubServer.data().table("shows").size());
    }
}
