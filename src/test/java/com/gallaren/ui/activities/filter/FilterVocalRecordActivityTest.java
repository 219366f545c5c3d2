/*
 * Checks the recording screen of the filter flow: it fetches a song's lyric and accompaniment, a
 * finished take leads on to the preview, and it handles having no network and cancelling a take.
 * open() builds the screen from song extras. The network state is set through Device before
 * open(), because the screen already reacts during setup: in the no-network test the toast and
 * finishing are there right after it is built.
 */
package com.gallaren.ui.activities.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.gallaren.AppTestCase;
import com.gallaren.R;
import com.gallaren.models.bean.FilterSongListItem;
import com.gallaren.utils.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

public class FilterVocalRecordActivityTest extends AppTestCase {

    private FilterVocalRecordActivity open(FilterSongListItem song) throws Exception {
        Intent intent = new Intent().putExtras(Device.songExtras(song));
        return Robolectric.buildActivity(FilterVocalRecordActivity.class, intent).setup().get();
    }

    /**
     * A single view both starts and stops a take, and it reads 开始 before a take begins.
     */
    private static TextView startButton(FilterVocalRecordActivity activity) {
        return (TextView) activity.findViewById(R.id.txt_r_start_or_stop);
    }

    @Test
    public void downloadsTheSongsFilesAndATakeGoesToThePreview() throws Exception {
        Device.network(true);
        Device device = new Device();
        final FilterVocalRecordActivity activity = open(Device.song("105", "夜空中最亮的星", "逃跑计划"));
        // The services the screen started are run here, and the test then waits for the downloaded
        // files to appear.
        device.runStartedServices();
        final File lyric = new File(FileUtils.getResPath() + "/105/Lyric.lrc");
        // Both the lyric and the accompaniment must exist on disk before the start button is used.
        waitFor(() -> lyric.isFile() && new File(FileUtils.getResPath() + "/105/accompanyAudio.mp3").isFile());
        assertEquals("开始", startButton(activity).getText().toString());
        startButton(activity).performClick();
        waitFor(() -> activity.recording);
        // a moment of singing: the recorder starts 200 ms after the accompaniment
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The second click stops the take, which finishes the screen and starts the preview.
        startButton(activity).performClick();
        waitFor(activity::isFinishing);
        // The preview receives the song and an AUDIO_PATHS map: key 11 is the downloaded
        // accompaniment file and key 0 is the take, a .wav path.
        Intent preview = nextStarted(activity);
        assertEquals(FilterPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("105", ((FilterSongListItem) preview.getExtras().getParcelable("SONG")).getSongID());
        @SuppressWarnings("unchecked")
        Map<Integer, String> paths = (Map<Integer, String>) preview.getExtras().getSerializable("AUDIO_PATHS");
        assertTrue(new File(paths.get(11)).isFile());
        assertTrue(paths.get(0).endsWith(".wav"));
    }

    @Test
    public void withoutFilesOrANetworkItSaysSoAndCloses() throws Exception {
        Device.network(false);
        FilterVocalRecordActivity activity = open(Device.song("102", "成都", "赵雷"));
        assertEquals("当前没有可用网络，请检查您的网络设置", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingATakeAsksFirstAndDropsIt() throws Exception {
        // Empty files with all three names under song 104's folder let the screen open and record
        // with the network off, unlike song 102 in the previous test.
        File folder = new File(FileUtils.getResPath() + "/104");
        folder.mkdirs();
        for (String name : new String[] {"VocalAudio.mp3", "accompanyAudio.mp3", "Lyric.lrc"}) {
            new FileOutputStream(new File(folder, name)).close();
        }
        Device.network(false);
        final FilterVocalRecordActivity activity = open(Device.song("104", "平凡之路", "朴树"));
        startButton(activity).performClick();
        waitFor(() -> activity.recording);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        activity.findViewById(R.id.txt_cancel).performClick();
        // Cancelling during a take asks for confirmation; confirming closes the screen without
        // starting the preview, so nextStarted returns null.
        clickIn(dialogWith("正在录制，确定放弃本次录制吗？"), "确定");
        waitFor(activity::isFinishing);
        assertEquals(null, nextStarted(activity));
    }
}
