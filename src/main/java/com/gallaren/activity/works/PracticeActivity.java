/*
 * Lists practice songs in a pull-to-refresh RecyclerView that loads ten songs per request. A pull
 * down reloads page 1 and replaces the list; a pull up asks for the page after the items already
 * held and appends it. Both gestures go through requestPage, which sets the loadingMore flag that
 * the shared response handler reads to choose between replacing and appending.
 */
package com.gallaren.activity.works;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.gallaren.R;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.activity.adapter.PracticeSongAdapter;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Logger;
import com.gallaren.common.widgets.DividerItemDecoration;
import com.gallaren.model.bean.PracticeMusic;
import com.gallaren.model.response.PracticeSongsResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PracticeActivity extends TitleBarActivity {

    RecyclerView recyclerView;
    PullToRefreshRecyclerView refreshLayout;

    PracticeSongAdapter adapter = null;

    /**
     * Records which kind of request was sent last; requestSuccess reads it to decide whether to
     * clear musicList first.
     */
    boolean loadingMore = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_practice;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setLeftIcon(R.mipmap.back);
        setTitle2("练习");
        refreshLayout  = (PullToRefreshRecyclerView)findViewById(R.id.practice_recycleview);
        recyclerView = refreshLayout.getRefreshableView();
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);

        LinearLayoutManager layoutmanager = new LinearLayoutManager(this);
        layoutmanager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutmanager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,1));
        // The adapter is given the musicList instance, so the clear and addAll calls in
        // requestSuccess followed by notifyDataSetChanged are what update the rows. The field is
        // initialized with the object, so it already exists here.
        adapter = new PracticeSongAdapter(this,musicList);
        recyclerView.setAdapter(adapter);

        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                requestPage(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                requestPage(true);
            }
        });

        // The first load uses the refresh path, so the list starts from page 1.
        requestPage(false);
    }

    private void requestPage(boolean loadmore){

        if(loadmore){

            int currentSize = musicList.size();

            // pages hold 10 items; a partly filled page still counts as loaded
            int currentPage = (currentSize % 10 > 0 ? 1:0) + currentSize /10;
            Logger.debug("total size :"+ currentSize);
            Logger.debug("current page :"+currentPage);

            requestPracticeSongs((currentPage + 1));
            // Set after the request is handed to RequestManager; requestSuccess reads the flag
            // when the reply comes back.
            loadingMore = true;
        }else{
            requestPracticeSongs(1);
            loadingMore = false;
        }

    }


    ArrayList<PracticeMusic> musicList = new ArrayList<>();

    private void requestPracticeSongs(final int page){

        RequestManager.getInstance().getRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.rootUrl("api/music/practice-songs");
            }

            @Override
            public boolean showWaitDialog() {
                return true;
            }

            @Override
            public String getApiVersion() {
                return "4.0";
            }

            @Override
            public Map<String, String> getGETMethodParams() {
                Map<String,String> params = new HashMap<String, String>();
                params.put("page",String.valueOf(page));
                // The size must match the 10 used in requestPage, or the page number derived from
                // musicList.size() would point at the wrong page.
                params.put("size",String.valueOf(10));
                return params;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener(){

                    @Override
                    public void requestSuccess(String response) {
                        PracticeSongsResponse rsp = JsonUtils.fromJson(response, PracticeSongsResponse.class);
                        // A reply that cannot be parsed, or one without a song list, leaves
                        // musicList unchanged; the refresh indicator is still stopped below.
                        if (rsp != null && rsp.getPractice_songs() != null) {
                            if(!loadingMore){
                                musicList.clear();
                            }
                            musicList.addAll(rsp.getPractice_songs());
                            adapter.notifyDataSetChanged();

                            // The one-pixel scroll is made only after a load-more that returned at
                            // least one song.
                            if(loadingMore && rsp.getPractice_songs().size() >0 ){
                                recyclerView.smoothScrollBy(0,1);
                            }
                        }
                        // Every response path, including both error callbacks, calls
                        // onRefreshComplete, so the pull indicator never stays running after a
                        // reply.
                        refreshLayout.onRefreshComplete();
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        refreshLayout.onRefreshComplete();
                    }

                    @Override
                    public void noConnectionError(VolleyError error) {
                        refreshLayout.onRefreshComplete();
                    }
                };
            }
        }, this);
    }
}
