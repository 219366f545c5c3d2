/*
 * Shows works in a RecyclerView with cover, title, singer name, vote and play counts, and a video
 * badge. Tapping a cover opens WorkDetailActivity for that work. Tapping the vote count stores the
 * row in selectedPosition and asks SongAgreeHelper to vote, unless the two ids compared in
 * PraiseClickListener are equal, in which case a toast is shown instead. The helper calls back
 * onSuccess, which toggles that row's vote flag and count and redraws. Covers are loaded with
 * Universal Image Loader, and a disk-cache check skips redisplaying a cover already shown from the
 * same cached file.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.gallaren.R;
import com.gallaren.activity.works.WorkDetailActivity;
import com.gallaren.common.SongAgreeHelper;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.util.UserSession;
import com.gallaren.common.widgets.SquareImageView;
import com.gallaren.model.bean.Works;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class WorksAdapter extends RecyclerView.Adapter implements SongAgreeHelper.AgreeCallback {
	Context context;
	ArrayList<Works> works = new ArrayList<Works>();
	LayoutInflater inflater = null;
	/**
	 * Row of the last vote tap; it starts at 0 and onSuccess reads it, so each callback must
	 * follow the tap it answers.
	 */
	int selectedPosition;
	SongAgreeHelper praiseManager;
	
	public WorksAdapter(Context context, ArrayList<Works> works) {
		this.context = context;
		this.works = works;
		inflater = LayoutInflater.from(context);
		
		// The helper takes this adapter as its AgreeCallback, so vote results arrive at onSuccess.
		praiseManager = new SongAgreeHelper(context, this);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItemHolder((ViewHolder) holder, position);
	}
	
	public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_works, null);
		return new ViewHolder(view);	
	}

	public void bindItemHolder(ViewHolder holder, int position) {
		Logger.debug("onBindViewHolder position:"+position);
		
		Works single = works.get(position);
		// Works with no cover or no cover URL get the bundled default image.
		if (single.getCover() != null && single.getCover().getFull_url() != null) {
	        File localFile = ImageLoader.getInstance().getDiskCache().get(single.getCover().getFull_url());
	        // Not on disk yet, so the image is displayed on every bind, and the view tag is not
	        // set here.
	        if (localFile == null) {
	        	ImageLoader.getInstance().displayImage(single.getCover().getFull_url(), holder.cover, 
	        					ImageOptions.getWorksOptions());
	        } else {
				String localUrl = localFile.getAbsolutePath();
				// Reload only when the cover shows a different cached file
		        if (!localUrl.equals(holder.cover.getTag())) {
					// On a recycled holder the tag still holds the previous work's file path, so a
					// different work always reloads while a rebind of the same work does not.
					holder.cover.setTag(localUrl);
		        	ImageLoader.getInstance().displayImage(single.getCover().getFull_url(), holder.cover, 
		        					ImageOptions.getWorksOptions());
		        }
	        }
		} else {
			holder.cover.setImageResource(R.mipmap.default_works_image);
		}
		
		holder.title.setText(single.getTitle());
		// The singer name is read through the user and then the profile, so both must be non-null.
		holder.singer.setText(single.getUser().getProfile().getName());
		holder.praiseTimes.setText(String.valueOf(single.getVotes()));
		holder.listenTimes.setText(String.valueOf(single.getViews()));
		// The badge is shown only when the type equals Works.WORKTYPE_VIDEO; equals is called on
		// getType, so the type must be non-null.
		if (single.getType().equals(Works.WORKTYPE_VIDEO)) {
			holder.videoTag.setVisibility(View.VISIBLE);
		} else {
			holder.videoTag.setVisibility(View.GONE);
		}
		CoverClickListener detailCallback = new CoverClickListener(position);
		holder.cover.setOnClickListener(detailCallback);
		
		// Voted works show the filled icon and unvoted ones the outline, drawn left of the count
		// with 5 pixels of padding.
		if (single.isHave_votes()) {
			Drawable iMg = FeedbackAPI.mContext.getResources()
					.getDrawable(R.mipmap.singwork_favorite);
			iMg.setBounds(0, 0, iMg.getMinimumWidth(),
					iMg.getMinimumHeight());
			holder.praiseTimes.setCompoundDrawablePadding(5);
			holder.praiseTimes.setCompoundDrawables(iMg, null, null, null);
			holder.praiseTimes.setOnClickListener(null);
		} else {
			Drawable iMg = FeedbackAPI.mContext.getResources()
					.getDrawable(R.mipmap.singwork_notfavorite);
			iMg.setBounds(0, 0, iMg.getMinimumWidth(),
					iMg.getMinimumHeight());
			holder.praiseTimes.setCompoundDrawablePadding(5);
			holder.praiseTimes.setCompoundDrawables(iMg, null, null, null);
		}
		// Bound on every row after the icon branch, so a vote tap works in both states, and
		// onSuccess decides whether it adds or removes the vote.
		PraiseClickListener praiseListener = new PraiseClickListener(position);
		holder.praiseTimes.setOnClickListener(praiseListener);
	}
	
	class CoverClickListener implements View.OnClickListener {
		int position;
		
		public CoverClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Works work = works.get(position);
			// Opens the detail screen in normal mode with the Works object passed as an intent
			// extra.
			Intent intent = new Intent(context, WorkDetailActivity.class);
			intent.putExtra(Keys.IntentKeys.keyInt, WorkDetailActivity.MODE_NORMAL);
			intent.putExtra(Keys.IntentKeys.keyWorks, work);
			context.startActivity(intent);
		}
	}
	
	class PraiseClickListener implements View.OnClickListener {
		int position;
		
		public PraiseClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Works work = works.get(position);
			// Set before the request so onSuccess updates the tapped row.
			selectedPosition = position;
			if (work.getUser().getId() != UserSession.getInstance().getUserType()) {
				praiseManager.agreeSong(work.getId());
			} else {
				ToastUtils.show(context, "不能为自己点赞噢～");
			}
		}
	}
	
	
	@Override
	public int getItemCount() {
		return works.size();
	}
	
	class ViewHolder extends RecyclerView.ViewHolder{
		SquareImageView cover;
		TextView title;
		TextView singer;
		TextView praiseTimes;
		TextView listenTimes;
		ImageView videoTag;
		
		public ViewHolder(View itemView) {
			super(itemView);
			
			cover = (SquareImageView) itemView.findViewById(R.id.works_cover);
			title = (TextView) itemView.findViewById(R.id.works_title);
			singer = (TextView) itemView.findViewById(R.id.works_singer);
			praiseTimes = (TextView) itemView.findViewById(R.id.works_praise_times);
			listenTimes = (TextView) itemView.findViewById(R.id.works_listen_times);
			videoTag = (ImageView) itemView.findViewById(R.id.tag_ismv);
		}
	}
	
	@Override
	public void onSuccess() {
		// Toggles the tapped row, so a voted work with 10 votes becomes unvoted with 9 and an
		// unvoted one with 10 becomes voted with 11.
		Works work = works.get(selectedPosition);
		if (work.isHave_votes()) {
			work.setVotes(work.getVotes() - 1);
			work.setHave_votes(false);
			notifyDataSetChanged();
		} else {
			work.setVotes(work.getVotes() + 1);
			work.setHave_votes(true);
		}
		notifyDataSetChanged();
	}
}
