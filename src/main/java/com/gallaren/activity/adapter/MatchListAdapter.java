/*
 * Feeds a RecyclerView with one card per Match, reading the list passed to the constructor
 * directly rather than a copy of it. onCreateViewHolder inflates item_match and caches its child
 * views in a MatchViewHolder. onBindViewHolder fills those views from the match at the given
 * position. Tapping a card opens MatchDetailActivity with that match attached to the intent.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.gallaren.R;
import com.gallaren.activity.works.MatchDetailActivity;
import com.gallaren.common.util.DateUtils;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.Logger;
import com.gallaren.common.widgets.RankingView;
import com.gallaren.common.widgets.RoundCornorImageView;
import com.gallaren.model.bean.Match;

import java.util.ArrayList;

public class MatchListAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * The empty list created here is overwritten by the constructor argument, which getItemCount
     * and binding then read.
     */
    ArrayList<Match> matches = new ArrayList<Match>();
    LayoutInflater inflater = null;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns MatchViewHolder instances.
        bindMatch((MatchViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MatchListAdapter(Context context, ArrayList<Match> matches) {
        this.context = context;
        this.matches = matches;
        inflater = LayoutInflater.from(context);
    }

    public MatchViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_match, null);
        return new MatchViewHolder(itemView);
    }

    public void bindMatch(MatchViewHolder holder, int position) {
        Logger.debug("onBindViewHolder position:" + position);
        // Throws if position is outside the list, so the caller must not shrink the list without
        // notifying the adapter.
        Match match = matches.get(position);
        holder.titleText.setText(match.getTitle() + "·" + match.getTag());
        // Together the three vote_status branches set the countdown line and the bottom label; any
        // value other than 1, 2 or 3 changes neither view.
        if (match.getVote_status() == 1) {
            holder.timeLeftText.setVisibility(View.GONE);
            holder.quantityText.setText("查看预告");
        } else if (match.getVote_status() == 2) {
            holder.timeLeftText.setVisibility(View.VISIBLE);
            // vote_date_end is a numeric string, and Long.parseLong throws NumberFormatException
            // if it is not. DateUtils.formatRemaining turns the parsed value into the
            // remaining-time text.
            String remainString = DateUtils.formatRemaining(Long.parseLong(match.getVote_date_end()));
            holder.timeLeftText.setText("还剩:" + remainString);
            holder.quantityText.setText("参赛人数" + String.valueOf(match.getParticipants()));
        } else if (match.getVote_status() == 3) {
            holder.timeLeftText.setVisibility(View.VISIBLE);
            holder.timeLeftText.setText("已结束");
            holder.quantityText.setText("参赛人数" + String.valueOf(match.getParticipants()));
        }
        ImageLoader.getInstance().displayImage(match.getCover_file_detail().getFull_url(), holder.cover, ImageOptions.getDefaultOptions());
        // TextUtils.isEmpty treats null and "" alike, so the ranking badge is hidden in both
        // cases; otherwise it shows the tag text.
        if (TextUtils.isEmpty(match.getTag())) {
            holder.rankingView.setVisibility(View.GONE);
        } else {
            holder.rankingView.setVisibility(View.VISIBLE);
            holder.rankingView.setRankingText(match.getTag());
        }
        // A fresh listener per bind captures the current position, so a recycled holder opens the
        // match it is now showing.
        MatchClickListener clickListener = new MatchClickListener(position);
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    class MatchViewHolder extends RecyclerView.ViewHolder {
        RoundCornorImageView cover;
        TextView titleText;
        TextView timeLeftText;
        RankingView rankingView;
        TextView quantityText;

        public MatchViewHolder(View itemView) {
            super(itemView);
            cover = (RoundCornorImageView) itemView.findViewById(R.id.match_imageview);
            titleText = (TextView) itemView.findViewById(R.id.match_title);
            timeLeftText = (TextView) itemView.findViewById(R.id.left_time);
            rankingView = (RankingView) itemView.findViewById(R.id.stage_view);
            quantityText = (TextView) itemView.findViewById(R.id.match_quantity);
        }

    }

    class MatchClickListener implements View.OnClickListener {
        /**
         * The position is captured at bind time, and onClick looks the match up again in the
         * shared list when the card is tapped.
         */
        int position;

        public MatchClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Match match = matches.get(position);
            // The match is attached under Keys.IntentKeys.keyObject, so Match must be a type that
            // putExtra accepts: Serializable or Parcelable.
            context.startActivity(new Intent(context, MatchDetailActivity.class).putExtra(Keys.IntentKeys.keyObject, match));
        }
    }
}
