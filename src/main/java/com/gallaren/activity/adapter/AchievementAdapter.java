/*
 * Feeds a RecyclerView with achievement rows, each showing a rank image, a status dot, and either
 * the user who completed the achievement or how many votes remain. onCreateViewHolder and
 * onBindViewHolder delegate to createHolder and bindAchievement, which read from the list passed
 * to the constructor. Unfinished rows show a help button whose clicks report the row position to
 * the listener set through setOnHelpClickListener.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.util.Logger;
import com.gallaren.model.bean.Achievement;
import com.gallaren.model.bean.AchievementUser;

import java.util.ArrayList;

public class AchievementAdapter extends RecyclerView.Adapter<AchievementAdapter.AchievementViewHolder> {

    /**
     * Replaced by the constructor's list, so the adapter shows the caller's list, and changes to
     * it need a notify call to appear.
     */
    ArrayList<Achievement> achievements = new ArrayList<Achievement>();
    LayoutInflater inflater = null;
    Context context;
    OnHelpClickListener listener = null;
    /**
     * Indexed by row position: row 0 shows the first image and row 4 the last.
     */
    int dotImages[] = new int[]{
            R.mipmap.vinyl_best,
            R.mipmap.vinyl_platinum,
            R.mipmap.vinyl_golden,
            R.mipmap.vinyl_silver,
            R.mipmap.vinyl_copper,};

    public interface OnHelpClickListener{
        void onHelpClick(int pos);
    }

    public AchievementAdapter(Context context, ArrayList<Achievement> achievements) {
        this.context = context;
        this.achievements = achievements;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AchievementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(AchievementViewHolder viewHolder, int position) {
        bindAchievement(viewHolder,position);
    }

    public AchievementViewHolder createHolder(ViewGroup parent, int position) {
        // Inflated without a parent, so layout params declared on the row's XML root are not
        // applied.
        View view = inflater.inflate(R.layout.item_achievement, null);
        AchievementViewHolder viewHolder = new AchievementViewHolder(view);
        return viewHolder;
    }

    public void bindAchievement(AchievementViewHolder viewHolder, final int position){
        Logger.debug("onBindViewHolder position:" + position);
        Achievement achievement = achievements.get(position);

        viewHolder.image.setImageResource(dotImages[position]);
        // A rest of zero marks the achievement as done: green dot, no help button, and a credit
        // line if a user is attached.
        if(achievement.getRest() == 0) {
            viewHolder.dot.setBackground(context.getResources().getDrawable(R.drawable.solid_circle_green));
            viewHolder.helpButton.setVisibility(View.GONE);
            AchievementUser user = achievement.getAchieve_user();
            if(user != null) {
                String prefix = user.getUsername() + " 帮ta达成了\"";
                String body = achievement.getTitle();
                String postfix = "\"成就!";
                String text = prefix + body + postfix;
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                // Colours only the title. For a five-character username the prefix is 13
                // characters long, so the span covers index 13 up to 13 plus the title length.
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.themeColor)), prefix.length(), prefix.length() + body.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.content.setText(style);
            }
        } else{
            viewHolder.dot.setBackground(context.getResources().getDrawable(R.drawable.circle_white));
            viewHolder.helpButton.setVisibility(View.VISIBLE);
            viewHolder.content.setText("还差" + achievement.getRest() + "票达成");
            // Setting a new listener on each bind keeps a recycled holder from reporting an
            // earlier row's position.
            viewHolder.helpButton.setOnClickListener(null);
            viewHolder.helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks made before setOnHelpClickListener is called are ignored.
                    if(listener != null){
                        listener.onHelpClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return achievements.size();
    }

    public void setOnHelpClickListener(OnHelpClickListener listener){
        this.listener = listener;
    }

    class AchievementViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        View dot;
        TextView content;
        Button helpButton;

        public AchievementViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.achievement_image);
            dot = itemView.findViewById(R.id.achievement_dot);
            content = (TextView) itemView.findViewById(R.id.achievement_content);
            helpButton = (Button) itemView.findViewById(R.id.help_achieve);
        }
    }
}
