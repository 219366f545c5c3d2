/*
 * Fills course lesson rows through BaseListAdapter's convert and ListItemHolder's chained setters.
 * Each row shows a title, a duration, a lock icon, download state and progress, and a finished
 * icon. Two flags change every row and refresh the list when set: editMode, and
 * alternateBackground, which colors a row from the status of the row above it. Taps and long taps
 * are passed on as positions to an optional CourseActionListener. The edit, free and locked
 * branches at the end of convert run last, so they override the earlier visibility and background
 * settings.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.gallaren.R;
import com.gallaren.common.util.CourseBeanConverter;
import com.gallaren.common.util.adapter.BaseListAdapter;
import com.gallaren.common.util.adapter.ListItemHolder;
import com.gallaren.model.bean.BasicCourseListBean;
import com.gallaren.model.bean.DownloadStatus;

public class CourseDetailAdapter extends BaseListAdapter<BasicCourseListBean> {

	public boolean editMode;
	private boolean alternateBackground;

	public interface CourseActionListener {
		void onItemClick(int position);

		void onItemLongClick(int position);
	}

	private CourseActionListener actionListener;

	public void setOnItemActionListener(CourseActionListener listener) {
		actionListener = listener;
	}

	public CourseDetailAdapter(Context context) {
		super(context, R.layout.item_coursedetail_list);
	}

	/**
	 * 是否编辑模式
	 */
	public void setEditMode(boolean isEdit) {
		this.editMode = isEdit;
		notifyDataSetChanged();
	}

	public void setAlternateBackground(boolean alternate) {
		this.alternateBackground = alternate;
		notifyDataSetChanged(); // 当更换背景时刷新绘制
	}

	@Override
	protected void convert(ListItemHolder holder, final BasicCourseListBean item) {
		// The duration is multiplied by 1000 as a long before formatting, so large values cannot
		// overflow int.
		holder.setText(R.id.tv_type, item.title)
				.setText(R.id.tv_time, CourseBeanConverter.formatDurationRange(item.duration * 1000L))
				.setVisible(R.id.iv_lock, !item.isFree).setVisible(R.id.ll_header, item.showHeader)
				// 有下载状态时
				.setVisible(R.id.ll_downloadstate_layout, hasDownloadState(item.downloadStatus))
				// 下载状态
				.setText(R.id.tv_download_state, getDownloadStateText(item.downloadStatus))
				.setVisible(R.id.tv_download_size, isDownloading(item.downloadStatus));

		// 更新下载大小
		if (item.currentSize != 0 && item.totalSize != 0) {
			// The percentage is truncated toward zero, so 512 of 2048 shows "25%". It is skipped
			// when either size is 0, which prevents dividing by zero. In that case the size text
			// keeps whatever it showed before.
			holder.setText(
					R.id.tv_download_size,
					(int) (Double.parseDouble("" + item.currentSize) / Double.parseDouble("" + item.totalSize) * 100) + "%");
		}

		// The title and introduction are only written when non-empty. An empty value leaves the
		// text a recycled view already had.
		if (!TextUtils.isEmpty(item.key_title)) {
			holder.setText(R.id.tv_title, item.key_title);

		}

		// 视频介绍
		if (!TextUtils.isEmpty(item.key_description)) {
			holder.setText(R.id.tv_introduce, item.key_description);
		}

		// 视频简介
		if (!TextUtils.isEmpty(item.description)) {
			holder.setVisible(R.id.tv_lesson_description, true);
			holder.setText(R.id.tv_lesson_description, item.description);
		} else {
			holder.setVisible(R.id.tv_lesson_description, false);
		}
		// 点击时从 tag 中取回位置
		holder.setTag(R.id.ll_conentlayout, Integer.valueOf(holder.getPosition()));
		holder.setOnClickListener(R.id.ll_conentlayout, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (actionListener != null) {
					actionListener.onItemClick(Integer.parseInt("" + v.getTag()));
				}
			}
		});
		holder.setOnLongClickListener(R.id.ll_conentlayout, new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (actionListener != null) {
					actionListener.onItemLongClick(Integer.parseInt("" + v.getTag()));
				}
				// Returning true consumes the long press, so a normal click does not also fire.
				return true;
			}
		});
		// "finished" and "process" get their own icons; a null, empty or other status shows the
		// unfinished icon.
		if (!TextUtils.isEmpty(item.status) && item.status.equals("finished"))
			holder.setImageResource(R.id.iv_finished, R.mipmap.icon_courselist_finished);
		else if (!TextUtils.isEmpty(item.status) && item.status.equals("process"))
			holder.setImageResource(R.id.iv_finished, R.mipmap.learning_processing);
		else
			holder.setImageResource(R.id.iv_finished, R.mipmap.icon_courselist_unfinished);

		// Row 0, and any row whose previous row is "finished", gets white; other rows get the
		// second color. The free and locked branches below replace this background again.
		if (alternateBackground) {
			if (holder.getPosition() != 0) {
				if (!TextUtils.isEmpty(getData().get(holder.getPosition() - 1).status) && getData().get(holder.getPosition() - 1).status.equals("finished"))
					holder.setBackgroundColor(R.id.ll_conentlayout, Color.parseColor("#FFFFFF"));
				else
					holder.setBackgroundColor(R.id.ll_conentlayout, Color.parseColor("#08000000"));
			} else {
				holder.setBackgroundColor(R.id.ll_conentlayout, Color.parseColor("#FFFFFF"));
			}
		} else {
			holder.setBackgroundColor(R.id.ll_conentlayout, Color.parseColor("#FFFFFF"));
		}

		// In edit mode the lock is hidden and the download area is always shown. The download icon
		// appears only before a download has started. The background from above is kept.
		if (editMode) {
			holder.setVisible(R.id.iv_lock, false);
			holder.setVisible(R.id.ll_downloadstate_layout, true);

			if (item.downloadStatus == DownloadStatus.notStart) {
				holder.setVisible(R.id.iv_download, true);
			} else {
				holder.setVisible(R.id.iv_download, false);
			}
			holder.setText(R.id.tv_download_state, getDownloadStateText(item.downloadStatus)).setVisible(R.id.tv_download_size,
					isDownloading(item.downloadStatus));

		} else if (item.isFree) {
			holder.setVisible(R.id.iv_lock, false);
			holder.setBackgroundColor(R.id.ll_conentlayout, Color.parseColor("#FFFFFF"));

			if (item.downloadStatus == DownloadStatus.notStart) {
				holder.setVisible(R.id.iv_download, true);
			} else {
				holder.setVisible(R.id.iv_download, false);
			}
			holder.setVisible(R.id.ll_downloadstate_layout, true);
			holder.setText(R.id.tv_download_state, getDownloadStateText(item.downloadStatus)).setVisible(R.id.tv_download_size,
					isDownloading(item.downloadStatus));
		} else {
			// A locked row hides all download UI and always uses the tinted background.
			holder.setVisible(R.id.iv_lock, true);
			holder.setVisible(R.id.ll_downloadstate_layout, false);
			holder.setBackgroundColor(R.id.ll_conentlayout, Color.parseColor("#08000000"));
		}

	}

	/**
	 * True for the seven listed states; any other value, including null, hides the download
	 * layout.
	 */
	private boolean hasDownloadState(DownloadStatus status) {
		return status == DownloadStatus.onProgress || status == DownloadStatus.onPause
				|| status == DownloadStatus.contented || status == DownloadStatus.complete
				|| status == DownloadStatus.unzipComplete || status == DownloadStatus.notStart
				|| status == DownloadStatus.error;
	}

	/**
	 * Gives the row's status label. notStart and any unlisted status give an empty string, and
	 * both complete states read as ready to play.
	 */
	private String getDownloadStateText(DownloadStatus status) {
		String state = "";
		if (status == DownloadStatus.notStart) {
			state = "";
		} else if (status == DownloadStatus.contented) {
			state = "连接中...";
		} else if (status == DownloadStatus.onProgress) {
			state = "下载中";
		} else if (status == DownloadStatus.onPause) {
			state = "暂停";
		} else if (status == DownloadStatus.complete) {
			state = "点击播放";
		} else if (status == DownloadStatus.error) {
			state = "下载失败";
		} else if (status == DownloadStatus.unzipComplete) {
			state = "点击播放";
		}
		return state;
	}

	/**
	 * Connecting, downloading and paused are the only states that show the size percentage.
	 */
	private boolean isDownloading(DownloadStatus status) {
		return (status == DownloadStatus.contented || status == DownloadStatus.onProgress || status == DownloadStatus.onPause);
	}
}
