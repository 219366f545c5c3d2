/*
 * Shows and posts comments for one video, whose id comes from the "VideoId" intent extra and is 0
 * when that extra is absent. Four request methods each have their own callback object. The first
 * load shows progress, while pull-down refresh and pull-up load-more do not. The loads build list
 * URLs from videoId, a page number and a page size of 10, and posting sends a form body that
 * includes the session token. CommentAdapter holds the displayed list and offers replaceComments
 * and appendComments to fill it. Sending needs a logged-in session and non-blank text; otherwise a
 * toast or a login prompt appears.
 */
package com.gallaren.ui.activities.courses;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.network.request.RequestCallback;
import com.gallaren.logic.network.request.RequestManager;
import com.gallaren.logic.network.request.RequestParams;
import com.gallaren.models.bean.CourseTeachCommentData;
import com.gallaren.ui.base.TitleBaseActivity;
import com.gallaren.ui.widgets.IosAlertDialog;
import com.gallaren.util.Utility;
import com.gallaren.utils.MobclickAgentUtil;
import com.gallaren.common.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TeachCommentActivity extends TitleBaseActivity implements
		View.OnClickListener {

	Intent intent;
	private int videoId;
	/**
	 * Page number used only by loadMoreComments; the first load and refresh always ask for page 1.
	 */
	int pageIndex = 1;
	private int pageSize = 10;
	EditText commentInput;
	TextView commentCountView;
	PullToRefreshListView commentList;
	CommentAdapter adapter;
	private ImageView sendButton;
	View noNetworkView;

	/**
	 * Each kind of request gets its own callback, so the initial load, refresh, load-more and post
	 * replies can be handled differently.
	 */
	private RequestCallback loadListener = new CommentLoadCallback(this);
	private RequestCallback refreshListener = new CommentRefreshCallback(this);
	private RequestCallback loadMoreListener = new CommentLoadMoreCallback(this);
	private RequestCallback postListener = new CommentPostCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courses_teachcomment);
		intent = getIntent();
		videoId = intent.getIntExtra("VideoId", 0);
		// Views must exist before the first load, because the adapter and list are created in
		// initViews.
		initViews();
		loadComments();
	}

	@Override
	protected int getLayoutId() {
		// The content view is set directly in onCreate with setContentView instead of through this
		// id.
		return 0;
	}

	private void initViews() {
		setTitle(R.string.comment_zcy);
		commentInput = (EditText) findViewById(R.id.et_teachcomment_content);
		commentCountView = (TextView) findViewById(R.id.tv_teachcomment_num);
		commentList = (PullToRefreshListView) findViewById(R.id.lv_teachcomment_content);
		sendButton = (ImageView) findViewById(R.id.iv_teachcomment_send);
		noNetworkView = findViewById(R.id.include_teachcomment_nonetwork);

		noNetworkView.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		adapter = new CommentAdapter(this);
		commentList.getRefreshableView().setAdapter(adapter);
		// Only the pull-up end is relabelled, giving it the load-more text instead of the default
		// pull label.
		commentList.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_refresh_pull_up));
		commentList
				.setOnRefreshListener(new CommentRefreshListenerHolder(this));
	}

	@Override
	protected void setupViews() {
	}

	@Override
	protected void initialized() {
	}

	/**
	 * 现用户停留在此Activity的时长统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Page and duration tracking start here and are ended in onPause.
		MobclickAgentUtil.onPageStart("VideoComment_Page"); 
		MobclickAgentUtil.onResumeDuration(this);
	}

	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgentUtil.onPageEnd("VideoComment_Page"); 
		MobclickAgentUtil.onPauseDuration(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_teachcomment_nonetwork:
			// Hides the no-network panel before retrying the first load with its progress
			// indicator.
			noNetworkView.setVisibility(View.GONE);
			loadComments();
			break;
		case R.id.iv_teachcomment_send:
			if (UserSession.isLoggedIn()) {
				// The text is stripped with Utility.deleteBlank first. If nothing remains, for
				// example with input of only spaces, a toast says the comment can't be empty.
				if (!TextUtils
						.isEmpty(Utility.deleteBlank(commentInput.getText()
								.toString()))) {
					// The stripped text is what gets posted, not the raw input.
					postComment(Utility.deleteBlank(commentInput.getText()
							.toString()));
				} else {
					ToastUtil.showShort(this,"评论内容不能为空");
				}
			} else {
				// Guests get a yes/no dialog instead, and both buttons are handled by listener
				// objects that hold this activity.
				new IosAlertDialog(this)
						.init()
						.setMessage(getResources().getString(R.string.is_goto_login))
						.setPositiveButton(
								getResources().getString(R.string.dialog_btnyes),
								new LoginConfirmListener(this))
						.setNegativeButton(
								getResources().getString(R.string.dialog_btnno),
								new LoginCancelListener(this)).show();
			}
			break;
		default:
			break;
		}
	}

	final void loadComments() {
		RequestParams params = new RequestParams();
		params.method = "GET";
		params.showProgress = true;
		// The path segments are videoId, page 1 and page size; for example, video 42 requests
		// 42/1/10.
		params.url = "http://203.0.113.10:9880/mobileservice.svc/GetTeachCommentList/" + videoId + "/" + 1 + "/"
				+ pageSize;
		RequestManager.getInstance().request(this, params, loadListener);
	}

	final void refreshComments() {
		RequestParams params = new RequestParams();
		params.method = "GET";
		params.showProgress = false;
		params.url = "http://203.0.113.10:9880/mobileservice.svc/GetTeachCommentList/" + videoId + "/" + 1 + "/"
				+ pageSize;
		RequestManager.getInstance().request(this, params, refreshListener);
	}

	final void loadMoreComments() {
		RequestParams params = new RequestParams();
		params.method = "GET";
		params.showProgress = false;
		// Same path as the first load, but the page segment comes from pageIndex.
		params.url = "http://203.0.113.10:9880/mobileservice.svc/GetTeachCommentList/" + videoId + "/" + pageIndex + "/"
				+ pageSize;
		RequestManager.getInstance().request(this, params, loadMoreListener);
	}

	private void postComment(String comment) {
		RequestParams params = new RequestParams();
		params.method = "POST";
		params.showProgress = true;
		params.url = "http://203.0.113.10:9880/mobileservice.svc/AddTeachComment?";
		// The form body carries the video id, the current session token and the comment text,
		// joined as key=value pairs with &.
		params.body = "ResId=" + videoId + "&Token=" + UserSession.getToken()
				+ "&Content=" + comment;
		RequestManager.getInstance().request(this, params, postListener);
	}

	class CommentAdapter extends BaseAdapter {

		private Context context;

		private List<CourseTeachCommentData> comments = new ArrayList<CourseTeachCommentData>();

		public CommentAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return comments.size();
		}

		public CourseTeachCommentData getComment(int position) {
			return comments.get(position);
		}

		@Override
		public Object getItem(int position) {
			return getComment(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so the id is simply the row position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CommentViewHolder holder = null;
			// A recycled row keeps its view holder in its tag, so the lookups run only once per
			// inflated row.
			if (convertView == null) {
				holder = new CommentViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_courses_starcom, parent, false);
				holder.userPicView = (ImageView) convertView
						.findViewById(R.id.iv_item_starcom_userpic);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_item_starcom_name);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.tv_item_starcom_content);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.tv_item_starcom_time);
				convertView.setTag(holder);
			} else {
				holder = (CommentViewHolder) convertView.getTag();
			}
			// Each field is prefixed with "", which turns it into a String; a null field shows as
			// the text null.
			ImageLoader.getInstance().displayImage(
					"" + comments.get(position).getPhotoUrl(),
					holder.userPicView, NBApplication.headPicOptions);
			holder.nameView.setText(""
					+ comments.get(position).getNickName());
			holder.contentView.setText(""
					+ comments.get(position).getContent());
			holder.timeView.setText(""
					+ comments.get(position).getCreateTime());

			return convertView;
		}

		/**
		 * Clears the list, then copies the given items one by one, so the adapter keeps its own
		 * list apart from the caller's.
		 */
		public void replaceComments(List<CourseTeachCommentData> comments) {
			this.comments.clear();
			for (int i = 0; i < comments.size(); i++) {
				this.comments.add(comments.get(i));
			}
		}

		/**
		 * Adds the new page after the existing rows and keeps the earlier ones.
		 */
		public void appendComments(List<CourseTeachCommentData> comments) {
			for (int i = 0; i < comments.size(); i++) {
				this.comments.add(comments.get(i));
			}
		}

		class CommentViewHolder {
			private ImageView userPicView;
			private TextView nameView;
			private TextView contentView;
			private TextView timeView;
		}
	}
	
	
}
