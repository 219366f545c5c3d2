/*
 * Horizontal row of recommended course cards. setCourseId sends a GET to the course-search
 * endpoint, and on success the parsed list is inflated into one card per course inside
 * courses_container. Tapping a card opens the basic or the regular course detail screen depending
 * on the course's type. Failed or unreachable requests leave the row unchanged.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.activity.course.BasicCourseDetailActivity;
import com.gallaren.activity.course.CourseDetailActivity;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.utils.Constants;
import com.gallaren.common.utils.DimenUtils;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.UrlBuilder;
import com.gallaren.model.bean.MasterCourse;
import com.gallaren.model.bean.MasterCourseDetailBean;
import com.gallaren.model.response.RecommendCourseResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendCoursesView extends LinearLayout {
  @Bind(R.id.courses_container) LinearLayout coursesContainer;

  /**
   * context
   */
  Context context;

  /**
   * inflater
   */
  LayoutInflater inflater;

    int courseId;

  /**
   * recommend courses
   */
  List<MasterCourseDetailBean> courses;

  public RecommendCoursesView(Context context) {
    super(context);
    init(context);
  }

  private void init(Context context) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    View container = inflater.inflate(R.layout.view_recommendcourses, this);
      // inflate with a root returns that root, so container is this view and the binding fills
      // coursesContainer.
      ButterKnife.bind(container);
  }

    public void setCourseId(int courseId)
    {
        this.courseId = courseId;
        // Each call sends a new request, and bindCourses appends cards without removing earlier
        // ones, so calling this again adds a second set.
        getRecommendCourses();
    }

  private void bindCourses() {
      for (MasterCourseDetailBean course : courses) {
      // Inflated without a parent, so the card gets attached only by addView below.
      View courseView = inflater.inflate(R.layout.item_home_course, null,false);
      RoundCornorImageView imageView =
          (RoundCornorImageView) courseView.findViewById(R.id.item_imageview);
      TextView courseTitle = (TextView) courseView.findViewById(R.id.item_title);
          TextView courseType = (TextView)courseView.findViewById(R.id.course_type);
          RelativeLayout Rlayout = (RelativeLayout)courseView.findViewById(R.id.post_layout);
          //设置课程分类
          if (course.interest != null)
          {
              courseType.setText(course.interest.getNameChinese());
          }
          // Shown even when interest is null, in which case it keeps whatever text the layout
          // gives it.
          courseType.setVisibility(View.VISIBLE);

      courseTitle.setText(course.title);
      DimenUtils.resizeView(imageView, DimenUtils.dip2px(context, 150.0f));
      // Width is a 16:9 box at the 150dp height, using integer division. At density 2, 300 px
      // height gives 300*16/9 = 533 px.
      int width = DimenUtils.dip2px(context, 150.0f) * 16 / 9;
      Rlayout.setLayoutParams(new LinearLayout.LayoutParams(width,DimenUtils.dip2px(context, 150.0f)));
      LinearLayout.LayoutParams settingLayout = new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.WRAP_CONTENT, DimenUtils.dip2px(context, 150.0f));
      settingLayout.setMargins(0, 0, 24, 0);
      // These params replace the ones set two lines above, so the card ends up wrap_content wide
      // and 150dp tall with a 24px right margin.
      Rlayout.setLayoutParams(settingLayout);
      imageView.setAdjustViewBounds(true);


      if (course.image != null)
      {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(course.image, imageView,
            ImageOptions.getDefaultOptions());
      }
      // The course travels on the view's tag and the click handler reads it back from the clicked
      // view.
      courseView.setTag(course);
        coursesContainer.addView(courseView);
        courseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MasterCourseDetailBean courseDetailBean = (MasterCourseDetailBean) view.getTag();
                int id = courseDetailBean.id;
                // A basic course opens its detail screen with the id as a String. Any other type
                // gets the int id under COURSE_ID. A null type throws here.
                if (courseDetailBean.type.equals(MasterCourse.COURSE_TYPE_BASIC))
                {
                    context.startActivity(BasicCourseDetailActivity.newIntent(context,String.valueOf(id)));

                }
                else {
                    Intent intent = new Intent();
                    intent.setClass(context, CourseDetailActivity.class);
                    intent.putExtra(Constants.ExtraKeys.COURSE_ID, id);
                    context.startActivity(intent);
                }

            }
        });
      }
    }

  /**
   * Get recommend courses
   */
   private void getRecommendCourses() {
     RequestManager.getInstance().sendGetRequest(new ApiRequest() {
       @Override
       public String getUrl() {
         return UrlBuilder.buildUrl("course-search");
       }

       @Override
       public Map<String, String> getGETMethodParams() {
         Map<String, String> params = new HashMap<String, String>();
         params.put("type","course_detail_search");
         return params;
       }

       @Override
       public ResponseListener getRespListener() {
         return new ResponseListener() {

           @Override
           public void requestSuccess(String responseContent) {
             RecommendCourseResponse courseResponse =
               (RecommendCourseResponse) JsonUtils.fromJson(responseContent, RecommendCourseResponse.class);

             // An unparseable response yields null and nothing is bound. A parsed response
             // replaces the stored list before binding.
             if (courseResponse != null) {
                 courses = courseResponse.getList();
               bindCourses();
             }
           }

           @Override
           public void requestError(VolleyError volleyError) {

           }

           @Override
           public void noConnectionError(VolleyError volleyError) {

           }
         };
       }
     }, context);
   }
}
