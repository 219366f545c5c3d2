/*
 * Shows enrolled courses in a vertical RecyclerView through a CoursesAdapter in progress mode.
 * setUp installs the layout manager and adapter. Then, if a user id is stored in shared
 * preferences, it requests that user's course list and hands the result to the adapter. Item taps
 * cast the row data to MasterCourse and pass it to the controller. The controller is read at tap
 * time, so it may be set before or after setUp.
 */
package com.gallaren.controller;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.android.volley.VolleyError;
import com.gallaren.activity.adapter.BaseRecyclerAdapter;
import com.gallaren.activity.adapter.CoursesAdapter;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.SharedPrefs;
import com.gallaren.model.bean.MasterCourse;
import com.gallaren.model.response.EnrolledCourseListResponse;

import java.lang.reflect.Type;

/**
 * The list of the signed-in user's courses with their learning progress. setUp loads them; a tap
 * on a course goes to the controller.
 */
public class MyCoursesView extends RecyclerView {

    private CoursesAdapter adapter;
    private MyCoursesController controller;

    public MyCoursesView(Context context) {
        super(context);
    }

    public MyCoursesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setController(MyCoursesController controller) {
        this.controller = controller;
    }

    /**
     * Shows the list and loads the courses of the signed-in user (none when nobody is).
     */
    public void setUp() {
        // Each call creates a new adapter and starts a new request.
        setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CoursesAdapter(getContext());
        adapter.setMode(CoursesAdapter.MODE_PROGRESS);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                if (controller != null) {
                    // The cast relies on the adapter's rows being MasterCourse objects.
                    controller.onCourseClick((MasterCourse) data);
                }
            }
        });
        setAdapter(adapter);

        // A missing id means no signed-in user: the list stays empty and no request is made.
        final String userId = SharedPrefs.getString(Keys.PrefKeys.userId, null);
        if (userId == null) {
            return;
        }
        RequestManager.getInstance().getRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                // The v2 "user" URL followed by the id and "/courses"; id 42 gives
                // ".../42/courses".
                return ApiUrls.v2Url("user") + "/" + userId + "/courses";
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String result) {
                        // A failed parse or a missing course list leaves the adapter unchanged.
                        EnrolledCourseListResponse resp = JsonUtils.fromJson(result, (Type) EnrolledCourseListResponse.class);
                        if (resp != null && resp.getCourses() != null) {
                            // Reads the adapter field when the response arrives, so the data goes
                            // to the adapter from the latest setUp.
                            adapter.setData(resp.getCourses());
                        }
                    }

                    @Override
                    public void requestError(VolleyError error) {
                    }

                    @Override
                    public void noConnectionError(VolleyError error) {
                    }
                };
            }
        }, getContext());
    }
}
