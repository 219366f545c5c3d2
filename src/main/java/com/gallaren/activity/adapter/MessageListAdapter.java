/*
 * Backs a ListView of messages using the convertView and view-holder pattern. getView inflates
 * item_message_list only when no recycled row is offered, and caches the row's child views in a
 * MessageViewHolder kept as the view's tag. It then fills the title, date, new marker, optional
 * thumbnail and optional content from the MessageInfo at that position.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.gallaren.R;
import com.gallaren.common.util.DateUtils;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.model.bean.MessageInfo;

import java.util.ArrayList;

public class MessageListAdapter extends BaseAdapter {
    Context context;
    ArrayList<MessageInfo> messages;
    LayoutInflater inflater;

    public MessageListAdapter(Context context, ArrayList<MessageInfo> messages) {
        this.context = context;
        this.messages = messages;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder = null;
        // A null convertView means there is no row to reuse. The new row is inflated against
        // parent so it gets layout params, but with attachToRoot false, because the ListView
        // attaches it itself.
        if (convertView == null) {
            holder = new MessageViewHolder();
            convertView = inflater.inflate(R.layout.item_message_list, parent, false);
            holder.titleText = (TextView) convertView.findViewById(R.id.message_title);
            holder.dateText = (TextView) convertView.findViewById(R.id.message_date);
            holder.newHint = (ImageView) convertView.findViewById(R.id.new_hint);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.message_thumbnail);
            holder.contentText = (TextView) convertView.findViewById(R.id.message_content);
            convertView.setTag(holder);
        } else {
            // A reused row carries its holder in the tag, so the findViewById lookups are skipped.
            holder = (MessageViewHolder) convertView.getTag();
        }
        MessageInfo info = messages.get(position);
        holder.titleText.setText(info.getTitle());
        String date = DateUtils.formatChineseDate(info.getCreatedAt());
        holder.dateText.setText(date);
        // Each optional view is set to VISIBLE or GONE in both branches, because a reused row may
        // still hold the visibility left by the previous message.
        if (info.isNew()) {
            holder.newHint.setVisibility(View.VISIBLE);
        } else {
            holder.newHint.setVisibility(View.GONE);
        }
        // Only null hides the thumbnail; any non-null string is passed to ImageLoader.
        if (info.getThumbnail() != null) {
            holder.thumbnail.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(info.getThumbnail(), holder.thumbnail, ImageOptions.getDefaultOptions());
        } else {
            holder.thumbnail.setVisibility(View.GONE);
        }
        if (info.getContent() != null) {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(info.getContent());
        } else {
            holder.contentText.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * A plain holder object stored in the row's tag; it does not extend the RecyclerView holder.
     */
    class MessageViewHolder {
        TextView titleText;
        TextView dateText;
        ImageView newHint;
        ImageView thumbnail;
        TextView contentText;
    }
}
