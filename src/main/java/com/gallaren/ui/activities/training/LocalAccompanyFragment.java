/*
 * Lists the songs whose rows in the training download table have status 2, newest download id
 * first, and lets the user delete one. loadLocalSongs re-queries the table on resume, on fragment
 * start, on refresh through the listener that receives this fragment, and after deleteSong. It
 * refills songListItems in place, notifies the adapter that wraps that list, and ends the refresh
 * indicator. deleteSong removes the row and the song's files, then reloads.
 */
package com.gallaren.ui.activities.training;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshActionSlideExpandableListView;
import com.j256.ormlite.stmt.QueryBuilder;
import com.gallaren.R;
import com.gallaren.db.TrainingDBHelper;
import com.gallaren.models.bean.TrDownloadSong;
import com.gallaren.models.bean.TrStudioSongListItem;
import com.gallaren.utils.FileUtils;
import com.gallaren.utils.LogUtil;
import com.shizhefei.fragment.LazyFragment;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalAccompanyFragment extends LazyFragment {

    private PullToRefreshActionSlideExpandableListView songListView;
    private TextView totalNumText;

    ListAdapter adapter = null;
    /**
     * The ArrayAdapter built in loadLocalSongs wraps this exact list, so the list must be changed
     * in place with clear and addAll, never reassigned.
     */
    List<TrStudioSongListItem> songListItems = new ArrayList<>();

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_tr_local_accompany);

        totalNumText = (TextView) findViewById(R.id.txt_total_num);

        songListView = (PullToRefreshActionSlideExpandableListView) findViewById(R.id.accompany_list_song);
        songListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_pull_up));
        songListView.setOnRefreshListener(new LocalAccompanyRefreshListener(this));

        ActionSlideExpandableListView listView = songListView.getRefreshableView();
        listView.enableExpandOnItemClick();
        // The long-click and item-action listeners receive this fragment, which lets them reach
        // deleteSong and the list.
        listView.setOnItemLongClickListener(new LocalAccompanyLongClickListener(this));

        listView.setItemActionListener(new LocalAccompanyItemActionListener(this), R.id.practise_list_txt_voice,
                R.id.practise_list_txt_piano,
                R.id.practise_list_txt_guitar,
                R.id.practise_list_txt_bass,
                R.id.practise_list_txt_drum);
        // The list view shows this view while the adapter has no rows.
        listView.setEmptyView(findViewById(R.id.accompany_list_empty));
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        LogUtil.d("LocalAccompanyFragment onResumeLazy");
        loadLocalSongs();
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        LogUtil.d("LocalAccompanyFragment onFragmentStartLazy");
        loadLocalSongs();
    }

    final void loadLocalSongs() {
        try {
            QueryBuilder<TrDownloadSong, Integer> qb = TrainingDBHelper.getInstance(getActivity()).getDownloadRuntimeDao().queryBuilder();
            // Status 2 is the value DownloadCompleteReceiver writes after the download manager
            // reports success.
            qb.where().eq("status", 2);
            qb.orderBy("downloadId", true);
            List<TrDownloadSong> songs = qb.query();
            // With no rows, the count is hidden and the list is cleared. The list view gets the
            // last adapter built, or null if none has been built yet.
            if (songs == null || songs.isEmpty()) {
                totalNumText.setVisibility(View.GONE);
                songListItems.clear();
                songListView.setAdapter(adapter);
            }
            else {
                List<TrStudioSongListItem> data = new ArrayList<>();
                for (TrDownloadSong song : songs) {
                    // Each download row is copied into the same item type that ChoseSongFragment
                    // shows, carrying the song id, names, duration, complexity, teach song id and
                    // URLs.
                    data.add(new TrStudioSongListItem(song.getSongId(), song.getSongName(), song.getStarName(), song.getDuration(), song.getComplexity(), song.getTeachSongId(), song.getPicUrl(), song.getFileUrl()));
                }
                int num = data.size();
                if (num > 0) {
                    totalNumText.setVisibility(View.VISIBLE);
                    totalNumText.setText("已下载（" + num + "首）");
                }
                songListItems.clear();
                // The query sorts ascending by downloadId, so reversing shows the newest first:
                // ids 3, 5, 9 display as 9, 5, 3.
                Collections.reverse(data);
                songListItems.addAll(data);
                // The adapter is built once; later loads reuse it and only notify it.
                if (adapter == null) {
                    adapter = new ArrayAdapter<>(getActivity(), R.layout.item_tr_expandable_practise_song, R.id.practise_list_txt_name, songListItems);
                    songListView.setAdapter(adapter);
                }
                if ((songListView.getRefreshableView() != null) && (songListView.getRefreshableView().getAdapter() != null)) {
                    ((ArrayAdapter<?>) adapter).notifyDataSetChanged();
                }
            }
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        finally {
            // Runs even when the query throws, so the pull-to-refresh indicator always stops.
            songListView.onRefreshComplete();
        }
    }

    void deleteSong(int position) {
        // position indexes the adapter, which holds the reversed list, so it maps to the row as
        // shown, not to the query order.
        TrStudioSongListItem listItem = (TrStudioSongListItem) adapter.getItem(position);
        TrDownloadSong song;
        try {
            song = TrainingDBHelper.getInstance(getActivity()).getDownloadRuntimeDao().queryBuilder().where().eq("songId", listItem.getId()).queryForFirst();
            TrainingDBHelper.getInstance(getActivity()).getDownloadRuntimeDao().delete(song);
            // The database row is deleted before the extracted directory and the zip file. A
            // SQLException skips the file removal, but the list is still reloaded.
            FileUtils.deleteDirectory(song.getResPath());
            FileUtils.deleteFile(song.getZipPath());
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        loadLocalSongs();
    }

}
