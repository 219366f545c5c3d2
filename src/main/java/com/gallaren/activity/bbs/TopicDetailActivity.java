/*
 * Shows one forum topic with its paged comments, and lets a signed-in user like, reply to, edit or
 * delete the topic and its comments. initData reads the topic id from the intent and requests the
 * topic; page 1 of comments is requested only after that request succeeds, through BbsSendManager,
 * whose callbacks (onFellowsLoaded, onAgreed, onAgreeCancelled, onSendDeleted) update the shared
 * topic, firstComment and comments state. A list header holds the topic body and a separately
 * returned first comment, and the other comments go to CommentAdapter. Replies and edits run in
 * AddCommentActivity under request code 12345 and trigger a page-1 reload on success, while
 * EventBus events announce changes to other screens and bring in topic edits or deletions.
 */
package com.gallaren.activity.bbs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.activity.adapter.CommentAdapter;
import com.gallaren.activity.bbs.fellow.BbsSendManager;
import com.gallaren.activity.care.UserActivity;
import com.gallaren.common.analytics.AnalyticsEvents;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.DateUtils;
import com.gallaren.common.util.DensityUtils;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.LinkSpan;
import com.gallaren.common.util.LoginPrompt;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.SharedPrefs;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.ui.widgets.CircleImageView;
import com.gallaren.common.widgets.NBWebview;
import com.gallaren.common.widgets.NoDataView;
import com.gallaren.model.bean.BBSCommentBean;
import com.gallaren.model.bean.BBSTopicBean;
import com.gallaren.model.bean.BaseData;
import com.gallaren.model.bean.EventBusBean;
import com.gallaren.model.response.BaseResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 帖子详情页
 *
 */
public class TopicDetailActivity extends TitleBarActivity implements View.OnClickListener, CommentAdapter.CommentActionListener, BbsSendManager.OnFellowsListener, BbsSendManager.OnAgreeListener, BbsSendManager.OnSendDeleteListener, LinkSpan.LinkClickListener {
    /**
     * replyText sits inside the scrolling header; replyOnBottom is a reply control outside the
     * list that the scroll listener shows once replyText has scrolled off the top of the screen.
     */
    private TextView replyText, replyOnBottom;
    private LinearLayout header, firstCommentLayout;
    private View firstCommentBottom;
    private PullToRefreshListView commentList;
    private List<BBSCommentBean> comments;
    private CommentAdapter commentAdapter;
    private BbsSendManager topicPresenter;
    /**
     * pageIndex is 1-based and is incremented before each load-more request; every full reload
     * resets it to 1. commentIndex records which adapter row a like or unlike from the list
     * targets, so that the shared agree callbacks can update the right row.
     */
    private int pageIndex = 1, pageSize = 10, commentIndex, deleteCommentPosition;
    /**
     * topicLikePending and commentLikePending tell the shared onAgreed/onAgreeCancelled callbacks
     * whether a reply belongs to the topic or to the first comment; when neither is set, the reply
     * is for the list row at commentIndex. refreshing starts true so that the first comment page
     * replaces the list instead of appending to it.
     */
    private boolean topicLikePending = false, commentLikePending = false, refreshing = true, pendingReload = false, commentDeleteRefresh = false;
    /**
     * Hidden together with the list when the topic cannot be shown, and replaced by noDataView.
     */
    RelativeLayout contentLayout;//所有内容的布局
    NoDataView noDataView;
    /**
     * Null until loadTopic succeeds; handlers reached from the header check it, and the comment
     * callbacks assume it has been set by the time comments have loaded.
     */
    private BBSTopicBean topic;
    /**
     * The first comment delivered with each comments result; it is shown in the header rather than
     * in the list, and is replaced on every load that returns one.
     */
    private BBSCommentBean firstComment;
    /**
     * topicSource comes from the launching intent and is only passed on to the analytics call when
     * the topic is bound.
     */
    private String topicId, topicSource;
    // topicDetail header
    private TextView titleText, className, keyWordText, publisherName, publishTime, likeNum;
    private View deleteView, editView;
    private CircleImageView topicPublisherPortrait;
    private NBWebview contentWebView;
    private ImageView likeImage;
    private LinearLayout addLike, delete, edit, share;
    // first comment
    private CircleImageView firstCommentPublisherPortrait, firstCommentRepliedPortrait;
    private TextView firstCommentPublisherName, firstCommentPublishTime, firstCommentLikeNum;
    private NBWebview firstCommentWebView;
    private LinearLayout firstCommentAddLike, firstCommentDelete, firstCommentEdit, firstCommentShare, firstCommentReply;
    private ImageView firstCommentLikeImage;
    private View firstCommentDeleteView, firstCommentEditView, firstCommentSplit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bbs_topic_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy; while the activity lives it receives the
        // EventBus events it posts itself, including topic_delete_success.
        EventBus.getDefault().register(this);
        setTitle2(getString(R.string.topic_detail_));
        setLeftIcon(R.mipmap.back);
        // The "topicId" extra is the only input needed to load the screen; it is also compared
        // with incoming delete events and reused for every comment reload.
        topicId = getIntent().getStringExtra("topicId");
        topicSource = getIntent().getStringExtra("topic_source");
        initViews();
        bindClickListeners();
        initAdapter();
        // Views, listeners and the adapter must all exist before this call, because its success
        // callback binds into the header and then requests comments.
        loadTopic(topicId);
    }

    private void initViews() {
        // The header is inflated without a parent and later added as the list's header view, so
        // the topic and the first comment scroll together with the comments.
        header = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_bbs_topic_detail_header, null);
        titleText = (TextView) header.findViewById(R.id.tv_topic_detail_title);
        className = (TextView) header.findViewById(R.id.tv_topic_detail_class_name);
        keyWordText = (TextView) header.findViewById(R.id.tv_topic_detail_key_word);
        topicPublisherPortrait = (CircleImageView) header.findViewById(R.id.iv_topic_detail_pubsher_portrait);
        publisherName = (TextView) header.findViewById(R.id.tv_bbs_topic_detail_publish_name);
        publishTime = (TextView) header.findViewById(R.id.tv_bbs_topic_detail_publish_time);
        contentWebView = (NBWebview) header.findViewById(R.id.wb_bbs_topic_detail_content);
        likeNum = (TextView) header.findViewById(R.id.tv_topic_detail_like_num);
        likeImage = (ImageView) header.findViewById(R.id.iv_topic_detail_like_image);
        addLike = (LinearLayout) header.findViewById(R.id.ll_topic_detail_add_like);
        deleteView = header.findViewById(R.id.v_topic_detail_delete);
        delete = (LinearLayout) header.findViewById(R.id.ll_topic_detail_delete);
        editView = header.findViewById(R.id.v_topic_detail_edit);
        edit = (LinearLayout) header.findViewById(R.id.ll_topic_detail_edit);
        share = (LinearLayout) header.findViewById(R.id.ll_topic_detail_share);
        replyText = (TextView) header.findViewById(R.id.tv_topic_detail_reply);
        firstCommentLayout = (LinearLayout) header.findViewById(R.id.ll_first_comment_layout);
        firstCommentBottom = header.findViewById(R.id.v_first_comment_bottom_layout);
        firstCommentPublisherPortrait = (CircleImageView) header.findViewById(R.id.iv_topic_detail_first_comment_publisher_portrait);
        firstCommentPublisherName = (TextView) header.findViewById(R.id.tv_topic_detail_first_comment_publisher_name);
        firstCommentRepliedPortrait = (CircleImageView) header.findViewById(R.id.iv_topic_detail_first_comment_replied_portrait);
        firstCommentPublishTime = (TextView) header.findViewById(R.id.tv_topic_detail_first_comment_publish_time);
        firstCommentWebView = (NBWebview) header.findViewById(R.id.wv_topic_detail_first_comment_detail);
        firstCommentLikeNum = (TextView) header.findViewById(R.id.tv_topic_detail_first_comment_like_num);
        firstCommentAddLike = (LinearLayout) header.findViewById(R.id.ll_topic_detail_first_comment_add_like);
        firstCommentLikeImage = (ImageView) header.findViewById(R.id.iv_topic_detail_first_comment_like_image);
        firstCommentDeleteView = header.findViewById(R.id.v_topic_detail_first_comment_delete);
        firstCommentDelete = (LinearLayout) header.findViewById(R.id.ll_topic_detail_first_comment_delete);
        firstCommentEditView = header.findViewById(R.id.v_topic_detail_first_comment_edit);
        firstCommentSplit = header.findViewById(R.id.v_first_comment_split);
        firstCommentEdit = (LinearLayout) header.findViewById(R.id.ll_topic_detail_first_comment_edit);
        firstCommentShare = (LinearLayout) header.findViewById(R.id.ll_topic_detail_first_comment_share);
        firstCommentReply = (LinearLayout) header.findViewById(R.id.ll_topic_detail_first_comment_reply);
        commentList = (PullToRefreshListView) findViewById(R.id.ptr_lv_topic_detail_comment_list);
        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        noDataView = (NoDataView) findViewById(R.id.no_data_view);
        replyOnBottom = (TextView) findViewById(R.id.tv_topic_detail_reply_on_bottom);
        // Adding the header before setAdapter in initAdapter keeps it at position 0 of the list.
        commentList.getRefreshableView().addHeaderView(header);
        // While a finger is down on the topic WebView, the list is asked not to intercept touch
        // events, so the WebView can scroll its own content; on ACTION_UP interception is allowed
        // again.
        contentWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                    commentList.requestDisallowInterceptTouchEvent(false);
                else
                    commentList.requestDisallowInterceptTouchEvent(true);

                // Returning false leaves the event unconsumed, so the WebView still handles the
                // touch itself.
                return false;
            }
        });
        // Same touch handling as the topic WebView, applied to the first comment's WebView.
        firstCommentWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                    commentList.requestDisallowInterceptTouchEvent(false);
                else
                    commentList.requestDisallowInterceptTouchEvent(true);

                return false;
            }
        });
        // Only pulling up from the end is enabled, so the pull-down callback below never fires and
        // pull-up acts as load-more.
        commentList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        commentList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The index is advanced before the request goes out; for example, after the first
                // page (1), the next pull asks for page 2 with 10 items. refreshing stays false,
                // so the result is appended.
                pageIndex++;
                loadComments(topicId, pageIndex + "", pageSize + "");
            }
        });
    }

    /**
     * Every header control routes to onClick, where the branch is chosen by view id.
     */
    private void bindClickListeners() {
        className.setOnClickListener(this);
        topicPublisherPortrait.setOnClickListener(this);
        addLike.setOnClickListener(this);
        delete.setOnClickListener(this);
        edit.setOnClickListener(this);
        share.setOnClickListener(this);
        replyText.setOnClickListener(this);
        firstCommentPublisherPortrait.setOnClickListener(this);
        firstCommentRepliedPortrait.setOnClickListener(this);
        firstCommentAddLike.setOnClickListener(this);
        firstCommentDelete.setOnClickListener(this);
        firstCommentEdit.setOnClickListener(this);
        firstCommentShare.setOnClickListener(this);
        firstCommentReply.setOnClickListener(this);
        replyOnBottom.setOnClickListener(this);
        commentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // The y coordinate left in location comes from getLocationOnScreen, because it
                // overwrites what getLocationInWindow wrote just before.
                int[] location = new int[2];
                replyText.getLocationInWindow(location);
                replyText.getLocationOnScreen(location);
                // A negative y means replyText has scrolled above the top of the screen; the
                // bottom reply bar is then shown in its place, and it is hidden again when
                // replyText comes back into view.
                if (location[1] < 0) {
                    replyOnBottom.setVisibility(View.VISIBLE);
                } else replyOnBottom.setVisibility(View.GONE);
            }
        });
    }

    private void initAdapter() {
        // The same BbsSendManager instance loads comments, sends likes and unlikes, and deletes
        // the topic; this activity receives all of its results through the three listeners set
        // here.
        topicPresenter = new BbsSendManager(this);
        topicPresenter.setFellowsListener(this);
        topicPresenter.setAgreeListener(this);
        topicPresenter.setDeleteListener(this);
        comments = new ArrayList<>();
        commentAdapter = new CommentAdapter(this, comments);
        commentAdapter.setListener(this);
        commentList.setAdapter(commentAdapter);
        // The list always ends with one null entry. New pages are inserted before it, the full
        // reload in onFellowsLoaded re-adds it after clearing, and the delete loop stops short of
        // it, so comments.size() > 1 means at least one real comment exists.
        comments.add(null);
    }

    @Override
    public void onClick(View v) {
        // Each header control is handled by its view id. The topic and bottom reply bars need a
        // loaded topic, and most actions that act on a user require the hasLogined preference;
        // otherwise a login dialog is shown.
        switch (v.getId()) {
            case R.id.tv_topic_detail_reply_on_bottom:
                if (topic != null) {
                    // A reply id of "0" addresses the topic itself, as opposed to a comment id,
                    // and the topic author becomes the user being replied to.
                    String toAddFellow = "0";
                    String toUserId = topic.user_id;
                    openAddComment(toAddFellow, toUserId);
                }
                break;
            case R.id.tv_topic_detail_class_name:
                if (topic != null) {
                    Intent intent = new Intent(this, TypeTopicListActivity.class);
                    intent.putExtra("TypeID", topic.bbs_cid);
                    intent.putExtra("typeName", topic.bbs_cname);
                    intent.putExtra("TypeImage", topic.bbs_cimg);
                    startActivity(intent);
                }
                break;
            case R.id.iv_topic_detail_pubsher_portrait:
                if (topic != null) {
                    // Viewing a user profile is only allowed when signed in; otherwise the login
                    // dialog is shown.
                    if (SharedPrefs.getBoolean(Keys.PrefKeys.hasLogined, false)) {
                        Intent intent = new Intent(this, UserActivity.class);
                        intent.putExtra("user_id_go_care", topic.user_id);
                        startActivity(intent);
                    } else {
                        new LoginPrompt(this).showLoginDialog();
                    }
                }
                break;
            case R.id.ll_topic_detail_delete:
                confirmDeleteTopic();
                break;
            case R.id.ll_topic_detail_edit:
                // The topic body is written to external storage first, because only the title,
                // ids, category and labels travel in the intent.
                saveEditContent(topic.content);
                Intent intentEdit = new Intent(this, PublishTopicActivity.class);
                intentEdit.putExtra("publish_topic_update", true);
                intentEdit.putExtra("Topic_Title", topic.title);
                intentEdit.putExtra("Topic_Id", topic.bbs_sendid);
                intentEdit.putExtra("Topic_Type", topic.bbs_cname);
                intentEdit.putExtra("Topic_TypeId", topic.bbs_cid);
                // The label list is passed as a Serializable extra, which the cast here relies on.
                intentEdit.putExtra("Topic_KeyWord", (Serializable) topic.label);
                startActivity(intentEdit);
                break;
            case R.id.ll_topic_detail_share:
                ToastUtils.show(this, "分享");
                break;
            case R.id.ll_topic_detail_add_like:
                if (SharedPrefs.getBoolean(Keys.PrefKeys.hasLogined, false)) {
                    // Set before the request so that onAgreed or onAgreeCancelled applies the
                    // result to the topic header.
                    topicLikePending = true;
                    if (topic != null) {
                        // like equal to "1" means the user already likes the topic, so the click
                        // cancels the like; any other value, including null, sends a like.
                        // Topic-level calls pass "0" where comment-level calls pass a comment id.
                        if (topic.like != null && topic.like.equals("1")) {
                            String cancelSendId = topic.bbs_sendid;
                            String cancelFellowId = "0";
                            topicPresenter.cancelAgree(cancelSendId, cancelFellowId);
                        } else {
                            String agreeSendId = topic.bbs_sendid;
                            String agreeFellowId = "0";
                            topicPresenter.agreeFellow(agreeSendId, agreeFellowId, topic.bbs_cid);
                        }
                    }
                } else {
                    new LoginPrompt(this).showLoginDialog();
                }
                break;
            case R.id.tv_topic_detail_reply:
                if (topic != null) {
                    String toAddFellow = "0";
                    String toUserId = topic.user_id;
                    openAddComment(toAddFellow, toUserId);
                }
                break;
            case R.id.iv_topic_detail_first_comment_publisher_portrait:
                if (SharedPrefs.getBoolean(Keys.PrefKeys.hasLogined, false)) {
                    Intent intent = new Intent(this, UserActivity.class);
                    intent.putExtra("user_id_go_care", firstComment.userid);
                    startActivity(intent);
                } else {
                    new LoginPrompt(this).showLoginDialog();
                }
                break;
            case R.id.iv_topic_detail_first_comment_replied_portrait:
                if (SharedPrefs.getBoolean(Keys.PrefKeys.hasLogined, false)) {
                    Intent intent = new Intent(this, UserActivity.class);
                    intent.putExtra("user_id_go_care", firstComment.parentuserid);
                    startActivity(intent);
                } else {
                    new LoginPrompt(this).showLoginDialog();
                }
                break;
            case R.id.ll_topic_detail_first_comment_delete:
                confirmDeleteComment();
                break;
            case R.id.ll_topic_detail_first_comment_edit:
                editFirstComment();
                break;
            case R.id.ll_topic_detail_first_comment_share:
                ToastUtils.show(this, "第一条评论分享");
                break;
            case R.id.ll_topic_detail_first_comment_add_like:
                if (SharedPrefs.getBoolean(Keys.PrefKeys.hasLogined, false)) {
                    // Routes the next agree callback to the first comment; the send id is still
                    // the topic's, and the comment is identified by its bbsfellowid.
                    commentLikePending = true;
                    if (firstComment.like != null && firstComment.like.equals("1")) {
                        String cancelSendId = topic.bbs_sendid;
                        String cancelFellowId = firstComment.bbsfellowid;
                        topicPresenter.cancelAgree(cancelSendId, cancelFellowId);
                    } else {
                        String agreeSendId = topic.bbs_sendid;
                        String agreeFellowId = firstComment.bbsfellowid;
                        topicPresenter.agreeFellow(agreeSendId, agreeFellowId, topic.bbs_cid);
                    }
                } else {
                    new LoginPrompt(this).showLoginDialog();
                }
                break;
            case R.id.ll_topic_detail_first_comment_reply:
                // Replying to the first comment passes that comment's id and its author's user id,
                // so the new comment is attached to it.
                openAddComment(firstComment.bbsfellowid, firstComment.userid);
                break;
        }

    }


    /**
     * 编辑第一条评论
     */
    private void editFirstComment() {
        // The comment body goes to the shared edit file on external storage before
        // AddCommentActivity is started with the comment id. The shared request code 12345 means a
        // successful edit reloads the comments.
        saveEditContent(firstComment.content);
        Intent add_comment = new Intent(this, AddCommentActivity.class);
        add_comment.putExtra("Comment_id", firstComment.bbsfellowid);
        add_comment.putExtra("Comment_content", "commentContent");
        startActivityForResult(add_comment, 12345);
    }

    /**
     * 确认删除评论
     */
    private void confirmDeleteComment() {
        // Deleting the first comment sets commentDeleteRefresh, so on success the comments are
        // reloaded from page 1 instead of having a list row removed, because the first comment is
        // shown in the header and is not in comments.
        new MaterialDialog.Builder(this).title("提示")
                .content("确定删除评论吗?")
                .positiveText("确定")
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .negativeText("取消")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        commentDeleteRefresh = true;
                        deleteComment(firstComment.bbsfellowid);
                        dialog.dismiss();
                    }
                }).build().show();
    }

    /**
     * 确认删除帖子
     */
    private void confirmDeleteTopic() {
        // Deletes the topic only after confirmation; the result arrives in onSendDeleted, which
        // announces the deletion and closes the screen.
        new MaterialDialog.Builder(this).title("提示")
                .content("确定删除帖子吗?")
                .positiveText("确定")
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .negativeText("取消")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        topicPresenter.deleteSend(topic.bbs_sendid);
                        dialog.dismiss();
                    }
                }).build().show();
    }

    /**
     * @param reply_id   被回复评论编号
     * @param othersName 被回复者编号
     */
    private void openAddComment(String reply_id, String othersName) {
        // The second parameter carries the user id of the person being replied to, as every caller
        // passes it. Both new replies and edits use request code 12345, which onActivityResult
        // turns into a page-1 reload.
        if (SharedPrefs.getBoolean(Keys.PrefKeys.hasLogined, false)) {
            Intent add_comment = new Intent(this, AddCommentActivity.class);
            add_comment.putExtra("Topic_ID", topic.bbs_sendid);// 帖子编号
            add_comment.putExtra("Topic_CommentID", reply_id);// 评论编号
            add_comment.putExtra("Topic_publisherId", othersName);// 被回复者编号
            add_comment.putExtra("Topic_typeId", topic.bbs_cid);// 帖子类别
            startActivityForResult(add_comment, 12345);
        } else {
            new LoginPrompt(this).showLoginDialog();
        }

    }

    /**
     * 请求帖子详情
     *
     * @param topicId 帖子编号
     */
    private void loadTopic(final String topicId) {
        // GET of the topic by id with a wait dialog. On success, the first element of bbssend
        // becomes the topic, the header is bound and comments are requested with the current
        // pageIndex, which is 1 on the first load and after an edit event.
        RequestManager.getInstance().getRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                // The topic id is appended as a path segment to the versioned bbssend endpoint.
                return ApiUrls.v2Url("bbssend") + "/" + topicId;
            }

            @Override
            public boolean showWaitDialog() {
                return true;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String json) {
                        BaseData baseData = JsonUtils.fromJson(json, BaseData.class);
                        topic = baseData.bbssend.get(0);
                        bindTopic();
                        loadComments(topicId, pageIndex + "", pageSize + "");
                    }

                    @Override
                    public void requestError(VolleyError volleyError) {
                        // The error body is decoded with the charset taken from the response
                        // headers, or UTF-8 when the headers give none.
                        String json = null;
                        NetworkResponse networkResponse = volleyError.networkResponse;
                        if (networkResponse != null) {
                            try {
                                json = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            if (json != null) {
                                BaseResponse response = JsonUtils.fromJson(json, BaseResponse.class);
                                if (response != null) {
                                    if (response.getErrors() != null && response.getErrors().size() > 0) {
                                        String error_message = response.getErrors().get(0);
                                        Logger.debug("requestError error_message:" + error_message);
                                        // Only an error whose first message is the server's
                                        // deleted-topic text switches the screen to the deleted
                                        // state; any other error leaves the current views as they
                                        // are.
                                        if (error_message.equals("该帖子已被删除")) {
                                            //表明帖子已被删除
                                            contentLayout.setVisibility(View.GONE);
                                            noDataView.setVisibility(View.VISIBLE);
                                            noDataView.showTopicDeleted();
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void noConnectionError(VolleyError volleyError) {
                        // With no connection, the whole content area is replaced by the
                        // no-connection variant of the no-data view.
                        contentLayout.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                        noDataView.showNoConnection();
                    }
                };
            }
        }, this);
    }

    /**
     * 请求评论数据
     *
     * @param topicId   帖子Id
     * @param pageIndex 翻页
     * @param pageSize  每页条数
     */
    private void loadComments(String topicId, String pageIndex, String pageSize) {
        // A thin forwarder: the paging values travel as strings, and the result comes back
        // asynchronously through onFellowsLoaded.
        topicPresenter.loadFellows(topicId, pageIndex, pageSize);
    }

    /*
	 *显示帖子数据 */
    private void bindTopic() {
        // Fills the header from topic; it is called after every successful topic load, including
        // reloads after an edit event.
        AnalyticsEvents.readBbsTopic(this, topic, topicSource);

        titleText.setText(topic.title);
        className.setText(topic.bbs_cname);
        bindLabels();
        ImageLoader.getInstance().displayImage(topic.user_img, topicPublisherPortrait, ImageOptions.getSquareOptions());// 发布人头像
        publisherName.setText(topic.user_name);// 发布人姓名
        publishTime.setText(DateUtils.timeAgo(topic.create_date));// 发布时间
        // The content is loaded as HTML with no base URL, after being passed through
        // DensityUtils.formatHtml.
        contentWebView.loadDataWithBaseURL(null, DensityUtils.formatHtml(topic.content), "text/html",
                "UTF-8", null);

        likeNum.setText(topic.heart_times); // 点赞数量
        if (topic.like != null && topic.like.equals("1")) { // 是否已点赞
            likeImage.setImageResource(R.mipmap.bbs_item_liked);
        } else {
            likeImage.setImageResource(R.mipmap.bbs_detail_addlike);
        }

        // Delete and edit are revealed only when the topic's user_id equals the stored user id;
        // this method never hides them again.
        if (topic.user_id.equals(SharedPrefs.getString(Keys.PrefKeys.user_id, null))) {// 如果当前用户是发布人
            delete.setVisibility(View.VISIBLE);
            edit.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.VISIBLE);
            editView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定帖子的key word
     */
    private void bindLabels() {
        // The labels are joined as "#name " pieces, each followed by a space, and then every piece
        // except its trailing space is made a clickable gray link.
        String keyWordString = "";
        for (int i = 0; i < topic.label.size(); i++)
            keyWordString += "#" + topic.label.get(i).label_name + " ";
        SpannableString spannableString = new SpannableString(keyWordString);
        int spanStart = 0, spanEnd;
        for (int i = 0; i < topic.label.size(); i++) {
            // spanEnd is exclusive and leaves out the trailing space. For labels "a" and "bc", the
            // text is "#a #bc " and the spans are [0,2) for "#a" and [3,6) for "#bc".
            spanEnd = spanStart + ("#" + topic.label.get(i).label_name + " ").length() - 1;
            spannableString.setSpan(new LinkSpan("#" + topic.label.get(i).label_name + " ", topic.label.get(i).label_id, this), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Skips past the space so that the next span starts at that label's "#".
            spanStart = spanEnd + 1;
        }
        keyWordText.setText(spannableString);
        // LinkMovementMethod is what sends clicks inside the spans to LinkSpan, which calls back
        // onLinkClick with the label's name and id.
        keyWordText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 显示第一条评论
     */
    private void bindFirstComment() {
        // Re-run after every comments load and every like change on the first comment, so every
        // field and both visibility states are set explicitly rather than relying on what was
        // shown before.
        ImageLoader.getInstance().displayImage(firstComment.userimg, firstCommentPublisherPortrait,
                ImageOptions.getSquareOptions());
        ImageLoader.getInstance().displayImage(firstComment.parentuserimg, firstCommentRepliedPortrait,
                ImageOptions.getSquareOptions());
        firstCommentPublisherName.setText(firstComment.username);// 发布人姓名
        firstCommentPublishTime.setText(DateUtils.timeAgo(firstComment.senddate));// 发布时间
        firstCommentWebView.loadDataWithBaseURL(null, DensityUtils.formatHtml(firstComment.content), "text/html",
                "UTF-8", null);
        // A like count of null or "0" is shown as empty text rather than a zero.
        if (firstComment.hearttimes != null && !firstComment.hearttimes.equals("0")) {
            firstCommentLikeNum.setText(firstComment.hearttimes);
        } else {
            firstCommentLikeNum.setText("");
        }
        if (firstComment.like != null && firstComment.like.equals("1")) {
            firstCommentLikeImage.setImageResource(R.mipmap.bbs_item_liked);
        } else {
            firstCommentLikeImage.setImageResource(R.mipmap.bbs_detail_addlike);
        }
        // Edit and delete controls, with their separators, appear only for the signed-in author,
        // and are hidden otherwise because a reload can bring a different first comment.
        if (firstComment.userid.equals(SharedPrefs.getString(Keys.PrefKeys.user_id, null))) {// 如果当前用户是发布人
            firstCommentSplit.setVisibility(View.VISIBLE);
            firstCommentDeleteView.setVisibility(View.VISIBLE);
            firstCommentDelete.setVisibility(View.VISIBLE);
            firstCommentEditView.setVisibility(View.VISIBLE);
            firstCommentEdit.setVisibility(View.VISIBLE);
        } else {
            firstCommentSplit.setVisibility(View.GONE);
            firstCommentDeleteView.setVisibility(View.GONE);
            firstCommentDelete.setVisibility(View.GONE);
            firstCommentEditView.setVisibility(View.GONE);
            firstCommentEdit.setVisibility(View.GONE);
        }
    }


    @Override
    public void onLinkClick(String keyWordName, String keyWordID) {
        Intent intent = new Intent(this, KeyWordTopicListActivity.class);
        intent.putExtra("keyWordID", keyWordID);
        intent.putExtra("keyWord_name", keyWordName);
        startActivity(intent);
    }

    @Override
    public void onFellowsLoaded(List<BBSCommentBean> comments2, BBSCommentBean firstComment) {
        commentList.onRefreshComplete();
        if (refreshing) {
            comments.clear();
            comments.add(null);
            refreshing = false;
        } else if (comments2 == null || (comments2 != null && comments2.size() == 0))
            ToastUtils.show(this, getString(R.string.no_more_data));

        // The server's page may also contain the first comment, so its first matching entry is
        // removed before appending. Page entries are appended only when a first comment
        // accompanies them.
        if (firstComment != null && comments2 != null && comments2.size() > 0) {//避免出现两条一模一样的
            for (int i = 0; i < comments2.size(); i++) {
                if (firstComment.bbsfellowid.equals(comments2.get(i).bbsfellowid)) {
                    comments2.remove(i);
                    break;
                }
            }
            // The entries are inserted before the trailing null entry, so it stays last.
            if (comments2.size() > 0)
                comments.addAll(comments.size() - 1, comments2);
        }

        // Without a first comment the header's first-comment block and the separator beneath it
        // are hidden.
        if (firstComment != null) {
            firstCommentLayout.setVisibility(View.VISIBLE);
            this.firstComment = firstComment;
            bindFirstComment();
        } else {
            firstCommentLayout.setVisibility(View.GONE);
            firstCommentBottom.setVisibility(View.GONE);
        }
        // The separator under the first comment is shown only when the list holds at least one
        // real comment besides the trailing null.
        if (comments.size() > 1)
            firstCommentBottom.setVisibility(View.VISIBLE);
        else
            firstCommentBottom.setVisibility(View.GONE);
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFellowsFinished() {

    }

    /**
     * 点赞成功
     */
    @Override
    public void onAgreed() {
        // One callback serves three targets, checked in order: the topic, the first comment, then
        // the list row at commentIndex. The count is incremented locally instead of being
        // refetched; for example, heart_times "5" becomes "6", and empty or null counts as 0 and
        // becomes "1".
        if (topicLikePending) {
            topic.like = "1";
            int likeCount = 0; // 现有点赞数量
            if (topic.heart_times != null && topic.heart_times.length() > 0)
                likeCount = Integer.parseInt(topic.heart_times);

            likeNum.setText((likeCount + 1) + "");
            likeImage.setImageResource(R.mipmap.bbs_item_liked);
            topic.heart_times = (likeCount + 1) + "";
            topicLikePending = false;

            // 发送EventBus,更新状态
            EventBusBean eventBusBean = new EventBusBean();
            // Tells other screens that this topic gained a like, identified by its send id.
            eventBusBean.tag = "add_like_success";
            eventBusBean.topicId = topic.bbs_sendid;
            EventBus.getDefault().post(eventBusBean);
        } else if (commentLikePending) { // 第一条评论点赞成功
            // Marks the first comment liked and raises its stored count, then rebinds the header
            // block so that the icon and number match.
            firstComment.like = "1";
            int likeCount = 0;
            if (firstComment.hearttimes != null && firstComment.hearttimes.length() > 0)
                likeCount = Integer.parseInt(firstComment.hearttimes);
            firstComment.hearttimes = (likeCount + 1) + "";
            bindFirstComment();
            commentLikePending = false;
        } else {
            // Row likes go through onLikeComment, which sets commentIndex; the adapter is
            // refreshed from the changed bean.
            comments.get(commentIndex).like = "1";
            int likeCount = 0;
            if (comments.get(commentIndex).hearttimes != null && comments.get(commentIndex).hearttimes.length() > 0)
                likeCount = Integer.parseInt(comments.get(commentIndex).hearttimes);
            comments.get(commentIndex).hearttimes = (likeCount + 1) + "";
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 取消点赞成功.
     */
    @Override
    public void onAgreeCancelled() {
        // Mirror of onAgreed. The topic count is decremented and anything at or below zero is
        // shown and stored as empty text; for example, "1" becomes "0" and then "". like is
        // cleared to "" for the topic and set to "0" for comments, and both differ from "1".
        if (topicLikePending) {
            topic.like = "";
            int likeCount = 0; // 现有点赞数量
            if (topic.heart_times != null && topic.heart_times.length() > 0)
                likeCount = Integer.parseInt(topic.heart_times);
            likeImage.setImageResource(R.mipmap.bbs_detail_addlike);
            likeCount--;
            if (likeCount <= 0) {
                likeNum.setText("");
                topic.heart_times = "";
            } else {
                likeNum.setText(likeCount + "");
                topic.heart_times = likeCount + "";
            }
            topicLikePending = false;

            // 发送EventBus,更新状态
            EventBusBean eventBusBean = new EventBusBean();
            eventBusBean.tag = "cancel_like_success";
            eventBusBean.topicId = topic.bbs_sendid;
            // Tells other screens the topic lost a like.
            EventBus.getDefault().post(eventBusBean);

        } else if (commentLikePending) {
            // Unlike onAgreed, the stored count is parsed directly, so it is expected to hold a
            // number whenever a like is being cancelled.
            firstComment.like = "0";
            int hearttimes = Integer.parseInt(firstComment.hearttimes);
            hearttimes--;
            firstComment.hearttimes = hearttimes + "";
            bindFirstComment();
            commentLikePending = false;
        } else {
            // Applies the cancel to the list row chosen by onUnlikeComment through commentIndex,
            // then redraws the list.
            comments.get(commentIndex).like = "0";
            int hearttimes = Integer.parseInt(comments.get(commentIndex).hearttimes);
            hearttimes--;
            comments.get(commentIndex).hearttimes = hearttimes + "";
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLikeComment(int positon, String SendId, String FellowId) {
        // Called by the adapter for a list row. The position is stored in commentIndex because the
        // agree callback carries no identifier, and both pending flags are left unset so that the
        // result goes to that row.
        if (SharedPrefs.getBoolean(Keys.PrefKeys.hasLogined, false)) {
            String agreeSendId = SendId; // 帖子编号
            String agreeFellowId = FellowId; // 评论编号
            commentIndex = positon;
            topicPresenter.agreeFellow(agreeSendId, agreeFellowId, topic.bbs_cid);
        } else {
            new LoginPrompt(this).showLoginDialog();
        }
    }

    @Override
    public void onUnlikeComment(int positon, String SendId2, String FellowId2) {
        // Same routing as onLikeComment, but sends a cancel.
        if (SharedPrefs.getBoolean(Keys.PrefKeys.hasLogined, false)) {
            String cancelSendId = SendId2;
            String cancelFellowId = FellowId2;
            commentIndex = positon;
            topicPresenter.cancelAgree(cancelSendId, cancelFellowId);
        } else {
            new LoginPrompt(this).showLoginDialog();
        }
    }

    @Override
    public void onDeleteComment(final int position, final String comment_id) {
        // The confirmed position is recorded, but the row is found again by comment id when the
        // deletion succeeds; commentDeleteRefresh stays false, so that path removes the row
        // locally.
        new MaterialDialog.Builder(this).title("提示")
                .content("确认删除评论吗?")
                .positiveText("确定")
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .negativeText("取消")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        deleteCommentPosition = position;
                        deleteComment(comment_id);
                        dialog.dismiss();
                    }
                }).build().show();
    }

    @Override
    public void onEditComment(String comment, String comment_content) {
        // Same flow as editFirstComment, for a comment chosen in the list.
        saveEditContent(comment_content);
        Intent add_comment = new Intent(this, AddCommentActivity.class);
        add_comment.putExtra("Comment_id", comment);
        add_comment.putExtra("Comment_content", "commentContent");
        startActivityForResult(add_comment, 12345);
    }

    @Override
    public void onShareComment() {
        // Sharing a comment from the list only shows a toast.
        ToastUtils.show(this, "shareComment");
    }

    @Override
    public void onReplyComment(String comment, String comment_publisherId) {
        // The adapter supplies the comment id and its author's id, which openAddComment passes on
        // as the reply target.
        openAddComment(comment, comment_publisherId);
    }

    @Override
    public void onUserClick(String user_id) {
        // Profiles open only for signed-in users; otherwise the login dialog appears.
        if (SharedPrefs.getBoolean(Keys.PrefKeys.hasLogined, false)) {
            Intent intent = new Intent(this, UserActivity.class);
            intent.putExtra("user_id_go_care", user_id);
            startActivity(intent);
        } else {
            new LoginPrompt(this).showLoginDialog();
        }
    }

    /**
     * 请求删除评论
     *
     * @param comment_id 评论Id
     */
    public void deleteComment(final String comment_id) {
        // Sends a PUT to the comment-delete endpoint with a wait dialog; the outcome depends on
        // commentDeleteRefresh, which is set only when the first comment is being deleted.
        RequestManager.getInstance().putRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                // The comment id is appended as a path segment.
                return ApiUrls.v2Url("sendfellowdel") + "/" + comment_id;
            }

            @Override
            public boolean showWaitDialog() {
                return true;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String json) {
                        // A list comment is removed locally by matching bbsfellowid, stopping
                        // before the trailing null entry so that it is never dereferenced.
                        if (!commentDeleteRefresh) {//判断是删除的第一条评论
                            for (int i = 0; i < comments.size() - 1; i++) {
                                if (comments.get(i).bbsfellowid.equals(comment_id)) {
                                    comments.remove(i);
                                    break;
                                }

                            }
                            commentAdapter.notifyDataSetChanged();
                        } else {
                            // Deleting the first comment instead reloads page 1 as a refresh, so
                            // the server can supply a new first comment and the list is rebuilt.
                            refreshing = true;
                            pageIndex = 1;
                            commentDeleteRefresh = false;
                            loadComments(topicId, pageIndex + "", pageSize + "");
                        }

                        // 发送EventBus,更新状态
                        EventBusBean eventBusBean = new EventBusBean();
                        // Posted after either path so other screens can update their comment
                        // counts for this topic.
                        eventBusBean.tag = "delete_comment_success";
                        eventBusBean.topicId = topic.bbs_sendid;
                        EventBus.getDefault().post(eventBusBean);
                    }

                    @Override
                    public void requestError(VolleyError volleyError) {
                        // Only the stack trace is printed for failed deletions; the list is left
                        // unchanged.
                        volleyError.printStackTrace();
                    }

                    @Override
                    public void noConnectionError(VolleyError volleyError) {

                    }
                };
            }
        }, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 12345 covers both new replies and edits; any successful result reloads
        // comments from page 1, replacing the list.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 12345) {//添加或修改评论成功即刷新列表
                refreshing = true;
                pageIndex = 1;
                loadComments(topicId, pageIndex + "", pageSize + "");
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSendDeleted(String sendId) {
        // Confirms deletion of the topic, broadcasts it with the deleted send id, then closes this
        // screen.
        ToastUtils.show(this, "删除成功");
        EventBusBean eventBusBean = new EventBusBean();
        eventBusBean.tag = "topic_delete_success";
        eventBusBean.topicId = sendId;
        EventBus.getDefault().post(eventBusBean);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Both WebViews are destroyed here, and the EventBus registration from initData is undone
        // before the superclass teardown.
        if (contentWebView != null)
            contentWebView.destroy();
        if (firstCommentWebView != null)
            firstCommentWebView.destroy();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(EventBusBean eventBusBean) {
        if (eventBusBean != null) {
            // An edited topic triggers a full reload; resetting refreshing and pageIndex first
            // makes the comment request that follows the topic load replace page 1.
            if (eventBusBean.tag != null && eventBusBean.tag.equals("modify_topic_success")) {
                refreshing = true;
                pageIndex = 1;
                loadTopic(topicId);
            }
            // Closes this screen only when the deleted topic is the one shown here.
            if (eventBusBean.tag != null && eventBusBean.tag.equals("topic_delete_success")) {
                if (topicId.equals(eventBusBean.topicId)) {
                    finish();
                }
            }
        }
    }

    /**
     * 编辑帖子时将帖子内容存入指定的目录下方便取出进行编辑
     *
     * @param content 页面信息
     */
    private void saveEditContent(String content) {
        // Overwrites editTopic.txt at the root of external storage with the content's bytes in the
        // platform default charset. Without mounted storage it only shows a toast, and any
        // exception is printed rather than rethrown, so the caller goes on to open the edit screen
        // either way.
        try {
            if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                File sdcardDir = Environment.getExternalStorageDirectory();// 获得SD卡的路径
                String path = sdcardDir.getCanonicalPath() + "/editTopic.txt";
                FileOutputStream fos = new FileOutputStream(path);
                fos.write(content.getBytes());
                fos.close();
            } else {
                ToastUtils.show(this, "SD卡不存在!!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
