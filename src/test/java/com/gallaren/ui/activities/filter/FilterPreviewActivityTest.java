/*
 * Checks FilterPreviewActivity as opened after a take of song 101, with a map of audio paths keyed
 * by integer. open waits for six filters; a downloaded filter can be picked and passed on to
 * FilterPublishActivity, one not yet downloaded asks to be downloaded, and the rerecord and cancel
 * buttons close the screen. The first test puts the device on Wi-Fi and runs the download service
 * so the piano filter file appears.
 */
package com.gallaren.ui.activities.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.gallaren.AppTestCase;
import com.gallaren.R;
import com.gallaren.utils.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FilterPreviewActivityTest extends AppTestCase {

    /** the preview as the recording screen opens it after a take of song 101 */
    private FilterPreviewActivity open() throws Exception {
        // Key 0 holds the recorded take and key 11 the song's accompaniment; the publish screen
        // later gets key 13 added for the chosen filter's file.
        HashMap<Integer, String> paths = new HashMap<Integer, String>();
        paths.put(0, FileUtils.getRecordAudioPath() + "/take.wav");
        paths.put(11, FileUtils.getResPath() + "/101/accompanyAudio.mp3");
        Bundle extras = Device.songExtras(Device.song("101", "南山南", "马頔"));
        extras.putSerializable("AUDIO_PATHS", paths);
        final FilterPreviewActivity activity = Robolectric.buildActivity(FilterPreviewActivity.class,
                new Intent().putExtras(extras)).setup().get();
        waitFor(() -> activity.filters.size() == 6);
        return activity;
    }

    @Test
    public void offersTheSongsFiltersAndAPickedOneGoesToThePublishing() throws Exception {
        Device.network(true);
        Device device = new Device();
        final FilterPreviewActivity activity = open();
        // Before the download service runs, the first button shows a progress label instead of the
        // filter name.
        assertEquals("0%", activity.filterButtons.get(0).getText().toString());
        // Hands the start commands the screen issued to DownloadService; the piano file and its
        // button name only appear after this.
        device.runStartedServices();
        final File piano = new File(FileUtils.getFilterPath(), "filter-piano.mp3");
        waitFor(() -> piano.isFile() && "钢琴".equals(activity.filterButtons.get(0).getText().toString()));
        waitFor(() -> "演唱会".equals(activity.environmentChecks.get(1).getText().toString()));
        activity.filterButtons.get(0).performClick();
        assertEquals("已选择 钢琴 滤镜", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.txt_publish).performClick();
        Intent publish = nextStarted(activity);
        assertEquals(FilterPublishActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals("钢琴", publish.getExtras().getString("FILTER"));
        @SuppressWarnings("unchecked")
        Map<Integer, String> paths = (Map<Integer, String>) publish.getExtras().getSerializable("AUDIO_PATH");
        // The publish extras carry the paths under "AUDIO_PATH", not the "AUDIO_PATHS" key the
        // preview was given, with the piano file added at 13.
        assertEquals(piano.getAbsolutePath(), paths.get(13));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFilterNotYetDownloadedAsksToDownloadItFirst() throws Exception {
        FilterPreviewActivity activity = open();
        activity.filterButtons.get(1).performClick();
        assertNotNull(dialogWith("该资源需要下载，建议在WiFi下进行，是否下载？"));
        // No filter is chosen while the download is pending, so filterName keeps a single space.
        assertEquals(" ", activity.filterName);
    }

    @Test
    public void singingAgainGoesBackToTheRecordingAtOnce() throws Exception {
        FilterPreviewActivity activity = open();
        activity.findViewById(R.id.txt_rerecord).performClick();
        Intent record = nextStarted(activity);
        assertEquals(FilterVocalRecordActivity.class.getName(), record.getComponent().getClassName());
        assertTrue(record.getExtras().getBoolean("auto_start"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingAsksFirst() throws Exception {
        FilterPreviewActivity activity = open();
        activity.findViewById(R.id.txt_cancel).performClick();
        clickIn(dialogWith("确定放弃本次录音吗？"), "确定");
        assertTrue(activity.isFinishing());
    }
}
