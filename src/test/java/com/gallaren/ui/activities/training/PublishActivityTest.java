/*
 * Checks publishing a kept recording against the stub server. open() stores a local exercise with
 * instrument 3 and an audio URL already on the server, then opens the screen on it through the
 * EXERCISE extra. Each test compares the size of the stub server's "works" table before and after
 * a publish and reads the exercise row back from the training database. The three cases are a
 * logged-in publish, a token the server refuses, and a tap while logged out.
 */
package com.gallaren.ui.activities.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.gallaren.R;
import com.gallaren.common.util.UserSession;
import com.gallaren.models.bean.TrExercise;
import com.gallaren.ui.activities.woniu.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** The publish screen of a kept recording (PublishActivity, from "我的练习"). */
public class PublishActivityTest extends TrainingTestCase {

    PublishActivity screen;

    /** opens the screen on a kept recording whose audio is already on the server */
    PublishActivity open() {
        TrExercise ex = exercise("南山南", "2016/05/01 10:00:00", TrExercise.STATUS_LOCAL);
        ex.setInstrument(3);
        ex.setAudioUrl("http://203.0.113.10:6687/res/upload/User/Audio/take.aac");
        ex.setCoverUrl("");
        // exercise() created the row before the instrument, audio URL and cover were set, so the
        // row is updated to match the object the screen receives.
        db().getExerciseSongRuntimeDao().update(ex);
        Intent intent = new Intent();
        intent.putExtra("EXERCISE", ex);
        screen = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
        return screen;
    }

    /**
     * The newest work is the table's last entry; on an empty table, get(-1) throws
     * IndexOutOfBoundsException.
     */
    static JsonObject lastWork() {
        List<JsonObject> works = StubServer.data().table("works");
        return works.get(works.size() - 1);
    }

    @Test
    public void publishingSubmitsTheRecordingUnderItsNewNameAndItGoesUnderReview() throws Exception {
        logIn();
        int before = StubServer.data().table("works").size();
        open();
        assertEquals("南山南", ((EditText) screen.findViewById(R.id.upload_et_name)).getText().toString());
        ((RadioButton) screen.findViewById(R.id.upload_rb_original)).setChecked(true);
        ((EditText) screen.findViewById(R.id.upload_et_name)).setText("我的南山南");

        screen.findViewById(R.id.upload_btn_publish).performClick();
        // The publish finishes later, not within the click, so the test waits until the screen is
        // finishing before it asserts.
        waitFor(screen::isFinishing);

        assertEquals("发布成功，请等待审核", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, StubServer.data().table("works").size());
        JsonObject work = lastWork();
        assertEquals("我的南山南", work.get("Name").getAsString());
        assertEquals(1, work.get("UserId").getAsInt());
        assertEquals(101, work.get("SongId").getAsInt());
        // The exercise's instrument 3 is sent as the string "3".
        assertEquals("3", work.get("PracticeType").getAsString());
        assertEquals("http://203.0.113.10:6687/res/upload/User/Audio/take.aac", work.get("FileUrl").getAsString());

        // get(0) is the one exercise open() made, since this test stores no other.
        TrExercise kept = db().getExerciseSongRuntimeDao().queryForAll().get(0);
        assertEquals(TrExercise.STATUS_PUBLISHING, kept.getStatus());
        assertEquals(work.get("Id").getAsInt(), kept.getRemoteId());
        // The local row takes the new name, and its type follows the checked 原创 button.
        assertEquals("我的南山南", kept.getSongName());
        assertEquals("原创", kept.getType());
    }

    @Test
    public void aLoginTheServerNoLongerKnowsIsRefusedAndTheScreenStays() throws Exception {
        logIn();
        // The session still counts as logged in, so the publish is attempted, but the server does
        // not accept this token.
        UserSession.setToken("token-expired");
        int before = StubServer.data().table("works").size();
        open();
        screen.findViewById(R.id.upload_btn_publish).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("发布失败"));
        assertFalse(screen.isFinishing());
        // No work is added and the row stays STATUS_LOCAL, so a refused publish leaves both sides
        // unchanged.
        assertEquals(before, StubServer.data().table("works").size());
        assertEquals(TrExercise.STATUS_LOCAL, db().getExerciseSongRuntimeDao().queryForAll().get(0).getStatus());
    }

    @Test
    public void publishingLoggedOutAsksForTheLoginAndBackCloses() {
        open();
        screen.findViewById(R.id.upload_btn_publish).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        screen.findViewById(R.id.upload_img_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
