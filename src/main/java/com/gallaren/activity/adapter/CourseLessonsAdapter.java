/*
 * Shows a course's lessons as rows with a cover, index, title, follower count, duration and a
 * status control. bindViewHolder first sets the highlight and play icon from selectedPosition and
 * playState, then fills the text. It then picks one of four states: no resources, downloading,
 * downloaded, or not downloaded. The last two read courseDetail's enrollment to show a play, free,
 * download or lock control. setSelectedPosition redraws every row, while setPlayState only stores
 * the value.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.gallaren.R;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.common.utils.TimeFormatter;
import com.gallaren.ui.widgets.CircleImageView;
import com.gallaren.model.bean.DownloadStatus;
import com.gallaren.model.bean.MasterCourseDetailBean;
import com.gallaren.model.bean.MasterLessonBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CourseLessonsAdapter extends BaseRecyclerAdapter<MasterLessonBean> {

    Context context;
    LayoutInflater inflater;
    /**
     * -1 matches no adapter position, so no row is highlighted until a selection is made.
     */
    int selectedPosition = -1;
    // 1 while the selected lesson is playing
    int playState = 0;
    MasterCourseDetailBean courseDetail;
    int clickMode = 0;

    public CourseLessonsAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.item_courselessons, parent, false);
        return new LessonViewHolder(rootView);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, MasterLessonBean bean) {
        LessonViewHolder viewHolder = (LessonViewHolder) holder;

        // Only the selected row gets the grey background and pause icon, and only while playState
        // is 1. Every other row is reset, because recycled views keep earlier styling.
        if (playState == 1 && selectedPosition == position) {
            viewHolder.itemView.setBackgroundColor(Color.parseColor("#f2f6f2"));
            viewHolder.playButton.setImageResource(R.mipmap.record_pause);
        } else {
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            viewHolder.playButton.setImageResource(R.mipmap.icon_play);
        }
        ImageLoader.getInstance().displayImage(bean.image, viewHolder.lessonCover, ImageOptions.getCoverOptions());
        viewHolder.lockButton.setImageResource(R.mipmap.lesson_lock);
        viewHolder.lessonTitle.setText(bean.title);
        viewHolder.lessonDuration.setText(TimeFormatter.format(bean.duration));
        // A null follower count is shown as "0".
        viewHolder.lessonComments.setText(bean.fellowCount != null ? bean.fellowCount : "0");
        viewHolder.lessonCounts.setVisibility(View.VISIBLE);
        // The label is one-based: position 2 shows "[课时3]".
        viewHolder.lessonCounts.setText("[课时" + (position + 1) + "]");

        if (!bean.hasDownloadResources()) {
            // This overrides the highlight set above, so a lesson without resources always looks
            // grey with a play icon, even while selected.
            viewHolder.itemView.setBackgroundColor(Color.parseColor("#f2f6f2"));
            viewHolder.playButton.setImageResource(R.mipmap.icon_play);
            viewHolder.downloadProgress.setVisibility(View.VISIBLE);
            viewHolder.lockButton.setVisibility(View.GONE);
            viewHolder.freeButton.setVisibility(View.GONE);
            viewHolder.downloadProgress.setTextColor(Color.parseColor("#999999"));
            viewHolder.downloadProgress.setText("待更新");
        } else if (bean.downloadStatus == DownloadStatus.onProgress) {
            viewHolder.downloadProgress.setVisibility(View.VISIBLE);
            viewHolder.downloadProgress.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
            viewHolder.lockButton.setVisibility(View.GONE);
            viewHolder.freeButton.setVisibility(View.GONE);
            // 100L keeps the product in long. For example, 45 of 180 units shows 25%.
            long progress = 100L * bean.currentSize / bean.totalSize;
            viewHolder.downloadProgress.setText("下载中\n" + String.valueOf(progress) + "%");
        } else if (bean.downloadStatus == DownloadStatus.complete || bean.downloadStatus == DownloadStatus.unzipComplete) {
            viewHolder.downloadProgress.setVisibility(View.GONE);
            // Each link in the chain is null-checked, so a missing courseDetail or enrollment
            // counts as not paid.
            if (courseDetail != null && courseDetail.enrollment != null && courseDetail.enrollment.paid != null && courseDetail.enrollment.paid.equals("true")) {
                viewHolder.lockButton.setVisibility(View.VISIBLE);
                viewHolder.freeButton.setVisibility(View.GONE);
                // In a paid course, a downloaded lesson reuses lockButton to show a play icon.
                viewHolder.lockButton.setImageResource(R.mipmap.icon_lesson_play);
            } else if (bean.isFree) {
                viewHolder.lockButton.setVisibility(View.GONE);
                viewHolder.freeButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lockButton.setVisibility(View.VISIBLE);
                viewHolder.freeButton.setVisibility(View.GONE);
                viewHolder.lockButton.setImageResource(R.mipmap.lesson_lock);
            }
        } else {
            if (courseDetail != null && courseDetail.enrollment != null && courseDetail.enrollment.paid != null && courseDetail.enrollment.paid.equals("true")) {
                viewHolder.lockButton.setVisibility(View.VISIBLE);
                viewHolder.freeButton.setVisibility(View.GONE);
                // Paid but not yet downloaded: lockButton shows a download icon.
                viewHolder.lockButton.setImageResource(R.mipmap.lesson_download);
            } else if (bean.isFree) {
                viewHolder.lockButton.setVisibility(View.VISIBLE);
                viewHolder.lockButton.setImageResource(R.mipmap.lesson_download);
            } else {
                viewHolder.lockButton.setVisibility(View.VISIBLE);
                viewHolder.freeButton.setVisibility(View.GONE);
                viewHolder.lockButton.setImageResource(R.mipmap.lesson_lock);
            }
        }
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * This does not call notifyDataSetChanged, so the rows change only on the next redraw, such as
     * a following setSelectedPosition call.
     */
    public void setPlayState(int state) {
        this.playState = state;
    }

    public void setClickMode(int clickMode) {
        this.clickMode = clickMode;
    }

    /**
     * Stored without a redraw; the paid checks in bindViewHolder read it on the next bind.
     */
    public void setCourseDetail(MasterCourseDetailBean courseDetail) {
        this.courseDetail = courseDetail;
    }

    class LessonViewHolder extends BaseViewHolder {

        @Bind(R.id.lesson_cover)
        CircleImageView lessonCover;
        @Bind(R.id.cover_layout)
        RelativeLayout coverLayout;
        @Bind(R.id.lesson_counts)
        TextView lessonCounts;
        @Bind(R.id.lesson_title)
        TextView lessonTitle;
        @Bind(R.id.lesson_comments)
        TextView lessonComments;
        @Bind(R.id.lesson_duration)
        TextView lessonDuration;
        @Bind(R.id.lock_button)
        ImageView lockButton;
        @Bind(R.id.free_button)
        Button freeButton;
        @Bind(R.id.download_progress)
        TextView downloadProgress;
        @Bind(R.id.play_button)
        ImageView playButton;

        public LessonViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
