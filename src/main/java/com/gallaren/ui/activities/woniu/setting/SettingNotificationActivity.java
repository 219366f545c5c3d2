/*
 * Screen for per-category notification preferences, with four radio groups of three choices each.
 * initialized loads the current settings with a request tagged "PM_GetNoticeSetting" and handled
 * by NoticeSettingLoadCallback. parseSettingInfo turns a JSON string into a
 * SettingNotificationInfo. onCheckedChanged maps a group and its checked button to two numbers and
 * sends them through updateNotificationSetting under the tag "PM_NoticeSetting". onDestroy cancels
 * both tags.
 */
package com.gallaren.ui.activities.woniu.setting;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.alibaba.fastjson.JSON;
import com.gallaren.R;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.net.ApiClient;
import com.gallaren.models.bean.SettingNotificationInfo;
import com.gallaren.ui.base.TitleBaseActivity;
import com.gallaren.utils.LogUtil;

public class SettingNotificationActivity extends TitleBaseActivity implements
		OnCheckedChangeListener {

	/**
	 * The four groups are imail, comment, praise and news, and each holds an all, a focus and a
	 * close button.
	 */
	RadioGroup imailGroup;
	RadioButton imailAllButton;
	RadioButton imailFocusButton;
	RadioButton imailCloseButton;

	RadioGroup commentGroup;
	RadioButton commentAllButton;
	RadioButton commentFocusButton;
	RadioButton commentCloseButton;

	RadioGroup praiseGroup;
	RadioButton praiseAllButton;
	RadioButton praiseFocusButton;
	RadioButton praiseCloseButton;

	RadioGroup newsGroup;
	RadioButton newsAllButton;
	RadioButton newsFocusButton;
	RadioButton newsCloseButton;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting_notification;
	}

	@Override
	protected void setupViews() {
		setTitle(R.string.setting_notification_settings);
		
		imailGroup = (RadioGroup) findViewById(R.id.rg_notification_imail);
		imailAllButton = (RadioButton) findViewById(R.id.rb_notification_imail_all);
		imailFocusButton = (RadioButton) findViewById(R.id.rb_notification_imail_focus);
		imailCloseButton = (RadioButton) findViewById(R.id.rb_notification_imail_close);

		commentGroup = (RadioGroup) findViewById(R.id.rg_notification_comment);
		commentAllButton = (RadioButton) findViewById(R.id.rb_notification_comment_all);
		commentFocusButton = (RadioButton) findViewById(R.id.rb_notification_comment_focus);
		commentCloseButton = (RadioButton) findViewById(R.id.rb_notification_comment_close);

		praiseGroup = (RadioGroup) findViewById(R.id.rg_notification_praise);
		praiseAllButton = (RadioButton) findViewById(R.id.rb_notification_praise_all);
		praiseFocusButton = (RadioButton) findViewById(R.id.rb_notification_praise_focus);
		praiseCloseButton = (RadioButton) findViewById(R.id.rb_notification_praise_close);

		newsGroup = (RadioGroup) findViewById(R.id.rg_notification_news);
		newsAllButton = (RadioButton) findViewById(R.id.rb_notification_news_all);
		newsFocusButton = (RadioButton) findViewById(R.id.rb_notification_news_focus);
		newsCloseButton = (RadioButton) findViewById(R.id.rb_notification_news_close);
	}

	@Override
	protected void initialized() {
		// The session token goes in the URL path, not in a request body.
		String url = "http://203.0.113.10:9888/MobileService.svc/PM_GetNoticeSetting/"
				+ UserSession.getToken();
		ApiClient.request( url, "PM_GetNoticeSetting", new NoticeSettingLoadCallback(this));
	}

	private void updateNotificationSetting(int settingType,int type) {
		// The path ends with the token, then settingType, then type. For example, choosing the
		// comment focus button adds 2 and then 1 after the token.
		String url = "http://203.0.113.10:9888/MobileService.svc/PM_NoticeSetting/"
				+ UserSession.getToken()+"/"+settingType+"/"+ type;
		ApiClient.request( url, "PM_NoticeSetting", new NoticeSettingUpdateCallback( this ) );
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Groups map to settingType 1 imail, 2 comment, 3 praise and 4 news. Buttons map to type 0
		// all, 1 focus and 2 close. Any id not listed sends nothing.
		switch (group.getId()) {
		case R.id.rg_notification_imail:
			switch (checkedId) {
			case R.id.rb_notification_imail_all:
				updateNotificationSetting(1, 0);
				break;
				
			case R.id.rb_notification_imail_focus:
				updateNotificationSetting(1, 1);
				break;
				
			case R.id.rb_notification_imail_close:
				updateNotificationSetting(1, 2);
				break;
				
			default:
				break;
			}
			break;
			
		case R.id.rg_notification_comment:
			switch (checkedId) {
			case R.id.rb_notification_comment_all:
				updateNotificationSetting(2, 0);
				break;
				
			case R.id.rb_notification_comment_focus:
				updateNotificationSetting(2, 1);
				break;
				
			case R.id.rb_notification_comment_close:
				updateNotificationSetting(2, 2);
				break;
				
			default:
				break;
			}
			break;
			
		case R.id.rg_notification_praise:
			switch (checkedId) {
			case R.id.rb_notification_praise_all:
				updateNotificationSetting(3, 0);
				break;
				
			case R.id.rb_notification_praise_focus:
				updateNotificationSetting(3, 1);
				break;
				
			case R.id.rb_notification_praise_close:
				updateNotificationSetting(3, 2);
				break;
				
			default:
				break;
			}
			break;
			
		case R.id.rg_notification_news:
			switch (checkedId) {
			case R.id.rb_notification_news_all:
				updateNotificationSetting(4, 0);
				break;
				
			case R.id.rb_notification_news_focus:
				updateNotificationSetting(4, 1);
				break;
				
			case R.id.rb_notification_news_close:
				updateNotificationSetting(4, 2);
				break;
				
			default:
				break;
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels by the same tags that initialized and updateNotificationSetting use, so any load
		// or update still pending under those tags is cancelled when the screen is destroyed.
		ApiClient.cancelRequest("PM_GetNoticeSetting");
		ApiClient.cancelRequest("PM_NoticeSetting");
	}
	
	SettingNotificationInfo parseSettingInfo(String info){
		// Any exception from the fastjson parse is logged and null is returned, so callers must
		// handle null as well as a parsed object.
		try {
			SettingNotificationInfo settinginfo = JSON.parseObject(info, SettingNotificationInfo.class);
			return settinginfo;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("error---->解析出错", e);
		}
		return null;
	}
}
