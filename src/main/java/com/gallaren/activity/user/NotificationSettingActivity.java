/*
 * Edits which notification categories the user receives, using three check boxes mapped to the
 * server values course, bbs and news. initData binds the boxes and loads the current setting from
 * the user-type notification settings endpoint, and the parsed object is kept in setting and drawn
 * by applySetting. Changes are sent only when leaving through the title bar's left button or back.
 * At that point saveSettings rebuilds the setting's value array from the boxes and POSTs it.
 */
package com.gallaren.activity.user;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.UserSession;
import com.gallaren.model.bean.NotificationSetting;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSettingActivity extends TitleBarActivity implements CompoundButton.OnCheckedChangeListener {
	CheckBox bbsCheckBox;
	CheckBox courseCheckBox;
	CheckBox subscribeCheckBox;
	NotificationSetting setting;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_notification_setting;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		setLeftText(getString(R.string.notification_setting));
		setLeftIcon(R.mipmap.back);
		courseCheckBox = (CheckBox) findViewById(R.id.course_notification);
		bbsCheckBox = (CheckBox) findViewById(R.id.bbs_notification);
		subscribeCheckBox = (CheckBox) findViewById(R.id.subscribe_notification);

		courseCheckBox.setOnCheckedChangeListener(this);
		bbsCheckBox.setOnCheckedChangeListener(this);
		subscribeCheckBox.setOnCheckedChangeListener(this);

		loadSettings();
	}

	/**
	 * Clears all three boxes, then checks one box per known value. Unknown values are ignored, so
	 * an empty array leaves every box unchecked.
	 */
	private void applySetting(NotificationSetting setting) {
		courseCheckBox.setChecked(false);
		bbsCheckBox.setChecked(false);
		subscribeCheckBox.setChecked(false);

		String[] settings = setting.getValue();
		for (String item : settings) {
			if (item.equals("news")) {
				subscribeCheckBox.setChecked(true);
			} else if (item.equals("course")) {
				courseCheckBox.setChecked(true);
			} else if (item.equals("bbs")) {
				bbsCheckBox.setChecked(true);
			}
		}
	}

	private void saveSettings() {
		// 设置尚未加载成功时不提交
		if (setting == null) {
			return;
		}

		boolean newsNotification = subscribeCheckBox.isChecked();
		boolean bbsNotification = bbsCheckBox.isChecked();
		boolean courseNotification = courseCheckBox.isChecked();

		// The array is sized by counting the checked boxes first, then filled in the order news,
		// course, bbs. With news and bbs checked, total is 2 and values is [news, bbs].
		int total = 0;
		if(newsNotification) {
			total++;
		}
		
		if (bbsNotification) {
			total++;
		}
		
		if (courseNotification) {
			total++;
		}

		String values[] = new String[total];
		int index = 0;
		if (newsNotification) {
			values[index++] = "news";
		}

		if (courseNotification) {
			values[index++] = "course";
		}

		if (bbsNotification) {
			values[index++] = "bbs";
		}

		// Writes into the loaded setting object, so any other fields it holds are posted back
		// unchanged along with the new value.
		setting.setValue(values);

		RequestManager.getInstance().postRequest(new ApiRequest() {
			@Override
			public String getUrl() {
				String url = ApiUrls.v2Url("user") + "/" + UserSession.getInstance().getUserType() + "/notification/settings";
				return url;
			}

			@Override
			public JSONObject getParams() {
				// The setting is serialized with JsonUtils and parsed again into a JSONObject. On
				// a parse failure the stack trace is printed and the params are null.
				String json = JsonUtils.toJson(setting);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return jsonObject;
			}

			@Override
			public ResponseListener getRespListener() {
				// The reply is not examined, and no feedback is shown for success or failure.
				return new ResponseListener() {
					@Override
					public void requestSuccess(String response) {
					}

					@Override
					public void requestError(VolleyError error) {
					}

					@Override
					public void noConnectionError(VolleyError noConnectionError) {
					}
				};
			}
		}, this);
	}

	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		saveSettings();
	}

	@Override
	public void onBackPressed() {
		// Saves on every back press; saveSettings returns early if no setting was loaded.
		super.onBackPressed();
		saveSettings();
	}

	private void loadSettings() {
		RequestManager.getInstance().getRequest(new ApiRequest() {
			@Override
			public String getUrl() {
				String url = ApiUrls.v2Url("user") + "/" + UserSession.getInstance().getUserType() + "/notification/settings";
				return url;
			}

			@Override
			public boolean showWaitDialog() {
				return true;
			}

			@Override
			public ResponseListener getRespListener() {
				return new ResponseListener(){

					@Override
					public void requestSuccess(String response) {
						// Stored before applySetting so saveSettings has an object to update.
						// Checking boxes here fires onCheckedChanged, which takes no action.
						setting = JsonUtils.fromJson(response, NotificationSetting.class);
						applySetting(setting);
					}

					@Override
					public void requestError(VolleyError error) {
					}

					@Override
					public void noConnectionError(VolleyError noConnectionError) {
					}
				};
			}
		}, this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		
		}
	}
}
