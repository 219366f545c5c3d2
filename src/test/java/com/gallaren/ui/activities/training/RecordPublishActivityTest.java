/*
 * Checks the save-and-publish screen opened after a preview. open() creates an empty take.wav and
 * starts the screen with the song folder, the take, song 101, instrument 1 and empty photo and
 * video extras. The first test makes no tap at all, yet a mix of the take with the song runs and
 * fails. The other two tests cover the flags the done button sets for the training tab and the
 * login offer on publish.
 */
package com.gallaren.ui.activities.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gallaren.R;
import com.gallaren.ui.activities.woniu.LoginActivity;
import com.gallaren.utils.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The save-and-publish screen after a preview (RecordPublishActivity). */
public class RecordPublishActivityTest extends TrainingTestCase {

    RecordPublishActivity screen;
    File take;

    RecordPublishActivity open() throws Exception {
        take = new File(FileUtils.getRecordAudioTempPath(), "take.wav");
        assertTrue(take.createNewFile());
        Intent intent = new Intent();
        intent.putExtra("resFolderName", FileUtils.getResPath() + File.separator + "101" + File.separator);
        intent.putExtra("recordAudioPath", take.getPath());
        intent.putExtra("song", song101());
        intent.putExtra("instrument", 1);
        intent.putExtra("photoUri", "");
        intent.putExtra("photoUrl", "");
        intent.putExtra("videoSavePath", "");
        screen = Robolectric.buildActivity(RecordPublishActivity.class, intent).setup().get();
        return screen;
    }

    @Test
    public void theMixOfTheTakeWithTheSongAnswersTheEnginesFailureAndKeepsNothing() throws Exception {
        open();
        // The failure toast arrives after start-up, so the test waits for it instead of checking
        // it at once.
        waitFor(() -> "抱歉！合成失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A failed mix stores no exercise row.
        assertEquals(0, db().getExerciseSongRuntimeDao().countOf());
        // the raw take is dropped only after a mix that worked
        assertTrue(take.exists());
    }

    @Test
    public void doneClosesTheScreenOntoTheTrainingTabsRecordings() throws Exception {
        // Both flags are static, so they are cleared here and again at the end to keep them from
        // leaking into other tests in the same run.
        TabTrainingFragment.isMyExercisesFragment = false;
        // Two classes named TabTrainingFragment, one in this package and one in ui.fregments, each
        // hold a flag that the done button sets.
        com.gallaren.ui.fregments.TabTrainingFragment.pendingExerciseTab = false;
        open();
        screen.findViewById(R.id.record_save_btn_over).performClick();
        idle();
        assertTrue(screen.isFinishing());
        assertTrue(com.gallaren.ui.fregments.TabTrainingFragment.pendingExerciseTab);
        assertTrue(TabTrainingFragment.isMyExercisesFragment);
        com.gallaren.ui.fregments.TabTrainingFragment.pendingExerciseTab = false;
        TabTrainingFragment.isMyExercisesFragment = false;
    }

    @Test
    public void publishingLoggedOutOffersTheLogin() throws Exception {
        open();
        screen.findViewById(R.id.record_save_btn_publish).performClick();
        // tapInDialog finds the button by its text, because the dialog's buttons have no ids.
        tapInDialog("登录");
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
