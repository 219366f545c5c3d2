/*
 * Binds a list of followed users or followers, one row per CareAndFansBean, and hands follow and
 * unfollow taps back through CareActionListener. The data list and the listener come in through
 * the constructor. getView reuses rows through a CareViewHolder kept in the row's tag. Each bind
 * sets the level, name, description and avatar, and picks one of three action buttons from the
 * bean's status string. The row for the signed-in user shows no action button at all.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.SharedPrefs;
import com.gallaren.ui.widgets.CircleImageView;
import com.gallaren.model.bean.CareAndFansBean;

import java.util.List;

public class CareFansAdapter extends BaseAdapter {

    private Context context;
    public boolean careMode = false;
    public boolean fansMode = false;

    private CareActionListener listener;

    private List<CareAndFansBean> items;

    /**
     * Callbacks get the row's user id and the list position that was captured when the row was
     * bound.
     */
    public interface CareActionListener {
        void onCareClick(String userId, int position);

        void onUnfollowClick(String userId, int position);
    }

    public void setCareMode() {
        careMode = true;
    }

    public void setFansMode() {
        fansMode = true;
    }

    private LayoutInflater inflater;

    public CareFansAdapter(Context context, List<CareAndFansBean> items, CareActionListener listener) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    private class CareViewHolder {
        CircleImageView avatar;
        TextView levelText;
        TextView nameText;
        TextView addButton;
        TextView cancelButton;
        TextView eachOtherButton;
        TextView descText;

    }

    /**
     * A row is inflated and its child views looked up only once; recycled rows get their holder
     * back from the tag.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        CareViewHolder holder = null;
        final CareAndFansBean bean;

        bean = items.get(position);

        if (convertView == null) {
            holder = new CareViewHolder();
            convertView = inflater.inflate(R.layout.item_care_fans_and_care, viewGroup, false);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.iv_user_portrait_fans_and_care_item);
            holder.levelText = (TextView) convertView.findViewById(R.id.tv_level_fans_and_care_item);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name_fans_and_care_item);
            holder.descText = (TextView) convertView.findViewById(R.id.tv_description_fans_and_care_item);
            holder.addButton = (TextView) convertView.findViewById(R.id.tv_add_care_btn_fans_and_care_item);
            holder.cancelButton = (TextView) convertView.findViewById(R.id.tv_cancel_care_btn_fans_and_care_item);
            holder.eachOtherButton = (TextView) convertView.findViewById(R.id.tv_care_each_other_btn_fans_and_care_item);
            convertView.setTag(holder);
        } else
            holder = (CareViewHolder) convertView.getTag();
        holder.levelText.setText("LV" + bean.level);
        holder.nameText.setText(bean.user_name);
        // Statuses "0" and "1" show the add button, "2" the cancel button and "3" the mutual
        // button. Any other status leaves the three buttons as the last bind of a recycled row set
        // them.
        switch (bean.status) {
            case "0":
            case "1":
                holder.addButton.setVisibility(View.VISIBLE);
                holder.cancelButton.setVisibility(View.GONE);
                holder.eachOtherButton.setVisibility(View.GONE);
                break;
            case "2":
                holder.addButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.VISIBLE);
                holder.eachOtherButton.setVisibility(View.GONE);
                break;
            case "3":
                holder.addButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
                holder.eachOtherButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Runs after the status switch so that it overrides it. The cancel button becomes
        // INVISIBLE rather than GONE, so the row keeps its layout width. bean.user_id must not be
        // null here.
        if (bean.user_id.equals(SharedPrefs.getString(Keys.PrefKeys.userId, null))) {
            holder.addButton.setVisibility(View.GONE);
            holder.cancelButton.setVisibility(View.INVISIBLE);
            holder.eachOtherButton.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind, so a recycled row's buttons always act on the
        // bean and position bound now.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCareClick(bean.user_id, position);
            }
        });
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onUnfollowClick(bean.user_id, position);
            }
        });
        // The mutual-follow button reports onUnfollowClick, the same as the cancel button.
        holder.eachOtherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onUnfollowClick(bean.user_id, position);
            }
        });

        holder.descText.setText(bean.description);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(bean.user_img, holder.avatar);
        return convertView;
    }
}
