/*
 * Handles a download-complete broadcast for one song. It picks the filter or the training download
 * table by the activity's type and finds the row for the song id given at construction. When the
 * download manager reports the broadcast's download as successful, it sets that row's status to 2,
 * saves it and calls the activity's doAfterDownloaded.
 */
package com.gallaren.ui.activities.training;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallaren.db.TrainingDBHelper;
import com.gallaren.models.bean.BaseDownloadSong;
import com.gallaren.models.bean.FilterDownloadSong;
import com.gallaren.models.bean.TrDownloadSong;
import com.gallaren.ui.activities.filter.FilterVocalRecordActivity;
import com.gallaren.ui.base.DownloadBaseActivity;
import com.gallaren.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.sql.SQLException;

public class DownloadCompleteReceiver extends BroadcastReceiver {

    /**
     * A weak reference keeps a registered receiver from holding a closed activity in memory; once
     * the activity is collected, broadcasts are ignored.
     */
    private final WeakReference<DownloadBaseActivity> activityRef;
    private String songId;

    public DownloadCompleteReceiver(DownloadBaseActivity activity, int songId) {
        super();
        activityRef = new WeakReference<>(activity);
        // Stored as text so both constructors query the songId column the same way, for example 42
        // becomes "42".
        this.songId = String.valueOf(songId);
    }

    public DownloadCompleteReceiver(DownloadBaseActivity activity, String songId) {
        super();
        activityRef = new WeakReference<>(activity);
        this.songId = songId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("receive downloaded msg...");
        DownloadBaseActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // Defaults to -1 when the broadcast carries no download id.
        long id = intent.getLongExtra("extra_download_id", -1L);
        LogUtil.d("receive downloaded msg...id: " + id);
        BaseDownloadSong downloadSong = null;
        TrDownloadSong trDownloadSong = null;
        try {
            if (activity instanceof FilterVocalRecordActivity) {
                downloadSong = TrainingDBHelper.getInstance(activity).getDownloadFilterRuntimeDao().queryBuilder().where().eq("songId", songId).queryForFirst();
            }
            else {
                trDownloadSong = TrainingDBHelper.getInstance(activity).getDownloadRuntimeDao().queryBuilder().where().eq("songId", songId).queryForFirst();
            }
        }
        catch (SQLException e) {
            LogUtil.e(e.getMessage(), e);
        }
        // Also reached when the query failed, because both references stay null after a
        // SQLException.
        if (downloadSong == null && trDownloadSong == null) {
            return;
        }
        // The row is matched by song id, and only the broadcast's download id is checked for
        // success. Any other status leaves both the row and the activity untouched.
        if (activity.getDownloadManagerPro().getStatusById(id) == DownloadManager.STATUS_SUCCESSFUL) {
            LogUtil.d("下载完成(" + id + ")");
            if (activity instanceof FilterVocalRecordActivity) {
                downloadSong.setStatus(2);
                // The cast is needed because downloadSong is declared as BaseDownloadSong, while
                // this DAO takes FilterDownloadSong.
                TrainingDBHelper.getInstance(activity).getDownloadFilterRuntimeDao().createOrUpdate((FilterDownloadSong) downloadSong);
            }
            else {
                trDownloadSong.setStatus(2);
                TrainingDBHelper.getInstance(activity).getDownloadRuntimeDao().createOrUpdate(trDownloadSong);
            }
            activity.doAfterDownloaded();
        }
    }
}
