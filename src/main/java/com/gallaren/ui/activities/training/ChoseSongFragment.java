/*
 * Shows a pull-to-refresh, expandable list of studio songs fetched page by page over the network,
 * and marks which of them already have rows in the local download table. onCreateViewLazy builds
 * the view, hands this fragment to the refresh, scroll and item-action listeners, and starts the
 * first load. The request callback also receives the fragment, and the fields are package-visible,
 * so those classes can read and change the list, adapter and paging state.
 */
package com.gallaren.ui.activities.training;

import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshActionSlideExpandableListView;
import com.gallaren.R;
import com.gallaren.db.TrainingDBHelper;
import com.gallaren.logic.net.RequestManager;
import com.gallaren.models.bean.TrStudioSongListItem;
import com.shizhefei.fragment.LazyFragment;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.sql.SQLException;
import java.util.ArrayList;

public class ChoseSongFragment extends LazyFragment {
    private static final int FIRST_PAGE_INDEX = 0;

    PullToRefreshActionSlideExpandableListView songListView;
    ActionSlideExpandableListView listView;
    ListAdapter adapter = null;
    TextView totalNumText;

    ArrayList<TrStudioSongListItem> songListItems = new ArrayList<>();
    int pageIndex = 1;
    int pageSize = 100;
    int totalPages = 1;

    int selectedIndex = 0;
    int scrollState = 0;

    @Override
    protected void onCreateViewLazy(Bundle v) {
        super.onCreateViewLazy(v);
        setContentView(R.layout.fragment_tr_chose_song);

        totalNumText = (TextView) findViewById(R.id.txt_total_num);
        songListView = (PullToRefreshActionSlideExpandableListView) findViewById(R.id.practise_list_song);

        songListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_pull_up));
        songListView.setOnRefreshListener(new ChoseSongRefreshListener(this));

        listView = songListView.getRefreshableView();
        listView.enableExpandOnItemClick();

        songListView.setOnScrollListener(new ChoseSongScrollListener(this));
        // The listener receives clicks on the five instrument buttons listed after it in each
        // expanded row.
        listView.setItemActionListener(new ChoseSongItemActionListener(this), R.id.practise_list_txt_voice,
                R.id.practise_list_txt_piano,
                R.id.practise_list_txt_guitar,
                R.id.practise_list_txt_bass,
                R.id.practise_list_txt_drum);

        // Reset so the first request after building the view asks for page 1 with 100 items per
        // page.
        pageIndex = 1;
        loadSongList();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the song list survives recreation; the paging fields and the adapter are not saved.
        outState.putParcelableArrayList("songListItems", songListItems);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // The restored list replaces the field's object rather than refilling it, so anything
            // still holding the old list keeps the old contents.
            songListItems = savedInstanceState.getParcelableArrayList("songListItems");
        }
    }

    final void loadSongList() {
        // The URL is rebuilt from pageIndex and pageSize on every call, so both must be set first.
        // The fragment is passed with the request, and onDestroyViewLazy() cancels with that same
        // object.
        RequestManager.get("http://203.0.113.10:9888/MobileService.svc/GetStudioSongList/" + pageIndex + "/" + pageSize,
                this, new ChoseSongLoadCallback(this));
    }

    public void updateDownloadStatus() {

        // Skips the work before the view exists or before an adapter is attached, because there
        // are no rows to redraw yet.
        if ((listView != null) && (listView.getAdapter() != null)) {

            for (TrStudioSongListItem song : songListItems) {

                try {
                    // setDownloaded receives a row count, not a flag: one matching row with status
                    // 2 gives 1, none gives 0. A failing query leaves only that song unchanged,
                    // and the loop goes on.
                    song.setDownloaded(TrainingDBHelper.getInstance(getActivity()).getDownloadRuntimeDao().queryBuilder().where().eq("songId", song.getId()).and().eq("status", 2).query().size());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            // Redraws the visible rows so the new values show without rebuilding the adapter.
            listView.invalidateViews();
        }
    }

    // Cancels the requests bound to this fragment.
    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        RequestManager.cancel(this);
    }

}
