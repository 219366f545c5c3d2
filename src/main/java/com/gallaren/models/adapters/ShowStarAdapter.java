/*
 * Feeds an adapter view with one row per ShowStarList, showing the user's head picture, nickname
 * and a grade badge. One held list is read by getCount, getItem and getView, and clearNews swaps
 * its contents and notifies the view. getView reuses recycled rows through a ShowStarHolder kept
 * in each row's tag, so child lookups happen only when a row is first inflated.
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
import com.gallaren.models.bean.ShowStarList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面 -- 咖啡之星 的适配器
 */
public class ShowStarAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<ShowStarList> mStarLists;
	/**
	 * A null list becomes an empty one, so size and get never meet null. A given list is held as
	 * is, not copied, so clearNews changes the caller's list too.
	 */
	public ShowStarAdapter(Context mContext, List<ShowStarList> mStarLists) {
		this.mContext = mContext;
		if (mStarLists != null) {
			this.mStarLists = mStarLists;
		} else {
			this.mStarLists = new ArrayList<ShowStarList>();
		}
	}

	@Override
	public int getCount() {
		return mStarLists.size();
	}

	@Override
	public ShowStarList getItem(int position) {
		return mStarLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShowStarHolder mStarHolder;
		if (convertView == null) {
			// mLayoutInflater is never assigned in this class, so the inflater is fetched from the
			// context each time a new row is made.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_show_largecoffeeshow, parent, false);
			mStarHolder = new ShowStarHolder(convertView);
			convertView.setTag(mStarHolder);
		} else {
			mStarHolder = (ShowStarHolder) convertView.getTag();
		}
		ShowStarList mStarList = mStarLists.get(position);

		ImageLoader.getInstance().displayImage(mStarList.getPhotoUrl(),
				mStarHolder.imgStarPic, NBApplication.headPicOptions);
		// The grade compare is exact and case-sensitive: "VIP" and "MVP" each show their own
		// badge, while any other value, such as "vip", hides it. The grade must not be null. Every
		// branch sets visibility because a recycled row may still show a badge left from an
		// earlier user.
		if (mStarList.getUserGrade().equals("VIP")) {
			mStarHolder.imgStarVip.setVisibility(View.VISIBLE);
			mStarHolder.imgStarVip.setImageResource(R.drawable.user_vip);
		} else if (mStarList.getUserGrade().equals("MVP")) {
			mStarHolder.imgStarVip.setVisibility(View.VISIBLE);
			mStarHolder.imgStarVip.setImageResource(R.drawable.user_mvp);
		} else {
			mStarHolder.imgStarVip.setVisibility(View.GONE);
		}
		mStarHolder.tvStarName.setText(mStarList.getNickName());
		return convertView;
	}

	/** 刷新界面的方法 */
	public void clearNews(List<ShowStarList> list) {
		// Replaces the held list's contents with the elements of list in order, then triggers a
		// redraw. The list argument must not be null.
		mStarLists.clear();
		for (int i = 0; i < list.size(); i++) {
			mStarLists.add(list.get(i));
		}
		notifyDataSetChanged();
	}

	/**
	 * 单个item的显示
	 */
	private class ShowStarHolder {
		ImageView imgStarPic; // 显示用户的头像
		ImageView imgStarVip; // 显示用户的等级（VIP或者是MVP）
		TextView tvStarName; // 显示用户的昵称

		public ShowStarHolder(View item) {
			imgStarPic = (ImageView) item.findViewById(R.id.cimg_staritem_pic);
			imgStarVip = (ImageView) item.findViewById(R.id.cimg_staritem_vipic);
			tvStarName = (TextView) item.findViewById(R.id.tv_staritem_starname);

		}
	}

}
