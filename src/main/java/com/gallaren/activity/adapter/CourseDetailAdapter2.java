/*
 * Binds each MasterLessonBean to an item_coursedetail_list row. The row shows the title, a
 * completion icon picked from the status string, and a lock icon for lessons that are not free.
 * Free lessons, and every lesson while edit mode is on, also get a download-state label and a
 * percentage. Rows of type type_score_plus_recording never get these download controls.
 * BaseListAdapter calls bindView for each row, and setEditMode flips the shared editMode flag and
 * rebinds all rows. The two private helpers turn a DownloadStatus into the label text and decide
 * whether the percentage shows.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.gallaren.R;
import com.gallaren.common.util.adapter.BaseListAdapter;
import com.gallaren.common.util.adapter.ListItemHolder;
import com.gallaren.model.bean.DownloadStatus;
import com.gallaren.model.bean.MasterLessonBean;

public class CourseDetailAdapter2 extends BaseListAdapter<MasterLessonBean> {

    /**
     * Read only inside bindView, so a change reaches existing rows only after they are rebound.
     */
    private boolean editMode = false;
    private ItemActionListener listener;
    public interface ItemActionListener {

    }

    public CourseDetailAdapter2(Context context) {
        super(context, R.layout.item_coursedetail_list);
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * 设置编辑模式并刷新列表
     * @param isEdit 是否为编辑模式
     */
    public void setEditMode(boolean isEdit) {
        this.editMode = isEdit;
        // Without this refresh, rows already on screen would keep the lock and download state of
        // the old mode.
        this.notifyDataSetChanged();
    }

    //课程列表页面 courselist classitem 课程的列表，课时的展示
    @Override
    protected void bindView(ListItemHolder holder, MasterLessonBean item) {

        //默认隐藏title
                holder
                .setText(R.id.tv_type, item.title)
                .setVisible(R.id.tv_time, false)
                .setVisible(R.id.iv_lock, !item.isFree)
                .setVisible(R.id.ll_header, false)
                .setVisible(R.id.tv_introduce, false);

        ImageView imageView = (ImageView) holder.getView(R.id.iv_finished);

        // Any other status string, including null, falls through to the unfinished icon.
        if(item.status != null && item.status.equals("finished")) {
            holder.setImageResource(R.id.iv_finished, R.mipmap.icon_courselist_finished);
        } else if(item.status != null && item.status.equals("process")) {
            holder.setImageResource(R.id.iv_finished, R.mipmap.learning_processing);
        } else {
            holder.setImageResource(R.id.iv_finished, R.mipmap.icon_courselist_unfinished);
        }

        // The percentage is currentSize over totalSize, each turned into a string and parsed as a
        // double, so the division is in floating point: for example, 30 of 120 gives 0.25, times
        // 100, cast to 25, shown as "25%".
        if (item.isFree) {
            holder.setVisible(R.id.iv_lock, false);
            holder.setVisible(R.id.ll_downloadstate_layout, true);

            //大的lesson下载进度
            holder
                    .setText(R.id.tv_download_state, getDownloadStateText(item.downloadStatus))
                    .setVisible(R.id.tv_download_size, isDownloading(item.downloadStatus))
                    .setText(R.id.tv_download_size, (int)((Double.parseDouble("" + item.currentSize) / Double.parseDouble("" + item.totalSize)) * 100) + "%");
        } else {
            holder.setVisible(R.id.iv_lock, true);
            holder.setVisible(R.id.ll_downloadstate_layout, false);
        }

        //编辑模式下永远可以下载
        if (editMode) {
            // This block runs after the free/locked branch, so in edit mode it overrides that
            // branch and shows download controls even for locked lessons.
            holder.setVisible(R.id.iv_lock, false);
            holder.setVisible(R.id.ll_downloadstate_layout, true);

            //大的lesson下载进度
            holder
                    .setText(R.id.tv_download_state, getDownloadStateText(item.downloadStatus))
                    .setVisible(R.id.tv_download_size, isDownloading(item.downloadStatus))
                    .setText(R.id.tv_download_size, (int)((Double.parseDouble("" + item.currentSize) / Double.parseDouble("" + item.totalSize)) * 100) + "%");
        }

        // This check runs last, so this type hides the download layout whatever isFree and
        // editMode decided above.
        if(item.type.equals("type_score_plus_recording")) {
            holder.setVisible(R.id.ll_downloadstate_layout,false);
        }


    }

    /**
     * 获取课程下载状态文字说明
     */
    private String getDownloadStateText(DownloadStatus downloadStatus) {
        // Null, and any status not listed below, leaves the label empty.
        String text = "";

        if (downloadStatus == DownloadStatus.notStart) {
            text = "点击下载";
        } else if (downloadStatus == DownloadStatus.contented) {
            text = "连接中...";
        } else if (downloadStatus == DownloadStatus.onProgress) {
            text = "下载中";
        } else if (downloadStatus == DownloadStatus.onPause) {
            text = "暂停";
        } else if (downloadStatus == DownloadStatus.complete) {
            // complete and unzipComplete give the same label, so both states offer playback.
            text = "点击播放";
        }else if (downloadStatus == DownloadStatus.error) {
            text = "下载失败";
        } else if (downloadStatus == DownloadStatus.unzipComplete) {
            text = "点击播放";
        }

        return text;
    }

    /**
     * 课程是否在下载中
     */
    private boolean isDownloading(DownloadStatus downloadStatus) {
        // Connecting, in progress and paused count as downloading, so the percentage text is
        // visible only in those three states.
        return downloadStatus == DownloadStatus.contented
                || downloadStatus == DownloadStatus.onProgress
                || downloadStatus == DownloadStatus.onPause;
    }

}
