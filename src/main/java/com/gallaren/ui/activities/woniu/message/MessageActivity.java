/*
 * Hub screen with five category rows (system notices, private mail, comments, likes and new
 * activity); tapping a row opens that category's list activity. Each category has a notify, an
 * information and a time TextView, found by id in setupViews, which also sets the session's unread
 * flag to true. Unread counts are requested from PM_Heart in initialized and again on every
 * onResume, and the reply goes to MessageHeartCallback.
 */
package com.gallaren.ui.activities.woniu.message;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.http.HttpHelper;
import com.gallaren.ui.base.TitleBaseActivity;

/**
 * 消息页面
 *
 *
 */
public class MessageActivity extends TitleBaseActivity implements View.OnClickListener {

    /** 系统消息 */
    private RelativeLayout systemLayout;
    /**
     * Each category has the same three views (notify, information, time), all found by id in
     * setupViews.
     */
    TextView systemNotifyView;
    TextView systemInfoView;
    TextView systemTimeView;

    /** 私信 */
    private RelativeLayout mailLayout;
    TextView mailNotifyView;
    TextView mailInfoView;
    TextView mailTimeView;

    /** 评论 */
    private RelativeLayout commentLayout;
    TextView commentNotifyView;
    TextView commentInfoView;
    TextView commentTimeView;

    /** 点赞 */
    private RelativeLayout likeLayout;
    TextView likeNotifyView;
    TextView likeInfoView;
    TextView likeTimeView;

    /** 新动态 */
    private RelativeLayout newsLayout;
    TextView newsNotifyView;
    TextView newsInfoView;
    TextView newsTimeView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_woniu_message;
    }

    @Override
    protected void setupViews() {

        setTitleText("消息");

        // 系统消息
        systemLayout = (RelativeLayout) findViewById(R.id.layout_message_system);
        systemLayout.setOnClickListener(this);
        systemNotifyView = (TextView) findViewById(R.id.tv_message_system_notify);
        systemInfoView = (TextView) findViewById(R.id.tv_message_system_information);
        systemTimeView = (TextView) findViewById(R.id.tv_message_system_time);
        // 私信
        mailLayout = (RelativeLayout) findViewById(R.id.layout_message_mail);
        mailLayout.setOnClickListener(this);
        mailNotifyView = (TextView) findViewById(R.id.tv_message_mail_notify);
        mailInfoView = (TextView) findViewById(R.id.tv_message_mail_information);
        mailTimeView = (TextView) findViewById(R.id.tv_message_mail_time);
        // 评论
        commentLayout = (RelativeLayout) findViewById(R.id.layout_message_comment);
        commentLayout.setOnClickListener(this);
        commentNotifyView = (TextView) findViewById(R.id.tv_message_comment_notify);
        commentInfoView = (TextView) findViewById(R.id.tv_message_comment_information);
        commentTimeView = (TextView) findViewById(R.id.tv_message_comment_time);
        // 赞
        likeLayout = (RelativeLayout) findViewById(R.id.layout_message_like);
        likeLayout.setOnClickListener(this);
        likeNotifyView = (TextView) findViewById(R.id.tv_message_like_notify);
        likeInfoView = (TextView) findViewById(R.id.tv_message_like_information);
        likeTimeView = (TextView) findViewById(R.id.tv_message_like_time);
        // 新动态
        newsLayout = (RelativeLayout) findViewById(R.id.layout_message_news);
        newsLayout.setOnClickListener(this);
        newsNotifyView = (TextView) findViewById(R.id.tv_message_news_notify);
        newsInfoView = (TextView) findViewById(R.id.tv_message_news_information);
        newsTimeView = (TextView) findViewById(R.id.tv_message_news_time);

        UserSession.setUnreadFlag(true);
    }

    @Override
    protected void initialized() {

        loadUnreadCounts();
    }

    /**
     * 获取未读消息
     */
    private void loadUnreadCounts() {

        // Path is the user id followed by three zeros; the request passes the string "PM_Heart" as
        // its second argument where the other screens pass the activity.
        final String url = "http://203.0.113.10:9888/MobileService.svc/PM_Heart/"
                + UserSession.getUserId() + "/0/0/0";
        HttpHelper.get(url, "PM_Heart", new MessageHeartCallback(this) );
    }

    @Override
    protected void onResume() {

        // super.onResume comes first, as the framework requires; counts are then fetched again, so
        // returning from a category screen triggers a fresh request.
        super.onResume();

        // 刷新消息
        loadUnreadCounts();
    }

    @Override
    public void onClick(View v) {

        // Each row id opens its own activity; any other id does nothing.
        switch (v.getId()) {
            case R.id.layout_message_system: // 系统消息
                startActivity(new Intent(this, SystemNoticeActivity.class));
                break;
            case R.id.layout_message_mail: // 私信
                startActivity(new Intent(this, IMailActivity.class));
                break;
            case R.id.layout_message_comment: // 评论
                 startActivity(new Intent(this, CommentActivity.class));
                break;
            case R.id.layout_message_like: // 点赞
                 startActivity(new Intent(this, PraiseActivity.class));
                break;
            case R.id.layout_message_news: // 新动态
                startActivity(new Intent(this, DynamicActivity.class));
                break;
        }
    }
}
