package com.gallaren.ui.activities.filter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.gallaren.logic.download.DownloadService;
import com.gallaren.models.bean.FilterSongListItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The device the 30-second show screens run on in these tests: its network, and the app's
 * download service, run as the system runs a started service (one instance, one start command per
 * start).
 */
final class Device {

    private ServiceController<DownloadService> downloads;
    private int startId;

    /** the device is on Wi-Fi (downloads are allowed on Wi-Fi only by default) or offline */
    static void network(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(wifi ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** hands the services the app started since the last call to the download service */
    void runStartedServices() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(DownloadService.class.getName())) {
                if (downloads == null) {
                    downloads = Robolectric.buildService(DownloadService.class, started).create();
                }
                downloads.withIntent(started).startCommand(0, ++startId);
            }
        }
    }

    /** a song of the server's song list (songs.json), as the list hands it on */
    static FilterSongListItem song(String id, String name, String singer) {
        return new FilterSongListItem(id, name, singer, "http://203.0.113.10:6687/res/images/song-" + id + ".png", "",
                "http://203.0.113.10:6687/res/lyric/song-" + id + ".lrc", "http://203.0.113.10:6687/res/songs/" + id
                + "/resource.zip", 1.2f, 0, "http://203.0.113.10:6687/res/filter/song-" + id + ".zip", false);
    }

    static Bundle songExtras(FilterSongListItem song) {
        Bundle b = new Bundle();
        b.putParcelable("SONG", song);
        return b;
    }
}
