/*
 * Checks the publish screen reached after mixing a competition take. The helper builds the intent
 * the preview would send: a stub API practice song, the path of an empty mixed file on the record
 * path, and a RecordInfo naming a competition. One test reads the song name, the competition label
 * and the description hint built from the song title. The other leaves through the back dialog and
 * checks that the mixed file is deleted.
 */
package com.gallaren.activity.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gallaren.R;
import com.gallaren.activity.course.CourseWorksTestCase;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.StorageUtils;
import com.gallaren.model.bean.PracticeMusic;
import com.gallaren.model.bean.RecordInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Publishing a mixed take: what it shows, and leaving without publishing. */
public class WorkUploadActivityTest extends CourseWorksTestCase {

    /** as the preview opens it after mixing a competition take */
    private static WorkUploadActivity open(File mixed) throws Exception {
        PracticeMusic song = bean(apiGet("api/music/practice-songs", null).getAsJsonObject()
                .getAsJsonArray("practice_songs").get(0), PracticeMusic.class);
        RecordInfo info = new RecordInfo();
        // Record source 1, together with a match id and title, describes a competition take, and
        // the match title is what the competition label quotes. These extras use the
        // PRACTICE_MUSIC, MIXED_FILE and RECORD_INFO keys, not the object keys the recorder reads.
        info.setRecordSource(1);
        info.setRecordMode(1);
        info.setMatchId("1");
        info.setMatchTitle("校园歌手大赛");
        return start(WorkUploadActivity.class, new Intent().putExtra(Keys.IntentKeys.PRACTICE_MUSIC, song)
                .putExtra(Keys.IntentKeys.MIXED_FILE, mixed.getPath()).putExtra(Keys.IntentKeys.RECORD_INFO, info));
    }

    private static File mixedFile() throws Exception {
        // An empty file is enough, because the tests only pass its path and check whether it still
        // exists afterwards. mkdirs comes first so createNewFile has a directory to write into.
        File f = new File(StorageUtils.getRecordPath(), "mix.aac");
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    @Test
    public void showsTheSongItsCompetitionAndTheDefaultDescription() throws Exception {
        login(1);
        WorkUploadActivity a = open(mixedFile());
        assertEquals("南山南", ((TextView) a.findViewById(R.id.music_name)).getText().toString());
        assertEquals("该作品参加了\"校园歌手大赛\"", ((TextView) a.findViewById(R.id.music_match)).getText().toString());
        // The hint is the default description, used when the user types none, and it embeds the
        // song title.
        assertEquals("我发布了一首作品!---《南山南》", ((EditText) a.findViewById(R.id.upload_message)).getHint().toString());
    }

    @Test
    public void leavingWithoutPublishingDiscardsTheTake() throws Exception {
        login(1);
        File mixed = mixedFile();
        WorkUploadActivity a = open(mixed);

        a.findViewById(R.id.back_layout).performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出将不会保存作品，是否退出?", d.getContentView().getText().toString());
        // The positive button confirms the exit; the negative one would keep the screen and the
        // file.
        d.getActionButton(DialogAction.POSITIVE).performClick();

        assertTrue(a.isFinishing());
        // Confirming the exit removes the mixed file from disk, so the discarded take leaves
        // nothing behind on the record path.
        assertFalse(mixed.exists());
    }
}
