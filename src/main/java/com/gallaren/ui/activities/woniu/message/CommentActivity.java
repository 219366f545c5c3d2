/*
 * Shows the user's comments in a pull-to-refresh list and lets them reply, delete, copy or report
 * an entry. Every request goes through RequestManager with the session token in the URL, and each
 * result goes to its own callback class that holds this activity. loadComments fetches page 1 with
 * 10 items, loadMoreComments fetches the page held in page, and deleteComment and reportComment
 * act on one entry by adapter index. CommentAdapter owns the list data. replyPosition picks the
 * entry a sent reply answers, and the send button posts to one of five endpoints chosen by that
 * entry's type.
 */
package com.gallaren.ui.activities.woniu.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.net.RequestManager;
import com.gallaren.logic.net.RequestParams;
import com.gallaren.models.bean.MessageCommentData;
import com.gallaren.ui.activities.courses.TeachDetailsActivity;
import com.gallaren.ui.activities.woniu.WorkPlayActivity;
import com.gallaren.ui.base.TitleBaseActivity;
import com.gallaren.ui.widgets.CircleImageView;
import com.gallaren.ui.widgets.IosAlertDialog;
import com.gallaren.ui.widgets.IosPopWin;
import com.gallaren.util.Utility;
import com.gallaren.common.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends TitleBaseActivity implements OnClickListener, OnItemClickListener,
		OnItemLongClickListener {

	PullToRefreshListView listView;
	LinearLayout inputLayout;
	EditText commentEdit;
	private TextView sendButton;

	/**
	 * Holds the displayed comments; every position passed to the request and menu methods indexes
	 * into it.
	 */
	CommentAdapter adapter;

	/**
	 * Adapter index of the comment a reply answers; it starts at 0, so until it changes a reply
	 * goes to the first comment.
	 */
	int replyPosition;

	/**
	 * Page number that loadMoreComments requests, starting at 1.
	 */
	int page = 1;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_message_comment;
	}

	@Override
	protected void setupViews() {
		setTitle(R.string.comment_zcy);
		listView = (PullToRefreshListView) findViewById(R.id.list_comment_content);
		inputLayout = (LinearLayout) findViewById(R.id.layout_comment_input);
		commentEdit = (EditText) findViewById(R.id.et_comment_edit);
		sendButton = (TextView) findViewById(R.id.tv_comment_send);
		sendButton.setOnClickListener(this);
		// BOTH allows pulling down and up; the pull-up label is then replaced with its own string.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_pull_up));
		listView.setOnRefreshListener(new CommentRefreshListener(this));
		listView.setOnItemClickListener(this);
		// Long clicks are read from the inner ListView, whose positions are one higher than
		// adapter indexes, so onItemLongClick subtracts one.
		listView.getRefreshableView().setOnItemLongClickListener(this);
		listView.getRefreshableView().setOnTouchListener(new CommentListTouchListener(this));

		adapter = new CommentAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initialized() {
		loadComments();
	}

	/**
	 * 获取评论列表
	 */
	final void loadComments() {
		// Always requests page 1 with 10 items, whatever page holds.
		RequestManager.get("http://203.0.113.10:9888/MobileService.svc/PM_GetCommentList/" + UserSession.getToken() + "/1/10", CommentActivity.this, new LoadCommentsCallback(CommentActivity.this));
	}

	/**
	 * 获取更多评论列表
	 */
	final void loadMoreComments() {
		// Example: with page 3 the URL ends in /<token>/3/10.
		RequestManager.get("http://203.0.113.10:9888/MobileService.svc/PM_GetCommentList/" + UserSession.getToken() + "/" + page + "/10", CommentActivity.this, new LoadMoreCommentsCallback(this));
	}

	/**
	 * 发表评论
	 * 
	 * @param url
	 *            url的路径，参数列表未拼
	 * @param params
	 *            封装好的参数
	 */
	private void postComment(String url, RequestParams params) {
		RequestManager.post(url, this, params, new PostCommentCallback(this));
	}

	/**
	 * 删除评论
	 * 
	 * @param position
	 *            item的真实索引值
	 */
	final void deleteComment(final int position) {
		// Path segments after the token are, in order, the entry's type, typeCommentId and
		// commentId; the position also goes to the callback.
		RequestManager.get("http://203.0.113.10:9888/MobileService.svc/PM_CommentDeleted/" + UserSession.getToken() + "/" + adapter.getComment(position).getType() + "/"
				+ adapter.getComment(position).getTypeCommentId() + "/" + adapter.getComment(position).getCommentId(), CommentActivity.this, new DeleteCommentCallback(this, position));
	}

	/**
	 * 举报评论
	 * 
	 * @param position
	 *            item的真实索引值
	 * @param reportId
	 *            举报备注
	 */
	void reportComment(int position, final String reportId) {
		// Report type is fixed at "4" and practiceId is empty.
		RequestParams params = new RequestParams();
		params.put("type", "4");
		params.put("toUserId", adapter.getComment(position).getUserId() + "");
		params.put("practiceId", "");
		// A logged-out user is sent as an empty reportUserId rather than leaving the field out.
		if (UserSession.isLoggedIn()) {
			params.put("reportUserId", UserSession.getUserId() + "");
		} else {
			params.put("reportUserId", "");
		}
		// Packs commentId and type as "commentId,type", for example 57 and 2 give "57,2".
		params.put("content", adapter.getComment(position).getCommentId() + "," + adapter.getComment(position).getType());
		params.put("remark", reportId);

		RequestManager.post("http://203.0.113.10:9888/MobileService.svc/AddReport_2", CommentActivity.this, params, new ReportCommentCallback(this));

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_comment_send:
			// Sending is refused if the text is blank after deleteBlank, or is only the reply
			// prefix "回复 " plus the target's nickname plus "：" after trimming.
			if (!TextUtils.isEmpty(Utility.deleteBlank(commentEdit.getText().toString())) && !commentEdit.getText().toString().trim().equals("回复 " + adapter.getComment(replyPosition).getNickName().toString() + "：")) {
				RequestParams params = new RequestParams();
				params.put("Token", UserSession.getToken());
				params.put("Content", Utility.deleteBlank(commentEdit.getText().toString()));
				params.put("toUserId", adapter.getComment(replyPosition).getUserId() + "");
				params.put("userSource", "1");
				// The type picks both the id parameter and the endpoint: 0 ShowOriginalId, 1
				// StudioPracticeId, 2 ResId, 3 TypeId, 4 StarId. Any other type passes the check
				// but posts nothing and shows no message.
				if (adapter.getComment(replyPosition).getType() == 0) {
					params.put("ShowOriginalId", adapter.getComment(replyPosition).getId() + "");
					postComment("http://203.0.113.10:9888/MobileService.svc/AddShowOriginalComment_2?", params);
				} else if (adapter.getComment(replyPosition).getType() == 1) {
					params.put("StudioPracticeId", adapter.getComment(replyPosition).getId() + "");
					postComment("http://203.0.113.10:9888/MobileService.svc/AddStudioPracticeComment_2?", params);
				} else if (adapter.getComment(replyPosition).getType() == 2) {
					params.put("ResId", adapter.getComment(replyPosition).getId() + "");
					postComment("http://203.0.113.10:9888/MobileService.svc/AddTeachComment_2?", params);
				} else if (adapter.getComment(replyPosition).getType() == 3) {
					params.put("TypeId", adapter.getComment(replyPosition).getId() + "");
					postComment("http://203.0.113.10:9888/MobileService.svc/AddTeachTypeComment_2?", params);
				} else if (adapter.getComment(replyPosition).getType() == 4) {
					params.put("StarId", adapter.getComment(replyPosition).getId() + "");
					postComment("http://203.0.113.10:9888/MobileService.svc/AddStarComment_2?", params);
				}
			} else {
				ToastUtil.showShort(this, "回复内容不能为空");
			}
			break;
		default:
			break;
		}
	}

	// ------------------------长按显示菜单-----------------------
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Converts the list view position into the adapter index that every menu action uses; for
		// example, the first comment arrives as 1 and becomes 0.
		final int adapterPosition = position - 1;
		
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window content is replaced, and the menu lookups must
		// follow setContentView because the menu views exist only after it.
		dialog.show();
		dialog.getWindow().setContentView(R.layout.layout_comment_menu);
		dialog.getWindow().findViewById(R.id.tv_comment_menu_shanchu).setOnClickListener(new MenuDeleteClickListener(this, dialog, adapterPosition));
		dialog.getWindow().findViewById(R.id.tv_comment_menu_huifu).setOnClickListener(new MenuReplyClickListener(this, dialog, adapterPosition));
		dialog.getWindow().findViewById(R.id.tv_comment_menu_fuzhi).setOnClickListener(new MenuCopyClickListener(this, dialog, adapterPosition));
		dialog.getWindow().findViewById(R.id.tv_comment_menu_jubao).setOnClickListener(new MenuReportClickListener(this, dialog, adapterPosition));
		
		// Returning true consumes the long press.
		return true;
	}

	// ------------------------显示操作菜单-----------------------
	final void showActionSheet(final int position) {
		// Each of the three sheet items gets a listener bound to the same adapter position.
		new IosPopWin(this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
				.addSheetItem(getResources().getString(R.string.woniu_workplay_popItem1), IosPopWin.SheetStyle.Blue, new ActionSheetCopyListener(this, position))
				.addSheetItem(getResources().getString(R.string.woniu_workplay_popItem2), IosPopWin.SheetStyle.Blue, new ActionSheetReplyListener(this, position))
				.addSheetItem(getResources().getString(R.string.woniu_workplay_popItem3), IosPopWin.SheetStyle.Blue, new ActionSheetDeleteListener(this, position)).setCancelColor(IosPopWin.SheetStyle.Blue).show();
	}

	// ------------------------举报----------------------------
	final void showReportDialog(final int position) {
		// The send listener receives the dialog itself along with the position; the input starts
		// empty.
		final IosAlertDialog dialog = new IosAlertDialog(this).builder();
		dialog.setTitle(getResources().getString(R.string.woniu_workplay_dialogTitle)).setMsg("举报内容").setInputText("").setPositiveButton(getResources().getString(R.string.wn_send), new ReportSendListener(this, dialog, position))
				.setNegativeButton(getResources().getString(R.string.dialog_btnno), new ReportCancelListener(this)).show();
	}

	// ------------------------评论适配器-----------------------
	class CommentAdapter extends BaseAdapter {

		/**
		 * Used both to inflate rows and to start activities from video clicks.
		 */
		Context context;
		/**
		 * setComments replaces this reference rather than copying, so later addComments calls
		 * append to the list that was passed in.
		 */
		List<MessageCommentData> comments;

		@Override
		public Object getItem(int position) {
			return getComment(position);
		}

		public CommentAdapter(Context context) {
			this.context = context;
			comments = new ArrayList<MessageCommentData>();
		}

		@Override
		public int getCount() {
			return comments.size();
		}

		public MessageCommentData getComment(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated and its views cached in a ViewHolder tag only when convertView is
			// null; recycled rows reuse the cached views.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_message_comment, parent, false);
				holder.avatarImage = (CircleImageView) convertView.findViewById(R.id.civ_item_comment_userpic);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_item_comment_username);
				holder.timeText = (TextView) convertView.findViewById(R.id.tv_item_comment_time);
				holder.replyButton = (Button) convertView.findViewById(R.id.button_item_comment_reply);
				holder.contentText = (TextView) convertView.findViewById(R.id.tv_item_comment_content);
				holder.songText = (TextView) convertView.findViewById(R.id.tv_item_comment_song);
				holder.gradeImage = (ImageView) convertView.findViewById(R.id.iv_item_comment_usergrade);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			ImageLoader.getInstance().displayImage(comments.get(position).getPhotoUrl(), holder.avatarImage, NBApplication.options);
			holder.nameText.setText(comments.get(position).getNickName().toString() + "");
			holder.timeText.setText(comments.get(position).getCreateTime() + "");
			holder.contentText.setText(comments.get(position).getContent() + "");
			holder.songText.setText(comments.get(position).getName() + "");
			
			// Grade 2 shows the badge; the else branch is needed because a recycled row may still
			// be showing it.
			if (comments.get(position).getUserGrade() == 2) {
				holder.gradeImage.setVisibility(View.VISIBLE);
			} else {
				holder.gradeImage.setVisibility(View.GONE);
			}

			// 回复按钮点击
			holder.replyButton.setOnClickListener(new ReplyClickListener(this, position));
			// 视频链接点击
			CommentVideoClickListener videoListener = new CommentVideoClickListener(position);
			// Listeners are created again on every bind so a recycled row acts on its current
			// position, not the one it was first built for.
			holder.songText.setOnClickListener(videoListener);
			// 头像点击
			holder.avatarImage.setOnClickListener(new AvatarClickListener(this, position));
			return convertView;
		}

		class CommentVideoClickListener implements OnClickListener {
			private int position;

			public CommentVideoClickListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				// Only entries whose flag is 0 open anything. Types 0 and 1 both open
				// WorkPlayActivity, with VideoType 2 and 1 respectively, type 2 opens
				// TeachDetailsActivity, and other types do nothing.
				if (comments.get(position).getIsStudioPracticeDelete() == 0) {
					if (comments.get(position).getType() == 0) {
						context.startActivity(new Intent(context, WorkPlayActivity.class).putExtra("VideoId", comments.get(position).getId()).putExtra("VideoType", 2));
					} else if (comments.get(position).getType() == 1) {
						context.startActivity(new Intent(context, WorkPlayActivity.class).putExtra("VideoId", comments.get(position).getId()).putExtra("VideoType", 1));
					} else if (comments.get(position).getType() == 2) {
						context.startActivity(new Intent(context, TeachDetailsActivity.class).putExtra("VideoId", comments.get(position).getId()));
					}
				}
			}
		}

		public void setComments(List<MessageCommentData> comments) {
			this.comments = comments;
			notifyDataSetChanged();
		}

		public void addComments(List<MessageCommentData> comments) {
			this.comments.addAll(comments);
			notifyDataSetChanged();
		}

		/**
		 * Rows after the removed one shift down by one index.
		 */
		public void removeComment(int position) {
			comments.remove(position);
			notifyDataSetChanged();
		}

		// 集合控件
		private class ViewHolder {
			private CircleImageView avatarImage; // 用户头像
			private TextView nameText; // 用户名
			private TextView timeText; // 时间
			private Button replyButton; // 回复按钮
			private TextView contentText; // 评论内容
			private TextView songText; // 歌曲名
			private ImageView gradeImage; // 是否达人
		}
	}

	/**
	 * The context must be an Activity or the cast fails.
	 */
	public static void hideKeyboard(Context context) {
		Activity activity = (Activity) context;
		if (activity != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Nothing happens when no view has focus, because the window token comes from the
			// focused view.
			if (inputMethodManager.isActive() && activity.getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
			}
		}
	}
}
