/*
 * Lists contact users for a batch invite or follow screen, each row showing a name, an avatar
 * unless the type is invite, and a toggle icon. Selection lives in an int array parallel to the
 * user list, where 1 means selected and 0 means not. A click on a row's icon flips its entry and
 * repaints only that icon, and getSelectedData turns the array into ascending indices. selectAll
 * and cancelAll rewrite the array without redrawing any row.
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
import com.gallaren.models.bean.ContactRegUserInfo;
import com.gallaren.ui.activities.show.BatchHandleActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BatchHandleAdapter extends BaseAdapter {
	ArrayList<ContactRegUserInfo> userData = new ArrayList<ContactRegUserInfo>();
	Context mContext;
	/**
	 * Sized from the list's length at construction and never resized.
	 */
	int[] selectRecord;
	private int batch_handle_type;
	public BatchHandleAdapter(Context context,ArrayList<ContactRegUserInfo> mUserData,int handle_type)
	{
		mContext = context;
		userData = mUserData;
		batch_handle_type = handle_type;
		selectRecord = new int[userData.size()];
		cancelAll();
	}
	@Override
	public int getCount() {
		return userData.size();
	}

	@Override
	public Object getItem(int position) {
		return userData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflate and cache the child views only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.item_nb_user, parent, false);
			viewHolder.userPic = (ImageView)convertView.findViewById(R.id.user_pic);
			viewHolder.userName = (TextView)convertView.findViewById(R.id.user_name);
			viewHolder.focusImg = (ImageView)convertView.findViewById(R.id.focus_img);
		convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		ContactRegUserInfo user = userData.get(position);
		// Invite rows carry no photo, so the avatar is hidden rather than loaded.
		if(batch_handle_type ==  BatchHandleActivity.TYPE_INVITE)
		{
			viewHolder.userPic.setVisibility(View.GONE);
		}else
		{
			viewHolder.userPic.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(user.getPhotoUrl(), viewHolder.userPic, NBApplication.options);
		}
		viewHolder.userName.setText(user.getNickName());
		// The icon is redrawn from selectRecord on every bind, because a recycled row may still
		// show another position's state.
		if(selectRecord[position] == 1)
		{
			viewHolder.focusImg.setImageResource(R.drawable.radio_button_selected);
		}else
		{
			viewHolder.focusImg.setImageResource(R.drawable.radio_button_unselected);
		}
		// A new listener per bind captures the current position, so clicks on a recycled view act
		// on the row it now shows.
		SelectListener select = new SelectListener(position,viewHolder);
		viewHolder.focusImg.setOnClickListener(select);
		return convertView;
	}
	
	class SelectListener implements View.OnClickListener
	{
		int position;
		ViewHolder mHolder;
		SelectListener(int position,ViewHolder mHolder)
		{
			this.position =position;
			this.mHolder = mHolder;
		}
		@Override
		public void onClick(View v) {
			// Toggles the entry and updates only this holder's icon, without asking the list to
			// rebind.
			if(selectRecord[position] == 1)
			{
				selectRecord[position] = 0;
				mHolder.focusImg.setImageResource(R.drawable.radio_button_unselected);
			}else
			{
				selectRecord[position] = 1;
				mHolder.focusImg.setImageResource(R.drawable.radio_button_selected);
			}
		}
	}
	
	/**
	 * Example: selectRecord {1, 0, 1} yields [0, 2].
	 */
	public ArrayList<Integer> getSelectedData()
	{
		ArrayList<Integer> mSelectData = new ArrayList<Integer>();
		for(int i=0;i<selectRecord.length;i++)
		{
			if(selectRecord[i] == 1)
			{
				mSelectData.add(i);
			}
		}
		return mSelectData;
	}
	
	public void cancelAll()
	{
		for(int i=0;i<selectRecord.length;i++)
		{
			selectRecord[i] = 0;
		}
	}
	
	public void selectAll()
	{
		for(int i=0;i<selectRecord.length;i++)
		{
			selectRecord[i] = 1;
		}
	}
	
	class ViewHolder{
		public ImageView userPic;
		public TextView userName;
		public ImageView focusImg;
	}
}
