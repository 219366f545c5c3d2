/*
 * Lists the replies under a subject in a ListView, with each row showing avatar, name, relative
 * time, content and a like button with its count. A row's like button gets a listener that stores
 * its row in selectedPosition and then asks the BbsSendManager to agree or cancel. The manager
 * reports back through onAgreed or onAgreeCancelled, which read selectedPosition to update that
 * row's like flag and count before redrawing the list. The fellows field holds the caller's own
 * list reference, so the adapter and its owner see and change the same Fellow objects.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.gallaren.R;
import com.gallaren.activity.bbs.fellow.BbsSendManager;
import com.gallaren.common.util.DateUtils;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.ui.widgets.CircleImageView;
import com.gallaren.model.bean.Fellow;
import com.gallaren.model.bean.Subject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SubjectFellowAdapter extends BaseAdapter implements BbsSendManager.OnAgreeListener {
	Context context;
	ArrayList<Fellow> fellows = new ArrayList<Fellow>();
	Subject subject;
	/**
	 * Row whose like request is pending; it is -1 until the first like tap, and the agree
	 * callbacks index the list with it, so they must not run before a tap has set it.
	 */
	int selectedPosition = -1;
	LayoutInflater inflater = null;
	BbsSendManager likeManager;
	
	public SubjectFellowAdapter(Context context, Subject subject,ArrayList<Fellow> fellows) {
		super();
		this.context = context;
		this.fellows = fellows;
		this.subject = subject;
		inflater = LayoutInflater.from(context);
		
		// The manager reports results to this adapter, so the two callbacks below always act on
		// the row saved in selectedPosition.
		likeManager = new BbsSendManager(context);
		likeManager.setAgreeListener(this);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return fellows.size();
	}

	@Override
	public Object getItem(int position) {
		return fellows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final Fellow fellow = fellows.get(position);
		// Row views are inflated once and their children cached in a ViewHolder tag; recycled rows
		// reuse that holder, so every field below is set on each call to overwrite the previous
		// item's values.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_subjectfellow, parent, false);
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.user_portrait);
			holder.userName = (TextView) convertView.findViewById(R.id.fellow_user_name);
			holder.likeButton = (TextView) convertView.findViewById(R.id.like_button);
			holder.time = (TextView) convertView.findViewById(R.id.fellow_time);
			holder.content = (TextView) convertView.findViewById(R.id.fellow_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ImageLoader.getInstance().displayImage(fellow.getUserimg(), holder.avatar, ImageOptions.getSquareOptions());
		holder.userName.setText(fellow.getUsername());
		holder.time.setText(DateUtils.timeAgo(fellow.getSenddate()));
		// A reply to a different user gets an "@name " prefix; replies to oneself, or rows with no
		// parent user, show the plain content.
		if (!TextUtils.isEmpty(fellow.getParentuserid()) && !fellow.getUserid().equals(fellow.getParentuserid())) {
			String prefix = "@" + fellow.getParentusername() + " ";
			SpannableString replyString = new SpannableString(prefix + fellow.getContent());
			// The span ends at prefix.length() - 1 so the trailing space stays uncolored: for
			// parent name Ann the prefix "@Ann " has length 5 and the span [0, 4) colors just
			// "@Ann".
			replyString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_color)), 
					0, prefix.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.content.setText(replyString);
		} else {
			holder.content.setText(fellow.getContent());
		}
		// Like flag "0" means not liked by the current user and any other value counts as liked;
		// the count is kept as a string and parsed as an int, so a non-numeric count throws.
		if (fellow.getLike().equals("0")) {
			holder.likeButton.setCompoundDrawablePadding(5);
			Drawable iMg = FeedbackAPI.mContext.getResources().getDrawable(R.mipmap.subject_comment_unlike);
			iMg.setBounds(0, 0, iMg.getMinimumWidth(), iMg.getMinimumHeight());
			holder.likeButton.setCompoundDrawables(null, null, iMg, null);
			// A zero count shows only the icon, with empty text.
			if (Integer.parseInt(fellow.getHearttimes()) > 0) {
				holder.likeButton.setText(fellow.getHearttimes());
				holder.likeButton.setTextColor(context.getResources().getColor(R.color.text_black));
			} else {
				holder.likeButton.setText("");
				holder.likeButton.setTextColor(context.getResources().getColor(R.color.theme_color));
			}
		} else {
			holder.likeButton.setCompoundDrawablePadding(5);
			Drawable iMg = FeedbackAPI.mContext.getResources().getDrawable(R.mipmap.subject_comment_like);
			iMg.setBounds(0, 0, iMg.getMinimumWidth(), iMg.getMinimumHeight());
			holder.likeButton.setCompoundDrawables(null, null, iMg, null);
			holder.likeButton.setTextColor(context.getResources().getColor(R.color.theme_color));
			holder.likeButton.setText(fellow.getHearttimes());
		}
		
		// A new listener is bound on every call so a recycled button reports its current row
		// rather than the one it was first created for.
		LikeClickListener likeListener = new LikeClickListener(position);
		holder.likeButton.setOnClickListener(likeListener);
		return convertView;
	}
	
	@Override
	public void onAgreed() {
		// Marks the row liked and adds one to its count, e.g. "4" becomes "5", then redraws the
		// list.
		Fellow fellow = fellows.get(selectedPosition);
		fellow.setLike("1");
		fellow.setHearttimes(String.valueOf((Integer.parseInt(fellow.getHearttimes()) + 1)));
		notifyDataSetChanged();
	}
	
	@Override
	public void onAgreeCancelled() {
		Fellow fellow = fellows.get(selectedPosition);
		fellow.setLike("0");
		// Reverses onAgreed: the flag goes back to "0" and the count drops by one, e.g. "5"
		// becomes "4".
		fellow.setHearttimes(String.valueOf((Integer.parseInt(fellow.getHearttimes()) - 1)));
		notifyDataSetChanged();
	}
	
	class LikeClickListener implements View.OnClickListener {
		int position;

		public LikeClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Fellow fellow = fellows.get(position);
			// Saved before the request is sent so the later callback knows which row to update.
			selectedPosition = position;
			if (fellow.getLike().equals("0")) {
				likeManager.agreeFellow(fellow.getParentsendid(), fellow.getBbsfellowid(), "");	
			} else {
				likeManager.cancelAgree(fellow.getParentsendid(), fellow.getBbsfellowid());
			}
		}
	}
	
	private class ViewHolder {
		CircleImageView avatar;
		TextView userName;
		TextView likeButton;
		TextView time;
		TextView content;
	}
}
