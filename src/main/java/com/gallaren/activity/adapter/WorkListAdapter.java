/*
 * Shows the works entered in one match, one RecyclerView card each. Each bind fills the cover,
 * singer name and vote and listen counts, and shows a rank badge on the top positions of
 * practice-type lists. It also attaches two listeners: the vote button opens a VotePopup for that
 * work unless the match's vote status is 3, and the cover opens WorkDetailActivity in vote mode
 * with both the work and the match. Every row shares the single match passed to the constructor,
 * and the listeners read it at click time.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.gallaren.R;
import com.gallaren.activity.fragment.SingWorksFragment;
import com.gallaren.activity.works.WorkDetailActivity;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.widgets.SquareImageView;
import com.gallaren.common.widgets.VotePopup;
import com.gallaren.model.bean.Match;
import com.gallaren.model.bean.Works;

import java.util.ArrayList;

public class WorkListAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<Works> works = new ArrayList<Works>();
    LayoutInflater inflater = null;
    /**
     * Recreated on every vote tap, so it holds only the most recent popup.
     */
    VotePopup votePopup;
    /**
     * Both listeners set it to the last tapped position; it starts at -1.
     */
    int selectedIndex = -1;
    View anchorView;
    int listType;
    /**
     * Must be non-null whenever the vote button is tapped, because VoteClickListener reads its
     * vote status; it is also passed to the detail screen.
     */
    Match match;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindWork((WorkViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public WorkListAdapter(Context context, ArrayList<Works> works, View anchorView, int listType, Match match) {
        this.context = context;
        this.works = works;
        this.match = match;
        this.anchorView = anchorView;
        this.listType = listType;
        inflater = LayoutInflater.from(context);
    }

    public WorkViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_matchworks, null);

        return new WorkViewHolder(itemView);
    }

    public void bindWork(WorkViewHolder holder, int position) {
        Logger.debug("onBindViewHolder position:" + position);
        Works work = works.get(position);
        // The cover image is set only when a cover URL exists.
        if (work.getCover() != null && work.getCover().getFull_url() != null) {
            ImageLoader.getInstance().displayImage(work.getCover().getFull_url(), holder.cover, ImageOptions.getDefaultOptions());
        }
        // Reads user, then profile, then name in one chain, so every work needs a non-null user
        // and profile.
        holder.singerText.setText(work.getUser().getProfile().getName());
        holder.praiseText.setText(String.valueOf(work.getVotes()));
        VoteClickListener voteListener = new VoteClickListener(position);
        holder.voteButton.setOnClickListener(voteListener);
        holder.listenText.setText(String.valueOf(work.getViews()));

        // rank badges for the first ten entries
        if (listType == SingWorksFragment.TYPE_PRACTICE) {
            // Adapter position n gets badge no(n+1): position 0 shows no1 and position 9 shows
            // no10. Every other branch sets GONE, so a recycled holder drops a badge it no longer
            // needs. The badge follows list order, not any rank field on the work.
            if (position == 0) {
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankIcon.setImageResource(R.mipmap.no1);
            } else if (position == 1) {
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankIcon.setImageResource(R.mipmap.no2);
            } else if (position == 2) {
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankIcon.setImageResource(R.mipmap.no3);
            } else if (position == 3) {
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankIcon.setImageResource(R.mipmap.no4);
            } else if (position == 4) {
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankIcon.setImageResource(R.mipmap.no5);
            } else if (position == 5) {
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankIcon.setImageResource(R.mipmap.no6);
            } else if (position == 6) {
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankIcon.setImageResource(R.mipmap.no7);
            } else if (position == 7) {
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankIcon.setImageResource(R.mipmap.no8);
            } else if (position == 8) {
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankIcon.setImageResource(R.mipmap.no9);
            } else if (position == 9) {
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankIcon.setImageResource(R.mipmap.no10);
            } else {
                holder.rankIcon.setVisibility(View.GONE);
            }
        } else {
            holder.rankIcon.setVisibility(View.GONE);
        }

        // Only the cover opens the details; this bind sets no click listener on the rest of the
        // card.
        WorkClickListener workListener = new WorkClickListener(position);
        holder.cover.setOnClickListener(workListener);
    }

    @Override
    public int getItemCount() {
        return works.size();
    }

    class WorkViewHolder extends RecyclerView.ViewHolder {
        SquareImageView cover;
        TextView singerText;
        ImageView rankIcon;
        TextView praiseText;
        TextView listenText;
        ImageView voteButton;

        public WorkViewHolder(View itemView) {
            super(itemView);
            cover = (SquareImageView) itemView.findViewById(R.id.works_cover);
            rankIcon = (ImageView) itemView.findViewById(R.id.hot_level);
            singerText = (TextView) itemView.findViewById(R.id.works_singer);
            praiseText = (TextView) itemView.findViewById(R.id.work_praisetimes);
            listenText = (TextView) itemView.findViewById(R.id.works_listen_times);
            voteButton = (ImageView) itemView.findViewById(R.id.vote_button);
        }

    }

    class VoteClickListener implements View.OnClickListener {
        int position;

        public VoteClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Status 3 blocks voting and shows a toast; any other status opens the popup.
            if (match.getVote_status() == 3) {
                ToastUtils.showToast(context, "大赛已结束");
            } else {
                selectedIndex = position;
                Works work = works.get(position);
                // A new VotePopup is built for each tap, anchored on anchorView, for the tapped
                // work; show2 displays it.
                votePopup = new VotePopup(context, anchorView, work);
                votePopup.show2();
            }
        }
    }

    class WorkClickListener implements View.OnClickListener {
        int position;

        public WorkClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            selectedIndex = position;
            Works work = works.get(position);
            Intent intent = new Intent(context, WorkDetailActivity.class);
            // Always MODE_VOTE here, whatever listType is.
            intent.putExtra(Keys.IntentKeys.keyInt, WorkDetailActivity.MODE_VOTE);
            intent.putExtra(Keys.IntentKeys.keyObject, work);
            // The match travels under object1, so the detail screen gets both the work and its
            // match.
            intent.putExtra(Keys.IntentKeys.object1, match);
            context.startActivity(intent);
            // Rebinds every row after the activity starts; this listener leaves the list data
            // unchanged.
            notifyDataSetChanged();
        }
    }
}
