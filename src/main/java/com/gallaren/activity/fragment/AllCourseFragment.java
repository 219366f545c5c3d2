/*
 * Shows one pull-to-refresh list of courses, fetched from the course list endpoint with the
 * current category as the cat parameter, and opens a detail screen for a tapped row. Each fetch
 * parses the reply into a themes response held by the fragment, which both the adapter and the tap
 * handler read, so rows and tap targets come from the same data. A display mode, courseCategory,
 * arrives through an event-bus event and is passed to the adapter, and the tap handler uses the
 * same value to decide whether a row is a basic course or a theme. The empty-state text is
 * rechecked after every fetch and every mode change.
 */
package com.gallaren.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.activity.adapter.ThemeAdapter2;
import com.gallaren.activity.course.BasicCourseDetailActivity;
import com.gallaren.activity.course.MasterCourseListActivity;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys.IntentKeys;
import com.gallaren.common.util.Logger;
import com.gallaren.model.bean.BasicCourseDetailBean;
import com.gallaren.model.bean.EventBusBean;
import com.gallaren.model.bean.Theme;
import com.gallaren.model.response.ThemesResponse;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AllCourseFragment extends Fragment implements View.OnClickListener {
    /**
     * Last parsed reply: null before the first successful fetch, and replaced by each later
     * reply's parse result, which can itself be null.
     */
    ThemesResponse themesResponse;
    PullToRefreshListView pullToRefreshList;
    ListView listView;
    ThemeAdapter2 adapter;
    /**
     * Read when each request's parameters are built, so a value set through setCategory applies
     * from the next fetch on.
     */
    private String category = "3";
    /**
     * Mode shared by the adapter and openCourseAt: 0 mixes basic courses and themes, 1 is basic
     * courses only, and any other value is themes only, matching the branches in openCourseAt.
     */
    int courseCategory = 0;
    TextView emptyView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_allcourse, container,false);
        pullToRefreshList = (PullToRefreshListView) view.findViewById(R.id.allcourse_recycleview);
        emptyView = (TextView) view.findViewById(R.id.no_data);
        listView = pullToRefreshList.getRefreshableView();
        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The response may still be null here; data reaches the adapter later through setThemes in
        // the fetch callback.
        adapter = new ThemeAdapter2(getActivity(), themesResponse, courseCategory);
        listView.setAdapter(adapter);

        pullToRefreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Shifts the reported position down by one before indexing, so a click at position
                // 1 opens index 0.
                openCourseAt(position - 1);
            }
        });

        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadCourses();
            }
        });
        // Pairs with the unregister in onDestroy, and comes after the adapter and empty view exist
        // because onEvent uses both.
        EventBus.getDefault().register(this);
        loadCourses();
        return view;
    }

    public AllCourseFragment() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventBusBean event) {
        if (event != null) {
            courseCategory = event.courseCategory;
            switch (event.courseCategory) {
                case 0:
                    Logger.debug("全部课程");
                    break;
                case 1:
                    Logger.debug("综合课程");
                    break;
                case 2:
                    Logger.debug("明星课程");
                    break;
            }
            Logger.debug("");
            adapter.setMode(event.courseCategory);
            if (adapter.getCount() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }
    public void onClick(View v) {
    }

    /**
     * Maps a zero-based row index to the screen to open. In mode 0 basic courses come first and
     * themes after them: with 3 basic courses, index 2 opens the third basic course's detail and
     * index 4 opens theme 1 (4 - 3) in the master course list. Mode 1 indexes basic courses
     * directly, and any other mode indexes themes directly. It reads the basic course list first
     * in every mode, so themesResponse must be set.
     */
    public void openCourseAt(int pos) {
        int position = pos;
        int sizeOfBasic = themesResponse.getBasic_courses().size();
        //we should handle onclick action here
        Intent newIntent = new Intent();
        //根据分类跳转
        if (courseCategory == 0) {
            if (position < sizeOfBasic) {
                BasicCourseDetailBean basicCourse = themesResponse.getBasic_courses().get(position);
                getActivity().startActivity(BasicCourseDetailActivity.newIntent(getActivity(), String.valueOf(basicCourse.id)));
            } else {
                Theme theme = themesResponse.getThemes().get(position - sizeOfBasic);
                newIntent.setClass(getActivity(), MasterCourseListActivity.class);
                newIntent.putExtra(IntentKeys.keyTheme, theme);
                getActivity().startActivity(newIntent);
            }
        } else if (courseCategory == 1) {
            BasicCourseDetailBean basicCourse = themesResponse.getBasic_courses().get(position);
            getActivity().startActivity(BasicCourseDetailActivity.newIntent(getActivity(), String.valueOf(basicCourse.id)));
        } else {
            Theme theme = themesResponse.getThemes().get(position);
            newIntent.setClass(getActivity(), MasterCourseListActivity.class);
            newIntent.putExtra(IntentKeys.keyTheme, theme);
            getActivity().startActivity(newIntent);
        }
    }

    /**
     * Stores the query category and display mode without fetching. Called before the view is
     * built, the mode becomes the adapter's starting mode; after that it changes only how taps are
     * resolved until the next onEvent.
     */
    public void setCategory(String category, int categoryType) {
        this.category = category;
        this.courseCategory = categoryType;
    }

    /**
     * Fetches the course list for the current category with no wait dialog; used for the first
     * load and for each pull from the top.
     */
    private void loadCourses() {
        RequestManager.getInstance().getRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                String end = "api/course/courses";
                return ApiUrls.rootUrl(end);
            }

            @Override
            public String getApiVersion() {
                return "4.0";
            }

            @Override
            public Map<String, String> getGETMethodParams() {
                Map<String, String> map = new HashMap<>();
                map.put("cat", category);
                return map;
            }

            @Override
            public boolean showWaitDialog() {
                return false;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String responseString) {

                        // The field is assigned even when parsing yields null, but the adapter is
                        // only given a response that parsed.
                        themesResponse = JsonUtils.fromJson(responseString, ThemesResponse.class);
                        if (themesResponse != null) {
                            adapter.setThemes(themesResponse);
                            adapter.notifyDataSetChanged();
                        }

                        if (adapter.getCount() <= 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        // Ends the pull animation for both pulled and initial loads.
                        pullToRefreshList.onRefreshComplete();
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        // On any failure the empty text is shown even while rows from an earlier
                        // fetch are still listed.
                        pullToRefreshList.onRefreshComplete();
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void noConnectionError(VolleyError error) {
                        pullToRefreshList.onRefreshComplete();
                        emptyView.setVisibility(View.VISIBLE);
                    }
                };
            }
        }, getActivity());
    }
}
