/*
 * Shows the comment thread of one ticket, whose id comes from the launching intent's "id" extra,
 * and lets the user reply with text and up to six images. onCreate resolves the layout by name,
 * and initWidgets binds the views; only when every view is found does it start the first page load
 * through sendRequest, which appends parsed comments to the adapter's list. When images are
 * attached, a reply starts in onClick, UploadImageThread uploads them off the main thread and
 * posts what 3 to the handler, which calls dealContent. dealContent sends the reply and appends a
 * local SENDING comment. The files, attachments and tokens collections are shared by the UI thread
 * and the upload thread.
 */
package com.valvavia.kf5sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.kf5sdk.g.HttpCallback;
import com.kf5sdk.i.ResourceUtils;
import com.kf5sdk.i.SPUtils;
import com.kf5sdk.i.Tools;
import com.kf5sdk.view.AlertBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so one onClick handles back, submit, the image-panel
 * toggles, image picking and the detail text by comparing the clicked view with each field.
 */
public class FeedBackDetailsActivity extends BaseActivity implements View.OnClickListener {

	private EditText etContent;

	private TextView tvSubmit;// 发送按钮
	private TextView tvDetail;
	private TextView tvTitle;
	private RelativeLayout topLayout;
	private ImageView imgChiceImg;// 切换到上传图片界面
	private ImageView imgBack;// 返回
	private ImageView selectImg;// 上传图片
	private LinearLayout imageLayout;
	private RelativeLayout sendLayout;

	/**
	 * Holds the images picked for the next reply, in pick order; each also has a thumbnail in
	 * imageContainerLayout, and a reply response clears both.
	 */
	private List<File> files = new ArrayList<File>();
	/**
	 * Holds the attachments whose tokens go into the "uploads" parameter of the next reply;
	 * UploadImageThread fills it, and the submit click empties it before an upload starts, as does
	 * dealContent once the parameter is built.
	 */
	private List<com.kf5sdk.h.Attachment> attachments = new ArrayList<com.kf5sdk.h.Attachment>();
	/**
	 * Maps uploaded attachments by name for the life of the activity, so a file whose name is
	 * already a key is not uploaded again and its stored attachment is reused.
	 */
	private Map<String, com.kf5sdk.h.Attachment> tokens = new TreeMap<String, com.kf5sdk.h.Attachment>();

	private LinearLayout imageContainerLayout;
	private ImageView backToContentImg;
	private RelativeLayout contentLayout;

	private static final int CHOICE_FROM_FILE = 100;
	private static final int TAKE_PHOTO = 200;
	/**
	 * Holds the target of the last camera capture; capturePicture sets it and onActivityResult
	 * reads it for TAKE_PHOTO.
	 */
	private File picFile;

	private com.android.volley.RequestQueue mRequestQueue;
	private com.kf5sdk.g.HttpRequest httpRequest;
	private ImageLoader imageLoader;
	private List<com.kf5sdk.h.Comment> list;
	private com.kf5sdk.a.FeedBackDetailsAdapter adapter;
	private ListView listview;
	/**
	 * The page requested by the next sendRequest; it starts at 1 and is replaced by the
	 * "next_page" value of each successful response.
	 */
	private int next_page = 1;
	private int count;// 评论总个数
	private int previous_page;
	/**
	 * Set in onScroll and compared with the comment count when scrolling stops, to decide whether
	 * to load another page.
	 */
	private int lastItem;
	private ProgressBar progressbar;
	private LinearLayout footer;
	private TextView tvReplace;// 已关闭
	private String layoutName = "activity_feed_back_details";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which follows below only when the layout exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Every layout, id and string in this class is resolved by name through ResourceUtils, so
		// it is initialised before any lookup.
		ResourceUtils.init(activity);
		int layoutId = ResourceUtils.getLayoutId(layoutName);
		// A result of 0 or less means no layout has that name; the activity then stays blank, with
		// the request queue and every view field left null.
		if (layoutId > 0) {
			setContentView(layoutId);
			mRequestQueue = Volley.newRequestQueue(activity);
			httpRequest = com.kf5sdk.g.HttpRequest.getInstance();
			imageLoader = ImageLoader.getInstance();
			// 初始化控件
			initWidgets();
			// Runs after initWidgets because it styles views that initWidgets binds.
			setViewInitialData();
		} else {
			Tools.showMessage(activity, "名为：" + layoutName + "的布局文件不存在!\n亲检查您的代码");
		}

	}

	private void setViewInitialData() {
		// If initWidgets stopped early, tvTitle, tvDetail or topLayout may still be null; this
		// catch then absorbs the exception and the layout's own styling stays.
		try {
			com.kf5sdk.c.FeedBackDetailsUIConfig config = com.kf5sdk.c.KF5SDKConfig.getFeedBackDetailsUIConfig();
			if (config != null) {
				// Both the title and the detail visibility depend on the same flag, config.isTitleVisible().
				if (config.isTitleVisible()) {
					tvTitle.setVisibility(View.VISIBLE);
					tvTitle.setTextSize(config.getTitleSize());
					tvTitle.setTextColor(config.getTitleColor());
					if (!TextUtils.isEmpty(config.getTitleText())) {
						tvTitle.setText(config.getTitleText());
					}
				} else {
					tvTitle.setVisibility(View.INVISIBLE);
				}
				if (config.isTitleVisible()) {
					tvDetail.setVisibility(View.VISIBLE);
					tvDetail.setTextSize(config.getDetailSize());
					tvDetail.setTextColor(config.getDetailColor());
					if (!TextUtils.isEmpty(config.getDetailText())) {
						tvDetail.setText(config.getDetailText());
					}
				} else {
					tvDetail.setVisibility(View.INVISIBLE);
				}
				// The top background color is applied whenever a config exists, whatever the title
				// flag is.
				topLayout.setBackgroundColor(config.getTopBackgroundColor());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initWidgets() {
		// Each lookup runs only inside the success branch of the one before it, so a missing id
		// shows Tools.showMissingWidget and stops binding every later view; the first sendRequest
		// sits at the deepest level and runs only when all views were found.
		int contentId = ResourceUtils.getId("activity_feed_back_content");
		if (contentId == 0) {
			Tools.showMissingWidget(activity, layoutName, "activity_feed_back_content", "EditText");
		} else {
			etContent = (EditText) findViewById(contentId);
			// 让这个控件能再次获取焦点
			etContent.setOnTouchListener(new View.OnTouchListener() {
				@Override
				@SuppressLint("ClickableViewAccessibility")
				public boolean onTouch(View v, MotionEvent event) {
					if (!etContent.hasFocus()) {
						etContent.setFocusableInTouchMode(true);
					}
					// Returning false leaves the touch to the EditText's own handling, so taps
					// still place the cursor and open the keyboard.
					return false;
				}
			});
			int sendLayoutId = ResourceUtils.getId("send_layout");
			if (sendLayoutId == 0) {
				Tools.showMissingWidget(activity, layoutName, "send_layout", "RelativeLayout");
			} else {
				sendLayout = (RelativeLayout) findViewById(sendLayoutId);
				int returnImgId = ResourceUtils.getId("return_img");
				if (returnImgId == 0) {
					Tools.showMissingWidget(activity, layoutName, "return_img", "ImageView");
				} else {
					imgBack = (ImageView) findViewById(returnImgId);
					imgBack.setOnClickListener(this);
					int choiceImgId = ResourceUtils.getId("activity_feed_back_choice_img");
					if (choiceImgId == 0) {
						Tools.showMissingWidget(activity, layoutName, "activity_feed_back_choice_img", "ImageView");
					} else {
						imgChiceImg = (ImageView) findViewById(choiceImgId);
						imgChiceImg.setOnClickListener(this);
						int listViewId = ResourceUtils.getId("activity_feed_back_details_listview");
						if (listViewId == 0) {
							Tools.showMissingWidget(activity, layoutName, "activity_feed_back_details_listview", "ListView");
						} else {
							listview = (ListView) findViewById(listViewId);
							// PauseOnScrollListener pauses image loading while the list scrolls
							// and flings, and forwards each event to the listener passed to it.
							listview.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(imageLoader, true, true,
									new AbsListView.OnScrollListener() {

								@Override
								public void onScrollStateChanged(AbsListView view, int scrollState) {
									Tools.hideKeyboard(activity, etContent);
									// Loads more only when scrolling has stopped with lastItem
									// equal to the number of loaded comments.
									if (lastItem == list.size()
											&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
										// next_page is 1 before the first response and is then
										// reassigned from each response, so a request is made only
										// when it holds neither of these two values.
										if (next_page != -100 && next_page != 1)// 还有下一页时才加载
											sendRequest();
									}
								}

								@Override
								public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
										int totalItemCount) {
									// Example: firstVisibleItem 5 and visibleItemCount 8 give 5 +
									// 8 - 2 = 11, which matches a list holding 11 comments.
									lastItem = firstVisibleItem + visibleItemCount - 2;
								}
							}));
							listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
								@Override
								public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
										long id) {
									// Only a comment in FAILED state offers a resend; the long
									// click is consumed in every case.
									final com.kf5sdk.h.Comment comment = adapter.getComment(position);
									if (comment.getMessageStatus() == com.kf5sdk.h.MessageStatus.FAILED) {
										new AlertBuilder(activity).setTitle("温馨提示").setMessage("是否重新发送?").setLeftButton("取消", null).setRightButton("确定", new AlertBuilder.OnClickListener() {
											@Override
											public void onClick(AlertBuilder alert) {
												// The resend reuses the stored content and the
												// attachments' getToken() values. Nothing is uploaded
												// again.
												alert.dismiss();
												// Rebuilds the same parameters as dealContent,
												// taking the text and the tokens from the stored
												// comment instead of from the input field and the
												// attachments list.
												final Map<String, String> params = new android.support.v4.util.ArrayMap<String, String>();
												params.put("content", comment.getContent());
												List<com.kf5sdk.h.Attachment> list = comment.getAttachments();
												if (list.size() > 0) {
													JSONArray jarray = new JSONArray();
													if (list != null) {
														int count = list.size();
														for (int i = 0; i < count; i++) {
															try {
																jarray.put(i, list.get(i).getToken());
															} catch (JSONException e) {
																e.printStackTrace();
															}
														}
													}
													params.put("uploads", jarray.toString());
												}
												params.put("ticket_id", getIntent().getStringExtra("id"));
												// On a response the callback clears the pending
												// files and thumbnails, then marks this comment
												// SUCCESS or FAILED depending on whether the
												// response text contains "error"; onFailure leaves
												// the status unchanged.
												httpRequest.replyTicket(activity, params, mRequestQueue, new HttpCallback() {
													@Override
													public void onSuccess(String t) {
														files.clear();
														imageContainerLayout.removeAllViews();
														if (!t.contains("error")) {
															comment.setMessageStatus(com.kf5sdk.h.MessageStatus.SUCCESS);
														} else {
															comment.setMessageStatus(com.kf5sdk.h.MessageStatus.FAILED);
														}
														adapter.notifyDataSetChanged();
													}

													@Override
													public void onFailure(String t) {

													}
												});
												// Set right after the request is queued, so the row
												// shows SENDING until the callback replaces the
												// status.
												comment.setMessageStatus(com.kf5sdk.h.MessageStatus.SENDING);
												adapter.notifyDataSetChanged();
											}
										}).show();
									}
									return true;
								}
							});
							// The adapter holds this same list object, so sendRequest and
							// dealContent add to it directly and then notify the adapter.
							list = new ArrayList<com.kf5sdk.h.Comment>();
							adapter = new com.kf5sdk.a.FeedBackDetailsAdapter(activity, list, imageLoader);
							// The footer is added before setAdapter, the order that older ListView
							// versions require.
							listview.addFooterView(getFooterView());
							listview.setAdapter(adapter);
							int submitId = ResourceUtils.getId("activity_feed_back_submit");
							if (submitId == 0) {
								Tools.showMissingWidget(activity, layoutName, "activity_feed_back_submit", "TextView");
							} else {
								tvSubmit = (TextView) findViewById(submitId);
								// 发送消息监听
								tvSubmit.setOnClickListener(this);
								int imageContainerId = ResourceUtils.getId("image_container_layout");
								if (imageContainerId == 0) {
									Tools.showMissingWidget(activity, layoutName, "image_container_layout", "LinearLayout");
								} else {
									imageContainerLayout = (LinearLayout) findViewById(imageContainerId);
									imageContainerLayout.setOnClickListener(this);
									int imageLayoutId = ResourceUtils.getId("image_layout");
									if (imageLayoutId == 0) {
										Tools.showMissingWidget(activity, layoutName, "image_layout", "LinearLayout");
									} else {
										imageLayout = (LinearLayout) findViewById(imageLayoutId);
										imageLayout.setOnClickListener(this);
										int selectImgId = ResourceUtils.getId("activity_feed_back_select_img");
										if (selectImgId == 0) {
											Tools.showMissingWidget(activity, layoutName, "activity_feed_back_select_img", "ImageView");
										} else {
											selectImg = (ImageView) findViewById(selectImgId);
											selectImg.setOnClickListener(this);
											int backImgId = ResourceUtils.getId("activity_feed_back_back_img");
											if (backImgId == 0) {
												Tools.showMissingWidget(activity, layoutName, "activity_feed_back_back_img", "ImageView");
											} else {
												backToContentImg = (ImageView) findViewById(backImgId);
												backToContentImg.setOnClickListener(this);
												int contentLayoutId = ResourceUtils.getId("send_content_layout");
												if (contentLayoutId == 0) {
													Tools.showMissingWidget(activity, layoutName, "send_content_layout", "RelativeLayout");
												} else {
													contentLayout = (RelativeLayout) findViewById(contentLayoutId);
													int replaceId = ResourceUtils.getId("activity_feed_back_replace_tv");
													if (replaceId == 0) {
														Tools.showMissingWidget(activity, layoutName, "activity_feed_back_replace_tv",
																"TextView");
													} else {
														tvReplace = (TextView) findViewById(replaceId);
														int detailId = ResourceUtils.getId("message_detail");
														if (detailId == 0) {
															Tools.showMissingWidget(activity, layoutName, "message_detail", "TextView");
														} else {
															tvDetail = (TextView) findViewById(detailId);
															if (tvDetail != null) {
																tvDetail.setOnClickListener(this);
															}
															int topLayoutId = ResourceUtils.getId("feed_back_detail_top_layout");
															if (topLayoutId == 0) {
																Tools.showMissingWidget(activity, layoutName, "feed_back_detail_top_layout",
																		"RelativeLayout");
															} else {
																topLayout = (RelativeLayout) findViewById(topLayoutId);
																int titleId = ResourceUtils.getId("feed_back_detail_title");
																if (titleId == 0) {
																	Tools.showMissingWidget(activity, layoutName, "feed_back_detail_title",
																			"TextView");
																} else {
																	tvTitle = (TextView) findViewById(titleId);
																	sendRequest();
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Inflates the footer without a parent and keeps it and its progress bar in fields; the
	 * padding is reset to zero.
	 */
	private View getFooterView() {
		footer = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(ResourceUtils.getLayoutId("listview_footerview_bar"), null);
		progressbar = (ProgressBar) footer.findViewById(ResourceUtils.getId("footer_progressBar"));
		footer.setPadding(0, 0, 0, 0);
		return footer;
	}

	/**
	 * Requests page next_page of the ticket's comments, 100 per page, behind a loading dialog that
	 * both callbacks close.
	 */
	private void sendRequest() {
		showDialog("正在加载...");
		httpRequest.requestTicketComments(activity, getIntent().getStringExtra("id"), next_page, 100, mRequestQueue, new HttpCallback() {
			@Override
			public void onSuccess(String t) {
				closeDialog();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(t);
					if (!jsonObject.has("error")) {
						// 所有评论列表
						JSONArray comments = jsonObject.getJSONArray("comments");
						if (comments != null) {
							// Each parsed comment is appended at the end and the list is never
							// cleared here, so pages accumulate in arrival order.
							for (int i = 0; i < comments.length(); i++) {
								// 每条回复
								JSONObject conment = comments.getJSONObject(i);
								// 解析
								com.kf5sdk.h.Comment bcomment = com.kf5sdk.h.a.JsonParser.parseComment(conment);
								list.add(bcomment);
							}
							// 工单已关闭时不再允许回复
							JSONObject request = com.kf5sdk.h.a.JsonParser.getObject(jsonObject, "request");
							String status = com.kf5sdk.h.a.JsonParser.parseFeedBack(request).getStatus();
							// When the request status equals this fixed string, the reply bar is
							// hidden and tvReplace is shown in its place.
							if (TextUtils.equals(status, "已关闭")) {
								tvReplace.setVisibility(View.VISIBLE);
								sendLayout.setVisibility(View.GONE);
							}
							adapter.notifyDataSetChanged();
						}
						// 再次请求的时候要下一页
						next_page = com.kf5sdk.h.a.JsonParser.getInt(jsonObject, "next_page");
						// 评论条数
						count = com.kf5sdk.h.a.JsonParser.getInt(jsonObject, "count");
						// 无用处
						previous_page = com.kf5sdk.h.a.JsonParser.getInt(jsonObject, "previous_page");
					} else {
						// When the response has an "error" key, its "message" is shown in a
						// dialog, and next_page and count keep their old values.
						String errorMsg = com.kf5sdk.h.a.JsonParser.getString(jsonObject, "message");
						new AlertBuilder(activity).setTitle("温馨提示").setMessage(errorMsg + "").setLeftButton("确定", null).show();
					}
				} catch (JSONException e) {
					// A response that fails to parse is only logged; the dialog was already closed
					// at the top of onSuccess.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String t) {
				closeDialog();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRequestQueue != null) {
			// Cancels queued requests whose tag is this activity, so their responses are not
			// delivered after destroy.
			mRequestQueue.cancelAll(this);
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		if (v == imgBack) {
			finish();
		} else if (v == tvSubmit) {// 发送
			// Text is required even when images are attached; empty or whitespace-only input only
			// shows a toast.
			if (TextUtils.equals(etContent.getText().toString(), null)
					|| TextUtils.equals(etContent.getText().toString().trim(), "")) {
				Tools.showMessage(activity, "请输入内容...");
			} else {
				if (!Tools.isNetworkAvailable(activity)) {
					// Message what 0 makes the handler show the no-network toast.
					handler.sendEmptyMessage(0);
				} else {
					// 处理图片
					if (files.size() > 0) {
						// Clears leftover attachments, so the upload thread fills the list only
						// with this send's files.
						attachments.clear();
						// 先上传然后处理文本
						// 消息发送成功后，清空文件
						new UploadImageThread(files).start();
						// The image-panel toggle is detached while uploading; handleMessage
						// reattaches it on the next message it handles.
						imgChiceImg.setOnClickListener(null);
					} else {
						dealContent();
					}
				}
			}
		} else if (v == imgChiceImg) {
			// 隐藏键盘
			Tools.hideKeyboard(activity, etContent);
			imageLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
		} else if (v == selectImg) {
			new com.kf5sdk.view.ActionSheetDialog(activity).builder().setCancelable(true).setCanceledOnTouchOutside(true)
					.addSheetItem("相机", com.kf5sdk.view.ActionSheetDialog.SheetItemColor.Blue, new com.kf5sdk.view.ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							// The limit of six pending files is checked only here, before a source
							// is opened; onActivityResult adds the result without checking the
							// count again.
							if (files.size() < 6) {
								capturePicture();
							} else {
								Tools.showMessage(activity, "文件数不能超过6个");
							}
						}
					}).addSheetItem("相册", com.kf5sdk.view.ActionSheetDialog.SheetItemColor.Blue, new com.kf5sdk.view.ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							if (files.size() < 6) {
								chooseFile();
							} else {
								Tools.showMessage(activity, "文件数不能超过6个");
							}
						}
					}).show();
		} else if (v == backToContentImg) {
			imageLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
		} else if (v == tvDetail) {// 打开工单属性界面
			Intent mIntent = new Intent();
			mIntent.setClass(activity, OrderAttributeActivity.class);
			mIntent.putExtra("ticket_id", getIntent().getStringExtra("id"));
			startActivity(mIntent);
		}
	}

	/**
	 * Runs on the main thread for messages from the submit click and the upload thread: 0 shows
	 * the no-network toast, 2 the upload-success string, 3 sends the reply, and 5 shows the
	 * server's error message. Each message first reattaches the image-toggle listener.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(android.os.Message msg) {
			imgChiceImg.setOnClickListener(FeedBackDetailsActivity.this);
			switch (msg.what) {
			case 2:
				Tools.showMessage(activity, getString(ResourceUtils.getStringId("upload_success")));
				break;
			case 3:
				// 上传图片后接着处理文本内容
				dealContent();
				break;
			case 0:
				Tools.showMessage(activity, "网络未连接，请检查网络");
				break;
			case 5:
				// msg.obj is the raw upload response posted by UploadImageThread; its "message"
				// field is shown, and a parse failure is only logged.
				try {
					JSONObject j = new JSONObject((String) msg.obj);
					// 请求错误后要显示的信息
					new AlertBuilder(activity).setTitle("温馨提示").setMessage(j.getString("message")).setLeftButton("确定", null).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	private View getItemImageView(String fileurl) {
		LinearLayout view = (LinearLayout) LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId("item_imageview"), null, false);
		ImageView imageView = (ImageView) view.findViewById(ResourceUtils.getId("item_imageview"));
		ImageLoader.getInstance().displayImage("file://" + fileurl, imageView);
		imageView.setOnClickListener(new ImageClickListener(view, fileurl));
		return view;
	}

	/**
	 * 删除图片
	 *
	 */
	private class ImageClickListener implements View.OnClickListener {
		private View view;
		private String path;

		public ImageClickListener(View v, String path) {
			this.view = v;
			this.path = path;
		}

		@Override
		public void onClick(View v) {
			new AlertBuilder(activity).setTitle("温馨提示").setMessage("是否删除当前文件？").setLeftButton("取消", null).setRightButton("确定", new AlertBuilder.OnClickListener() {
				@Override
				public void onClick(AlertBuilder alert) {
					alert.dismiss();
					imageContainerLayout.removeView(view);
					// Depends on File.equals comparing path names, so it removes the pending file
					// whose path equals the one this thumbnail was built from; the tokens cache
					// keeps its entry.
					files.remove(new File(path));
				}
			}).show();
		}
	}

	/**
	 * 处理内容(图片，文本)
	 */
	private void dealContent() {
		// Queues the reply request first and then builds the local comment; since the request is
		// asynchronous, the local comment is already in the list when the callback runs.
		try {
			String msg = etContent.getText().toString();
			final Map<String, String> params = new android.support.v4.util.ArrayMap<String, String>();
			params.put("content", msg);
			if (attachments.size() > 0) {
				JSONArray jarray = new JSONArray();
				for (int i = 0; i < attachments.size(); i++) {
					try {
						jarray.put(i, attachments.get(i).getToken());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				params.put("uploads", jarray.toString());
				// Clearing here keeps these tokens out of the next text-only reply.
				attachments.clear();
			}
			params.put("ticket_id", getIntent().getStringExtra("id"));
			// 发送回复
			httpRequest.replyTicket(activity, params, mRequestQueue, new HttpCallback() {
				@Override
				public void onSuccess(String t) {
					// Updates the adapter's last item, which is the local comment appended below
					// unless more comments were added since.
					final com.kf5sdk.h.Comment comment = adapter.getComment(adapter.getCount() - 1);
					imageContainerLayout.removeAllViews();
					// Files and thumbnails are cleared only when a response arrives, so files
					// still lists the images while the local comment below copies them.
					files.clear();
					if (!t.contains("error")) {
						comment.setMessageStatus(com.kf5sdk.h.MessageStatus.SUCCESS);
					} else {
						comment.setMessageStatus(com.kf5sdk.h.MessageStatus.FAILED);
					}
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onFailure(String t) {

				}
			});

			final long l = System.currentTimeMillis();
			// 生成一条新的本地的发送数据
			com.kf5sdk.h.Comment comment = new com.kf5sdk.h.Comment();
			// 内容
			comment.setContent(etContent.getText().toString());
			// 发送时间
			comment.setCreatedAt(Tools.formatTime(l));
			// 发送中
			comment.setMessageStatus(com.kf5sdk.h.MessageStatus.SENDING);
			comment.setAuthorName(SPUtils.getUserInfo(activity).getName());
			List<com.kf5sdk.h.Attachment> list = new ArrayList<com.kf5sdk.h.Attachment>();
			for (int index = 0; index < files.size(); index++) {
				com.kf5sdk.h.Attachment attachment = new com.kf5sdk.h.Attachment();
				attachment.setLocalPath(files.get(index).getAbsolutePath());
				attachment.setName(files.get(index).getName());
				// Copies a token only when tokens has an entry under this file's name; otherwise
				// setToken is not called. The resend path later reads whatever getToken returns.
				if (tokens.containsKey(files.get(index).getName())) {
					attachment.setToken(tokens.get(files.get(index).getName()).getToken());
				}
				list.add(attachment);
			}
			comment.setAttachments(list);
			// this.list is the adapter's list; the local list above holds only this comment's
			// attachments.
			this.list.add(comment);
			// 永远会选中最后一个
			listview.setSelection(this.list.size() - 1);
			// 清空EditText内的文字
			etContent.setText("");
		} catch (Exception e) {

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 此处的 RESULT_OK
		// 是系统自定义得一个常量RESULT_OK = -1，并不是我们之前定义的100
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode tells which picker returned; the same size threshold applies to both
		// sources.
		if (resultCode == Activity.RESULT_OK) {
			File file = null;
			switch (requestCode) {
			case CHOICE_FROM_FILE:
				if (data != null) {
					String picturePath = com.kf5sdk.i.FileUtils.getPath(activity, data.getData());
					double d = com.kf5sdk.i.FileUtils.getFileSize(picturePath, 1);
					// Values below 30720 keep the original file. Otherwise the file returned by
					// FileUtils.compressImage is added, and it is skipped if it is null or missing.
					if (d < 30720) {
						file = new File(picturePath);
					} else {
						file = com.kf5sdk.i.FileUtils.compressImage(picturePath);
					}
				}
				break;
			case TAKE_PHOTO:
				// The camera wrote into picFile through EXTRA_OUTPUT, so the result intent's data
				// is not read here.
				double d = com.kf5sdk.i.FileUtils.getFileSize(picFile.getAbsolutePath(), 1);
				if (d < 30720) {
					file = picFile;
				} else {
					file = com.kf5sdk.i.FileUtils.compressImage(picFile.getAbsolutePath());
				}
				break;
			default:
				break;
			}
			// Only a non-null, existing file is added; the thumbnail gets its absolute path, which
			// the delete dialog later uses to remove it from files.
			if (file != null && file.exists()) {
				files.add(file);
				imageContainerLayout.addView(getItemImageView(file.getAbsolutePath()));
			}
		} else {
			// When the camera is cancelled or fails, the placeholder file that capturePicture
			// created is deleted.
			if (requestCode == TAKE_PHOTO) {
				if (picFile != null) {
					picFile.delete();
				}
			}
		}
	}

	/**
	 * 拍照选择
	 */
	public void capturePicture() {
		// A random UUID name keeps captures from overwriting each other at the root of external
		// storage; the empty file is created first, and a failure there is only logged before the
		// camera still starts.
		String photoName = UUID.randomUUID() + ".jpg";
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + photoName;
		picFile = new File(path);
		try {
			if (!picFile.exists()) {
				picFile.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 创建相机意图对象
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
		startActivityForResult(intent, TAKE_PHOTO);
	}

	/**
	 * 文件选择
	 */
	public void chooseFile() {
		Intent intent = new Intent();
		// Accepts any image MIME type; the chosen content URI comes back in onActivityResult under
		// CHOICE_FROM_FILE.
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, CHOICE_FROM_FILE);
	}

	/**
	 * 上传文件线程
	 */
	private class UploadImageThread extends Thread {
		private List<File> files;

		public UploadImageThread(List<File> files) {
			this.files = files;
		}

		@Override
		@SuppressLint("NewApi")
		public void run() {
			super.run();
			// Uploads the files one at a time in list order; what 3 is posted only after the last
			// index is handled, so the reply waits for every upload.
			for (int index = 0; index < files.size(); index++) {
				// 已上传过的图片不再重新上传
				if (tokens.containsKey(files.get(index).getName())) {
					attachments.add(tokens.get(files.get(index).getName()));
					if (index == files.size() - 1) {
						handler.sendEmptyMessage(3);
					}
				} else {
					Map<String, File> map = new android.support.v4.util.ArrayMap<String, File>();
					map.put(files.get(index).getName(), files.get(index));
					Map<String, String> params = new android.support.v4.util.ArrayMap<String, String>();
					// Each upload sends the appid and email from the stored user info along with
					// one file keyed by its name.
					params.put("appid", SPUtils.getUserInfo(activity).getAppId());
					params.put("email", SPUtils.getUserInfo(activity).getEmail());
					try {
						String result = com.kf5sdk.g.HttpRequest.uploadFiles(activity, map, params);
						// An empty result ends the thread without posting any message, so no reply
						// is sent and the toggle listener is not reattached.
						if (result.length() < 1) {
							return;
						}
						JSONObject j;
						try {
							j = new JSONObject(result);
							if (j != null) {
								int errorCode = com.kf5sdk.h.a.JsonParser.getInt(j, "error").intValue();
								// A non-zero "error" posts what 5 with the raw response and ends
								// the thread, so later files are not uploaded and no reply is
								// sent.
								if (errorCode != 0) {
									Message msg = new Message();
									msg.what = 5;
									msg.obj = result;
									handler.sendMessage(msg);
									return;
								}
								JSONArray datas = j.getJSONArray("datas");
								if (datas != null) {
									for (int dataIndex = 0; dataIndex < datas.length(); dataIndex++) {
										JSONObject d = datas.getJSONObject(dataIndex);
										// 记录上传返回的附件
										com.kf5sdk.h.Attachment attachment = com.kf5sdk.h.a.JsonParser.parseAttachment(d);
										attachments.add(attachment);
										// Any earlier entry under the same key is replaced. Tokens
										// is keyed by the attachment's getName() value, while lookups
										// above use the file name.
										if (tokens.containsKey(attachment.getName())) {
											tokens.remove(attachment.getName());
										}
										tokens.put(attachment.getName(), attachment);
									}
									// Posted only when the last file's upload returned a "datas"
									// array.
									if (index == files.size() - 1) {
										handler.sendEmptyMessage(3);
									}
								}
							}
						} catch (JSONException e) {

						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
