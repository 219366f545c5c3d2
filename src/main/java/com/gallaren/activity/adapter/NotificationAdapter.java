/*
 * Lists notifications in a RecyclerView, with a fixed editor's recommendation entry above the
 * messages. Row 0 takes its unread dot from the Summary given through setSummary. Rows 1 and up
 * show messages[position - 1] with cover image, title, relative time and new marker. setSummary
 * does not refresh any rows itself, so a new summary appears only on the next bind. Click and
 * long-click go to the OnItemActionListener with the raw adapter position, including the header
 * row.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.gallaren.R;
import com.gallaren.common.util.DateUtils;
import com.gallaren.common.util.Logger;
import com.gallaren.ui.widgets.CircleImageView;
import com.gallaren.model.bean.MessageInfo;
import com.gallaren.model.bean.Summary;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder>{

    Context context;

    /**
     * This initial list is replaced by the list passed to the constructor.
     */
    ArrayList<MessageInfo> messages = new ArrayList<MessageInfo>();

    LayoutInflater inflater = null;
    Summary summary;

    /**
     * Must be set before rows are bound. Rows bound while it is null get no click handlers.
     */
    OnItemActionListener listener = null;

    public NotificationAdapter(Context context, ArrayList<MessageInfo> messages){
        this.context = context;
        this.messages = messages;
        inflater = LayoutInflater.from(context);
    }

    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View contentView = inflater.inflate(R.layout.item_notification, null);
        NotificationViewHolder notificationViewHolder = new NotificationViewHolder(contentView);
        return notificationViewHolder;
    }

    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        Logger.debug("onBindViewHolder position:" + position);

        // Row 0 is the fixed editor's recommendation entry; messages start at row 1
        if (position == 0) {
            holder.title.setText(context.getString(R.string.editor_recommend));
            // The dot shows only when the news unread count is above zero. A null summary or null
            // news hides it.
            if (summary == null || summary.getNews() == null
                    || summary.getNews().getUnread() <= 0) {
                holder.newHint.setVisibility(View.GONE);
            } else {
                holder.newHint.setVisibility(View.VISIBLE);
            }
            holder.arrow.setVisibility(View.VISIBLE);
            // The date is hidden for the header but shown for messages. Both branches set it,
            // because holders are recycled between the two kinds of row.
            holder.date.setVisibility(View.GONE);
            holder.photo.setImageResource(R.mipmap.newband_logo);
        } else {
            // Messages are shifted by one for the header. For example, row 3 reads
            // messages.get(2).
            MessageInfo message = messages.get(position-1);
            // A null entry leaves the holder showing whatever it was last bound with.
            if (message != null) {
                // Assumes getData() is non-null for every message shown.
                ImageLoader.getInstance().displayImage( message.getData().getImage(),
                        holder.photo);
                holder.title.setText(message.getTitle());

                holder.date.setVisibility(View.VISIBLE);
                // The createdAt value is turned into a string, because timeAgo takes text.
                holder.date.setText(DateUtils.timeAgo(String.valueOf(message.getCreatedAt())));
                if (message.isNew()) {
                    holder.newHint.setVisibility(View.VISIBLE);
                } else {
                    holder.newHint.setVisibility(View.GONE);
                }
                // INVISIBLE keeps the arrow's space, so message rows line up with the header row.
                holder.arrow.setVisibility(View.INVISIBLE);
            }
        }

        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(position);
                    // Returning false leaves the long press unconsumed, so the view may also
                    // deliver a normal click afterwards.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // This only delegates, so every row uses the single item_notification layout.
        return super.getItemViewType(position);
    }

    public int getItemCount() {
        // One extra row for the header, so an empty message list still shows 1 row.
        return messages.size() + 1;
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder{
        CircleImageView photo;
        TextView title;
        TextView date;
        ImageView newHint;
        ImageView arrow;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            photo = (CircleImageView) itemView.findViewById(R.id.user_photo);
            title = (TextView) itemView.findViewById(R.id.notification_title);
            date = (TextView) itemView.findViewById(R.id.notification_date);
            newHint = (ImageView) itemView.findViewById(R.id.new_hint);
            arrow = (ImageView) itemView.findViewById(R.id.right_arraw);
        }
    }


    public void setSummary(Summary s){
        summary = s;
    }
    public void setListener(OnItemActionListener listener){
        this.listener = listener;
    }
    public interface OnItemActionListener{
        void onItemClick(int position);
        void onItemLongClick(int position);
    }
}
