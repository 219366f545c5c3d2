/*
 * Main settings screen. It shows the cache size and the download-network toggle, and sends each
 * row to account, notification, storage, cache-clearing, about, login or logout actions.
 * initialized computes the cache size from two directories and reads the saved network type.
 * onResume shows exactly one of the login and logout buttons, depending on the session. Cache
 * clearing and logout work run on new threads through runnables that receive this activity.
 * Confirmations go through IosAlertDialog listeners that also hold this activity.
 */
package com.gallaren.ui.activities.woniu.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.net.ApiClient;
import com.gallaren.logic.net.RequestParams;
import com.gallaren.ui.activities.woniu.LoginActivity;
import com.gallaren.ui.base.TitleBaseActivity;
import com.gallaren.ui.dialog.LoginDialogHelper;
import com.gallaren.ui.widgets.IosAlertDialog;
import com.gallaren.ui.widgets.StorageDialog;
import com.gallaren.utils.FileUtils;
import com.gallaren.utils.LogUtil;
import com.gallaren.utils.MobclickAgentUtil;
import com.gallaren.utils.SDCardUtil;
import com.gallaren.common.util.ToastUtil;

import java.io.File;

public class SetActivity extends TitleBaseActivity implements
		OnClickListener {

	ToggleButton networkToggle;

	Button loginButton, unloginButton;

	private TextView accountView;
	private TextView storageView;
	private RelativeLayout cacheLayout;
	TextView cacheView;
	private TextView notificationView;
	private TextView aboutView;

	File cacheDir, resDir;

	ProgressDialog progressDialog;
	Handler handler = new SetHandler(this);

	@Override
	protected int getLayoutId() {
		return R.layout.activity_woniu_set;
	}

	@Override
	protected void setupViews() {
		setTitle(R.string.wn_set);
		
		progressDialog = new ProgressDialog(this);
		// Not cancelable, so the "clearing" dialog that clearCache shows stays up until code
		// dismisses it.
		progressDialog.setCancelable(false);

		networkToggle = (ToggleButton) findViewById(R.id.tb_setting_network);
		accountView=(TextView)findViewById(R.id.tv_setting_account);
		storageView=(TextView)findViewById(R.id.tv_setting_storage);
		cacheLayout = (RelativeLayout) findViewById(R.id.layout_setting_cache);
		cacheView = (TextView) findViewById(R.id.tv_setting_cache);
		notificationView=(TextView)findViewById(R.id.tv_setting_notification);
		aboutView=(TextView)findViewById(R.id.tv_setting_about);
		loginButton = (Button) findViewById(R.id.button_setting_login);
		unloginButton = (Button) findViewById(R.id.button_setting_unlogin);

		networkToggle.setOnClickListener(this);
		accountView.setOnClickListener(this);
		storageView.setOnClickListener(this);
		cacheLayout.setOnClickListener(this);
		notificationView.setOnClickListener(this);
		aboutView.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		unloginButton.setOnClickListener(this);
	}

	/**
	 * 计算缓存的大小
	 */
	@Override
	protected void initialized() {
		// These fields are first set here and are read again by the cache row in onClick, which
		// depends on this method having run first.
		cacheDir = new File(FileUtils.getCachePath());
		resDir = new File(FileUtils.getResPath());

		LogUtil.i("--->" + FileUtils.getCachePath());
		LogUtil.i("--->" + FileUtils.getDirSize(cacheDir));

		// "0MB" is shown only when both directories report a size of zero or less. Otherwise the
		// two sizes are added and formatted; for example, sizes 3 and 0 still take the else branch
		// and show the formatted 3.
		if (FileUtils.getDirSize(cacheDir) <= 0
				&& FileUtils.getDirSize(resDir) <= 0) {
			cacheView.setText("0MB");
		} else {
			cacheView.setText(FileUtils.formatFileSize((FileUtils
					.getDirSize(cacheDir) + FileUtils.getDirSize(resDir))));
		}

		// A config of 1 checks the toggle and 2 unchecks it. Any other value leaves the toggle in
		// its layout state.
		if(NBApplication.getInstance().getSpUtil().getDownloadAllowedNetworkTypeConfig() == 1){
			networkToggle.setChecked( true );
		} else if( NBApplication.getInstance().getSpUtil().getDownloadAllowedNetworkTypeConfig() == 2 ){
			networkToggle.setChecked( false );
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgentUtil.onPageStart("AppSet_Page");
		MobclickAgentUtil.onResumeDuration(this);
		// Checked again on every resume, so the buttons reflect a login or logout done on another
		// screen.
		if (UserSession.isLogin()) {
			loginButton.setVisibility(View.GONE);
			unloginButton.setVisibility(View.VISIBLE);
		} else {
			loginButton.setVisibility(View.VISIBLE);
			unloginButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgentUtil.onPageEnd("AppSet_Page");
		MobclickAgentUtil.onPauseDuration(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tb_setting_network:
			// isChecked already holds the new state when the click arrives. Turning the toggle on
			// asks for confirmation through the dialog listeners; turning it off saves type 2 at
			// once, with no prompt.
			if( networkToggle.isChecked() ){
				new IosAlertDialog(this).builder().setTitle("提示").setMsg(getString(R.string.dialog_netwrokon))
				.setPositiveButton(getString(R.string.dialog_btnyes), new NetworkConfirmListener(this))
				.setNegativeButton(getString(R.string.dialog_btnno), new NetworkCancelListener(this))
				.show();
			} else {
				NBApplication.getInstance().getSpUtil().setDownloadAllowedNetworkType(2);
			}
			break;
		case R.id.tv_setting_account:
			// The account and notification screens need a session; without one a login dialog is
			// shown instead.
			if(UserSession.isLogin()){
				startActivity(new Intent(this, AccountInfoActivity.class));
			}else{
				LoginDialogHelper.showLoginDialog(this);
			}
			break;
		case R.id.tv_setting_notification:
			if(UserSession.isLogin()){
				startActivity(new Intent(this, SettingNotificationActivity.class));
			}else{
				LoginDialogHelper.showLoginDialog(this);
			}
			break;
		case R.id.tv_setting_storage:
			StorageDialog dialog = new StorageDialog(this).builder();
			String inttext = String.valueOf(FileUtils.formatFileSize(FileUtils.getFreeDiskSpace()));
			Log.i("-----默认存储卡:"+Environment.getExternalStorageDirectory().getPath()+"\t剩余内存", FileUtils.getFreeDiskSpace()/1024f+"");
			// If there is no external directory, or it fails the writability check, only internal
			// storage is offered and no selection listener is set, so the dialog just shows free
			// space.
			if(FileUtils.getExtenalStorageDirectory( SetActivity.this ) == null || !SDCardUtil.checkFsWritable(FileUtils.getExtenalStorageDirectory( SetActivity.this ))){
				Log.i("-----无外部存储卡", "--");
				dialog.setInternalStorage(Environment.getExternalStorageDirectory().getPath(), inttext).setCancelable(true).setOnStorageSelectListener(null).show();
			}else{
				String exttext = String.valueOf(FileUtils.formatFileSize(FileUtils.getFreeDiskSpace(new File(FileUtils.getExtenalStorageDirectory( SetActivity.this )))));
				Log.i("-----外部存储卡"+FileUtils.getExtenalStorageDirectory( SetActivity.this )+"剩余内存:", exttext+"");
				dialog.setInternalStorage(Environment.getExternalStorageDirectory().getPath(), inttext);
				long free = FileUtils.getFreeDiskSpace(new File(FileUtils.getExtenalStorageDirectory( SetActivity.this )));
				// The external option, with its select listener, is added only when its free space
				// is at least 1024 * 1024. It is marked current when the saved root directory
				// equals the external path.
				if( free >= 1024 * 1024 ){// 大于1M
					dialog.setExternalStorage(NBApplication.getInstance().getSpUtil().getNBRootDirectory().equals(FileUtils.getExtenalStorageDirectory( SetActivity.this )),FileUtils.getExtenalStorageDirectory( SetActivity.this ), exttext+"").setOnStorageSelectListener(new StorageSelectListener(this, dialog));
				}
				dialog.setCancelable(true).show();
			}
			break;
		case R.id.layout_setting_cache:
			// Sizes are measured again on each tap, so changes since initialized count. With
			// nothing to clear, a toast is shown and no dialog opens.
			if (FileUtils.getDirSize(cacheDir) + FileUtils.getDirSize(resDir) > 0) {
				new IosAlertDialog(this)
						.builder()
						.setTitle("清除缓存")
						.setMsg("你确定清除所下载的歌曲资源及缓存文件?")
						.setPositiveButton("", new ClearCacheConfirmListener(this))
						.setNegativeButton("", null).show();
			} else {
				ToastUtil.showShort(this, "无缓存");
			}
			break;
		case R.id.tv_setting_about:
			startActivity(new Intent(this, SetAboutActivity.class));
			break;
		case R.id.button_setting_login:

			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.button_setting_unlogin:
			new IosAlertDialog(this)
					.builder()
					.setTitle(getString(R.string.dialog_hint))
					.setMsg(getString(R.string.dialog_unlogin))
					.setPositiveButton(getString(R.string.dialog_btnyes),
							new LogoutConfirmListener(this)).setNegativeButton(getString(R.string.dialog_btnno),null).show();
			break;
		}

	}
	
	/**
	 * 后台开启任务
	 */
	final void startBackgroundTask(final String token, final String deviceNo) {
		// Runs LogoutRunnable on a new thread, passing it the token and device number given to
		// this method.
		new Thread(new LogoutRunnable(this, token, deviceNo)).start();
	}

	/**
	 * 清除缓存
	 */
	final void clearCache() {
		// The progress dialog is shown before the worker thread starts, so it is already visible
		// while ClearCacheRunnable runs.
		progressDialog.setMessage("清除中，请稍后...");
		progressDialog.show();
	
		new Thread(new ClearCacheRunnable(this)).start();
	}
	
	final void requestLogout(final String token, final String deviceNo) {
		// UserSource is always sent as "1", next to the given token and device number. The reply
		// is handled by LogoutCallback.
		RequestParams params = new RequestParams();
		params.put("Token", token);
		params.put("DeviceNo", deviceNo);
		params.put("UserSource", "1");
		LogUtil.i("DeviceNo--->" + deviceNo);
		ApiClient.sendRequest("http://203.0.113.10:9888/MobileService.svc/UserLogout", SetActivity.this, params, new LogoutCallback(this));
	}

}
