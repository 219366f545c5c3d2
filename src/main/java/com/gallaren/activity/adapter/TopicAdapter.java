/*
 * Renders forum topic beans as list rows showing the category name, clickable '#' keyword tags,
 * title, like and reply counts, author name, relative time and avatar, and reuses rows through a
 * tag-stored holder. Taps on the row, long presses, and taps on the category, the like area, the
 * reply count and the avatar go to the TopicActionListener given to the constructor. The adapter
 * is also the click listener for the LinkSpan objects it puts on the keyword text, and it passes
 * those clicks on as tag selections.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.gallaren.R;
import com.gallaren.common.util.DateUtils;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.common.util.LinkSpan;
import com.gallaren.ui.widgets.CircleImageView;
import com.gallaren.model.bean.BBSTopicBean;

import java.util.List;

public class TopicAdapter extends BaseAdapter implements LinkSpan.LinkClickListener{

    private List<BBSTopicBean> topics;
    private LayoutInflater inflater;
    private Context context;
    private TopicActionListener listener;
    /**
     * Once hideTypeName sets this flag, every bound row hides the category label; the flag is
     * never cleared and no branch makes the label visible again.
     */
    public boolean typeNameHidden = false;

    public void hideTypeName() {
    	typeNameHidden = true;
    }

    public TopicAdapter(Context context, List<BBSTopicBean> topicList, TopicActionListener listener) {
        this.context = context;
        this.topics = topicList;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * A position argument is the index the row was bound with; the ids are the bean's string
     * fields.
     */
    public static interface TopicActionListener {
        void onTopicClick(int position, String bbsSendId);
        void onCommentsClick(String bbsSendId);
        void onTagSelected(String labelId, String labelName);
        void onCategoryClick(String id, String name,String image);
        void onLikeTopic(String bbsSendId, String bbsCId, int position);
        void onUnlikeTopic(String bbsSendId, String bbsCId, int position);
        void onTopicLongClick(int position, String bbsSendId);
        void onAuthorClick(String userId);
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int i) {
        return topics.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BBSTopicBean topic = topics.get(position);
        TopicViewHolder holder = null;

        if (convertView == null) {
            holder = new TopicViewHolder();
            convertView = inflater.inflate(R.layout.item_bbs_topic, parent, false);
            holder.topicLayout = (LinearLayout) convertView.findViewById(R.id.ll_topic_item_layout);
            holder.likeLayout = (LinearLayout) convertView.findViewById(R.id.ll_add_topic_like);
            holder.likeImage = (ImageView) convertView.findViewById(R.id.iv_bbs_topic_item_like);

            holder.avatar = (CircleImageView) convertView.findViewById(R.id.civ_portrait);
            holder.publisherName = (TextView) convertView.findViewById(R.id.tv_bbs_topic_publish_name);
            holder.publishTime = (TextView) convertView.findViewById(R.id.tv_bbs_topic_publish_time);
            holder.typeName = (TextView) convertView.findViewById(R.id.tv_bbs_topic_type_name);
            
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_bbs_topic_content);
            holder.keywordsView = (TextView) convertView.findViewById(R.id.tv_bbs_topic_key_word);
            holder.likeCount = (TextView) convertView.findViewById(R.id.tv_bbs_topic_like_num);
            holder.messageCount = (TextView) convertView.findViewById(R.id.tv_bbs_topic_message_num);

            convertView.setTag(holder);
        } else {
            holder = (TopicViewHolder) convertView.getTag();
        }

        // Type name
        holder.typeName.setText(topic.bbs_cname);

        // Keywords
        String strKeywords = "";
        // Joins all labels into one string, each written as '#' + name + a space; for example,
        // labels art and food give "#art #food ".
        for (int i = 0;i < topic.label.size(); i++) {
            strKeywords += "#" + topic.label.get(i).label_name + " ";
        }
        SpannableString spanStringKeywords = new SpannableString(strKeywords);
        int start = 0;
        int end = 0;
        for (int i = 0; i < topic.label.size(); i++) {
            String keyword = "#" + topic.label.get(i).label_name + " ";
            // end leaves out the trailing space, so each span covers only '#name'. For "#art #food
            // ", the first keyword has length 5, giving the span [0,4), which is "#art"; start
            // becomes 5, and the second keyword, length 6, gives [5,10), which is "#food".
            end = start + keyword.length() - 1;
            spanStringKeywords.setSpan(
            		new LinkSpan(keyword, topic.label.get(i).label_id, this),
            		start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            spanStringKeywords.setSpan(
            		new ForegroundColorSpan(Color.GRAY),
            		start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = end + 1;
        }
        holder.keywordsView.setText(spanStringKeywords);
        // LinkMovementMethod routes taps on the text to its clickable spans; without it the
        // keyword spans would not respond.
        holder.keywordsView.setMovementMethod(LinkMovementMethod.getInstance());

        // Content
        holder.contentView.setText(topic.title);

        // Like count
        if (topic.heart_times.length() > 3) {
            holder.likeCount.setText("999+");
        } else {
            holder.likeCount.setText("" + topic.heart_times);
        }
        
        //  Publisher name
        holder.publisherName.setText(topic.user_name);
        // Publish time
        holder.publishTime.setText(DateUtils.timeAgo(topic.create_date));

        // Avatar
        ImageLoader.getInstance().displayImage(topic.user_img,holder.avatar,ImageOptions.getSquareOptions());

        // Message count
        holder.messageCount.setText(topic.fellow_times);
        
        // register listener
        holder.topicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onTopicClick(position, topic.bbs_sendid);
                }
            }
        });

        holder.topicLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onTopicLongClick(position, topic.bbs_sendid);
                }
                // Returning true consumes the long press, so the row's normal click does not also
                // fire.
                return true;
            }
        });

        holder.typeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCategoryClick(topic.bbs_cid + "", topic.bbs_cname,topic.bbs_cimg);
            }
        });

        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler reads topic.like at tap time, while the icon below is chosen from
                // the same flag at bind time, so the two match only until the flag changes without
                // a rebind.
                if (topic.like != null && topic.like.equals("1")) {
                    listener.onUnlikeTopic(topic.bbs_sendid, topic.bbs_cid, position);
                } else {
                    listener.onLikeTopic(topic.bbs_sendid, topic.bbs_cid, position);
                }
            }
        });

        holder.messageCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCommentsClick("评论");
			}
		});
        if (topic.like != null && topic.like.equals("1")) {
            holder.likeImage.setImageResource(R.mipmap.heart_done2x);
        } else {
            holder.likeImage.setImageResource(R.mipmap.bbs_item_like);
        }

        holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAuthorClick(topic.user_id);
			}
		});

        if (typeNameHidden) {
        	holder.typeName.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onLinkClick(String labelId, String labelName) {
    	// Receives clicks from the LinkSpans built in getView, each of which was given this
    	// adapter, and forwards the label id and name to the listener as a tag selection.
    	listener.onTagSelected(labelId, labelName);
    }

	/**
	 * Caches one row's child views so recycled rows skip findViewById; the fields are filled once,
	 * when the row is inflated.
	 */
	private class TopicViewHolder {
        LinearLayout topicLayout;
        LinearLayout likeLayout;
        ImageView likeImage;

        CircleImageView avatar;
        TextView publisherName;
        TextView publishTime;
        TextView typeName;
        TextView keywordsView;
        TextView contentView;
        TextView likeCount;
        TextView messageCount;
    }
}
