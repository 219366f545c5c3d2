/*
 * Binds comments on a work into the item rows of a HeaderListAdapter, which passes the Fellow for
 * each row to onBindItemViewHolder. Each row shows the commenter's avatar, name, relative time and
 * content. The name is tagged when the commenter is the work's author, and replies to other users
 * get a colored @name prefix.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.util.DateUtils;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.ui.widgets.CircleImageView;
import com.gallaren.model.bean.Fellow;
import com.gallaren.model.bean.Subject;
import com.gallaren.model.bean.Works;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class WorkCommentAdapter extends HeaderListAdapter<Fellow> {
	Context context;
	Works works;
	Subject subject;
	LayoutInflater inflater = null;
	
	public WorkCommentAdapter(Context context, ArrayList<Fellow> list, Works works) {
		this.context = context;
		this.works = works;
		this.subject = subject;
		inflater = LayoutInflater.from(context);
	}
	
	@Override  
	public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position, Fellow fellow) {  
		final CommentViewHolder commentHolder = (CommentViewHolder) holder;
		ImageLoader.getInstance().displayImage(fellow.getUserimg(), commentHolder.avatar, ImageOptions.getSquareOptions());
		
		// The author check compares the comment's user id string with the work owner's numeric id
		// turned into a string, so both must use the same plain decimal form, e.g. "42" and 42.
		if (fellow.getUserid().equals(String.valueOf(works.getUser().getId()))) {
			commentHolder.name.setText(fellow.getUsername() + " (作者)");
		} else {
			commentHolder.name.setText(fellow.getUsername());
		}
		commentHolder.time.setText(DateUtils.timeAgo(fellow.getSenddate()));
		// A parent user different from the commenter adds an "@name " prefix whose color stops
		// before the trailing space: "@Bo " has length 4, so the span [0, 3) colors "@Bo".
		if (!TextUtils.isEmpty(fellow.getParentuserid()) && !fellow.getUserid().equals(fellow.getParentuserid())) {
			String prefix = "@" + fellow.getParentusername() + " ";
			SpannableString replyString = new SpannableString(prefix + fellow.getContent());
			replyString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_color)), 
					0, prefix.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			commentHolder.content.setText(replyString);
		} else {
			commentHolder.content.setText(fellow.getContent());
		}
	}  
	
	@Override  
	public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {  
		// Inflated with the parent and attachToRoot false, so the item's XML layout params are
		// kept and the RecyclerView attaches the view itself.
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_workdetailcomment, viewGroup, false); 
		return new CommentViewHolder(view);  
	}  

	class CommentViewHolder extends HeaderListAdapter<Fellow>.HeaderViewHolder {
		CircleImageView avatar;
		TextView name;
		TextView time;
		TextView content;
		
		public CommentViewHolder(View view) {
			super(view);
			
			avatar = (CircleImageView) view.findViewById(R.id.user_portrait);
			name = (TextView) view.findViewById(R.id.fellow_user_name);
			time = (TextView) view.findViewById(R.id.fellow_time);
			content = (TextView) view.findViewById(R.id.fellow_content);
		}
	}
}
