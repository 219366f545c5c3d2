package com.gallaren.ui.activities.show;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.http.request.HttpRequest;
import com.gallaren.logic.http.request.HttpRequestManager;
import com.gallaren.logic.http.request.RequestCallback;
import com.gallaren.models.adapters.BatchHandleAdapter;
import com.gallaren.models.bean.ContactRegUserInfo;
import com.gallaren.ui.base.TitleBaseActivity;
import com.gallaren.util.IntentExtraKey;

import org.json.JSONObject;

import java.util.ArrayList;

public class BatchHandleActivity extends TitleBaseActivity {

	BatchHandleAdapter adapter;
	private PullToRefreshListView batchListView;
	private CheckBox selectAllCheckBox;

	public static int TYPE_FOCUS = 0;
	
	public static int TYPE_INVITE = 1;
	
	int handleType = TYPE_INVITE;
	
	ArrayList<ContactRegUserInfo> users = null;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_batch_handle;
	}
	
	@Override
	protected void setupViews() {
		users = (ArrayList<ContactRegUserInfo>)(getIntent().getExtras().getSerializable(IntentExtraKey.EXTRA_BATCH_HENDLE_USER_DATA));
		handleType = getIntent().getIntExtra(IntentExtraKey.EXTRA_BATCH_HENDLE_TYPE, TYPE_INVITE);
		setLeftText("");
		setRightText(R.string.ok);
		setRightTextColor(getResources().getColor(R.color.sign_green));
		if (handleType == TYPE_FOCUS) {
			setTitle(R.string.batch_focus);
		} else {
			setTitle(R.string.batch_invite);
		}
		setRightTextClickListener(itemClickListener);
		selectAllCheckBox = (CheckBox)findViewById(R.id.select_all);
		batchListView = (PullToRefreshListView)findViewById(R.id.batch_handle_listview);
		batchListView.setShowIndicator(false); //去掉自带的箭头
		adapter = new BatchHandleAdapter(this, users, handleType);
		batchListView.setAdapter(adapter);
		
		selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					adapter.selectAll();
				} else {
					adapter.cancelAll();
				}
				adapter.notifyDataSetChanged();
			}
		});
		
	}
	
	@Override
	protected void initialized() {
		
	}

	//收集已邀请的user phone
	private void collectInvitedPhones(ArrayList<Integer> selectedIds) {
		//扫描已经邀请
		String[] invitedPhones = NBApplication.getInstance().getSpUtil().getInvitedUserArray();
		String[] newInvitedPhones = null;
		int i = 0;
		if (invitedPhones != null) {
			newInvitedPhones = new String[selectedIds.size() + invitedPhones.length];
			for (String index : invitedPhones) {
				newInvitedPhones[i] = index;
				i++;
			}
		} else {
			newInvitedPhones = new String[selectedIds.size()];
		}
		for (Integer indx : selectedIds) {
			newInvitedPhones[i] = users.get(indx).getPhone();
			i++;
		}
		NBApplication.getInstance().getSpUtil().setInvitedUserArray(newInvitedPhones);
	}
	
	//选择项内的联系人群发短信
	private void sendInviteSms(ArrayList<Integer> selectedIds) {
		StringBuffer phones = new StringBuffer();
		for (Integer index : selectedIds) {
			phones.append(users.get(index).getPhone() + ";");
		}
		Uri uri = Uri.parse("smsto:" + phones);    
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", "我发现了一个特别的APP：乐学-明星音乐教室。胡彦斌谭维维王铮亮郁可唯都在这里，赶快来玩！下载请戳http://download.example/app");  
        startActivity(intent);
        //记录一下已经邀请过的手机号码
        collectInvitedPhones(selectedIds);
        //发全局通知
        sendBroadcast(new Intent("action_batch_handle_invite_success"));
        //结束自己
        finish();
	}
	
	private RequestCallback focusCallback = new RequestCallback() {

		@Override
		public void doWhenError(VolleyError error) {
			showToastPromptInfoOnUiThread(R.string.tip_follower_fail);
		}

		@Override
		public void doWhenSuccess(int code, JSONObject jObj, String tag) {
			showToastPromptInfoOnUiThread(R.string.tip_follower_success);
			//发全局通知
			sendBroadcast(new Intent("action_batch_handle_focus_success"));
			finish();
		}
	};
	
	private void batchFocusUsers(String userIds) {
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.method = "POST";
		httpRequest.useCache = true;
		httpRequest.url = "http://203.0.113.10:9888/MobileService.svc/BatchAddUserFans?";
		httpRequest.body = "Token=" + UserSession.getToken() + "&UserIds=" + userIds;
		HttpRequestManager.getInstance().send(this, httpRequest, focusCallback);
	}
	
	private void focusSelectedUsers(ArrayList<Integer> selectedIds) {
		StringBuffer ids = new StringBuffer();
		for (Integer index : selectedIds) {
			ids.append(String.valueOf(users.get(index).getId()) + ",");
		}
		batchFocusUsers(ids.toString());
	}
	
	//确定按钮：批量关注或邀请选中的联系人
	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ArrayList<Integer> selectedIds = adapter.getSelectedData();
			if (selectedIds != null && selectedIds.size() > 0) {
				if (handleType == TYPE_FOCUS) {
					focusSelectedUsers(selectedIds);
				} else { //邀请好友一起唱歌，发短信
					sendInviteSms(selectedIds);
				}
			}
		}
	};
	
}
