/*
 * Shows the user's completed courses in a pull-to-refresh list that is filled page by page from
 * the server. Pulling down asks for page 1 and replaces the list. Pulling up works out the next
 * page from how many courses are already held and appends that page. The courses list is shared by
 * the adapter, the page arithmetic and the row click handler. The loadingMore flag, set each time
 * a request is sent, tells the response handlers whether to replace or append, and whether an
 * empty result or an error should swap in the empty layout.
 */
package com.gallaren.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.activity.BaseActivity2;
import com.gallaren.activity.adapter.CompletedCourseAdapter;
import com.gallaren.activity.course.CurrentCourseDetailActivity;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.IntentKeys;
import com.gallaren.common.util.JsonUtil;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.UrlBuilder;
import com.gallaren.model.bean.CompletedCourse;
import com.gallaren.model.response.CompletedCoursesList;

import java.util.ArrayList;

public class CourseHistoryActivity extends BaseActivity2{

    PullToRefreshListView refreshListView;
    RelativeLayout emptyLayout;
    ListView innerListView;

    /**
     * True when the latest request was a pull-up append. The response handlers read it to decide
     * between appending and replacing, and whether to show the empty layout.
     */
    boolean loadingMore = false;
    CompletedCourseAdapter adapter = null;

    /**
     * Backing list handed to the adapter. The response handler changes it in place and then calls
     * notifyDataSetChanged, so the adapter always shows this same instance.
     */
    ArrayList<CompletedCourse> courses = new ArrayList<CompletedCourse>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_history;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        this.refreshListView = (PullToRefreshListView)this.findViewById(R.id.completedCoursesList);
        emptyLayout = (RelativeLayout)this.findViewById(R.id.no_history_layout);

        innerListView = refreshListView.getRefreshableView();
        adapter = new CompletedCourseAdapter(this, courses);
        refreshListView.setAdapter(adapter);

        // BOTH turns on both pull directions. Pull-down leads to a full reload and pull-up leads
        // to the next page.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadCourses(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadCourses(true);
            }
        });

        innerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The pull-to-refresh list puts a header row ahead of the items, so the click
                // position is one past the list index. For example, position 1 is courses.get(0).
                CompletedCourse course = courses.get(i - 1);
                Intent intent = new Intent();
                intent.setClass(CourseHistoryActivity.this, CurrentCourseDetailActivity.class);
                intent.putExtra(IntentKeys.Extra.COURSE_ID, course.getId());
                CourseHistoryActivity.this.startActivity(intent);
            }
        });

        this.setTitleText(this.getString(R.string.graduated_courses));
        // The first load happens at startup as a refresh, so the list starts from page 1.
        this.loadCourses(false);
    }

    /**
     * With loadingMore true, the next page is derived from the current list size; otherwise page 1
     * is requested. The flag is stored for the asynchronous response to read.
     */
    private void loadCourses(boolean loadingMore){

        if(loadingMore){
            int totalSize = this.courses.size();
            // Ceiling division by a page size of 5 gives the number of pages already held. With 12
            // courses, 12/5 = 2 and the remainder adds 1, giving 3, so page 4 is requested. With
            // 10 courses the result is 2 and page 3 is requested.
            int currentPage = totalSize / 5 + (totalSize % 5 > 0 ? 1 : 0);

            Logger.debug("total size :" + totalSize);
            Logger.debug("current page :" + currentPage);

            requestCourses(currentPage + 1);
            // The flag is set straight after sending. The response arrives later on the callback,
            // so it sees this value.
            this.loadingMore = true;
        }
        else{
            requestCourses(1);
            this.loadingMore = false;
        }
    }

    private void requestCourses(final int pageNo){
        RequestManager.getInstance().sendRequest(new ApiRequest() {
            @Override
            public String getUrl() {

                // Completed-courses endpoint plus the page query for the requested page number.
                return UrlBuilder.buildUrl("user/courses/completed") +
                        UrlBuilder.buildPageQuery(pageNo);
            }

            @Override
            public boolean showWaitDialog() {
                return true;
            }

            @Override
            public ResponseListener getRespListener() {

                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String s) {

                        CompletedCoursesList courseData = (CompletedCoursesList)JsonUtil.fromJson(s,
                                CompletedCoursesList.class);

                        if(courseData != null){
                            // An empty page on an append still keeps the list visible and
                            // unchanged. An empty first page shows the empty layout instead.
                            if(loadingMore || courseData.getInfoList().size() > 0){
                                emptyLayout.setVisibility(View.GONE);
                                refreshListView.setVisibility(View.VISIBLE);

                                // A refresh clears the old rows so that page 1 replaces them
                                // instead of being added after them.
                                if(!loadingMore){
                                    courses.clear();
                                }

                                Logger.debug("coursesList : " + courses);
                                Logger.debug("coursesList size: " + courses.size());
                                Logger.debug("courseData : " + courseData);
                                Logger.debug("courseData.getInfoList() size: " + courseData.getInfoList());
                                courses.addAll(courseData.getInfoList());
                                adapter.notifyDataSetChanged();
                            }
                            else{
                                emptyLayout.setVisibility(View.VISIBLE);
                                refreshListView.setVisibility(View.GONE);
                            }
                        }

                        // Runs whether or not the body parsed, so the pull indicator always stops.
                        // If parsing gives null, the list and the visibility stay as they were.
                        refreshListView.onRefreshComplete();
                    }

                    @Override
                    public void requestError(VolleyError volleyError) {
                        refreshListView.onRefreshComplete();
                        // A failed append keeps the courses already shown. Only a failed refresh
                        // switches to the empty layout.
                        if(!loadingMore){
                            emptyLayout.setVisibility(View.VISIBLE);
                            refreshListView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void noConnectionError(VolleyError volleyError) {

                        refreshListView.onRefreshComplete();
                        if(!loadingMore){
                            emptyLayout.setVisibility(View.VISIBLE);
                            refreshListView.setVisibility(View.GONE);
                        }
                    }
                };
            }
        }, this);
    }
}
