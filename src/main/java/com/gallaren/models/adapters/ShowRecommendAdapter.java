/*
 * Feeds an adapter view with recommended items, binding each ShowRecList to a row with its
 * picture, praise count, band role, nickname, bracketed practice type and name. One held list is
 * read by getCount, getItem and getView. clearNews replaces that list's contents and calls
 * notifyDataSetChanged, so the view asks for its rows again. Rows are recycled: getView inflates a
 * layout only when no old view is passed in, and keeps the looked-up child views in a RecViewHolde
 * stored as the view's tag.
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
 * 主界面 -- 推荐 的适配器
 */
public class ShowRecommendAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<ShowRecList> mShowRecLists;

	/**
	 * A null list is replaced by an empty one, so the other methods can call size and get without
	 * checks. A non-null list is held itself, not copied, so clearNews also changes the caller's
	 * list.
	 */
	public ShowRecommendAdapter(Context mContext,
			List<ShowRecList> mShowRecLists) {
		this.mContext = mContext;
		if (mShowRecLists == null) {
			this.mShowRecLists = new ArrayList<ShowRecList>();
		} else {
			this.mShowRecLists = mShowRecLists;
		}
		this.mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mShowRecLists.size() == 0 ? 0 : mShowRecLists.size();
	}

	@Override
	public ShowRecList getItem(int position) {
		// Throws IndexOutOfBoundsException for any position outside 0 to getCount() minus one.
		return mShowRecLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RecViewHolde mRecViewHolde;
		// Only a fresh view needs inflating and its children found. A recycled view already
		// carries its holder in its tag, and every field below is set again, so no text from the
		// earlier row stays.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.item_show_recommenditem, parent, false);
			mRecViewHolde = new RecViewHolde(convertView);
			convertView.setTag(mRecViewHolde);
		} else {
			mRecViewHolde = (RecViewHolde) convertView.getTag();
		}

		ShowRecList mRecList = mShowRecLists.get(position);
		ImageLoader.getInstance().displayImage(mRecList.getPicUrl(),
				mRecViewHolde.imgRecPic, NBApplication.options);
		// Concatenating with an empty string turns the count into text, so 12 shows as "12".
		mRecViewHolde.tvRecPriseNum.setText(mRecList.getPraiseCount() + "");
		mRecViewHolde.tvRecUserRole.setText(mRecList.getBandRole());
		mRecViewHolde.tvRecUserName.setText(mRecList.getNickName());
		// The practice type is wrapped in brackets, so "Rock" shows as "[Rock]".
		mRecViewHolde.tvRecMusicCategory.setText("[" + mRecList.getPracticeType()
				+ "]");
		mRecViewHolde.tvRecMusicName.setText(mRecList.getName());
		return convertView;
	}

	/** 刷新界面的方法 */
	public void clearNews(List<ShowRecList> list) {
		// Empties the held list, then copies each element of list into it in order. The list
		// argument must not be null.
		mShowRecLists.clear();
		for (int i = 0; i < list.size(); i++) {
			mShowRecLists.add(list.get(i));
		}
		notifyDataSetChanged();
	}

	/**
	 * 单个item的显示
	 */
	private class RecViewHolde {
		
		ImageView imgRecPic; // 每首歌的图片
		TextView tvRecMusicCategory; // 歌曲的分类
		TextView tvRecMusicName; // 歌曲名称
		TextView tvRecUserName; // 歌曲所属用户的昵称
		TextView tvRecUserRole; // 歌曲用户所选的乐器
		TextView tvRecPriseNum; // 歌曲的点赞数

		public RecViewHolde(View item) {
			imgRecPic =  (ImageView) item.findViewById(R.id.img_rec_item_pic);
			tvRecMusicCategory = (TextView) item
					.findViewById(R.id.tv_rec_item_msc_category);
			tvRecMusicName = (TextView) item
					.findViewById(R.id.tv_rec_item_msc_name);
			tvRecUserName = (TextView) item
					.findViewById(R.id.tv_rec_item_msc_username);
			tvRecUserRole = (TextView) item
					.findViewById(R.id.tv_rec_item_msc_userRole);
			tvRecPriseNum = (TextView) item
					.findViewById(R.id.tv_rec_item_msc_praisenum);
		}
	}
}
