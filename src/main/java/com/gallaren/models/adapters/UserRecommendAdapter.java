/*
 * Shows recommended users with a picture, a nickname and a follow icon, and lets a tap on the icon
 * follow or unfollow that user through a POST request. getView binds one RecommendUserInfo per row
 * and gives the icon a FocusListener for that row's position. The listener reads the user's focus
 * flag at tap time to choose which request to send. On a successful reply it flips the flag on the
 * same object and calls notifyDataSetChanged, so the icon is redrawn from the new flag. A reply
 * with no data or a false status leaves the flag unchanged and shows a toast.
 */
package com.gallaren.models.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.gallaren.models.bean.RecommendUserInfo;
import com.gallaren.common.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class UserRecommendAdapter extends BaseAdapter {

	ArrayList<RecommendUserInfo> userData = new ArrayList<>();
	Context mContext;

	/**
	 * The given list replaces the initial empty list and is held without copying. It must not be
	 * null, or getCount throws NullPointerException.
	 */
	public UserRecommendAdapter(Context context,
			ArrayList<RecommendUserInfo> strings) {
		mContext = context;
		this.userData = strings;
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

		ViewHolder holder = null;
		// A new row's child views are found once and kept in a ViewHolder in its tag. Recycled
		// rows take them back from the tag.
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_nb_user, parent, false);

			holder.userPic = (ImageView) convertView.findViewById(R.id.user_pic);
			holder.userName = (TextView) convertView.findViewById(R.id.user_name);
			holder.focusImg = (ImageView) convertView.findViewById(R.id.focus_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RecommendUserInfo info = userData.get(position);

		ImageLoader.getInstance().displayImage(info.getPhotoUrl(),
				 holder.userPic, NBApplication.options);

		holder.userName.setText(info.getNickName());
		// The icon is set in both branches because a recycled row may still show the other state.
		if (info.isFocus()) {
			holder.focusImg.setImageResource(R.drawable.focus_already_normal);
		} else {
			holder.focusImg.setImageResource(R.drawable.focus_add_normal);
		}
		// A new listener is set on every bind, so a recycled icon acts on the row it now shows,
		// not on the row it showed before.
		FocusListener listener = new FocusListener(position);
		holder.focusImg.setOnClickListener(listener);
		return convertView;
	}

	/**
	 * Holds only a position and looks the user up again on each click, so that position must still
	 * be valid in userData when the icon is tapped.
	 */
	class FocusListener implements View.OnClickListener {

		int position;

		FocusListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// Declared final so the callbacks below update this same object once the reply
			// arrives.
			final RecommendUserInfo info = userData.get(position);

			if (!info.isFocus()) {

				HttpRequest request = new HttpRequest();
				request.method = "POST";
				request.showLoading = true;
				request.url = "http://203.0.113.10:9888/MobileService.svc/AddUserFans?";
				// Sends the session token and the user's id as form parameters to add the follow.
				request.params = "Token=" + UserSession.getToken()
						+ "&UserId=" + info.getId();
				// mContext is cast to Activity here, so the adapter must be built with an
				// Activity, or a tap throws ClassCastException.
				RequestManager.getInstance().sendRequest(
						(Activity) mContext, request,
						new RequestCallback() {

							@Override
							public void handleMessage(HttpResponse response) {

								AddAndDeleteInfo data = response.getAddAndDeleteInfo();

								// A null body and a false status both count as failure and leave
								// the flag as it was.
								if (data != null && data.isStatus()) {

									info.setIsFocus(true);
									UserRecommendAdapter.this.notifyDataSetChanged();
								} else {
									ToastUtil.show(mContext, "添加关注失败，请稍后再试！",
											Toast.LENGTH_SHORT);
								}
							}

							@Override
							public void handleException() {
							}
						});
			} else {
				HttpRequest request = new HttpRequest();
				request.method = "POST";
				request.showLoading = true;
				request.url = "http://203.0.113.10:9888/MobileService.svc/DeleteFocusById?";
				// Unfollow sends the token, a fixed type of 1 and the user's id.
				request.params = "Token=" + UserSession.getToken()
						+ "&type=" + 1 + "&userId="
						+ info.getId();
				RequestManager.getInstance().sendRequest(
						(Activity) mContext, request,
						new RequestCallback() {

							@Override
							public void handleMessage(HttpResponse response) {

								AddAndDeleteInfo data = response.getAddAndDeleteInfo();
								// Only on success is the flag cleared and the list redrawn, so the
								// add icon returns.
								if (data != null && data.isStatus()) {
									info.setIsFocus(false);

									UserRecommendAdapter.this.notifyDataSetChanged();
								} else {
									ToastUtil.show(mContext, "取消关注失败，请稍后再试！",
											Toast.LENGTH_SHORT);
								}
							}

							@Override
							public void handleException() {

							}
						});
			}
		}
	}

	class ViewHolder {

		public ImageView userPic;
		public TextView userName;
		public ImageView focusImg;
	}
	
}
