/*
 * Runs the settings screen. Each time the screen resumes, it shows either the login or the logout
 * button from the session state. It also measures the cache directory into a size label and draws
 * the download-network switch from the stored config. onClick handles navigation, switch toggling,
 * cache clearing, storage logging and a logout confirmation dialog. Cache clearing reuses the
 * cacheDir recorded in onResume. logout is a package-private POST helper whose response goes to a
 * LogoutCallback built from this activity.
 */
package com.gallaren.ui.activities.woniu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.net.http.RequestCallback;
import com.gallaren.logic.net.http.RequestManager;
import com.gallaren.logic.net.http.RequestParams;
import com.gallaren.ui.base.NetBaseActivity;
import com.gallaren.ui.widgets.IosAlertDialog;
import com.gallaren.utils.FileUtils;
import com.gallaren.utils.MobclickAgentUtil;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class SetActivity extends NetBaseActivity implements OnClickListener {

	private TextView backText; // 返回
	private TextView addFriendText; // 添加好友

	private RelativeLayout cacheLayout; // 清理缓存按钮
	private TextView cacheSizeText; // 缓存大小

	private TextView gradeText; // 给我们评分
	private TextView helpText; // 帮助

	private TextView opinionText; // 意见反馈
	private TextView aboutText; // 关于

	private TextView agreementText; // 法律声明及隐私政策

	Button logoutButton; // 退出当前账号按钮
	Button loginButton;

	private TextView storageText;

	// 网络下载开关
	Button networkSwitch;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_wn_set;
	}

	@Override
	protected void setupViews() {
		backText = (TextView) findViewById(R.id.set_tv_back);
		addFriendText = (TextView) findViewById(R.id.set_tv_addfriend);
		networkSwitch = (Button) findViewById(R.id.set_btn_networkset);
		cacheSizeText = (TextView) findViewById(R.id.set_tv_cachenum);
		cacheLayout = (RelativeLayout) findViewById(R.id.set_rly_cache);

		gradeText = (TextView) findViewById(R.id.set_tv_grade);
		helpText = (TextView) findViewById(R.id.set_tv_help);

		opinionText = (TextView) findViewById(R.id.set_tv_opinion);
		aboutText = (TextView) findViewById(R.id.set_tv_about);

		agreementText = (TextView) findViewById(R.id.set_tv_agreement);

		logoutButton = (Button) findViewById(R.id.set_btn_unlogin);
		loginButton = (Button) findViewById(R.id.set_btn_login);

		storageText = (TextView) findViewById(R.id.set_tv_Storage);

		loginButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		aboutText.setOnClickListener(this);
		networkSwitch.setOnClickListener(this);
		storageText.setOnClickListener(this);
		cacheLayout.setOnClickListener(this);
		helpText.setOnClickListener(this);
		opinionText.setOnClickListener(this);
		backText.setOnClickListener(this);
		addFriendText.setOnClickListener(this);
		gradeText.setOnClickListener(this);
		agreementText.setOnClickListener(this);
	}

	@Override
	protected void initialized() {
	}

	private File cacheDir;

	@Override
	protected void onResume() {
		MobclickAgentUtil.onPageStart("AppSet_Page"); // 统计页面
		MobclickAgentUtil.onResumeDuration(this);
		super.onResume();

		if (UserSession.isLoggedIn()) {
			loginButton.setVisibility(View.GONE);
			logoutButton.setVisibility(View.VISIBLE);
		} else {
			logoutButton.setVisibility(View.GONE);
			loginButton.setVisibility(View.VISIBLE);
		}

		// 获取缓存大小，生成要显示的text
		String cachePath = FileUtils.getCachePath();
		// The directory is kept in a field so the cache-clear click deletes the same path that was
		// measured here.
		cacheDir = new File(cachePath);

		try {
			// If the size computation throws (for example, listFiles returns null for a missing
			// directory), the exception is printed and the label keeps its previous text.
			cacheSizeText.setText(formatSize(calculateDirSize(cacheDir)));

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only config values 1 and 2 change the background; any other value leaves it as drawn in
		// the layout.
		if (NBApplication.getInstance().getSpUtil().getDownloadAllowedNetworkTypeConfig() == 1) {
			networkSwitch.setBackgroundResource(R.drawable.ios7_switch_on);
		} else if (NBApplication.getInstance().getSpUtil().getDownloadAllowedNetworkTypeConfig() == 2) {
			networkSwitch.setBackgroundResource(R.drawable.ios7_switch_off);
		}

	}

	// 递归计算目录大小
	public static long calculateDirSize(File dir) throws Exception {
		// Sums the lengths of all files, recursing into subdirectories. Directories add only their
		// contents. For example, a 1000-byte file plus a subdirectory holding a 24-byte file gives
		// 1024. A null from listFiles raises an exception that the caller handles.
		long size = 0;
		File[] flist = dir.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + calculateDirSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;
	}

	// 删除文件
	public void deleteFiles(String path, boolean border) throws IOException {
		// An empty or null path does nothing. For a directory, every child is deleted first
		// through a recursive call with border set to true.
		if (!TextUtils.isEmpty(path)) // 路径不为空的情况
		{
			File directory = new File(path);// new一个文件对象
			if (directory.isDirectory()) {
				File[] files = directory.listFiles(); // 取得文件夹下的文件
				for (int i = 0; i < files.length; i++)// 从根上删除文件夹和文件
				{
					deleteFiles(files[i].getAbsolutePath(), true);
				}
			}
			// When border is false, the top path itself is kept, so the cache directory survives
			// with its contents removed. Delete results are ignored. A directory is removed only
			// if it is empty after its children are processed, so a child that could not be
			// deleted keeps its parent.
			if (border) {
				if (!directory.isDirectory())// 删除文件
				{
					directory.delete();
				} else// 删除文件夹
				{
					if (directory.listFiles().length == 0) {
						directory.delete();
					}
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgentUtil.onPageEnd("AppSet_Page"); // 统计页面
		MobclickAgentUtil.onPauseDuration(this);
	}

	// 格式化文件大小，生成要显示的text
	protected static CharSequence formatSize(long size) {
		// Zero or negative sizes show "0M".
		if (size <= 0)
			return "0M";

		// Thresholds run from largest to smallest, and DecimalFormat "0.##" keeps at most two
		// decimals and drops trailing zeros. For example, 1572864 is 1.5M, 1536 is 1.5K, 1048576
		// is 1M and 5 is 5B.
		if (size >= 1 << 30) // 1后30个0，1073741824
			return new StringBuilder(16).append(new DecimalFormat("0.##").format(size / (double) (1 << 30)))
					.append("G").toString();
		if (size >= 1024 * 1024) // 1后20个0，1024*1024
			return new StringBuilder(16).append(new DecimalFormat("0.##").format(size / (double) (1024 * 1024)))
					.append("M").toString();
		if (size >= 1 << 10) // 1后10个0
			return new StringBuilder(16).append(new DecimalFormat("0.##").format(size / (double) (1 << 10))).append("K")
					.toString();
		else
			return (size + "B");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_tv_back: {
			finish();
			break;
		}
		case R.id.set_tv_addfriend: {
			startActivity(new Intent(this, FriendActivity.class));
			break;
		}
		case R.id.set_btn_networkset: {
			// Setting 1 switches to 2 at once with no prompt. Setting 2 opens a confirmation
			// dialog whose listeners decide what happens next.
			if (NBApplication.getInstance().getSpUtil().getDownloadAllowedNetworkTypeConfig() == 1) {
				networkSwitch.setBackgroundResource(R.drawable.ios7_switch_off);
				NBApplication.getInstance().getSpUtil().setDownloadAllowedNetworkType(2);
			} else if (NBApplication.getInstance().getSpUtil().getDownloadAllowedNetworkTypeConfig() == 2) {
				new IosAlertDialog(SetActivity.this).builder().setTitle("提示").setMsg(getString(R.string.dialog_netwrokon))
						.setPositiveButton(getString(R.string.dialog_btnyes), new NetworkYesClickListener(SetActivity.this))
						.setNegativeButton(getString(R.string.dialog_btnno), new NetworkNoClickListener(SetActivity.this)).show();

			}
			break;
		}
		case R.id.set_rly_cache: {
			try {
				// Passing false removes the cache's contents but keeps the directory. The label is
				// then set to "0M" directly instead of being recomputed.
				deleteFiles(cacheDir.getPath(), false);
				cacheSizeText.setText("0M");
			} catch (IOException e) {
				e.printStackTrace();
			}

			break;
		}
		case R.id.set_tv_Storage: {
			// This case only writes free-space figures to the log and changes nothing on screen.
			// The first call's result is not used.
			FileUtils.getFreeDiskSpace();
			Log.i("-----默认存储卡剩余内存", "" + FileUtils.getFreeDiskSpace() / 1024);
			if (FileUtils.getExtenalStorageDirectory(this) != null) {
				Log.i("-----外部存储卡" + FileUtils.getExtenalStorageDirectory(this) + "剩余内存:", ""
						+ (float) FileUtils.getFreeDiskSpace(new File(FileUtils.getExtenalStorageDirectory(this))) / 1024
						/ 1024);
			} else {
				Log.i("-----无外部存储卡", "--");
			}
			break;
		}
		case R.id.set_tv_help: {
			startActivity(new Intent(this, HelpActivity.class));
			break;
		}
		case R.id.set_tv_opinion: {

			startActivity(new Intent(this, OpinionActivity.class));
			break;
		}
		case R.id.set_tv_about: {
			startActivity(new Intent(this, AboutActivity.class));
			break;
		}
		case R.id.set_tv_agreement: {
			startActivity(new Intent(this, AgremmentActivity.class));
			break;
		}
		case R.id.set_btn_login: {
			// Opens the login screen and closes this one, so going back does not return here.
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		}
		case R.id.set_btn_unlogin: {
			// Logging out only opens a confirmation dialog here. The work is left to
			// LogoutYesClickListener and LogoutNoClickListener.
			new IosAlertDialog(SetActivity.this).builder().setTitle(getString(R.string.dialog_hint))
					.setMsg(getString(R.string.dialog_unlogin))
					.setPositiveButton(getString(R.string.dialog_btnyes), new LogoutYesClickListener(SetActivity.this))
					.setNegativeButton(getString(R.string.dialog_btnno), new LogoutNoClickListener(SetActivity.this)).show();
			break;
		}

		default:
			break;
		}
	}

	private RequestCallback logoutListener = new LogoutCallback(this);

	/**
	 * This method is package-private and not called in this class. It POSTs the token and device
	 * number as form fields, with UserSource fixed at 1.
	 */
	void logout(String token, String deviceNo) {
		RequestParams params = new RequestParams();
		params.method = "POST";
		params.showProgress = true;
		params.url = "http://203.0.113.10:9880/mobileservice.svc/UserLogout";
		params.body = "Token=" + token + "&DeviceNo=" + deviceNo + "&UserSource=1";
		RequestManager.getInstance().send(this, params, logoutListener);
	}

}
