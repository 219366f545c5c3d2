/*
 * Shows downloaded courses in a RecyclerView, one item per course, with that course's lessons
 * inflated into a nested container. selectedStatuses runs parallel to lessons. It holds one entry
 * per course, with a course flag and one boolean per lesson. resetSelection must build this list
 * before anything is bound in edit mode, because binding and the check listeners index into it by
 * position. The course and lesson check listeners change the selection and refresh the whole list.
 * A plain lesson tap goes out through LessonSelectListener.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.util.CourseBeanConverter;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.model.bean.DownloadCourse;
import com.gallaren.model.bean.DownloadCourseLesson;
import com.gallaren.model.bean.DownloadLesson;
import com.gallaren.model.bean.DownloadSelectedStatus;

import java.util.ArrayList;
import java.util.Arrays;

public class DownloadCourseAdapter extends RecyclerView.Adapter<DownloadCourseAdapter.DownloadCourseViewHolder> {

  Context context;
  LayoutInflater inflater = null;
  ArrayList<DownloadCourseLesson> lessons = null;
  /**
   * Index i matches lessons.get(i), and each lesson array has that course's lesson count. Callers
   * read it live through getSelectedStatuses.
   */
  ArrayList<DownloadSelectedStatus> selectedStatuses = new ArrayList<>();

  public interface LessonSelectListener {
    void onLessonToggled(int course, int lesson);
  }

  LessonSelectListener lessonSelectListener = null;

  public DownloadCourseAdapter(Context context, ArrayList<DownloadCourseLesson> lessons) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.lessons = lessons;
  }

  boolean editMode = false;

  /**
   * Forwards a lesson-row tap with its course and lesson indices, in or out of edit mode, when a
   * listener is set.
   */
  class LessonClickListener implements View.OnClickListener {

    int courseIndex;
    int lessonIndex;

    public LessonClickListener(int courseIndex, int lessonIndex) {
      this.courseIndex = courseIndex;
      this.lessonIndex = lessonIndex;
    }

    @Override
    public void onClick(View view) {
      if (lessonSelectListener != null) {
        lessonSelectListener.onLessonToggled(this.courseIndex, this.lessonIndex);
      }
    }
  }

  /**
   * Flips one lesson's checkbox, then recomputes the course checkbox from all of that course's
   * lessons.
   */
  class LessonCheckListener implements View.OnClickListener {

    int courseIndex;
    int lessonIndex;

    public LessonCheckListener(int courseIndex, int lessonIndex) {
      this.courseIndex = courseIndex;
      this.lessonIndex = lessonIndex;
    }

    @Override
    public void onClick(View view) {
      boolean[] isLessonSelectecd = selectedStatuses.get(courseIndex).getIsLessonSelectecd();
      isLessonSelectecd[lessonIndex] = !isLessonSelectecd[lessonIndex];

      updateCourseSelection(courseIndex, lessonIndex);

      DownloadCourseAdapter.this.notifyDataSetChanged();
    }
  }

  class CourseCheckListener implements View.OnClickListener {

    int courseIndex;

    public CourseCheckListener(int courseIndex) {
      this.courseIndex = courseIndex;
    }

    /**
     * Flips the course flag and copies the new value into every lesson of that course, selecting
     * or clearing them all.
     */
    @Override
    public void onClick(View view) {
      DownloadSelectedStatus status = selectedStatuses.get(courseIndex);
      status.setCourseSelected(!status.isCourseSelected());

      Arrays.fill(status.getIsLessonSelectecd(), status.isCourseSelected());

      DownloadCourseAdapter.this.notifyDataSetChanged();
    }
  }

  @Override
  public DownloadCourseViewHolder onCreateViewHolder(final ViewGroup parent, final int position) {
    // The inflate call uses no parent, so the layout's root layout params are not applied.
    View view = inflater.inflate(R.layout.item_downloadcourse, null);
    return new DownloadCourseViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final DownloadCourseViewHolder holder, final int position) {
    DownloadCourseLesson cl = lessons.get(position);
    DownloadCourse course = cl.getDownloadCourse();
    // The course checkbox exists only in edit mode and needs selectedStatuses to already hold an
    // entry for this position.
    if (editMode) {
      holder.courseSelected.setVisibility(View.VISIBLE);
      if (selectedStatuses.get(position).isCourseSelected()) {
        holder.courseSelected.setImageResource(R.mipmap.delete_select);
      } else {
        holder.courseSelected.setImageResource(R.mipmap.delete_unselect);
      }
      CourseCheckListener ccl = new CourseCheckListener(position);
      holder.courseSelected.setOnClickListener(ccl);
    } else {
      holder.courseSelected.setVisibility(View.GONE);
    }
    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(course.getImageUrl(), holder.teacherPhoto,
        ImageOptions.getDefaultOptions());
    holder.titleText.setText(course.getTitle());
    holder.typeText.setText(course.getInterest());
    if (course.is_basic_course()) {
      holder.levelText.setVisibility(View.GONE);
    } else {
      holder.levelText.setVisibility(View.VISIBLE);
      String[] levels =
          context.getResources().getStringArray(R.array.course_level_type);
      // Level 1 maps to the first entry of the level array, so getLevel must lie between 1 and the
      // array length.
      holder.levelText.setText(levels[course.getLevel() - 1]);
    }

    bindLessons(holder, cl, position);
  }

  /**
   * Clears the container and inflates a new view for every lesson on each bind. The counter i
   * gives each lesson the index its listeners and selection array use.
   */
  private void bindLessons(final DownloadCourseViewHolder holder,
      DownloadCourseLesson cl, int position) {
    ArrayList<DownloadLesson> downloadLessons = cl.getDownloadLessons();
    DownloadCourse course = cl.getDownloadCourse();
    holder.lessonContainer.removeAllViews();

    int i = 0;
    for (DownloadLesson lesson : downloadLessons) {
      View lessonView = inflater.inflate(R.layout.item_downloadlesson, null);
      holder.lessonContainer.addView(lessonView);

      View emptyView = lessonView.findViewById(R.id.empty_view);
      ImageView lessonSelected = (ImageView) lessonView
          .findViewById(R.id.lesson_selected);
      TextView lessonTitle = (TextView) lessonView
          .findViewById(R.id.lesson_title);
      TextView lessonDuration = (TextView) lessonView
          .findViewById(R.id.lesson_duration);

      lessonTitle.setText(lesson.getTitle());
      if (course.is_basic_course()) {
        lessonDuration.setVisibility(View.VISIBLE);
        lessonDuration.setText(CourseBeanConverter
          .formatDurationRange(lesson.getDuration() * 1000L));
      } else {
        // INVISIBLE rather than GONE keeps the duration's space, so titles line up across course
        // types.
        lessonDuration.setVisibility(View.INVISIBLE);
      }

      LessonClickListener lcl = new LessonClickListener(position, i);
      lessonView.setOnClickListener(lcl);

      if (editMode) {
        emptyView.setVisibility(View.VISIBLE);
        lessonSelected.setVisibility(View.VISIBLE);
        if (selectedStatuses.get(position).getIsLessonSelectecd()[i]) {
          lessonSelected.setImageResource(R.mipmap.delete_select);
        } else {
          lessonSelected.setImageResource(R.mipmap.delete_unselect);
        }
        LessonCheckListener lcl2 = new LessonCheckListener(position,
            i);
        lessonSelected.setOnClickListener(lcl2);
      } else {
        emptyView.setVisibility(View.GONE);
        lessonSelected.setVisibility(View.GONE);
      }

      i++;
    }
  }

  @Override
  public int getItemCount() {
    return lessons.size();
  }

  class DownloadCourseViewHolder extends RecyclerView.ViewHolder {

    ImageView courseSelected;
    ImageView teacherPhoto;
    TextView titleText;
    TextView typeText;
    TextView levelText;
    RelativeLayout courseInfo;
    LinearLayout lessonContainer;

    public DownloadCourseViewHolder(View itemView) {
      super(itemView);

      courseSelected = (ImageView) itemView.findViewById(R.id.course_selected);
      teacherPhoto = (ImageView) itemView.findViewById(R.id.teacher_photo);
      titleText = (TextView) itemView.findViewById(R.id.course_title);
      typeText = (TextView) itemView.findViewById(R.id.course_type);
      levelText = (TextView) itemView.findViewById(R.id.course_level);
      courseInfo = (RelativeLayout) itemView.findViewById(R.id.course_info);
      lessonContainer = (LinearLayout) itemView.findViewById(R.id.lesson_container);
    }
  }

  public ArrayList<DownloadSelectedStatus> getSelectedStatuses() {
    return selectedStatuses;
  }

  public void setOnLessonSelectListener(LessonSelectListener listener) {
    this.lessonSelectListener = listener;
  }

  /**
   * Does not refresh the list; the caller must call notifyDataSetChanged.
   */
  public void setEditMode(boolean editMode) {
    this.editMode = editMode;
  }

  /**
   * Rebuilds the selection list from the current lessons with everything cleared. Call it again
   * whenever lessons changes size.
   */
  public void resetSelection() {
    selectedStatuses.clear();
    for (DownloadCourseLesson cl : lessons) {
      DownloadSelectedStatus selectedStatus = new DownloadSelectedStatus();
      selectedStatus.setCourseSelected(false);
      selectedStatus.setIsLessonSelectecd(new boolean[cl.getDownloadLessons().size()]);
      selectedStatuses.add(selectedStatus);
    }
  }

  /**
   * The course is selected only when every lesson is selected. For example, [true, true, false]
   * gives false, and toggling the last lesson gives true. A course with no lessons counts as all
   * selected.
   */
  private void updateCourseSelection(int courseIndex, int lessonIndex) {
    DownloadSelectedStatus selectedStatus = selectedStatuses.get(courseIndex);
    boolean[] lessonSelectArray = selectedStatus.getIsLessonSelectecd();
    int selectedCount = 0;
    int nonSelectedCount = 0;
    for (boolean selected : lessonSelectArray) {
      if (selected) {
        selectedCount++;
      } else {
        nonSelectedCount++;
      }
    }
    if (selectedCount == lessonSelectArray.length) {
      selectedStatus.setCourseSelected(true);
    } else if (nonSelectedCount > 0) {
      selectedStatus.setCourseSelected(false);
    }
  }
}
