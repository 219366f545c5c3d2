/*
 * Stand-in for the KF5 customer-service SDK's ticket comment adapter (not served by any registry):
 * each row shows a comment's author, time, sending state, text and attached pictures.
 */
package com.kf5sdk.a;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kf5sdk.h.Attachment;
import com.kf5sdk.h.Comment;
import com.kf5sdk.h.MessageStatus;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Builds a new row on each call, ignoring convertView: the author, time and any sending or failed
 * note, then the text, then one square picture per attachment, loaded from its local file when it
 * has a path, else from its URL.
 */
public class FeedBackDetailsAdapter extends BaseAdapter {

    private final Context context;
    private final List<Comment> comments;
    private final ImageLoader imageLoader;

    public FeedBackDetailsAdapter(Context context, List<Comment> comments, ImageLoader imageLoader) {
        this.context = context;
        this.comments = comments;
        this.imageLoader = imageLoader;
    }

    public Comment getComment(int position) {
        return comments.get(position);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        Comment comment = comments.get(position);

        TextView header = new TextView(context);
        String state = comment.getMessageStatus() == MessageStatus.SENDING ? "  发送中..."
                : comment.getMessageStatus() == MessageStatus.FAILED ? "  发送失败，长按重发" : "";
        header.setText(comment.getAuthorName() + "  " + comment.getCreatedAt() + state);
        row.addView(header);

        TextView content = new TextView(context);
        content.setText(comment.getContent());
        row.addView(content);

        int size = padding * 6;
        for (Attachment attachment : comment.getAttachments()) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(image, new LinearLayout.LayoutParams(size, size));
            String uri = !TextUtils.isEmpty(attachment.getLocalPath()) ? "file://" + attachment.getLocalPath() : attachment.getUrl();
            imageLoader.displayImage(uri, image);
        }
        return row;
    }
}
