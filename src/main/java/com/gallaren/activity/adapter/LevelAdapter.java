/*
 * Fills one item_level row per LevelBean threshold: the level number, plus the study days, lessons
 * and spending that level requires. Each row is colored against the user's own totals.
 * setStudyProgress stores the current level and totals in fields that getView reads on every call.
 * It does not refresh the list itself, so new values show only when rows are next drawn. A
 * ViewHolder kept in each row's tag lets recycled rows skip repeated view lookups.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.model.bean.LevelBean;

import java.util.List;

/**
 * 等级列表的适配器
 */
public class LevelAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * 等级列表
     */
    private List<LevelBean> levels;
    /**
     * 总共上课天数
     */
    private int studyDays;
    /**
     * 总共上课数
     */
    private int studyLessons;
    /**
     * 总共消费金额
     */
    private int spending;
    /**
     * 目前等级
     */
    private int currentLevel;

    /**
     * The list is kept by reference, not copied, so getCount and getView always read the caller's
     * current contents.
     */
    public LevelAdapter(Context context, List<LevelBean> list) {
        this.context = context;
        this.levels = list;

        inflater = LayoutInflater.from(context);
    }

    /**
     * 设置学习进度
     *
     * @param level        目前等级
     * @param days         总共上课天数
     * @param lessons      总共上课数
     * @param consumeMoney 总共消费金额
     */
    public void setStudyProgress(int level, int days, int lessons, int consumeMoney) {
        // The four fields start at 0, so until this is called every level above 1 counts as not
        // reached.
        this.currentLevel = level;
        this.studyDays = days;
        this.studyLessons = lessons;
        this.spending = consumeMoney;
    }

    @Override
    public int getCount() {
        return levels.size();
    }

    @Override
    public Object getItem(int position) {
        return levels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LevelBean levelBean = levels.get(position);
        // A null convertView means a new row must be inflated and its views cached; otherwise the
        // holder is taken back from the recycled row's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_level, parent, false);
            holder.levelIcon = (ImageView) convertView.findViewById(R.id.iv_statue_icon);
            holder.levelText = (TextView) convertView.findViewById(R.id.tv_item_level);
            holder.studyDaysText = (TextView) convertView.findViewById(R.id.tv_study_days_item_level);
            holder.studyLessonsText = (TextView) convertView.findViewById(R.id.tv_study_course_item_level);
            holder.buyCountText = (TextView) convertView.findViewById(R.id.tv_buy_count_item_level);
            holder.buyLayout = (LinearLayout) convertView.findViewById(R.id.ll_level_buy_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.levelText.setText("Lv . " + levelBean.level);

        // The icon has three states. With currentLevel 3, levels 1 to 3 get the finished icon and
        // the reached color, level 4 gets the current icon, and levels 5 and up get the unfinished
        // icon.
        if (currentLevel >= levelBean.level) {
            holder.levelIcon.setImageResource(R.mipmap.level_finish_level);
            holder.levelText.setTextColor(context.getResources().getColor(R.color.level_reach_color));
        } else if (currentLevel + 1 == levelBean.level) {
            holder.levelIcon.setImageResource(R.mipmap.level_current_level);
            holder.levelText.setTextColor(context.getResources().getColor(R.color.level_no_reach_color));
        } else {
            holder.levelIcon.setImageResource(R.mipmap.level_unfinish_level);
            holder.levelText.setTextColor(context.getResources().getColor(R.color.level_no_reach_color));
        }

        // Joining with "" passes a string; passing an int straight to setText would be read as a
        // string resource id.
        holder.studyDaysText.setText("" + levelBean.studyDays);
        holder.studyLessonsText.setText("" + levelBean.studyLessons);
        holder.buyCountText.setText("" + levelBean.spending);

        /**
         * 依照等级 对达到的指标数字对应颜色进行标注
         */
        if (studyDays >= levelBean.studyDays && currentLevel >= levelBean.level - 1) {
            // A figure is colored as reached only when the user's total meets it and the user is
            // at most one level below that row. With currentLevel 2 and 30 study days, a level-3
            // row needing 20 days is colored reached. A level-5 row needing only 10 days is not,
            // because 2 < 4.
            holder.studyDaysText.setTextColor(context.getResources().getColor(R.color.level_reach_color));
        } else {
            holder.studyDaysText.setTextColor(context.getResources().getColor(R.color.level_no_reach_color));
        }
        if (studyLessons >= levelBean.studyLessons && currentLevel >= levelBean.level - 1) {
            holder.studyLessonsText.setTextColor(context.getResources().getColor(R.color.level_reach_color));
        } else {
            holder.studyLessonsText.setTextColor(context.getResources().getColor(R.color.level_no_reach_color));
        }
        if (spending >= levelBean.spending && currentLevel >= levelBean.level - 1) {
            holder.buyCountText.setTextColor(context.getResources().getColor(R.color.level_reach_color));
        } else {
            holder.buyCountText.setTextColor(context.getResources().getColor(R.color.level_no_reach_color));
        }

        // The first two rows hide the spending column. INVISIBLE still takes up layout space, so
        // those rows keep the same shape as the others.
        if (position == 0 || position == 1) {
            holder.buyLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.buyLayout.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the row's views so getView can rebind recycled rows without searching the layout
     * again.
     */
    private class ViewHolder {
        ImageView levelIcon;
        TextView levelText;
        TextView studyDaysText;
        TextView studyLessonsText;
        TextView buyCountText;
        LinearLayout buyLayout;
    }
}
