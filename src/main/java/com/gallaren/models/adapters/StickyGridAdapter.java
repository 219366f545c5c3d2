/*
 * Backs a sticky-header grid of course videos from two parallel lists: data holds one entry per
 * grid cell, and datas holds header entries matched to cells by header id. getHeaderId and
 * getHeaderView take a cell's header id and find the datas entry with the same id for the header
 * text. getView fills a cell's picture, tutor, name, popularity and date. clearNews and addNews
 * replace or extend both lists together.
 */
package com.gallaren.models.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.models.bean.CourseTeachSongData;
import com.gallaren.models.bean.CourseTeachSongDataValue;
import com.gallaren.common.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

public class StickyGridAdapter extends BaseAdapter implements
		StickyGridHeadersSimpleAdapter {
	/**
	 * Header entries, searched linearly by header id each time a header view is bound.
	 */
	private List<CourseTeachSongData> datas = new ArrayList<CourseTeachSongData>();
	/**
	 * One entry per grid cell; its size is the item count.
	 */
	private List<CourseTeachSongDataValue> data = new ArrayList<CourseTeachSongDataValue>();
	Context context;

	public StickyGridAdapter(Context context) {
		this.context = context;
	}

	public StickyGridAdapter(Context context,
			List<CourseTeachSongData> datas,
			List<CourseTeachSongDataValue> data) {
		this.context = context;
		// Both lists are kept by reference, so clearNews and addNews also change the caller's
		// lists.
		this.datas = datas;
		this.data = data;
	}

	@Override
	public long getHeaderId(int position) {
		// The grid library uses this id to group cells under a shared header; it comes from the
		// cell entry, not from datas.
		return data.get(position).getHearId();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeViewHoulder houlder = null;
		if (convertView == null) {
			houlder = new HeViewHoulder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_courses_teachsong_header,parent,false);
			houlder.tvHeader = (TextView) convertView
					.findViewById(R.id.tv_teachsong_header);
			convertView.setTag(houlder);
		} else {
			houlder = (HeViewHoulder) convertView.getTag();
		}
		// When several header entries share the id, the last match in the list sets the text.
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).getHeaderId() == data.get(position).getHearId()) {
				houlder.tvHeader.setText(datas.get(i).getKey() + "");
			}
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	int sImageSize;

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GrViewHolder holder = null;
		if (convertView == null) {
			holder = new GrViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_courses_teachsong, parent, false);
			holder.ivPic = (ImageView) convertView
					.findViewById(R.id.item_teachsong_pic);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sImageSize, sImageSize);
			holder.tvTeacher = (TextView) convertView
					.findViewById(R.id.item_teachsong_teacher);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.item_teachsong_songname);
			holder.tvPopularity = (TextView) convertView
					.findViewById(R.id.item_teachsong_popularity);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.item_teachsong_time);
			convertView.setTag(holder);
		} else {
			holder = (GrViewHolder) convertView.getTag();
		}
		// Loads the picture asynchronously through the shared ImageLoader with the application's
		// display options.
		ImageLoader.getInstance().displayImage(
				data.get(position).getPicUrl3(), holder.ivPic,
				NBApplication.options);
		holder.tvTeacher.setText("导师："
				+ data.get(position).getStarName());
		holder.tvName.setText(data.get(position).getKeyWord());
		holder.tvPopularity.setText("人气：" + data.get(position).getPopularity());
		// Shows only the text before the first space; a value with no space is shown whole, and a
		// null value throws NullPointerException.
		holder.tvTime.setText(data.get(position).getCreateTime().split(" ")[0]);
		return convertView;
	}

	/**
	 * Holds a cell's views and is stored as the row tag, so recycled rows skip findViewById.
	 */
	class GrViewHolder {
		TextView tvTeacher, tvName, tvPopularity, tvTime;
		ImageView ivPic;
	}

	class HeViewHoulder {
		TextView tvHeader;
	}

	// 清除列表数据并添加新的数据源
	public void clearNews(List<CourseTeachSongData> newDatas,
			List<CourseTeachSongDataValue> newData) {
		// Both lists are emptied before copying, so passing the adapter's own list here would
		// leave it empty; the grid shows the change only after notifyDataSetChanged is called.
		this.datas.clear();
		this.data.clear();
		this.datas.addAll(newDatas);
		this.data.addAll(newData);
		Log.i("-----------------------------", "-->" + datas.toString());
		Log.i("-----------------------------", "-->" + data.toString());
	}

	// 在列表数据下面追加数据源
	public void addNews(List<CourseTeachSongData> newDatas,
			List<CourseTeachSongDataValue> newData) {
		// Appends keep the order given, and header entries already present are not de-duplicated;
		// the last-match rule in getHeaderView then decides the header text.
		this.datas.addAll(newDatas);
		this.data.addAll(newData);
		Log.i("-----------------------------", "-->" + datas.toString());
		Log.i("-----------------------------", "-->" + data.toString());
	}

	private void initImage() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater
				.inflate(R.layout.item_courses_teachsong, null);
		final ImageView imageView = (ImageView) view
				.findViewById(R.id.item_teachsong_pic);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						imageView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(
										(ViewTreeObserver.OnGlobalLayoutListener) context);
						sImageSize = imageView.getWidth();
						ToastUtil.showShort(context, sImageSize + "");
					}
				});
	}
}
