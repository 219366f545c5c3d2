package com.gallaren.ui.activities.show;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.CustomProgressDialog;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.http.ContactListJson;
import com.gallaren.logic.net.RequestManager;
import com.gallaren.logic.net.RequestParams;
import com.gallaren.models.adapters.ContactsUserListAdapter;
import com.gallaren.models.bean.ContactInfo;
import com.gallaren.models.bean.ContactRegUserInfo;
import com.gallaren.util.CommonUtil;
import com.gallaren.utils.ContactUtil;
import com.gallaren.utils.LogUtil;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.Date;

/**
 * 通讯录
 */
public class AddressBookFragment extends LazyFragment {
	
	CustomProgressDialog progressDialog;

	LinearLayout errorHintLayout;
	
	ImageView errorHintImage;
	
	TextView errorHintTitle;
	
	PullToRefreshExpandableListView contactsListView;

	ExpandableListView expandableListView;
	
	ContactsUserListAdapter contactsAdapter;
	
	ArrayList<ContactRegUserInfo> registeredUsers = new ArrayList<ContactRegUserInfo>(); //系统中已注册的用户列表

	ArrayList<ContactInfo> phoneContacts = new ArrayList<ContactInfo>(); //系统中的手机通讯录列表
	
	public static final String ACTION_BATCH_HANDLE_FOCUS_SUCCESS = "action_batch_handle_focus_success";
	
	public static final String ACTION_BATCH_HANDLE_INVITE_SUCCESS = "action_batch_handle_invite_success";
	
	BatchActionReceiver actionReceiver = null;
	
	@Override
	protected void onCreateViewLazy(Bundle bundle) {
		super.onCreateViewLazy(bundle);
		setContentView(R.layout.fragment_address_book); //设置布局
		initViews();
		loadContacts();
	}

	private void initViews() {
		errorHintLayout = (LinearLayout)findViewById(R.id.contacts_error_hint);
		errorHintImage = (ImageView)findViewById(R.id.contacts_error_hint_img);
		errorHintTitle = (TextView)findViewById(R.id.contacts_error_hint_title);
		contactsListView = (PullToRefreshExpandableListView)findViewById(R.id.address_book_listview);
		expandableListView = contactsListView.getRefreshableView();
		expandableListView.setGroupIndicator(null); //去掉自带箭头
		contactsAdapter = new ContactsUserListAdapter(getActivity(), registeredUsers, phoneContacts);
		expandableListView.setAdapter(contactsAdapter);
		expandableListView.setVisibility(View.GONE); //通讯录没加载完之前先隐藏
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_BATCH_HANDLE_FOCUS_SUCCESS);
		filter.addAction(ACTION_BATCH_HANDLE_INVITE_SUCCESS);
		actionReceiver = new BatchActionReceiver();
		getActivity().registerReceiver(actionReceiver, filter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (actionReceiver != null) {
			getActivity().unregisterReceiver(actionReceiver);
		}
	}
	
	final boolean shouldUploadContacts() {
		boolean shouldUpload = true;
		//获取当前日期
		String currentTodayDate = CommonUtil.getCurrentDate();
		//获取上次上传通讯录的日期
		String lastPushContactsDate = NBApplication.getInstance().getSpUtil().getLastPushContactsDate();
		if (lastPushContactsDate != null && !lastPushContactsDate.equals("")) { //从来没有上传过，则上传
			Date currentDate = CommonUtil.convertStringToDate(currentTodayDate); //将当前日期的string转为date
			Date lastPushDate = CommonUtil.convertStringToDate(lastPushContactsDate); //上次上传的日期string转date
			int daysGap = CommonUtil.getGapCount(lastPushDate, currentDate);
			if (daysGap < 7) { //距离上次上传不足7天，不上传
				shouldUpload = false;
			}
		}
		return shouldUpload;
	}
	
	private void loadContacts() {
		progressDialog = CustomProgressDialog.createDialog(getActivity());
		progressDialog.show();
		if (shouldUploadContacts()) {
			new LoadContactsTask().execute();
		} else {
			uploadContacts(null);
		}
	}
	
	
	/**
	 * 加载并解析通讯录异步任务
	 *
	 */
	class LoadContactsTask extends AsyncTask<Void, Void, ArrayList<ContactInfo>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected ArrayList<ContactInfo> doInBackground(Void... params) {
			return readAllContacts(params);
		}
		
		@Override
		protected void onPostExecute(ArrayList<ContactInfo> result) {
			handleLoadedContacts(result);
		}
		
		protected ArrayList<ContactInfo> readAllContacts(Void... params) {
			ArrayList<ContactInfo> contacts = new ArrayList<ContactInfo>();
    		ArrayList<ContactInfo> phoneContacts = ContactUtil.getPhoneContacts(getActivity());
    		ArrayList<ContactInfo> simContacts = ContactUtil.getSIMContacts(getActivity());
    		contacts.addAll(phoneContacts);
    		contacts.addAll(simContacts);
    		return contacts;
		}
		
		protected void handleLoadedContacts(ArrayList<ContactInfo> result) {
			super.onPostExecute(result);
			if (result != null && result.size() > 0) {
				for (ContactInfo info : result) {
					LogUtil.d("contact name = " + info.getName() + " number = " + info.getNumber());
				}
	    		uploadContacts(result);
    		} else { //未取到联系人
    			errorHintLayout.setVisibility(View.VISIBLE);
    			contactsListView.setVisibility(View.GONE);
    			progressDialog.dismiss();
    		}
		}
		
	}
	
	//上传通讯录
	private void uploadContacts(ArrayList<ContactInfo> contacts) {
		String uploadJson = (contacts == null) ? "" : ContactListJson.toJson(contacts);
		RequestParams params = new RequestParams();
		params.put("token", UserSession.getToken());
		params.put("mobileBook", uploadJson);
		String url = "http://203.0.113.10:9888/MobileService.svc/AddressBook";
		//超时30秒
		RequestManager.send(url, this, params, 30000, new ContactsUploadCallback(this));
	}
	
	/**
	 *  通知刷新关注列表状态 广播接收类
	 */
	class BatchActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_BATCH_HANDLE_FOCUS_SUCCESS)) {
				loadContacts();
			} else if (intent.getAction().equals(ACTION_BATCH_HANDLE_INVITE_SUCCESS)) {
				if (contactsAdapter != null) {
					contactsAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
