/*
 * Feeds an adapter view with ranked entries, binding each ShowRecList to a cell with its picture,
 * praise count, bracketed practice type joined to its name, and a rank taken from its position.
 * One held list serves getCount, getItem and getView, and clearNews refills it and notifies the
 * view. Cells are recycled with a TotalViewHolde kept in the view's tag, so child lookups happen
 * only when a cell is first inflated.
 */
package com.gallaren.models.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.models.bean.ShowRecList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面 -- 排行榜 的适配器
 */
public class ShowTotalAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<ShowRecList> mTotalList;

	/**
	 * A null list becomes an empty list. Otherwise the caller's list itself is held, so later
	 * clearNews calls change it too.
	 */
	public ShowTotalAdapter(Context mContext, List<ShowRecList> mTotalList) {
		this.mContext = mContext;
		if (mTotalList == null) {
			this.mTotalList = new ArrayList<ShowRecList>();
		} else {
			this.mTotalList = mTotalList;
		}
		this.mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mTotalList.size();
	}

	@Override
	public ShowRecList getItem(int position) {
		return mTotalList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TotalViewHolde mRecViewHolde;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.item_show_gridviewitem, parent, false);
			mRecViewHolde = new TotalViewHolde(convertView);
			convertView.setTag(mRecViewHolde);
		} else {
			mRecViewHolde = (TotalViewHolde) convertView.getTag();
		}

		ShowRecList mTotalMList = mTotalList.get(position);
		ImageLoader.getInstance().displayImage(mTotalMList.getPicUrl(),
				mRecViewHolde.imgTotalPic, NBApplication.options);
		// Concatenating with an empty string turns the count into text, so 7 shows as "7".
		mRecViewHolde.tvTotalPriseNum.setText(mTotalMList.getPraiseCount() + "");
		// Type and name are joined with no space, so type "Jazz" and name "Blue" give
		// "[Jazz]Blue".
		mRecViewHolde.tvTotalMusicName.setText("[" + mTotalMList.getPracticeType()
				+ "]" + mTotalMList.getName());
		// The rank comes from the position alone, so the list must already be in ranked order.
		// Position 0 shows "No.1".
		mRecViewHolde.tvTotalRanking.setText("No." + (position + 1));
		return convertView;
	}

	/** 刷新界面的方法 */
	public void clearNews(List<ShowRecList> list) {
		// The list argument must not be null. The held list is emptied, refilled in order, and the
		// view is told to redraw.
		mTotalList.clear();
		for (int i = 0; i < list.size(); i++) {
			mTotalList.add(list.get(i));
		}
		notifyDataSetChanged();
	}

	/**
	 * 单个item的显示
	 */
	private class TotalViewHolde {
		ImageView imgTotalPic; // 每首歌的图片
		TextView tvTotalMusicName; // 歌曲的名称
		TextView tvTotalRanking; // 歌曲的排名
		TextView tvTotalPriseNum; // 歌曲的点赞数

		public TotalViewHolde(View item) {
			imgTotalPic = (ImageView) item.findViewById(R.id.img_total_music_Picture);
			tvTotalMusicName = (TextView) item
					.findViewById(R.id.tv_total_music_musicName);
			tvTotalRanking = (TextView) item
					.findViewById(R.id.tv_total_music_ranking);
			tvTotalPriseNum = (TextView) item.findViewById(R.id.tv_total_music_prise);
		}
	}

}
