/*
 * Lists a course's lessons with a checkbox so the user can pick several to download.
 * setCourseDetail stores the course and creates one checked flag per lesson. For each row,
 * bindViewHolder picks one of three states: no resources ("待更新"), accessible, or locked. An
 * accessible row is split again into downloaded, downloading with a percentage, or selectable.
 * Ticking a checkbox writes the flag for that position and notifies the optional
 * SelectionListener. The caller reads the choice through getCheckedStates.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.gallaren.R;
import com.gallaren.model.bean.DownloadStatus;
import com.gallaren.model.bean.MasterCourseDetailBean;
import com.gallaren.model.bean.MasterLessonBean;

import java.util.Arrays;

public class BatchDownloadAdapter extends BaseRecyclerAdapter<MasterLessonBean> {

    Context context;
    LayoutInflater inflater;
    /**
     * One flag per lesson, indexed by adapter position. The flags live here rather than in the
     * views, so a selection survives row recycling. getCheckedStates returns this same array, so
     * callers see later changes.
     */
    boolean[] checkedStates;
    MasterCourseDetailBean courseDetail;
    boolean selectionMode = false;

    public interface SelectionListener {
        void onSelectionChanged();
    }

    SelectionListener selectionListener = null;

    public BatchDownloadAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public boolean[] getCheckedStates() {
        return checkedStates;
    }

    /**
     * Call this before any row binds, because bindViewHolder dereferences courseDetail and indexes
     * checkedStates. Calling it again clears every selection. The array length equals
     * lessons.size(), and position i is taken to be lesson i.
     */
    public void setCourseDetail(MasterCourseDetailBean courseDetail) {
        this.courseDetail = courseDetail;
        checkedStates = new boolean[courseDetail.lessons.size()];
        Arrays.fill(checkedStates, false);
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.item_batchdownload, parent, false);
        return new DownloadViewHolder(rootView);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, final int position, MasterLessonBean bean) {
        DownloadViewHolder viewHolder = (DownloadViewHolder) holder;
        viewHolder.lessonTitle.setText(bean.title);
        viewHolder.lessonDuration.setText("01：20");

        // A lesson without downloadable resources is checked first, so it shows "待更新" whether or
        // not the course is paid.
        if (!bean.hasDownloadResources()) {
            viewHolder.lockButton.setVisibility(View.GONE);
            viewHolder.downloadInfo.setVisibility(View.VISIBLE);
            viewHolder.checkStatus.setVisibility(View.GONE);
            viewHolder.fileSize.setVisibility(View.GONE);
            viewHolder.downloadInfo.setTextColor(Color.parseColor("#999999"));
            viewHolder.downloadInfo.setText("待更新");
        } else if (courseDetail.enrollment != null && courseDetail.enrollment.paid != null && courseDetail.enrollment.paid.equals("true") || bean.isFree) {
            if (bean.downloadStatus == DownloadStatus.complete || bean.downloadStatus == DownloadStatus.unzipComplete) {
                viewHolder.downloadInfo.setVisibility(View.VISIBLE);
                viewHolder.lockButton.setVisibility(View.GONE);
                viewHolder.checkStatus.setVisibility(View.GONE);
                viewHolder.downloadInfo.setText("已下载");
                viewHolder.downloadInfo.setTextColor(Color.parseColor("#999999"));
                viewHolder.fileSize.setVisibility(View.GONE);

            } else {
                float fsize = 0;
                if (bean.resource.getFsize() != null) {
                    // The division is in long before conversion to float, so the MB value is
                    // truncated. For example, "5767168" bytes gives 5632 KB, then 5 MB, shown as
                    // "5.0M".
                    fsize = Long.parseLong(bean.resource.getFsize()) / 1024 / 1024;
                    viewHolder.fileSize.setVisibility(View.VISIBLE);
                    viewHolder.fileSize.setText(String.valueOf(fsize) + "M");
                } else {
                    viewHolder.fileSize.setVisibility(View.GONE);
                }
                viewHolder.lockButton.setVisibility(View.GONE);
                if (bean.downloadStatus == DownloadStatus.onProgress) {
                    viewHolder.downloadInfo.setVisibility(View.VISIBLE);
                    viewHolder.checkStatus.setVisibility(View.GONE);
                    viewHolder.downloadInfo.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
                    // Multiplying by 100L first keeps the arithmetic in long. For 30 of 120 units
                    // the text shows 25%.
                    long progress = 100L * bean.currentSize / bean.totalSize;
                    viewHolder.downloadInfo.setText("下载中\n" + String.valueOf(progress) + "%");
                } else {
                    viewHolder.downloadInfo.setVisibility(View.GONE);
                    viewHolder.checkStatus.setVisibility(View.VISIBLE);
                    // a recycled row still carries the listener of its previous position
                    viewHolder.checkStatus.setOnCheckedChangeListener(null);
                    // The checkbox state is restored from the array, not from the recycled view.
                    viewHolder.checkStatus.setChecked(checkedStates[position]);
                    viewHolder.checkStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // The final position is captured in the listener, so each checkbox
                            // writes only its own slot.
                            checkedStates[position] = isChecked;
                            if (selectionListener != null) {
                                selectionListener.onSelectionChanged();
                            }
                        }
                    });

                }
            }
        } else {
            // A locked lesson shows only the lock icon and offers nothing to select.
            viewHolder.lockButton.setVisibility(View.VISIBLE);
            viewHolder.downloadInfo.setVisibility(View.GONE);
            viewHolder.checkStatus.setVisibility(View.GONE);
            viewHolder.fileSize.setVisibility(View.GONE);
        }
    }

    class DownloadViewHolder extends BaseViewHolder {

        @Bind(R.id.lesson_title)
        TextView lessonTitle;
        @Bind(R.id.lesson_duration)
        TextView lessonDuration;
        @Bind(R.id.file_size)
        TextView fileSize;
        @Bind(R.id.check_status)
        CheckBox checkStatus;
        @Bind(R.id.download_info)
        TextView downloadInfo;
        @Bind(R.id.lock_button)
        ImageView lockButton;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
