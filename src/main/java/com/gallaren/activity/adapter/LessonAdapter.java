/*
 * Fills item_lesson rows with a 1-based lesson number, the title, a lock and a status line. The
 * row count follows showAll, which starts true; when it is false, the count is capped at three.
 * Whether a row is locked and what its status says follow enrolled, showProgress and the lesson's
 * own flags. The setters only change fields, so the caller must call notifyDataSetChanged to
 * redraw the rows.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.model.bean.Lesson;

import java.util.ArrayList;

/**
 * List rows for the lessons of a course. Until setShowAll(true) only the first three lessons are
 * listed. A lesson the user cannot open (not enrolled, not free) shows a lock; with
 * setShowProgress(true) each row tells whether the lesson is finished, being learnt or not
 * started.
 */
public class LessonAdapter extends BaseAdapter {

    /** Lessons listed before the list is expanded. */
    private static final int COLLAPSED_COUNT = 3;

    ArrayList<Lesson> lessons;
    LayoutInflater inflater;
    boolean enrolled;
    /**
     * Starts true, so every lesson is listed until setShowAll(false).
     */
    boolean showAll = true;
    boolean showProgress = false;

    public LessonAdapter(Context context, ArrayList<Lesson> lessons, boolean enrolled) {
        this.lessons = lessons;
        this.enrolled = enrolled;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Does not refresh the list on its own; the rows change only after notifyDataSetChanged.
     */
    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void setEnrolled(boolean enrolled) {
        this.enrolled = enrolled;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    @Override
    public int getCount() {
        // For example, 10 lessons collapse to 3 rows, and 2 lessons stay 2 rows.
        return showAll ? lessons.size() : Math.min(lessons.size(), COLLAPSED_COUNT);
    }

    @Override
    public Object getItem(int position) {
        return lessons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id comes from the lesson's own id, not from its position.
        return lessons.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lesson, parent, false);
            holder = new ViewHolder();
            holder.index = (TextView) convertView.findViewById(R.id.lesson_index);
            holder.title = (TextView) convertView.findViewById(R.id.lesson_title);
            holder.status = (TextView) convertView.findViewById(R.id.lesson_status);
            holder.lock = (ImageView) convertView.findViewById(R.id.lesson_lock);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Lesson lesson = lessons.get(position);
        // Lesson numbers are 1-based: position 0 shows "课时1".
        holder.index.setText("课时" + (position + 1));
        holder.title.setText(lesson.getTitle());

        // A lesson opens if the user is enrolled, the lesson is free or it has paid access; only
        // otherwise is the lock shown.
        boolean accessible = enrolled || lesson.isFree() || lesson.isPaidAccess();
        holder.lock.setVisibility(accessible ? View.GONE : View.VISIBLE);

        // Progress takes first place, and only when the lesson has a status. Next, a free lesson
        // is marked free for a user who is not enrolled. Otherwise the status line is hidden, so a
        // recycled row never keeps an old label.
        if (showProgress && lesson.getStatus() != null) {
            holder.status.setVisibility(View.VISIBLE);
            if (lesson.isFinished()) {
                holder.status.setText(R.string.lesson_finished);
            } else if (lesson.isLearning()) {
                holder.status.setText(R.string.lesson_learning);
            } else {
                holder.status.setText(R.string.lesson_not_started);
            }
        } else if (!enrolled && lesson.isFree()) {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText(R.string.course_free);
        } else {
            holder.status.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Keeps the found views in the row's tag, so findViewById runs once per inflated row.
     */
    class ViewHolder {
        TextView index;
        TextView title;
        TextView status;
        ImageView lock;
    }
}
