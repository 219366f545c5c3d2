/*
 * Lists the songs stored in the local training database and deletes them along with their files.
 * onResume calls reloadLocalSongs, which loads download records with status 2, turns each into a
 * TrStudioSongListItem, builds a new ArrayAdapter over songItems and ends the refresh. deleteSong
 * removes one record, its resource directory and its zip file, then reloads. The refresh,
 * long-click and item action listeners are each given this fragment.
 */
package com.gallaren.ui.activities.training;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshActionSlideExpandableListView;
import com.gallaren.R;
import com.gallaren.db.TrainingDBHelper;
import com.gallaren.models.bean.TrDownloadSong;
import com.gallaren.models.bean.TrStudioSongListItem;
import com.gallaren.ui.base.BaseFragment;
import com.gallaren.utils.FileUtils;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地伴奏乐谱列表
 *
 */
public class TrLocalAccompanyFragment extends BaseFragment {

    private TextView songCountView;
    private PullToRefreshActionSlideExpandableListView songListView;

    /**
     * Rebuilt on every reload; deleteSong reads items by position from it, so positions refer to
     * the last loaded list.
     */
    ListAdapter adapter = null;
    List<TrStudioSongListItem> songItems = new ArrayList<TrStudioSongListItem>();

    @Override
    protected int getFrameLayoutId() {
        return R.layout.fragment_tr_local_accompany;
    }


    @Override
    protected void setupViews() {
        this.songCountView = (TextView) mInflaterView.findViewById(R.id.accompany_txt_song_num);
        this.songListView = (PullToRefreshActionSlideExpandableListView) mInflaterView.findViewById(R.id.accompany_list_song);

        this.songListView.getLoadingLayoutProxy(false, true).setPullLabel(
                getString(R.string.pull_to_refresh_pull_up));
        this.songListView.setOnRefreshListener(new AccompanyRefreshListener(this));

        final ActionSlideExpandableListView listView = this.songListView.getRefreshableView();
        listView.enableExpandOnItemClick();
        listView.setOnItemLongClickListener(new AccompanyItemLongClickListener(this));
        listView.setItemActionListener(new AccompanyItemActionListener(this),
                R.id.practise_list_txt_voice,
                R.id.practise_list_txt_piano,
                R.id.practise_list_txt_guitar,
                R.id.practise_list_txt_bass,
                R.id.practise_list_txt_drum);
        // The empty view appears whenever the adapter has no rows, which is the case when the
        // query returns no records.
        listView.setEmptyView(mInflaterView.findViewById(R.id.accompany_list_empty));
    }
    @Override
    protected void initialized() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume shows downloads finished while another screen was open.
        this.reloadLocalSongs();
    }

    // 刷新localstore中的所有乐谱
    final void reloadLocalSongs() {

        try {

            // Only records whose status column equals 2 are listed.
            List<TrDownloadSong> songs = TrainingDBHelper.getInstance(getActivity())
                    .getDownloadRuntimeDao().queryBuilder().where()
                    .eq("status", 2).query();
            if (songs != null && !songs.isEmpty()) {
                List<TrStudioSongListItem> list = new ArrayList<TrStudioSongListItem>();

                for (TrDownloadSong song : songs) {
                    // The constructor takes the record's eight fields in this order; the adapter
                    // builds rows from these items.
                    TrStudioSongListItem item = new TrStudioSongListItem(
                            song.getSongId(),
                            song.getSongName(),
                            song.getStarName(),
                            song.getDuration(),
                            song.getComplexity(),
                            song.getTeachSongId(),
                            song.getPicUrl(),
                            song.getFileUrl());

                    list.add(item);
                }

                // The list holds one item per record, so for 3 records the label reads 3 songs.
                int total = list.size();
                if (total > 0) {
                    this.songCountView.setVisibility(View.VISIBLE);
                    this.songCountView.setText("本地伴奏" + total + "首");
                }

                this.songItems.clear();
                this.songItems.addAll(list);
                // ArrayAdapter fills the row's name TextView from each item's toString.
                this.adapter = new ArrayAdapter<TrStudioSongListItem>(
                        this.mActivity, R.layout.item_tr_expandable_practise_song,
                        R.id.practise_list_txt_name, songItems);

                this.songListView.setAdapter(this.adapter);
            } else {
                // With no records the count is hidden and an adapter over the now empty list
                // replaces the old one, so stale rows disappear.
                this.songCountView.setVisibility(View.GONE);
                this.songItems.clear();
                this.adapter = new ArrayAdapter<TrStudioSongListItem>(this.mActivity,
                        R.layout.item_tr_expandable_practise_song,
                        R.id.practise_list_txt_name, songItems);

                this.songListView.setAdapter(this.adapter);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // After a database error the list keeps its previous adapter, and the finally block
            // still runs.
            return;
        } finally {
            // Runs on success and on failure, so the pull-to-refresh indicator always stops.
            this.songListView.onRefreshComplete();
        }
    }

    // 删除数据库记录、SD卡中的文件
    final void deleteSong(int position) {
        // position is an index into the adapter built by the last reload.
        TrStudioSongListItem item = (TrStudioSongListItem) this.adapter.getItem(position);
        TrDownloadSong downloadSong = null;

        try {
            downloadSong = TrainingDBHelper.getInstance(this.mActivity)
                    .getDownloadRuntimeDao().queryBuilder().where()

                    .eq("songId", item.getId()).queryForFirst();
            // The database row is removed first, so a SQLException skips the file deletions that
            // follow.
            TrainingDBHelper.getInstance(this.mActivity)
                    .getDownloadRuntimeDao().delete(downloadSong);

            // Removes both the extracted resource folder and the zip file that the record points
            // to.
            FileUtils.deleteDirectory(downloadSong.getResPath());
            FileUtils.deleteFile(downloadSong.getZipPath());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Reloads even when the delete failed, so the list always matches the database.
        this.reloadLocalSongs();
    }

}
