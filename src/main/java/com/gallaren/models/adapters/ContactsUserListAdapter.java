/*
 * Backs a two-group expandable list of phone contacts: group 0 holds unregistered contacts and
 * group 1 holds registered users. Unregistered rows show an invite button that opens the SMS
 * composer with a prefilled message, or an already-invited mark when the number is in the stored
 * invited list. Registered rows show a follow toggle that posts an add or delete request and, on a
 * successful status, flips the user's flag and redraws. Each group header shows its count and a
 * batch button that gathers the rows still needing action and opens BatchHandleActivity with them
 * and a type.
 */
package com.gallaren.models.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.net.http.HttpRequest;
import com.gallaren.logic.net.http.HttpResponse;
import com.gallaren.logic.net.http.RequestCallback;
import com.gallaren.logic.net.http.RequestManager;
import com.gallaren.models.bean.AddAndDeleteInfo;
import com.gallaren.models.bean.ContactInfo;
import com.gallaren.models.bean.ContactRegUserInfo;
import com.gallaren.ui.activities.show.BatchHandleActivity;
import com.gallaren.util.IntentExtraKey;
import com.gallaren.common.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ContactsUserListAdapter extends BaseExpandableListAdapter {
	/**
	 * Registered users, shown as the children of group 1; the reference passed in is kept as is.
	 */
	ArrayList<ContactRegUserInfo> mRegList;
	/**
	 * Unregistered contacts, shown as the children of group 0.
	 */
	ArrayList<ContactInfo> mUnRegList;
	Context mContext;
	
	public ContactsUserListAdapter(Context context,ArrayList<ContactRegUserInfo> mUserList,ArrayList<ContactInfo>mVisitorList)
	{
		mContext = context;
		mRegList = mUserList;
		mUnRegList = mVisitorList;
	}
	
	@Override
	public int getGroupCount() {
		// Both groups always exist, so a header still appears when its list is empty.
		return 2;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if(groupPosition == 0)
		return mUnRegList.size();
		else
		return mRegList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Headers are built from the list sizes in getGroupView, so no group object is supplied.
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if(groupPosition == 0)
			return mUnRegList.get(childPosition);
		else
			return mRegList.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are only positions, so the two groups share ids; hasStableIds reports false
		// accordingly.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpandable,
			View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new GroupViewHolder();
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.item_contact_user_group, parent, false);
			viewHolder.leftText = (TextView)convertView.findViewById(R.id.contact_group_left);
			viewHolder.rightText = (TextView)convertView.findViewById(R.id.contact_group_right);
		convertView.setTag(viewHolder);
		}else{
			viewHolder = (GroupViewHolder)convertView.getTag();
		}
		
		// The header text is the count followed by a string resource, for example 3 unregistered
		// contacts give "3" plus can_be_invited.
		if(groupPosition == 0)
		{
			int inviteNum = mUnRegList.size();
			viewHolder.leftText.setText(inviteNum+mContext.getString(R.string.can_be_invited));
			viewHolder.rightText.setText(mContext.getString(R.string.batch_invite));
			// The click listener is reassigned on every bind because a recycled header view may
			// previously have belonged to the other group.
			BatchInviteListener inviteListener = new BatchInviteListener();
			viewHolder.rightText.setOnClickListener(inviteListener);
		}else
		{
			int focusNum = mRegList.size();
			viewHolder.leftText.setText(focusNum+mContext.getString(R.string.already_in_newband));
			viewHolder.rightText.setText(mContext.getString(R.string.batch_focus));
			BatchFocusListener focusListener = new BatchFocusListener();
			viewHolder.rightText.setOnClickListener(focusListener);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ChildViewHolder();
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.item_nb_user, parent, false);
			viewHolder.userPic = (ImageView)convertView.findViewById(R.id.user_pic);
			viewHolder.userName = (TextView)convertView.findViewById(R.id.user_name);
			viewHolder.focusImg = (ImageView)convertView.findViewById(R.id.focus_img);
		convertView.setTag(viewHolder);
		}else{
			viewHolder =(ChildViewHolder)convertView.getTag();
		}
		if(groupPosition == 0)
		{
			ContactInfo contact = mUnRegList.get(childPosition);
			// Hidden here and made visible in the group 1 branch, since a recycled child view may
			// have shown either group.
			viewHolder.userPic.setVisibility(View.GONE);
			viewHolder.userName.setText(contact.getName());
			// Invited rows get a null listener so that an invite listener left from a recycled
			// view cannot fire again.
			if(checkIfInvited(childPosition))
			{
				viewHolder.focusImg.setImageResource(R.drawable.already_invited);
				viewHolder.focusImg.setOnClickListener(null);
			}
			else
			{
				viewHolder.focusImg.setImageResource(R.drawable.invite);
				SendMsgListener sendMsgListener = new SendMsgListener(childPosition);
				viewHolder.focusImg.setOnClickListener(sendMsgListener);
			}
		}else
		{
			ContactRegUserInfo contact = mRegList.get(childPosition);
			viewHolder.userPic.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(contact.getPhotoUrl(), viewHolder.userPic, NBApplication.options);
			viewHolder.userName.setText(contact.getNickName());
			// The icon reflects isFocus at bind time; FocusListener re-reads the flag when clicked
			// to decide between add and remove.
			if(contact.isFocus())
			{
				viewHolder.focusImg.setImageResource(R.drawable.focus_already_normal);
			}else
			{
				viewHolder.focusImg.setImageResource(R.drawable.focus_add_normal);
			}
			FocusListener focusListener = new FocusListener(childPosition);
			viewHolder.focusImg.setOnClickListener(focusListener);
		}
		return convertView;
	}
	
	/**
	 * Records the invite and redraws before opening the composer; the smsto: URI addresses the
	 * message and the sms_body extra prefills its text.
	 */
	private void gotoSendMessage(int position) {
		setInvited(position);
		notifyDataSetChanged();
		String number = mUnRegList.get(position).getNumber();
		Uri uri = Uri.parse("smsto:"+number);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", "我发现了一个特别的APP：乐思-明星音乐教室。胡彦斌谭维维王铮亮郁可唯都在这里，赶快来玩！下载请猛戳http://app.example/dl");
		mContext.startActivity(intent);
	}
	
	/**
	 * Builds an array one longer than the stored invited numbers, copying them in order and
	 * placing this number last; with no stored array it builds a one-element array.
	 */
	private void setInvited(int position) {
		int i=0;
		String mNumber = mUnRegList.get(position).getNumber();
		String[] invitedNumber = NBApplication.getInstance().getSpUtil().getInvitedUserArray();
		if(invitedNumber != null)
		{
			String[] mInvitedNumber = new String[invitedNumber.length+1];
			for(String item:invitedNumber)
			{
				mInvitedNumber[i] = item;
				i++;
			}
			mInvitedNumber[i] = mNumber;
		}else
		{
			String[] mInvitedNumber = new String[1];
			mInvitedNumber[0] = mNumber;
		}
	}
	
	/**
	 * Linear scan that returns true at the first stored number equal to num; a missing stored
	 * array counts as not invited.
	 */
	private boolean checkNumber(String num)
	{
	    boolean isInvite = false;
		String[] invitedNumber = NBApplication.getInstance().getSpUtil().getInvitedUserArray();
		if(invitedNumber != null)
		{
			for(String item:invitedNumber)
			{
				if(item.equals(num))
				{
					isInvite = true;
					return isInvite;
				}
			}
		}
		return isInvite;
	}
	
	private boolean checkIfInvited(int position) {
		String number = mUnRegList.get(position).getNumber();
		return checkNumber(number);
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable; all actions come through the button listeners.
		return false;
	}

	
	class GroupViewHolder {
		public TextView leftText;
		public TextView rightText;
	}
	
	class ChildViewHolder{
		public ImageView userPic;
		public TextView userName;
		public ImageView focusImg;
	}
	
	class FocusListener implements View.OnClickListener
	{
		int position;
		FocusListener(int position)
		{
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// The flag is read when clicked, so one listener serves both following and unfollowing
			// the same user.
			final ContactRegUserInfo info = mRegList.get(position);
			if(!info.isFocus())
			{
				HttpRequest mRequest = new HttpRequest();
				mRequest.method = "POST";
				mRequest.authorized = true;
				mRequest.url = "http://203.0.113.62:9888/MobileService.svc/AddUserFans?";
				mRequest.params ="Token="+UserSession.getToken()+"&UserId="+info.getId();
				// Casting mContext requires the adapter to have been built with an Activity,
				// otherwise this throws ClassCastException.
				RequestManager.getInstance().sendRequest((Activity)mContext, mRequest, new RequestCallback() {
					
					@Override
					public void handleMessage(HttpResponse response) {
						AddAndDeleteInfo result = response.getAddAndDeleteInfo();
						// A null result or a false status leaves the flag unchanged and only shows
						// a failure toast.
						if(result != null && result.isStatus())
						{
							info.setIsFocus(true);
							ContactsUserListAdapter.this.notifyDataSetChanged();
						}else
						{
							ToastUtil.show(mContext, "添加关注失败，请稍后再试！",Toast.LENGTH_SHORT);
						}
					}
					
					@Override
					public void handleException() {
						
					}
				});
			}else
			{
				// The user is already followed, so the request removes the follow and a success
				// clears the flag.
				HttpRequest mRequest = new HttpRequest();
				mRequest.method = "POST";
				mRequest.authorized = true;
				mRequest.url = "http://203.0.113.62:9888/MobileService.svc/DeleteFocusById?";
				mRequest.params ="Token="+UserSession.getToken()+"&type="+1+"&userId="+info.getId();
				RequestManager.getInstance().sendRequest((Activity)mContext, mRequest, new RequestCallback() {
					
					@Override
					public void handleMessage(HttpResponse response) {
						AddAndDeleteInfo result = response.getAddAndDeleteInfo();
						if(result != null && result.isStatus())
						{
							info.setIsFocus(false);
							ContactsUserListAdapter.this.notifyDataSetChanged();
						}else
						{
							ToastUtil.show(mContext, "取消关注失败，请稍后再试！",Toast.LENGTH_SHORT);
						}
					}
					
					@Override
					public void handleException() {
						
					}
				});
			}
			
		}
	}
	
	class SendMsgListener implements View.OnClickListener
	{
		int position;
		SendMsgListener(int position)
		{
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			gotoSendMessage(position);
		}
	}
	
	class BatchInviteListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			// Only contacts whose numbers are not yet invited are passed on; if none remain, a
			// toast is shown instead of opening the screen.
			ArrayList<ContactRegUserInfo> mInviteList = convertInviteList();
			if(mInviteList.size() > 0) 	
			{
				Intent intent = new Intent(mContext,BatchHandleActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable(IntentExtraKey.EXTRA_BATCH_HENDLE_USER_DATA, mInviteList);
				intent.putExtras(mBundle);
			    // The type tells BatchHandleActivity to hide avatars and treat the list as
			    // invitations.
			    intent.putExtra(IntentExtraKey.EXTRA_BATCH_HENDLE_TYPE, BatchHandleActivity.TYPE_INVITE);
			    mContext.startActivity(intent);
			}else
			{
				ToastUtil.showShort(mContext, mContext.getString(R.string.already_all_invited));
			}
			
		}
	}
	
	class BatchFocusListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			// Only registered users not yet followed are passed on; for example 5 registered users
			// with 2 followed pass 3.
			ArrayList<ContactRegUserInfo> mFocusList = convertFocusList();
			if(mFocusList.size() > 0){
				Intent intent = new Intent(mContext,BatchHandleActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable(IntentExtraKey.EXTRA_BATCH_HENDLE_USER_DATA, mFocusList);
				intent.putExtra(IntentExtraKey.EXTRA_BATCH_HENDLE_TYPE, BatchHandleActivity.TYPE_FOCUS);
				intent.putExtras(mBundle);
		        mContext.startActivity(intent);
			}else{
				ToastUtil.showShort(mContext, mContext.getString(R.string.already_all_focus));
			}
		}
	}
	
	/**
	 * Collects unfollowed registered users in list order, reusing the same objects, so later
	 * changes to their flags are seen by both.
	 */
	private ArrayList<ContactRegUserInfo> convertFocusList()
	{
		ArrayList<ContactRegUserInfo> mFocusList = new ArrayList<ContactRegUserInfo>();
		for(ContactRegUserInfo item:mRegList)
		{
			if(!item.isFocus())
			mFocusList.add(item);
		}
		return mFocusList;
	}
	
	/**
	 * Wraps each uninvited contact in a new ContactRegUserInfo holding only its name as nickname
	 * and its number as phone, so the batch screen receives one element type in both modes.
	 */
	private ArrayList<ContactRegUserInfo> convertInviteList()
	{
		ArrayList<ContactRegUserInfo> mInviteList = new ArrayList<ContactRegUserInfo>();
		for(ContactInfo item:mUnRegList)
		{
			if(!checkNumber(item.getNumber()))
			{
			ContactRegUserInfo mUserInfo = new ContactRegUserInfo();
			mUserInfo.setNickName(item.getName());
			mUserInfo.setPhone(item.getNumber());
			mInviteList.add(mUserInfo);
			}
		}
			
		return mInviteList;
	}
}
