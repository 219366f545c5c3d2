/*
 * Collects a feedback text and picked images, then creates a ticket from them. onCreate finds the
 * layout by name, binds the widgets and applies an optional UI config. A text watcher enables or
 * disables the submit button through handler messages. Images from the camera or gallery come back
 * through onActivityResult into the files list and a row in the attachment strip. On submit,
 * UploadImageThread uploads each file whose name is not already in tokens and fills attatments;
 * message 3 then runs dealContent on the main thread to send the ticket.
 */
package com.valvavia.kf5sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.Volley;
import android.support.v4.util.ArrayMap;
import com.kf5sdk.c.FeedBackUIConfig;
import com.kf5sdk.g.HttpRequest;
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

@TargetApi(3)
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	private ImageView imgBack, imgChoiceImg;
	private TextView tvCancel, tvSubmit, tvTitle;
	private EditText etContent;
	private RelativeLayout topLayout;
	private LinearLayout imgContainerLayout;
	/**
	 * Target of the current camera capture, set by capturePicture and then measured, used or
	 * deleted in onActivityResult.
	 */
	private File picFile;
	private String layoutName = "activity_feed_back";
	/**
	 * Picked images in the order they were added; the upload thread walks this list and
	 * OnItemListener removes from it.
	 */
	private List<File> files = new ArrayList<File>();
	/**
	 * Remembers that message 7 was already sent, so the enable message goes out once per change
	 * from blank to non-blank text.
	 */
	private boolean isChangedStatu = false;
	/**
	 * Attachments gathered for one submit: filled by the upload thread, read by dealContent into
	 * "uploads" and then cleared.
	 */
	private List<com.kf5sdk.h.Attachment> attatments = new ArrayList<com.kf5sdk.h.Attachment>();
	/**
	 * Attachments kept by name across submits, so a file whose name matches a key is reused on a
	 * later submit instead of uploaded again.
	 */
	private TreeMap<String, com.kf5sdk.h.Attachment> tokens = new TreeMap<String, com.kf5sdk.h.Attachment>();
	/**
	 * 请求调用系统相册
	 */
	private static final int CHOICE_FROM_FILE = 100;
	/**
	 * 请求调用系统相机
	 */
	private static final int TAKE_PHOTO = 200;
	
	/**
	 * Created in onCreate and passed to createTicket; onDestroy cancels its requests.
	 */
	private com.android.volley.RequestQueue mRequestQueue;

	/**
	 * Shared layout params for every attachment row, built at the end of initWidgets with a 1
	 * pixel bottom margin.
	 */
	private LinearLayout.LayoutParams params = null;

	/**
	 * Built on the thread that creates the activity, so messages posted by UploadImageThread are
	 * handled on the UI thread.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 3:// 上传完附件后调用发送方法
				dealContent();
				break;
			case 8:// 按钮不可点击
				if (feedBackActivityUIConfig != null) {
					tvSubmit.setTextColor(feedBackActivityUIConfig.getSubmitDisabledColor());
				} else {
					tvSubmit.setTextColor(Color.parseColor("#a0a0a0"));
				}
				tvSubmit.setEnabled(false);
				break;
			case 7:// 按钮可点击
				if (feedBackActivityUIConfig != null) {
					tvSubmit.setTextColor(feedBackActivityUIConfig.getSubmitEnabledColor());
				} else {
					tvSubmit.setTextColor(Color.parseColor("#ffffff"));
				}
				tvSubmit.setEnabled(true);
				break;
			// Sent by onClick when Tools.isNetworkAvailable reports no connection.
			case 0:
				Tools.showMessage(activity, "网络未连接，请检查网络");
				break;
			// msg.obj holds the raw upload response whose error field was not 0; only its
			// "message" field is shown.
			case 5:// 服务器返回错误信息
				try {
					JSONObject errObj = new JSONObject((String) msg.obj);
					new AlertBuilder(activity).setTitle("温馨提示")
							.setMessage(errObj.getString("message")).setLeftButton("确定", null).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any by-name lookup through getLayoutId or getId.
		ResourceUtils.init(activity);
		int layoutId = ResourceUtils.getLayoutId(layoutName);
		// A missing layout gives a non-positive id; then only a message is shown and every widget
		// and the request objects stay null.
		if (layoutId > 0) {
			setContentView(layoutId);
			httpRequest = HttpRequest.getInstance();
			mRequestQueue = Volley.newRequestQueue(activity);
			initWidgets();
			// Runs after initWidgets because it writes to tvTitle, tvSubmit and topLayout; if
			// binding stopped early, the resulting exception ends up in the catch below.
			setViewInitialData();
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} else {
			Tools.showMessage(activity, "名为：" + layoutName + "的布局文件不存在!\n亲检查您的代码");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRequestQueue != null) {
			// Cancels queued requests whose tag is this activity.
			mRequestQueue.cancelAll(this);
		}
	}

	private FeedBackUIConfig feedBackActivityUIConfig;
	private HttpRequest httpRequest;

	/** 设置首次加载界面、
	 * 
	 */
	private void setViewInitialData() {
		try {
			// A null config leaves the styling from the layout file unchanged.
			feedBackActivityUIConfig = com.kf5sdk.c.KF5SDKConfig.getFeedBackUIConfig();
			if (feedBackActivityUIConfig != null) {
				tvTitle.setTextColor(feedBackActivityUIConfig.getTitleColor());
				tvTitle.setTextSize(feedBackActivityUIConfig.getTitleSize());
				if (!TextUtils.isEmpty(feedBackActivityUIConfig.getTitleText())) {
					tvTitle.setText(feedBackActivityUIConfig.getTitleText());
				}
				tvSubmit.setTextColor(feedBackActivityUIConfig.getSubmitTextColor());
				tvSubmit.setTextSize(feedBackActivityUIConfig.getSubmitTextSize());
				if (!TextUtils.isEmpty(feedBackActivityUIConfig.getSubmitText())) {
					tvSubmit.setText(feedBackActivityUIConfig.getSubmitText());
				}
				topLayout.setBackgroundColor(feedBackActivityUIConfig.getTopBackgroundColor());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化控件实例对象
	 */
	private void initWidgets() {
		// Each widget is looked up by resource name; an id of 0 means it is missing, and the
		// return stops binding every widget after it.
		int imgFeedBackContainer = ResourceUtils
				.getId("feed_back_image_layout");
		if (imgFeedBackContainer != 0) {
			imgContainerLayout = (LinearLayout) findViewById(imgFeedBackContainer);
		} else {
			Tools.showMissingWidget(activity, layoutName, "feed_back_image_layout",
					"LinearLayout");
			return;
		}
		int imgBackId = ResourceUtils.getId("return_img");
		if (imgBackId != 0) {
			imgBack = (ImageView) findViewById(imgBackId);
			imgBack.setOnClickListener(this);
		} else {
			Tools.showMissingWidget(activity, layoutName, "return_img", "ImageView");
			return;
		}
		int cancelId = ResourceUtils.getId("feed_back_cancel");
		if (cancelId != 0) {
			tvCancel = (TextView) findViewById(cancelId);
			tvCancel.setOnClickListener(this);
		} else {
			Tools.showMissingWidget(activity, layoutName, "feed_back_cancel", "TextView");
			return;
		}
		int submitId = ResourceUtils.getId("feed_back_submit");
		if (submitId != 0) {
			tvSubmit = (TextView) findViewById(submitId);
			tvSubmit.setOnClickListener(this);
			// Submit starts disabled until the text watcher sees non-blank content.
			tvSubmit.setEnabled(false);
		} else {
			Tools.showMissingWidget(activity, layoutName, "feed_back_submit", "TextView");
			return;
		}
		// Recolors the submit text on press and release; returning false lets the click still
		// reach onClick.
		tvSubmit.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (feedBackActivityUIConfig != null) {
						tvSubmit.setTextColor(feedBackActivityUIConfig.getSubmitEnabledColor());
					} else {
						tvSubmit.setTextColor(Color.parseColor("#a0a0a0"));
					}
					break;
				case MotionEvent.ACTION_UP:
					if (feedBackActivityUIConfig != null) {
						tvSubmit.setTextColor(feedBackActivityUIConfig.getSubmitDisabledColor());
					} else {
						tvSubmit.setTextColor(Color.parseColor("#ffffff"));
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
		int feedBackContentEt = ResourceUtils.getId("feed_back_content_et");
		if (feedBackContentEt != 0) {
			etContent = (EditText) findViewById(feedBackContentEt);
			etContent.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false below keeps the EditText's own touch handling.
					if (!etContent.hasFocus()) {
						etContent.setFocusableInTouchMode(true);
					}
					return false;
				}
			});
			etContent.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@SuppressLint("NewApi")
				@Override
				public void afterTextChanged(Editable s) {
					// Trimming makes whitespace-only input count as empty, so "   " disables
					// submit; message 8 is sent on every such change.
					if (s.toString().trim().length() > 0) {
						if (!isChangedStatu) {
							handler.sendEmptyMessage(7);
							isChangedStatu = true;
						}
					} else {
						isChangedStatu = false;
						handler.sendEmptyMessage(8);
					}
				}
			});
		} else {
			Tools.showMissingWidget(activity, layoutName, "feed_back_content_et", "EditText");
			return;
		}
		int feedBackChoiceImg = ResourceUtils.getId("feed_back_choice_img");
		if (feedBackChoiceImg != 0) {
			imgChoiceImg = (ImageView) findViewById(feedBackChoiceImg);
			imgChoiceImg.setOnClickListener(this);
		} else {
			Tools.showMissingWidget(activity, layoutName, "feed_back_choice_img", "ImageView");
			return;
		}
		int feedBackTitle = ResourceUtils.getId("feed_back_title");
		if (feedBackTitle != 0) {
			tvTitle = (TextView) findViewById(feedBackTitle);
		} else {
			Tools.showMissingWidget(activity, layoutName, "feed_back_title", "TextView");
			return;
		}
		int topLayoutId = ResourceUtils.getId("feed_back_top_layout");
		if (feedBackTitle != 0) {
			topLayout = (RelativeLayout) findViewById(topLayoutId);
		} else {
			Tools.showMissingWidget(activity, layoutName, "feed_back_top_layout",
					"RelativeLayout");
			return;
		}
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 1;
	}

	@Override
	public void onClick(View v) {
		// 取消事件
		if (v == imgBack) {
			finish();
		} else if (v == tvSubmit) {
			if (!Tools.isNetworkAvailable(activity)) {
				handler.sendEmptyMessage(0);
			} else {
				// With attachments, the ticket is sent later by message 3 after the upload;
				// without them it is sent at once.
				if (files.size() > 0) {
					showDialog("正在上传附件，请稍后...");
					// Drops attachments left from an earlier submit whose ticket was not sent.
					if (attatments.size() > 0) {
						attatments.clear();
					}
					// The thread is given the same list object, not a copy.
					new UploadImageThread(files).start();
				} else {
					dealContent();
				}
			}
		} else if (v == imgChoiceImg) {
			// Hides the keyboard so it does not sit over the action sheet.
			Tools.hideKeyboard(activity, etContent);
			new com.kf5sdk.view.ActionSheetDialog(activity).builder()
					.setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("相机", com.kf5sdk.view.ActionSheetDialog.SheetItemColor.Blue
							, new com.kf5sdk.view.ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// Checked before the picker opens, so a pick is started only
									// while fewer than six files are held.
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
		}
	}

	/**
	 * 重点之二:
	 * 处理内容
	 */
	private void dealContent() {
		try{
		// Also reached from message 3; since no dialog is showing by then, the text here is
		// applied to the reused dialog.
		showDialog("正在提交...");
        Map<String, String> params = new ArrayMap<String, String>();
        // The ticket title comes from the stored user info, not from the form.
        params.put("title", SPUtils.getUserInfo(activity).getTicketTitle());
        params.put("content", etContent.getText().toString());
        // "uploads" is a JSON array of each attachment's getToken() value, so two attachments give
        // [t0, t1]. The list is cleared so a later submit collects it again.
        if (attatments.size() > 0) {
            StringBuffer sb = new StringBuffer();
            JSONArray jSONArray = new JSONArray();
            for (int i = 0; i < attatments.size(); i++) {
                sb.append(attatments.get(i).getToken() + "");
                try {
                    jSONArray.put(i, attatments.get(i).getToken());
                } catch (JSONException e) {e.printStackTrace();}
            }
            params.put("uploads", jSONArray.toString());
            attatments.clear();
        }
        // Custom fields are sent only when the configured string is non-empty.
        com.kf5sdk.c.CustomFieldsConfig customFields = com.kf5sdk.c.KF5SDKConfig.getCustomFieldsConfig();
        if (customFields != null && !TextUtils.isEmpty(customFields.getCustomFields())) {
			params.put("custom_fields", customFields.getCustomFields());
		}
        httpRequest.createTicket(activity, params, mRequestQueue, new com.kf5sdk.g.HttpCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					closeDialog();
					JSONObject jSONObject = new JSONObject(response);
					// Any response without an "error" key counts as success and closes the screen;
					// otherwise its "message" is shown in an alert.
					if (!jSONObject.has("error")) {
						Tools.showMessage(activity, getString(ResourceUtils.getStringId("submit_success")));
						finish();
					} else {
						String errorString = jSONObject.getString("message");
						new AlertBuilder(activity).setTitle("温馨提示")
								.setMessage(errorString + "")
								.setLeftButton("确定", null).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String t) {
				// On failure the dialog is closed and the form stays as it was.
				closeDialog();
			}
		});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera capture deletes the empty file capturePicture created; a cancelled
		// gallery pick does nothing.
		if (resultCode != Activity.RESULT_OK) {
			if (requestCode == TAKE_PHOTO) {
				if (picFile != null) {
					picFile.delete();
				}
			}
			return;
		}
		File file = null;
		switch (requestCode) {
		case CHOICE_FROM_FILE:
			// A null result intent leaves file null, so nothing is added below.
			if (data != null) {
				String path = com.kf5sdk.i.FileUtils.getPath(activity, data.getData());
				// Files whose measured size is below 30720 are used as they are; larger ones are
				// replaced by the file returned from FileUtils.compressImage.
				double size = com.kf5sdk.i.FileUtils.getFileSize(path, 1);
				if (size < 30720) {
					file = new File(path);
				} else {
					file = com.kf5sdk.i.FileUtils.compressImage(path);
				}
			}
			break;
		case TAKE_PHOTO:
			// The camera wrote to picFile through EXTRA_OUTPUT, so its path is measured directly.
			double size = com.kf5sdk.i.FileUtils.getFileSize(picFile.getAbsolutePath(),
					1);
			if (size < 30720) {
				file = picFile;
			} else {
				file = com.kf5sdk.i.FileUtils.compressImage(picFile.getAbsolutePath());
			}
			break;
		default:
			break;
		}
		// Only a file that exists on disk is listed; its row is appended with the shared params
		// and the strip is made visible.
		if (file != null && file.exists()) {
			files.add(file);
			imgContainerLayout.setVisibility(View.VISIBLE);
			imgContainerLayout.addView(getView(file), params);
		}
	}

	/**
	 * 上传附件至服务器并将返回来的对象保存在本地list中
	 */
	private class UploadImageThread extends Thread {
		/**
		 * The activity's own files list, walked by index.
		 */
		private List<File> files;

		public UploadImageThread(List<File> files) {
			this.files = files;
		}

		@Override
		public void run() {
			super.run();
			// For a file of size n, message 3 is posted only when index n-1 is reached through the
			// cached branch or a parsed "datas" array.
			for (int i = 0; i < files.size(); i++) {
				if(tokens.containsKey(files.get(i).getName())){
					attatments.add(tokens
							.get(files.get(i).getName()));
					if (i == files.size() - 1) {
						handler.sendEmptyMessage(3);
					}
				}else{
					Map<String, File> fileParams = new ArrayMap<String, File>();
					fileParams.put(files.get(i).getName(), files.get(i));
					Map<String, String> paramss = new ArrayMap<String, String>();
					// Each upload carries the app id and email from the stored user info.
					paramss.put("appid", com.kf5sdk.i.SPUtils.getUserInfo(activity).getAppId());
					paramss.put("email", com.kf5sdk.i.SPUtils.getUserInfo(activity).getEmail());
					try {
						String responseStr = HttpRequest.uploadFiles(
								activity, fileParams, paramss);
						// An empty response string ends the run at once, skipping any remaining
						// files.
						if (responseStr != null && responseStr.length() < 1) {
							return;
						}
						try {
							JSONObject upLoadObj = new JSONObject(responseStr);
							if (upLoadObj != null) {
								// An error value of 0 means the upload succeeded and "datas" lists
								// the stored attachments.
								int status = com.kf5sdk.h.a.JsonParser.getInt(upLoadObj, "error");
								if (status == 0) {
									JSONArray datas = upLoadObj
											.getJSONArray("datas");
									if (datas != null) {
										for (int j = 0; j < datas.length(); j++) {
											com.kf5sdk.h.Attachment attarray = com.kf5sdk.h.a.JsonParser.parseAttachment(datas
													.getJSONObject(j));
											attatments.add(attarray);
											// Each returned attachment is stored under its name so
											// a later submit can reuse it.
											if (tokens.containsKey(attarray.getName())) {
												tokens.remove(attarray.getName());
											}
											tokens.put(attarray.getName(), attarray);
										}
										if (i == files.size() - 1) {
											handler.sendEmptyMessage(3);
										}
									}
								} else {
									// A nonzero error sends the raw response as message 5, and the
									// break below stops the loop so message 3 is not sent.
									android.os.Message smg = new android.os.Message();
									smg.what = 5;
									smg.obj = responseStr;
									handler.sendMessage(smg);
									break;
								}
							}
						} catch (JSONException ex) {
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// After the loop ends or breaks, the upload dialog is dismissed.
			closeDialog();
		}
	}

	/**
	 * 获取布局
	 * 
	 * @param file
	 * @return
	 */
	public View getView(File file) {
		// Inflates one attachment row showing the file name, with the "scan" view wired to remove
		// it.
		View view = null;
		view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(ResourceUtils.getLayoutId("upload_attach_item"), null);
		TextView value = (TextView) view.findViewById(ResourceUtils
				.getId("value"));
		ImageView icon = (ImageView) view.findViewById(ResourceUtils.getId("type_icon"));
		TextView scan = (TextView) view.findViewById(ResourceUtils.getId("scan"));
		value.setText(file.getName());
		scan.setOnClickListener(new OnItemListener(file, view));
		return view;
	}

	/**
	 * 删除事件
	 */
	public class OnItemListener implements View.OnClickListener {
		/**
		 * Holds the row and file that a tap removes together.
		 */
		private File file;
		private View view;

		public OnItemListener(File file, View view) {
			this.file = file;
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			imgContainerLayout.removeView(view);
			// The tokens cache is left as it is, so re-adding a file with the same name reuses its
			// earlier upload.
			files.remove(file);
			// The strip is hidden once the last row is gone.
			if (files.size() == 0) {
				imgContainerLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 重点之一:
	 * 拍照
	 */
	public void capturePicture() {
		// A random UUID name under the external storage root keeps each capture from overwriting
		// an earlier one.
		picFile = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + UUID.randomUUID() + ".jpg");
		try {
			if (!picFile.exists()) {
				// Creating the file before the camera runs lets onActivityResult delete it when
				// the capture is cancelled.
				picFile.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT asks the camera app to write the full image into picFile rather than return
		// a thumbnail.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
		startActivityForResult(intent, TAKE_PHOTO);
	}

	/**
	 * 重点之一:
	 * 从本地选取文件类型为图片
	 */
	public void chooseFile() {
		Intent intent = new Intent();
		intent.setType("image/*"); // 选择图片
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, CHOICE_FROM_FILE);
	}
}
