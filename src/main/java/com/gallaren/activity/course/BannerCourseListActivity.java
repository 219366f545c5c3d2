/*
 * Lists the courses that match a tag from the intent. It posts the tag to the course search
 * endpoint, with pages in the URL path, and shows the results in a pull-to-refresh list. Each
 * SearchResultCourse is copied into a RecommendCourse, the type CourseAdapter displays. Pulling
 * down reloads page 1, pulling up appends the next page, and isLoadingMore tells the response
 * handler which to do. Any request error swaps the list for a no-connection layout, whose reload
 * button starts again from page 1; tapping a course opens RecommendCourseDetailActivity.
 */
package com.gallaren.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.activity.BaseActivity2;
import com.gallaren.activity.adapter.CourseAdapter;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.IntentKeys;
import com.gallaren.common.util.JsonUtil;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.UrlBuilder;
import com.gallaren.model.bean.Interest;
import com.gallaren.model.bean.RecommendCourse;
import com.gallaren.model.bean.RecommendCoursesList;
import com.gallaren.model.bean.SearchResultCourse;
import com.gallaren.model.bean.Teacher;
import com.gallaren.model.response.SearchCourseListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BannerCourseListActivity extends BaseActivity2 implements
        View.OnClickListener {
    PullToRefreshListView refreshListView;
    RecommendCoursesList recommendCourses = null;
    ArrayList<RecommendCourse> courses = new ArrayList<RecommendCourse>();
    CourseAdapter adapter = null;
    boolean isLoadingMore = false;
    ListView listView;
    RelativeLayout noConnectionLayout;
    Button reloadButton;
    String courseTitle = null;
    String tag = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_banner_course_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        courseTitle = getIntent().getStringExtra(IntentKeys.Extra.LIST_TITLE);
        // CouponDetailActivity fills this with a coupon's associated courses; it is sent as the
        // "tag" search parameter.
        tag = getIntent().getStringExtra(IntentKeys.Extra.TAG);
        refreshListView = (PullToRefreshListView) findViewById(R.id.bannerCoursesList);
        noConnectionLayout = (RelativeLayout) findViewById(R.id.no_connection_layout);
        listView = (ListView) refreshListView.getRefreshableView();
        reloadButton = (Button) findViewById(R.id.reload_button);
        setTitleText(courseTitle);

        adapter = new CourseAdapter(this, courses);
        refreshListView.setAdapter(adapter);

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
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Click positions are one ahead of the courses index: position 1 reads courses[0].
                RecommendCourse course = courses.get(position - 1);
                Intent intent = new Intent();
                intent.setClass(BannerCourseListActivity.this,
                        RecommendCourseDetailActivity.class);
                intent.putExtra(IntentKeys.Extra.COURSE_ID, course.getId());
                startActivity(intent);
            }
        });
        reloadButton.setOnClickListener(this);// reload courses when tap
        // reload button
        loadCourses(false);
    }

    private void loadCourses(boolean isMore) {
        if (isMore) {
            // Pages hold five courses, and a partial page counts as complete. Example: 10 courses
            // gives currentPage 2 and requests page 3; 12 gives 3 and requests page 4.
            int totalSize = courses.size();
            int currentPage = totalSize / 5;
            if (totalSize % 5 > 0) {
                currentPage += 1;
            }
            Logger.debug("total size :" + totalSize);
            Logger.debug("current page :" + currentPage);
            requestCourses(currentPage + 1);
            isLoadingMore = true;
        } else {
            requestCourses(1);
            isLoadingMore = false;
        }
    }

    /**
     * @Description: 更新界面
     */
    private void updateCourses(SearchCourseListResponse resp) {
        ArrayList<SearchResultCourse> resultCourses = resp.getCourses();
        // A reload replaces the list; a load-more appends to it.
        if (!isLoadingMore) {
            courses.clear();
        }

        // Each search result is copied field by field. The interest string becomes the Chinese
        // name of a new Interest, and the teacher string becomes the name of a new Teacher,
        // because RecommendCourse holds objects for both.
        for (SearchResultCourse course : resultCourses) {
            RecommendCourse recommendCourse = new RecommendCourse();
            recommendCourse.setId(course.getId());
            recommendCourse.setOldPrice(course.getOldPrice());
            recommendCourse.setReviewNumber(course.getReviewNumber());
            recommendCourse.setTitle(course.getTitle());
            recommendCourse.setPrice(course.getPrice());
            recommendCourse.setReviewRate(course.getReviewRate());
            recommendCourse.setDescription(course.getDescription());
            Interest interest = new Interest();
            interest.setNameChinese(course.getInterest());
            recommendCourse.setInterest(interest);
            recommendCourse.setIsRecommended(course.isRecommended());
            recommendCourse.setImage(course.getImage());
            course.getTeacher();
            Teacher teacherBean = new Teacher();
            teacherBean.setName(course.getTeacher());
            recommendCourse.setTeacher(teacherBean);
            course.getPopularity();
            courses.add(recommendCourse);
        }
    }

    private void requestCourses(final int page) {
        RequestManager.getInstance().sendPostRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                // The page number goes in the URL path and the tag goes in the JSON body built by
                // getParams.
                return UrlBuilder.getApiUrl("search/course/tag") + UrlBuilder.getPagePath(page);
            }

            @Override
            public JSONObject getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("tag", tag);

                return new JSONObject(map);
            }

            @Override
            public boolean showWaitDialog() {
                return true;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String respString) {
                        // The list is made visible again on any successful response, even if
                        // parsing then fails.
                        noConnectionLayout.setVisibility(View.GONE);
                        refreshListView.setVisibility(View.VISIBLE);

                        SearchCourseListResponse resp = (SearchCourseListResponse) JsonUtil
                                .fromJson(respString, SearchCourseListResponse.class);
                        if (resp != null) {
                            updateCourses(resp);
                            // Notified only after updateCourses has changed the backing list, so
                            // the adapter sees the new rows.
                            adapter.notifyDataSetChanged();
                        }
                        refreshListView.onRefreshComplete();
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        // Both error kinds end the refresh and show the no-connection layout in
                        // place of the list.
                        refreshListView.onRefreshComplete();
                        noConnectionLayout.setVisibility(View.VISIBLE);
                        refreshListView.setVisibility(View.GONE);
                    }

                    @Override
                    public void noConnectionError(VolleyError error) {
                        refreshListView.onRefreshComplete();
                        noConnectionLayout.setVisibility(View.VISIBLE);
                        refreshListView.setVisibility(View.GONE);
                    }

                };
            }

        }, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload_button:
                // Reloads from page 1, which also brings the list back from the no-connection
                // layout on success.
                loadCourses(false);
                break;
            default:
                break;
        }
    }

}
