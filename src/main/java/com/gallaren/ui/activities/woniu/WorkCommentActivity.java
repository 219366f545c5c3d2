/*
 * Shows the comment list for one work and lets a signed-in user post a new comment. The intent's
 * VideoType picks one of two service endpoint families, and VideoId is put into every list and
 * post request. Comments are fetched ten per page: pull-down and the first load replace the
 * adapter's list, and pull-up appends to it. Each request goes through RequestManager with its own
 * callback. A successful post clears the input and refreshes the list. All four callbacks share
 * the adapter, and the paging callback shares the page counter with the pull-up request.
 */
package com.gallaren.ui.activities.woniu;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alibaba.fastjson.JSON;
import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestManager;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.logic.network.http.RequestResult;
import com.gallaren.models.bean.WoniuWorkCommentData;
import com.gallaren.ui.base.BaseActivity;
import com.gallaren.ui.widgets.IosAlertDialog;
import com.gallaren.util.UIHelper;
import com.gallaren.util.Utility;
import com.gallaren.common.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 作品评论列表界面
 */
public class WorkCommentActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Work id read from the intent extras; it is the path segment in list URLs and the value of
     * the id field in post bodies.
     */
    private int videoId;
    private int videoType;
    /**
     * Handles the first load: on success it replaces the adapter's contents with the parsed
     * comments, and on failure it leaves the list as it was.
     */
    private RequestCallback loadCallback = new RequestCallback()
    {

        @Override
        public void onRequestFinished(RequestParams request, RequestResult result)
        {
            // A request counts as successful only if the transport reports success and the
            // response code is 200.
            if (result.isSuccess() && result.getResponse().getCode() == 200)
            {
                // Turns whatever getData returns back into JSON text and parses that as a typed
                // list of WoniuWorkCommentData.
                List<WoniuWorkCommentData> data = JSON.parseArray(JSON.toJSONString(result.getResponse().getData()), WoniuWorkCommentData.class);
                adapter.setComments(data);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onRequestStarted(RequestParams task)
        {
        }

    };
    private TextView backView;
    TextView commentCountView;
    PullToRefreshListView commentListView;
    EditText commentInput;
    private ImageView sendView;
    /**
     * Page number for the next pull-up request; it starts at 1 and only the load-more callback
     * changes it.
     */
    int page = 1;
    /**
     * Number of comments asked for per request, sent as the last URL segment; also the size of a
     * full page when deciding whether to advance.
     */
    private int pageSize = 10;
    /**
     * Base of the list endpoint; the request methods add videoId, page and pageSize as path
     * segments.
     */
    String listUrl;
    private String addUrl;
    /**
     * Form field prefix, starting with '&', that carries the work id in the post body, for example
     * "&StudioPracticeId=".
     */
    private String idParamName;
    CommentAdapter adapter;
    Intent intent;

    private RequestCallback refreshCallback = new RequestCallback()
    {

        @Override
        public void onRequestFinished(RequestParams request, RequestResult result)
        {
            // Runs before the success check so the pull indicator stops whether or not the request
            // succeeded.
            commentListView.onRefreshComplete();
            if (result.isSuccess() && result.getResponse().getCode() == 200)
            {
                List<WoniuWorkCommentData> list = JSON.parseArray(JSON.toJSONString(result.getResponse()
                        .getData()), WoniuWorkCommentData.class);
                // A refresh replaces the whole list with page 1, dropping any pages appended
                // before.
                adapter.setComments(list);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onRequestStarted(RequestParams task)
        {

        }
    };
    private RequestCallback loadMoreCallback = new RequestCallback()
    {

        @Override
        public void onRequestFinished(RequestParams request, RequestResult result)
        {
            //TODO 增加适当的提示
            if (result.isSuccess() && result.getResponse().getCode() == 200)
            {
                List<WoniuWorkCommentData> list = JSON.parseArray(JSON.toJSONString(result.getResponse()
                        .getData()), WoniuWorkCommentData.class);
                adapter.appendComments(list);
                adapter.notifyDataSetChanged();

                // The page advances only when a full page comes back. With pageSize 10, a reply of
                // 10 items moves page from 1 to 2, while a reply of 7 keeps it at 1, so the next
                // pull-up asks for the same page again.
                if (list.size() >= pageSize) {
                    page++;
                }
            }
        }

        @Override
        public void onRequestStarted(RequestParams task)
        {

        }
    };
    private RequestCallback postCallback = new RequestCallback()
    {

        @Override
        public void onRequestFinished(RequestParams request, RequestResult result)
        {
            if (result.isSuccess() && result.getResponse().getCode() == 200)
            {
                ToastUtil.showShort(WorkCommentActivity.this, "评论成功");
                commentInput.setText("");
                // Reloads page 1 so the new comment shows in the list without a progress dialog.
                refreshComments(listUrl);
            }
            else
            {
                // Prefers the transport error message; if that is empty, it falls back to the
                // response data's string form.
                String errorInfo = "";
                if (!TextUtils.isEmpty(result.getErrorMessage()))
                {
                    errorInfo = result.getErrorMessage();
                }
                else
                {
                    errorInfo = result.getResponse().getData().toString();
                }
                ToastUtil.showShort(WorkCommentActivity.this, "评论失败:" + errorInfo);

            }
        }

        @Override
        public void onRequestStarted(RequestParams task)
        {
        }
    };


    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_woniu_workcomment;
    }

    @Override
    protected void setupViews()
    {
        intent = getIntent();
        // A missing extra reads as 0, and 0 matches neither endpoint branch below.
        videoId = intent.getIntExtra("VideoId", 0);
        videoType = intent.getIntExtra("VideoType", 0);
        initViews();
        // VideoType 1 and 2 choose separate list and add endpoints and id field names. Any other
        // value leaves listUrl, addUrl and idParamName unset.
        if (videoType == 1)
        {
            listUrl = "http://203.0.113.10:9880/mobileservice.svc/GetStudioPracticeCommentList/";
            addUrl = "http://203.0.113.10:9880/mobileservice.svc/AddStudioPracticeComment?";
            idParamName = "&StudioPracticeId=";
        }
        else if (videoType == 2)
        {
            listUrl = "http://203.0.113.10:9880/mobileservice.svc/GetShowOriginalCommentList/";
            addUrl = "http://203.0.113.10:9880/mobileservice.svc/AddShowOriginalComment?";
            idParamName = "&ShowOriginalId=";
        }
    }

    @Override
    protected void initialized()
    {
        // Relies on listUrl having been set in setupViews.
        loadComments(listUrl);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reports the page resume and pause to Umeng analytics so it can track sessions; each
        // onResume call is paired with the onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initViews()
    {
        backView = (TextView) findViewById(R.id.tv_workcomment_back);
        commentCountView = (TextView) findViewById(R.id.tv_workcomment_num);
        commentListView = (PullToRefreshListView) findViewById(R.id.lv_workcomment_content);
        commentInput = (EditText) findViewById(R.id.et_workcomment_content);
        sendView = (ImageView) findViewById(R.id.iv_workcomment_send);
        backView.setOnClickListener(this);
        sendView.setOnClickListener(this);
        adapter = new CommentAdapter(WorkCommentActivity.this);
        commentListView.setAdapter(adapter);
        // Gets the loading layout proxy for the end (footer) only, so this pull label applies only
        // to the pull-up gesture.
        commentListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_pull_up));
        commentListView.setOnRefreshListener(new OnRefreshListener<ListView>()
        {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // A visible header means the user pulled down, which reloads from page 1.
                // Otherwise the user pulled up from the footer, which loads the next page.
                if (refreshView.isHeaderShown())
                {
                    refreshComments(listUrl);
                }
                else
                {
                    loadMoreComments(listUrl);
                }
            }
        });
    }

    /**
     * 首次加载
     */
    final void loadComments(String url)
    {
        final RequestParams params = new RequestParams();
        params.method = "GET";
        params.showProgress = true;
        // Always requests page 1 and shows a progress dialog. With videoId 42 the path ends in
        // "42/1/10".
        params.url = url + videoId + "/" + 1 + "/" + pageSize;
        RequestManager.getInstance().request(WorkCommentActivity.this, params, loadCallback);
    }

    /**
     * 刷新
     */
    final void refreshComments(String url)
    {
        final RequestParams params = new RequestParams();
        params.method = "GET";
        params.showProgress = false;
        // Same request as the first load, but with no progress dialog, because the pull-to-refresh
        // header already shows activity.
        params.url = url + videoId + "/" + 1 + "/" + pageSize;
        RequestManager.getInstance().request(WorkCommentActivity.this, params, refreshCallback);
    }

    /**
     * 加载更多
     */
    final void loadMoreComments(String url)
    {
        final RequestParams params = new RequestParams();
        params.method = "GET";
        params.showProgress = false;
        // Uses the shared page counter rather than a fixed 1, and the callback appends the result
        // to the list.
        params.url = url + videoId + "/" + page + "/" + pageSize;
        RequestManager.getInstance().request(WorkCommentActivity.this, params, loadMoreCallback);
    }

    /**
     * 发表评论
     */
    private void postComment(String url, String idParamName, String commentContent)
    {
        final RequestParams params = new RequestParams();
        params.method = "POST";
        params.showProgress = true;
        params.url = url;
        // Builds a form-encoded body: Token, then the URL-encoded content, then idParamName and
        // the work id, for example "Token=…&Content=hi+there&ShowOriginalId=42".
        params.body = "Token=" + UserSession.getToken() + "&Content="
                + encodeFormValue(commentContent) + idParamName + videoId;
        RequestManager.getInstance().request(WorkCommentActivity.this, params, postCallback);
    }

    /**
     * Percent-encodes text for a form body using UTF-8. For example, "a b&c" becomes "a+b%26c", so
     * a space or '&' in a comment cannot break the field layout.
     */
    private static String encodeFormValue(String value)
    {
        try
        {
            return URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // Every Java platform must support UTF-8, so the checked exception is only rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_workcomment_back:
                finish();
                break;
            case R.id.iv_workcomment_send:
                // Posting needs a logged-in session; without one the user is offered the login
                // screen instead.
                if (UserSession.isLogin())
                {
                    // The comment is posted only if the input is non-empty after
                    // Utility.deleteBlank; the same processed text is what gets sent.
                    if (!TextUtils.isEmpty(Utility.deleteBlank(commentInput.getText().toString())))
                    {
                        postComment(addUrl, idParamName, Utility.deleteBlank(commentInput.getText().toString()));
                    }
                    else
                    {
                        ToastUtil.showShort(WorkCommentActivity.this, "\u8bc4\u8bba\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                    }
                }
                else
                {
                    // Asks whether to log in; the negative button's listener does nothing.
                    new IosAlertDialog(WorkCommentActivity.this).builder()
                            .setMsg("\u9700\u8981\u767b\u5f55\u540e\u624d\u80fd\u8fdb\u884c\u540e\u7eed\u64cd\u4f5c\uff0c\u662f\u5426\u767b\u5f55\uff1f")
                            .setPositiveButton("\u786e\u5b9a", new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    UIHelper.showLogin(WorkCommentActivity.this);
                                    // Finishes this screen after opening login, so returning from
                                    // login does not come back to this screen.
                                    finish();
                                }
                            })
                            .setNegativeButton("\u53d6\u6d88", new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                }
                            }).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the comments in memory for the list view. The request callbacks fill it through
     * setComments or appendComments and then call notifyDataSetChanged.
     */
    class CommentAdapter extends BaseAdapter
    {

        List<WoniuWorkCommentData> comments = new ArrayList<WoniuWorkCommentData>();
        Context context;

        @Override
        public Object getItem(int position)
        {
            return getComment(position);
        }

        public CommentAdapter(Context context)
        {
            this.context = context;
        }

        @Override
        public int getCount()
        {
            return comments.size();
        }

        public WoniuWorkCommentData getComment(int position)
        {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The row position doubles as the item id; the adapter does not use stable ids.
            return position;
        }

        class ViewHolder
        {
            private ImageView avatarView;
            private TextView nameView;
            private TextView contentView;
            private TextView timeView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            ViewHolder holder;
            // Inflates a row and caches its child views in a ViewHolder only when no recycled view
            // is given; a recycled view gets its holder back from the tag.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_courses_starcom, parent, false);
                holder.avatarView = (ImageView) convertView
                        .findViewById(R.id.iv_item_starcom_userpic);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.tv_item_starcom_name);
                holder.contentView = (TextView) convertView
                        .findViewById(R.id.tv_item_starcom_content);
                holder.timeView = (TextView) convertView
                        .findViewById(R.id.tv_item_starcom_time);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            ImageLoader.getInstance().displayImage(comments.get(position)
                    .getPhotoUrl(), holder.avatarView, NBApplication.headPicOptions);
            // Prefixing with "" makes a null field show as the text "null" rather than throwing.
            holder.nameView.setText("" + comments.get(position).getNickName());
            holder.contentView.setText(""
                    + comments.get(position).getContent());
            holder.timeView.setText(""
                    + comments.get(position).getCreateTime());
            // Each bind sets a new, empty click listener on the avatar, replacing any listener
            // left from the row's earlier use.
            holder.avatarView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                }
            });
            return convertView;
        }

        public void setComments(List<WoniuWorkCommentData> comments)
        {
            // Clears and then copies each element, so the adapter keeps its own list instance; a
            // null argument throws NullPointerException after the old contents are already
            // cleared.
            this.comments.clear();
            for (int i = 0; i < comments.size(); i++)
            {
                this.comments.add(comments.get(i));
            }
        }

        public void appendComments(List<WoniuWorkCommentData> comments)
        {
            // Adds the new items after the existing ones in order, without removing duplicates.
            for (int i = 0; i < comments.size(); i++)
            {
                this.comments.add(comments.get(i));
            }
        }
    }
}
