/*
 * Builds the course adapter once, in onAttach, choosing progress or price mode from the arguments
 * and sending item taps to openCourse. onCreateView puts that adapter into the pull-to-refresh
 * list, and onActivityCreated then calls the host's listener so it can attach its refresh handler.
 * The host must call setListener before onActivityCreated, and setOnRefreshListener only after
 * onCreateView, because refreshView is null until then. The host pushes results in through
 * setCourses, finishRefresh, showEmptyView and showErrorView.
 */
package com.gallaren.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.gallaren.R;
import com.gallaren.activity.adapter.BaseRecyclerAdapter;
import com.gallaren.activity.adapter.CoursesAdapter;
import com.gallaren.activity.course.BasicCourseDetailActivity;
import com.gallaren.activity.course.MasterCourseDetailActiviy;
import com.gallaren.common.utils.Constants;
import com.gallaren.common.widgets.NoDataView;
import com.gallaren.model.bean.MasterCourse;

import java.util.ArrayList;

/**
 * A pull-to-refresh list of bookmarked courses; the host loads the courses and hands them in. The
 * ARG_FLAG argument true shows each course's learning progress, false its price. Tapping a course
 * opens its detail screen. Once the list's views exist the host's setListeners is called, so it
 * can attach its refresh and item listeners.
 */
public class BookmarkListFragment extends Fragment {

    public interface BookmarkListListener {
        void setListeners();
    }

    PullToRefreshRecyclerView refreshView;
    NoDataView noDataView;
    CoursesAdapter adapter;
    BookmarkListListener listener;

    public void setListener(BookmarkListListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The null check keeps the existing adapter and its data when the same instance is
        // attached again, so the list is not emptied.
        if (adapter == null) {
            adapter = new CoursesAdapter(context);
            // Missing arguments or a missing flag both give price mode.
            boolean showProgress = getArguments() != null
                    && getArguments().getBoolean(Constants.ExtraKeys.ARG_FLAG, false);
            adapter.setMode(showProgress ? CoursesAdapter.MODE_PROGRESS : CoursesAdapter.MODE_PRICE);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position, Object data) {
                    // The cast relies on the adapter holding MasterCourse items, as setCourses
                    // supplies them.
                    openCourse((MasterCourse) data);
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookmark_list, container, false);
        refreshView = (PullToRefreshRecyclerView) view.findViewById(R.id.bookmark_list);
        noDataView = (NoDataView) view.findViewById(R.id.no_data_view);
        RecyclerView recyclerView = refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter already exists here because onAttach runs before onCreateView.
        recyclerView.setAdapter(adapter);
        // BOTH enables pull-down and pull-up; what each gesture does is left to the refresh
        // listener the host attaches.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (listener != null) {
            // This runs after the views exist, so the host can safely call setOnRefreshListener
            // from here. A listener set after this point is not called.
            listener.setListeners();
        }
    }

    private void openCourse(MasterCourse course) {
        // Only the master type opens the master detail screen, with the "collection" source. Every
        // other type, null included, goes to the basic detail screen.
        if (MasterCourse.COURSE_TYPE_MASTER.equals(course.getType())) {
            startActivity(MasterCourseDetailActiviy.newIntent(getActivity(), String.valueOf(course.getId()), "collection"));
        } else {
            startActivity(BasicCourseDetailActivity.newIntent(getActivity(), String.valueOf(course.getId())));
        }
    }

    public BaseRecyclerAdapter<MasterCourse> getAdapter() {
        return adapter;
    }

    public void setCourses(ArrayList<MasterCourse> courses) {
        // The adapter is created in onAttach, so this must not be called before the fragment is
        // attached.
        adapter.setData(courses);
    }

    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener2<RecyclerView> refreshListener) {
        refreshView.setOnRefreshListener(refreshListener);
    }

    public void finishRefresh() {
        // The refresh view is set only in onCreateView, so a load that ends before the view exists
        // is ignored.
        if (refreshView != null) {
            refreshView.onRefreshComplete();
        }
    }

    /**
     * Shows the "no courses" view in place of the list, or the list again.
     */
    public void showEmptyView(boolean show) {
        if (noDataView == null) {
            return;
        }
        if (show) {
            noDataView.setVisibility(View.VISIBLE);
            noDataView.showNoCourse();
        } else {
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the "no connection" view in place of the list.
     */
    public void showErrorView() {
        if (noDataView != null) {
            noDataView.setVisibility(View.VISIBLE);
            noDataView.showNoConnection();
        }
    }
}
