/*
 * Binds a list of forum comment beans to list rows, reusing each row's child views through a view
 * holder stored as the row's tag. For each position, getView either shows a placeholder for a null
 * entry or fills in the avatars, name, relative time, HTML body, like count and state, and the
 * owner-only edit and delete controls. Each tap on a row control is forwarded to the
 * CommentActionListener given to setListener, with the row index and the comment's ids. The
 * adapter itself changes no data, so the listener and the list's owner must update the list and
 * refresh the view.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.gallaren.R;
import com.gallaren.common.util.DateUtils;
import com.gallaren.common.util.DensityUtils;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.SharedPrefs;
import com.gallaren.ui.widgets.CircleImageView;
import com.gallaren.model.bean.BBSCommentBean;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, and read on each getCount and getView call, so the owner's
     * changes show after notifyDataSetChanged. An entry may be null; that position renders as a
     * placeholder row.
     */
    private List<BBSCommentBean> comments;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Stays null until setListener is called; the click handlers below call it directly, so it
     * must be set before rows can be tapped.
     */
    private CommentActionListener listener;
    
    public CommentAdapter(Context context, List<BBSCommentBean> comments) {
        this.context = context;
        this.comments = comments;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }
    /**
     * Callbacks for the row controls. A position argument is the index the row was bound with, and
     * bbsfellowid is the comment's own id; for like and unlike, parentsendid is passed along with
     * it.
     */
    public interface CommentActionListener {
        void onLikeComment(int position, String parentsendid, String bbsfellowid);
        void onDeleteComment(int position, String bbsfellowid);
        void onEditComment(String bbsfellowid , String content1);
		void onShareComment();
        void onReplyComment(String commentId, String userId);
        void onUnlikeComment(int position, String parentsendid, String bbsfellowid);
        void onUserClick(String userId);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int i) {
        return comments.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so callers tell rows apart by position or by the object from
        // getItem.
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        final BBSCommentBean comment = comments.get(i);
        CommentViewHolder holder = null;

        // A row is inflated only when no recycled view is offered; all child lookups happen once
        // here and are cached in the holder, which later binds read back from the tag.
        if (convertView == null) {
            holder = new CommentViewHolder();

            convertView = inflater.inflate(R.layout.item_bbs_comment, viewGroup, false);
            holder.parentPortrait = (CircleImageView) convertView.findViewById(R.id.civ_comment_parent_portrait);
            holder.publisherPortrait = (CircleImageView) convertView.findViewById(R.id.civ_comment_publisher_portrait);
            holder.publisherName = (TextView) convertView.findViewById(R.id.tv_bbs_comment_publisher_name);
            holder.publishTime = (TextView) convertView.findViewById(R.id.tv_bbs_comment_publish_time);
            holder.content = (WebView) convertView.findViewById(R.id.wv_bbs_comment_content);
            holder.likeCount = (TextView) convertView.findViewById(R.id.tv_bbs_comment_like_num);

            holder.likeLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_item_add_like);
            holder.likeImage = (ImageView) convertView.findViewById(R.id.iv_comment_item_add_like_image);
            holder.deleteIcon = convertView.findViewById(R.id.v_comment_item_delete);
            holder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_item_delete);
            holder.editIcon = convertView.findViewById(R.id.v_comment_item_edit);
            holder.editLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_item_edit);

            holder.shareLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_item_share);
            holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_item_reply);

            holder.noDataView1 = (LinearLayout) convertView.findViewById(R.id.ll_no_data_gone_view1);
            holder.noDataView2 = (LinearLayout) convertView.findViewById(R.id.ll_no_data_gone_view2);
            holder.lastCommentPlaceholder = (LinearLayout) convertView.findViewById(R.id.ll_last_comment_placeholder);

            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        // A null entry shows only the placeholder and hides the body and the two surrounding
        // containers. Because rows are recycled, the else branch sets the same views back, or a
        // reused placeholder row would stay blank.
        if (comment == null){
            holder.content.setVisibility(View.GONE);

            holder.noDataView1.setVisibility(View.GONE);
            holder.noDataView2.setVisibility(View.GONE);

            holder.lastCommentPlaceholder.setVisibility(View.VISIBLE);
        }else{
            holder.content.setVisibility(View.VISIBLE);

            holder.noDataView1.setVisibility(View.VISIBLE);
            holder.noDataView2.setVisibility(View.VISIBLE);

            holder.lastCommentPlaceholder.setVisibility(View.GONE);

            // web load avatar image
            ImageLoader.getInstance().displayImage(comment.userimg, holder.publisherPortrait, ImageOptions.getSquareOptions());
            ImageLoader.getInstance().displayImage(comment.parentuserimg, holder.parentPortrait, ImageOptions.getSquareOptions());
            // register avatar listener
            holder.publisherPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                      // Opens the comment author's profile; the parent avatar below does the same
                      // with parentuserid.
                      listener.onUserClick(comment.userid);
                }
            });
            holder.parentPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onUserClick(comment.parentuserid);
                }
            });
            holder.publisherName.setText(comment.username);
            holder.publishTime.setText(DateUtils.timeAgo(comment.senddate));

            // 格式化评论html字符串
            String htmlContent = DensityUtils.formatHtml(comment.content);
            // A null base URL with an explicit MIME type and UTF-8 encoding makes the WebView
            // render the formatted HTML string directly instead of loading a page.
            holder.content.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
            // A missing count or the string "0" leaves the label empty rather than showing zero;
            // any other value, such as "12", is shown as it is.
            if (comment.hearttimes != null && !comment.hearttimes.equals("0")) {
                holder.likeCount.setText(comment.hearttimes);
            } else {
                holder.likeCount.setText("");
            }
            // Don't show delete and edit buttons on comments that are not belongs to self .
            if (comment.userid.equals(SharedPrefs.getString(Keys.PrefKeys.userId, null))) {
                // Reached only when the comment's userid equals the user id saved in preferences.
                // If none is saved, the lookup returns its null default, equals returns false, and
                // the controls stay hidden.
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.deleteLayout.setVisibility(View.VISIBLE);
                holder.editIcon.setVisibility(View.VISIBLE);
                holder.editLayout.setVisibility(View.VISIBLE);
            }else{
                holder.deleteIcon.setVisibility(View.GONE);
                holder.deleteLayout.setVisibility(View.GONE);
                holder.editIcon.setVisibility(View.GONE);
                holder.editLayout.setVisibility(View.GONE);
            }

            // A like value of "1" marks a comment the current user has liked; any other value,
            // including null, shows the not-liked icon.
            if (comment.like != null && comment.like.equals("1")) {
                holder.likeImage.setImageResource(R.mipmap.bbs_item_liked);
            } else {
                holder.likeImage.setImageResource(R.mipmap.bbs_detail_addlike);
            }

            // Handlers are replaced on every bind because the row may have been recycled from
            // another comment, and each one captures this call's i and comment. The like handler
            // reads comment.like at tap time, so it picks the opposite callback once that flag in
            // the bean changes.
            holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (comment.like != null && comment.like.equals("1")) {
                        listener.onUnlikeComment(i, comment.parentsendid, comment.bbsfellowid);
                    } else {
                        listener.onLikeComment(i, comment.parentsendid, comment.bbsfellowid);
                    }
                }
            });
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	listener.onDeleteComment(i, comment.bbsfellowid);
                }
            });
            holder.editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	// Passes the raw content field, not the formatted HTML that is loaded into the
                	// WebView.
                	listener.onEditComment(comment.bbsfellowid,comment.content);
                }
            });
            holder.shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
    			public void onClick(View v) {
                    listener.onShareComment();
                }
            });
            holder.replyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
    			public void onClick(View v) {
                    // Reply passes the comment's own id and author id, not the parent's.
                    listener.onReplyComment(comment.bbsfellowid, comment.userid);
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the child views of one inflated row so recycled rows skip findViewById; noDataView1,
     * noDataView2 and lastCommentPlaceholder are switched by the null-entry branch.
     */
    private class CommentViewHolder {
        TextView publisherName;
        TextView publishTime;
        WebView  content;
        TextView likeCount;
        CircleImageView parentPortrait;
        CircleImageView publisherPortrait;
        LinearLayout likeLayout;    // Like comment
        ImageView likeImage;
        View deleteIcon;            // Delete on comment
        LinearLayout deleteLayout;
        View editIcon;              // Edit on comment
        LinearLayout editLayout;
        LinearLayout shareLayout;
        LinearLayout replyLayout;
        LinearLayout noDataView1;
        LinearLayout noDataView2;
        LinearLayout lastCommentPlaceholder;
    }
}
