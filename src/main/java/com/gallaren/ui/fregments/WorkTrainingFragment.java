/*
 * Builds the works list under the user header and pages it in from the server. onCreateView adds
 * two unselectable header rows, sets the adapter and sends the first page request; later pages are
 * requested from the scroll listener. loadWorks keeps at most one request open through the loading
 * flag and stops for good once allLoaded is set. The header's owner drives the list's position
 * through setScrollOffset, and onDestroyView cancels the requests tagged with this fragment.
 */
package com.gallaren.ui.fregments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.app.Constant;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.logic.net.RequestManager;
import com.gallaren.models.adapters.PageAdapterTab;
import com.gallaren.models.bean.WoniuUserworkData;
import com.gallaren.models.bean.WoniuUserworkInfo;
import com.gallaren.ui.activities.woniu.WorkPlayActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The works page under a user's header: the user's works (the logged-in user's, or "UserId" of the
 * arguments), a page at a time as the list reaches its end; a tap plays the work. A spacer as high
 * as the header keeps the first work below it, and the list's scrolling goes to the header's
 * owner.
 */
public class WorkTrainingFragment extends ScrollTabHolderFragment implements AdapterView.OnItemClickListener {

    ListView listView;
    private View headerView;
    WorkAdapter adapter;
    private int userId;
    /**
     * The next page to ask for; it moves on only after a page has been added.
     */
    int pageIndex = Constant.PAGE_INDEX;
    /**
     * True while a page request is open, which blocks a second one.
     */
    boolean loading;
    /**
     * Set once a page comes back shorter than PAGE_SIZE.
     */
    boolean allLoaded;

    public WorkTrainingFragment() {
        setPosition(PageAdapterTab.PAGE_TAB2.fragmentId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // With no arguments the logged-in user's works are shown; arguments without "UserId" give
        // 0.
        userId = arguments != null ? arguments.getInt("UserId", 0) : UserSession.getUserId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_woniu_worktraining, container, false);
        listView = (ListView) view.findViewById(R.id.lv_worktraining_work);
        // an empty first row stands where a pull list has its loading row, so the rows are
        // counted as the header's owner counts them: the spacer is row 1, the first work row 2
        listView.addHeaderView(new View(getActivity()), null, false);
        headerView = new View(getActivity());
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.woniu_header_height)));
        listView.addHeaderView(headerView, null, false);
        adapter = new WorkAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollTabHolder != null) {
                    scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getPosition());
                }
                // totalItemCount includes the two header rows. Another page is requested when the
                // last row is in view, but only once a first page has filled the adapter, since
                // the first request comes from onCreateView.
                if (firstVisibleItem + visibleItemCount >= totalItemCount && adapter.getCount() > 0) {
                    loadWorks();
                }
            }
        });
        loadWorks();
        return view;
    }

    /**
     * The header above the pages is height pixels high.
     */
    public void setHeaderHeight(int height) {
        // headerView exists only after onCreateView, so this must be called once the view is
        // built. The new height replaces the dimension-based one set there.
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) headerView.getLayoutParams();
        params.height = height;
        headerView.setLayoutParams(params);
    }

    @Override
    public void setScrollOffset(int offset) {
        if (listView == null) {
            return;
        }
        // the first work follows the header's bottom while the header is still in view
        if (offset != 0 || listView.getFirstVisiblePosition() < 2) {
            // Row 2 is the first work, and setSelectionFromTop puts its top offset pixels below
            // the list's top. With offset 0 and the list already scrolled past the spacer, the
            // current position is kept.
            listView.setSelectionFromTop(2, offset);
        }
    }

    @Override
    public void onHeaderScroll(boolean fromTouch, int headerScrollY, int pagePosition) {
    }

    final void loadWorks() {
        // Returns at once while a request is open or after the last page, so the many onScroll
        // calls at the list's end send only one request.
        if (loading || allLoaded) {
            return;
        }
        loading = true;
        String url = "http://203.0.113.10:9888/MobileService.svc/GetUserWorkList/" + userId + "/" + pageIndex + "/"
                + Constant.PAGE_SIZE;
        RequestManager.request(url, this, new HttpResponseCallback() {
            @Override
            public void requestSuccess(String jsonData) {
                loading = false;
                WoniuUserworkInfo info = JSON.parseObject(jsonData, WoniuUserworkInfo.class);
                // A failed status or missing data keeps pageIndex, so the same page is requested
                // again on the next scroll to the end.
                if (info == null || !info.isStatus() || info.getData() == null) {
                    return;
                }
                adapter.addItems(info.getData());
                pageIndex++;
                // For example, with a PAGE_SIZE of 10, a page of 7 works marks the list complete.
                // A full page of 10 lets the next scroll ask for more.
                allLoaded = info.getData().size() < Constant.PAGE_SIZE;
            }

            @Override
            public void requestError(VolleyError error) {
                // Only the flag is cleared, so the page is tried again on a later scroll.
                loading = false;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position includes the two header rows. getItemAtPosition goes through the list's header
        // wrapper, so it gives the adapter's work from position 2 onward.
        WoniuUserworkData work = (WoniuUserworkData) parent.getItemAtPosition(position);
        if (work != null) {
            startActivity(new Intent(getActivity(), WorkPlayActivity.class).putExtra("VideoType", work.getType())
                    .putExtra("VideoId", work.getId()));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Requests tagged with this fragment are dropped, and loading is cleared so a rebuilt view
        // can request again.
        RequestManager.cancel(this);
        loading = false;
    }

    class WorkAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final List<WoniuUserworkData> items = new ArrayList<WoniuUserworkData>();

        WorkAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        void addItems(List<WoniuUserworkData> list) {
            items.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public WoniuUserworkData getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are the list positions, not the works' own ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row view is inflated only when none is recycled; its fields are set again on
                // every call.
                convertView = inflater.inflate(R.layout.item_woniu_worktraining, parent, false);
            }
            WoniuUserworkData work = items.get(position);
            ImageLoader.getInstance().displayImage(work.getPicUrl(),
                    (ImageView) convertView.findViewById(R.id.iv_worktraining_pic), NBApplication.options);
            ((TextView) convertView.findViewById(R.id.tv_worktraining_name)).setText("" + work.getName());
            ((TextView) convertView.findViewById(R.id.tv_worktraining_playtimes)).setText("" + work.getPlayTimes());
            ((TextView) convertView.findViewById(R.id.tv_worktraining_praise)).setText("" + work.getPraiseCount());
            return convertView;
        }
    }
}
