/*
 * A Robolectric test checking that the download-complete receiver changes a song's download record
 * only for the download id that belongs to that screen. The test starts a real download through
 * the practice screen, resets the record to downloading, and then sends one broadcast with a
 * different id and one with the matching id.
 */
package com.gallaren.ui.activities.training;

import static org.junit.Assert.assertEquals;

import android.app.DownloadManager;
import android.content.Intent;

import com.gallaren.models.bean.TrDownloadSong;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The download-complete receiver a download screen registers for its song (DownloadCompleteReceiver). */
public class DownloadCompleteReceiverTest extends TrainingTestCase {

    /**
     * Builds the broadcast that DownloadManager sends when a download finishes, carrying the given
     * id.
     */
    static Intent completed(long id) {
        return new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
    }

    @Test
    public void marksTheSongsDownloadDoneOnlyWhenThatDownloadSucceeded() throws Exception {
        onWifi();
        InstrumentPracticeActivity screen = Robolectric.buildActivity(InstrumentPracticeActivity.class,
                songIntent(InstrumentPracticeActivity.class, song101(), 2)).setup().get();
        // The download runs until it succeeds, and idle lets the screen handle completion before
        // the record is reset.
        runDownloads();
        waitFor(() -> screen.getDownloadManagerPro().getStatusById(screen.downloadId) == DownloadManager.STATUS_SUCCESSFUL);
        idle();
        TrDownloadSong row = db().getDownloadRuntimeDao().queryForAll().get(0);
        // Put back to downloading so that a change made by the receiver below can be seen.
        row.setStatus(TrDownloadSong.STATUS_DOWNLOADING);
        db().getDownloadRuntimeDao().update(row);

        DownloadCompleteReceiver receiver = new DownloadCompleteReceiver(screen, 101);
        // An id one higher than the screen's own download leaves the record unchanged.
        receiver.onReceive(RuntimeEnvironment.getApplication(), completed(screen.downloadId + 1));
        assertEquals(TrDownloadSong.STATUS_DOWNLOADING, db().getDownloadRuntimeDao().queryForAll().get(0).getStatus());

        receiver.onReceive(RuntimeEnvironment.getApplication(), completed(screen.downloadId));
        assertEquals(TrDownloadSong.STATUS_DOWNLOADED, db().getDownloadRuntimeDao().queryForAll().get(0).getStatus());
    }
}
