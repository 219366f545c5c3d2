/*
 * Checks the training tab's three pages inside a bare fragment activity. The first test stores one
 * download and one recording, switches pages through the tab's radio buttons and reads each page's
 * adapter. The second test sets the static flag that a kept recording leaves and then resumes the
 * host.
 */
package com.gallaren.ui.activities.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.models.bean.TrExercise;

import org.junit.Test;

/**
 * The training tab of the "Tr" pages (training.TabTrainingFragment: 精选弹琴, 本地伴奏, 我的乐谱), which
 * no screen of the app hosts: it is shown here in a bare fragment activity.
 */
public class TabTrainingFragmentTest extends TrainingTestCase {

    @Test
    public void opensOnTheServersSongsAndItsTabsShowTheLocalSongsAndTheRecordings() throws Exception {
        downloaded(101, "南山南");
        exercise("成都", "2016/05/02 10:00:00", TrExercise.STATUS_LOCAL);
        openTrTab();

        TrChoseSongFragment songs = shownTrPage(TrChoseSongFragment.class);
        waitFor(() -> songs.adapter != null);
        // The stub server returns six songs for the first page, and the count shows as "共6首".
        assertEquals(6, songs.adapter.getCount());
        assertEquals("共6首", songs.songCountView.getText().toString());

        trTab.getView().findViewById(R.id.lyp_rb_local_accompany).performClick();
        idle();
        TrLocalAccompanyFragment local = shownTrPage(TrLocalAccompanyFragment.class);
        // Showing another page hides the previous one; it is not removed.
        assertTrue(songs.isHidden());
        assertEquals(1, local.adapter.getCount());
        assertEquals("本地伴奏1首", ((TextView) local.getView().findViewById(R.id.accompany_txt_song_num)).getText().toString());

        trTab.getView().findViewById(R.id.lyp_rb_my_songs).performClick();
        idle();
        TrMyExercisesFragment recordings = shownTrPage(TrMyExercisesFragment.class);
        assertEquals(1, recordings.exerciseAdapter.getCount());
        assertEquals("成都", recordings.exerciseAdapter.getItem(0).getSongName());

        // back to the first tab: the same list, not loaded again
        trTab.getView().findViewById(R.id.lyp_rb_chose_song).performClick();
        idle();
        // The same fragment instance comes back, so the list is not loaded a second time.
        assertTrue(shownTrPage(TrChoseSongFragment.class) == songs);

        trTab.lyp_img_search.performClick();
        assertEquals(SearchSongActivity.class.getName(),
                shadowOf(trHost.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterARecordingIsKeptTheTabOpensOnTheRecordingsOnce() throws Exception {
        openTrTab();
        TabTrainingFragment.isMyExercisesFragment = true;
        // The flag is read when the host resumes, so the host is paused and resumed to make the
        // tab act on it.
        trHost.pause().resume();
        idle();
        // The tab clears the flag after using it, so the switch to the recordings happens only
        // once.
        assertFalse(TabTrainingFragment.isMyExercisesFragment);
        shownTrPage(TrMyExercisesFragment.class);
        assertTrue(((android.widget.RadioButton) trTab.getView().findViewById(R.id.lyp_rb_my_songs)).isChecked());
    }
}
