/*
 * Lists practice songs in a RecyclerView. Each row shows a cover, title and singer, plus a skills
 * section that can be expanded. At most one row is expanded at a time, tracked in
 * expandedPosition, which the expand listener toggles before it redraws the list. The sing button
 * opens RecordActivity with the chosen song and a new RecordInfo. Covers load through Universal
 * Image Loader. A row skips reloading when its view is already tagged with the disk-cache path of
 * the same image.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gallaren.R;
import com.gallaren.activity.works.RecordActivity;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.Logger;
import com.gallaren.model.bean.PracticeMusic;
import com.gallaren.model.bean.RecordInfo;

import java.io.File;
import java.util.ArrayList;

public class PracticeSongAdapter extends RecyclerView.Adapter<PracticeSongAdapter.PracticeViewHolder> {

    Context context;

    ArrayList<PracticeMusic> music = new ArrayList<PracticeMusic>();

    LayoutInflater inflater = null;
    PracticeListener listener = null;

    /**
     * A value of -1 means no row is expanded. Otherwise it holds the one expanded adapter
     * position.
     */
    int expandedPosition = -1;

    public PracticeSongAdapter(Context context, ArrayList<PracticeMusic> musics) {
        this.context = context;
        this.music = musics;
        inflater = LayoutInflater.from(context);
    }

    public PracticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = inflater.inflate(R.layout.item_practicesong, null);
        PracticeViewHolder practiceViewHolder = new PracticeViewHolder(contentView);
        return practiceViewHolder;
    }

    public void onBindViewHolder(PracticeViewHolder holder, int position) {
        Logger.debug("onBindViewHolder position:" + position);

        PracticeMusic m = music.get(position);
        if (m.getCover() != null) {

            // Reload the cover only when the cached file differs from the one already shown
            File cacheFile = ImageLoader.getInstance().getDiskCache().get(m.getCover().getFull_url());
            // If the image is not yet in the disk cache, it is always requested. The view's tag is
            // not updated in that case.
            if (cacheFile == null) {

                ImageLoader.getInstance().displayImage(m.getCover().getFull_url(),
                        holder.cover, ImageOptions.getWorksOptions());
            }else{
                String path = cacheFile.getAbsolutePath();
                // The tag holds the cache path last loaded into this ImageView. If it matches,
                // displayImage is skipped on this bind.
                if (!path.equals(holder.cover.getTag())) {
                    holder.cover.setTag(path);

                    ImageLoader.getInstance().displayImage( m.getCover().getFull_url(),
                            holder.cover, ImageOptions.getWorksOptions());
                }
            }

        } else {
            // Without a cover, the bundled default image is shown instead.
            holder.cover
                    .setImageResource(R.mipmap.default_works_image);
        }
        holder.songName.setText(m.getTitle());
        holder.singer.setText(m.getActor());

        // Reset to hidden on every bind, because a recycled holder may come from the row that was
        // expanded.
        holder.skillsLayout.setVisibility(View.GONE);

        if(expandedPosition == position){
            holder.skillsLayout.setVisibility(View.VISIBLE);
            holder.skillsContent.setText(m.getDescription());
            // The drawable is loaded through the feedback SDK's static context, not the adapter's
            // context, so that field must already be set.
            Drawable drawable = FeedbackAPI.mContext.getResources().getDrawable(R.mipmap.practice_arrowup);
            // Bounds must be set by hand, because setCompoundDrawables uses the drawable's bounds
            // as they are.
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            holder.skillsButton.setCompoundDrawablePadding(5);
            holder.skillsButton.setCompoundDrawables(null, null, drawable, null);

        }else{
            Drawable drawable = FeedbackAPI.mContext.getResources().getDrawable(R.mipmap.practicesong_arrow_down);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            holder.skillsButton.setCompoundDrawablePadding(5);
            holder.skillsButton.setCompoundDrawables(null, null, drawable, null);
        }

        // A new listener is made per bind so each button captures its own row position.
        ExpandClickListener expandClickListener = new ExpandClickListener(position);
        holder.skillsButton.setOnClickListener(expandClickListener);

        RecordClickListener recordClickListener = new RecordClickListener(position);
        holder.singButton.setOnClickListener(recordClickListener);
    }

    public int getItemCount() {
        return music.size();
    }

    class PracticeViewHolder extends RecyclerView.ViewHolder{
        ImageView cover;
        TextView songName;
        TextView singer;
        TextView skillsButton;
        TextView skillsContent;
        TextView singButton;
        LinearLayout skillsLayout;

        public PracticeViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.song_cover);
            songName = (TextView) itemView.findViewById(R.id.song_name);
            singer = (TextView) itemView.findViewById(R.id.singer);
            skillsButton = (TextView) itemView.findViewById(R.id.singskills_button);
            skillsContent = (TextView) itemView.findViewById(R.id.singing_skills_content);
            skillsLayout = (LinearLayout) itemView.findViewById(R.id.singskills_layout);
            singButton = (TextView) itemView.findViewById(R.id.sing_song);
        }
    }

    class ExpandClickListener implements View.OnClickListener{
        int position;
        public ExpandClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Tapping another row moves the expansion there, and tapping the same row again
            // collapses it. For example, from -1, a tap on row 2 gives 2, a second tap on row 2
            // gives -1, and a tap on row 5 while 2 is open gives 5.
            if (expandedPosition != position) {
                expandedPosition = position;
            }else {
                expandedPosition = -1;
            }
            // A full redraw is needed so the previously expanded row collapses as well.
            notifyDataSetChanged();
        }
    }
    class RecordClickListener implements View.OnClickListener{
        int position;
        public RecordClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            RecordInfo recordInfo = new RecordInfo();
            // Record source 0 is what this entry point always sends.
            recordInfo.setRecordSource(0);
            PracticeMusic m= music.get(position);
            Intent intent= new Intent(context, RecordActivity.class);
            // The extras are stored under the shared Keys.IntentKeys names, so the receiving
            // activity must read those same keys.
            intent.putExtra(Keys.IntentKeys.object0, m);
            intent.putExtra(Keys.IntentKeys.object1, recordInfo);
            // Started from the adapter's context with no added flags, so that context is expected
            // to be an Activity.
            context.startActivity(intent);
        }
    }

    public interface PracticeListener {
    }
}
