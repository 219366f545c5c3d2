/*
 * Backs a two-sided message conversation list: each MessageIMailSoleData row is inflated from a
 * right-hand layout when its sender id equals the signed-in user id, and from a left-hand layout
 * otherwise. getItemViewType and getView apply the same sender test, so ListView only hands back a
 * recycled view built from the matching layout. The send-time label is shown only where it differs
 * from the row above, which groups consecutive messages under one time. The list is replaced with
 * setDatas, trimmed with deleteItems and extended with addDatas.
 */
package com.gallaren.models.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.UserSession;
import com.gallaren.models.bean.MessageIMailSoleData;
import com.gallaren.ui.widgets.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class IMailSoleAdapter extends BaseAdapter {

    /**
     * Stays null after the one-argument constructor. getCount then reports 0, but getItem,
     * getItemViewType and getView index the list directly, so a list must be set before any row is
     * drawn.
     */
    private List<MessageIMailSoleData> mIMailSoleData = null;
    private Context mContext = null;

    public IMailSoleAdapter(Context context) {
        mContext = context;
    }

    public IMailSoleAdapter(Context context, List<MessageIMailSoleData> iMailSoleData) {
        mContext = context;
        mIMailSoleData = iMailSoleData;
    }

    @Override
    public int getCount() {
        return mIMailSoleData != null ? mIMailSoleData.size() : 0;
    }

    @Override
    public MessageIMailSoleData getItem(int position) {
        return mIMailSoleData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the current user's own message and type 0 is another user's message; these two
        // values match getViewTypeCount.
        return mIMailSoleData.get(position).getFromUserId() == UserSession.getUserId() ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        IMailSoleHolder holder = null;
        MessageIMailSoleData data = mIMailSoleData.get(position);
        if (view == null) {
            holder = new IMailSoleHolder();
            View convertView;
            if (data.getFromUserId() == UserSession.getUserId()) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_imailsole_right, null);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_imailsole_left, null);
            }
            holder.tvDateTime = (TextView) convertView.findViewById(R.id.tv_item_imailmessage_time);
            holder.mCircleUserPic = (CircleImageView) convertView.findViewById(R.id.civ_item_imailmessage_userpic);
            holder.tvMessageContent = (TextView) convertView.findViewById(R.id.tv_item_imailmessage_content);
            convertView.setTag(holder);
            view = convertView;
        } else {
            holder = (IMailSoleHolder) view.getTag();
        }

        holder.tvDateTime.setText(data.getSendDT().toString());
        if (position == 0) {
            holder.tvDateTime.setVisibility(View.VISIBLE);
        } else {
            // Rows are compared by the toString text of their send times. If row 4 and row 3 print
            // the same time, row 4 hides its label; row 0 has no predecessor and always shows it.
            if (data.getSendDT().toString().equals(mIMailSoleData.get(position - 1).getSendDT().toString())) {
                holder.tvDateTime.setVisibility(View.GONE);
            } else {
                holder.tvDateTime.setVisibility(View.VISIBLE);
            }
        }
        ImageLoader.getInstance().displayImage(data.getFromPhotoUrl(),holder.mCircleUserPic,NBApplication.headPicOptions);
        holder.tvMessageContent.setText("" + data.getContent().toString());
        return view;
    }

    class IMailSoleHolder {
        private TextView tvDateTime;
        private CircleImageView mCircleUserPic;
        private TextView tvMessageContent;
    }

    public List<MessageIMailSoleData> getDatas() {
        return mIMailSoleData;
    }

    public void setDatas(List<MessageIMailSoleData> iMailSoleData) {
        mIMailSoleData = iMailSoleData;
        notifyDataSetChanged();
    }

    public void deleteItems(int position) {
        if (position >= 0 && position < mIMailSoleData.size()) {
            mIMailSoleData.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends into the list already held, so a list must have been set first. It does not call
     * notifyDataSetChanged, so the caller must trigger the refresh.
     */
    public void addDatas(List<MessageIMailSoleData> iMailSoleData) {
        mIMailSoleData.addAll(iMailSoleData);
    }
}
