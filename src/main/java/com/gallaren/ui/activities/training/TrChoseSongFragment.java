/*
 * Shows a browse list of studio songs fetched from the remote service into an expandable
 * pull-to-refresh list. initialized resets pageIndex to 1 and requests that page; the response
 * goes to ChoseSongResultCallback, which holds this fragment. The refresh listener, the item
 * action listener and the funny-test click listener also receive this fragment. songItems is saved
 * as a parcelable list and restored in onActivityCreated.
 */
package com.gallaren.ui.activities.training;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshActionSlideExpandableListView;
import com.gallaren.R;
import com.gallaren.logic.net.http.RequestCallback;
import com.gallaren.logic.net.http.RequestManager;
import com.gallaren.logic.net.http.RequestParams;
import com.gallaren.models.bean.TrStudioSongListItem;
import com.gallaren.ui.base.BaseFragment;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.util.ArrayList;

/**
 * 精选弹琴
 */
public class TrChoseSongFragment extends BaseFragment {

    ListAdapter adapter = null;
    ArrayList<TrStudioSongListItem> songItems = new ArrayList<TrStudioSongListItem>();
    TextView songCountView;
    PullToRefreshActionSlideExpandableListView songListView;
    /**
     * Together with pageSize this forms the last two path segments of the request URL.
     */
    int pageIndex = 1;
    int pageSize = 100;
    int loadedPage = 1;
    private Button funnyTestButton;
    private ActionSlideExpandableListView listView;
    /**
     * The callback holds this fragment, so it can reach its fields such as songItems and
     * songListView.
     */
    private RequestCallback songCallback = new ChoseSongResultCallback(this);

    @Override
    protected int getFrameLayoutId() {
        return R.layout.fragment_tr_chose_song;
    }


    @Override
    protected void setupViews() {
        this.songCountView = (TextView) mInflaterView.findViewById(R.id.practise_txt_song_num);
        this.songListView = (PullToRefreshActionSlideExpandableListView) mInflaterView.findViewById(R.id.practise_list_song);
        this.funnyTestButton = (Button) mInflaterView.findViewById(R.id.practise_btn_funny_test);

        this.funnyTestButton.setOnClickListener(new FunnyTestClickListener(this));

        // Only the bottom (end) pull label is changed.
        this.songListView.getLoadingLayoutProxy(false, true).setPullLabel(
                getString(R.string.pull_to_refresh_pull_up));
        this.songListView.setOnRefreshListener(new ChoseSongRefreshListener(this));

        this.listView = this.songListView.getRefreshableView();
        this.listView.enableExpandOnItemClick();
        // One listener handles clicks on all five listed action views of an expanded item.
        this.listView.setItemActionListener(new ChoseSongItemActionListener(this),
                R.id.practise_list_txt_voice,
                R.id.practise_list_txt_piano,
                R.id.practise_list_txt_guitar,
                R.id.practise_list_txt_bass,
                R.id.practise_list_txt_drum
        );

    }

    @Override
    protected void initialized() {
        // Each initialization starts again from the first page.
        this.pageIndex = 1;
        requestSongList();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Requires TrStudioSongListItem to be Parcelable; the key must match the one read in
        // onActivityCreated.
        outState.putParcelableArrayList("songListItems", songItems);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Replaces the field with the restored list object rather than copying items into the
            // existing one.
            songItems = savedInstanceState.getParcelableArrayList("songListItems");
        }
    }


    final void requestSongList() {

        RequestParams requestParams = new RequestParams();
        // For the first page this ends in GetStudioSongList/1/100.
        requestParams.url = "http://203.0.113.10:9880/mobileservice.svc/GetStudioSongList/" + this.pageIndex + "/" + this.pageSize;
        requestParams.method = "GET";
        requestParams.showProgress = true;
        // Marks this as a browse request, in contrast to SearchSongActivity, which sets it to
        // true.
        requestParams.isSearch = false;

        RequestManager.getInstance().request(this.mActivity, requestParams,
                this.songCallback);
    }

}
