/*
 * Shows device videos in a RecyclerView with a thumbnail, title and a selection mark, allowing one
 * selected video at a time. Thumbnails come from the MediaStore on first bind and are stored on
 * each VideoInfo so later binds skip the query. Tapping a thumbnail records its position and
 * redraws all rows, and getSelectedPosition exposes the choice, which stays -1 while nothing is
 * picked.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.util.Logger;
import com.gallaren.common.widgets.SquareImageView;
import com.gallaren.model.bean.VideoInfo;

import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter {
	Context context;
	ArrayList<VideoInfo> videos = new ArrayList<VideoInfo>();
	LayoutInflater inflater = null;
	/**
	 * -1 means no video selected; no row position equals it, so every row starts with the
	 * unselected icon.
	 */
	int selectedPosition = -1;
	
	public VideoListAdapter(Context context, ArrayList<VideoInfo> videos) {
		this.context = context;
		this.videos = videos;
		inflater = LayoutInflater.from(context);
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
		View view = inflater.inflate(R.layout.item_video_list, null);
		return new ViewHolder(view);	
	}

	public void bindItemHolder(ViewHolder holder, int position) {
		Logger.debug("onBindViewHolder position:"+position);
		
		VideoInfo info = videos.get(position);
		
		// Loaded lazily and cached on the item itself, so the content resolver is queried again
		// only while the stored bitmap is still null.
		if (info.bitmap == null)
			info.bitmap = loadThumbnail(info.id);
		// The thumbnail lookup can return null, and then the image view is left untouched.
		if (info.bitmap != null)
			holder.thumb.setImageBitmap(info.bitmap);
		
		// A null title leaves the text view as it was.
		if (info.title != null)
			holder.title.setText(info.title);
		
		// Only the row equal to selectedPosition shows the selected icon and every other row is
		// reset to unselected, which matters for recycled holders.
		if (selectedPosition == position) {
			holder.selectedIcon.setImageResource(R.mipmap.btn_selected);
		} else {
			holder.selectedIcon.setImageResource(R.mipmap.btn_unselected);
		}
		
		ItemClickListener listener = new ItemClickListener(position);
		// Only the thumbnail takes taps; the title and the icon do not change the selection.
		holder.thumb.setOnClickListener(listener);
	}
	
	class ItemClickListener implements View.OnClickListener {
		int position;
		
		public ItemClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			selectedPosition = position;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getItemCount() {
		return videos.size();
	}
	
	class ViewHolder extends RecyclerView.ViewHolder {
		SquareImageView thumb;
		TextView title;
		ImageView selectedIcon;
		
		public ViewHolder(View itemView) {
			super(itemView);
			
			thumb = (SquareImageView)itemView.findViewById(R.id.video_thumb);
			title = (TextView) itemView.findViewById(R.id.video_title);
			selectedIcon = (ImageView) itemView.findViewById(R.id.video_selected);
		}
	}
	
	/**
	 * Asks the MediaStore for the micro-size thumbnail of the video with this id, decoding as
	 * ARGB_8888 without dithering; the caller checks the result for null.
	 */
	private Bitmap loadThumbnail(int videoId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap videoThumbnail = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(),
        		videoId, MediaStore.Video.Thumbnails.MICRO_KIND, options);
        
        return videoThumbnail;
    }
	
	public int getSelectedPosition() {
		return selectedPosition;
	}
}
