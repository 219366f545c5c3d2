/*
 * Shows the about screen with the installed version name and asks a remote service for the latest
 * version each time the screen resumes, with replies going to VersionCheckCallback. initialized
 * deletes any earlier downloaded package and reads the installed version. Tapping the version row
 * opens a confirm dialog whose download button is handled by DownloadClickListener. When the
 * download-complete broadcast reports success, DownloadCompleteReceiver offers to install, and
 * openDownloadedApk launches the installer only if the archive's package name and signing
 * certificates match the installed app.
 */
package com.gallaren.ui.activities.woniu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestManager;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.ui.base.DownloadBaseActivity;
import com.gallaren.ui.widgets.IosAlertDialog;
import com.gallaren.utils.FileUtils;
import com.gallaren.utils.LogUtil;
import com.gallaren.utils.MobclickAgentUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class AboutActivity extends DownloadBaseActivity implements View.OnClickListener {

	/**
	 * One file name shared by the cleanup in initialized and the lookup in openDownloadedApk, so
	 * both use the same path.
	 */
	static final String APK_NAME = "NB.apk";
	public static long lastUpdateTime = 0;

	private TextView backView;
	private TextView versionCodeView;
	TextView versionHintView;
	RelativeLayout versionInspectLayout;
	ImageView newVersionIcon;
	int versionCode;
	private String versionName;

	private File apkFile;
	private RequestCallback versionCallback = new VersionCheckCallback(this);
	String updateUrl;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_wn_about;
	}

	@Override
	protected void setupViews() {
		initViews();
	}

	private void initViews() {
		newVersionIcon = (ImageView) findViewById(R.id.about_iv_new);
		backView = (TextView) findViewById(R.id.about_tv_back);
		versionInspectLayout = (RelativeLayout) findViewById(R.id.rl_about_versioninspect);
		versionCodeView = (TextView) findViewById(R.id.about_tv_versioncode);
		versionHintView = (TextView) findViewById(R.id.about_tv_versionhint);

		// The version row starts disabled, so taps on it do nothing until it is enabled.
		versionInspectLayout.setEnabled(false);
		versionInspectLayout.setOnClickListener(this);
		backView.setOnClickListener(this);
		setDownloadHandler(new DownloadHandler());
		setDownloadCompleteReceiver(new DownloadCompleteReceiver());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgentUtil.onPageStart("About_Page");
		MobclickAgentUtil.onResumeDuration(this);
		// Runs on every resume, not only the first, so coming back to this screen checks the
		// server version again.
		requestVersion();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgentUtil.onPageEnd("About_Page");
		MobclickAgentUtil.onPauseDuration(this);
	}

	@Override
	protected void initialized() {
		// Removes any package from an earlier download, so openDownloadedApk can only find a file
		// written after this point.
		apkFile = new File(FileUtils.getDownloadPath() + File.separator + APK_NAME);
		if (apkFile.exists()) {
			apkFile.delete();
		}

		try {
			// Code and name come from the installed package record; if the lookup throws, they
			// keep their defaults (0 and null) and the label keeps its layout text.
			versionCode = getPackageManager().getPackageInfo("com.gallaren", 0).versionCode;
			versionName = getPackageManager().getPackageInfo("com.gallaren", 0).versionName;
			versionCodeView.setText(versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the apkFile path and opens it through an ACTION_VIEW intent with a file URI and the
	 * package-archive MIME type; a missing file or a failed signature check does nothing and shows
	 * no message.
	 */
	final void openDownloadedApk() {
		File file = new File(FileUtils.getDownloadPath() + File.separator + APK_NAME);
		LogUtil.d(FileUtils.getDownloadPath() + File.separator + APK_NAME);
		if (file.exists() && hasMatchingSignature(file)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
			startActivity(intent);
		}
	}

	/**
	 * True only when the archive parses, names the package com.gallaren, and its signing
	 * certificates form the same set as the installed app's; set comparison ignores order, so [A,
	 * B] matches [B, A]. Any missing data or exception gives false.
	 */
	private boolean hasMatchingSignature(File file) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !"com.gallaren".equals(archive.packageName)) {
				return false;
			}
			Signature[] installed = pm.getPackageInfo("com.gallaren", PackageManager.GET_SIGNATURES).signatures;
			if (installed == null || installed.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installed)).equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void requestVersion() {
		RequestParams params = new RequestParams();
		params.method = "GET";
		params.url = "http://203.0.113.10:9880/mobileservice.svc/GetAppVersion/1";
		RequestManager.getInstance().sendRequest(AboutActivity.this, params, versionCallback);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.about_tv_back:
			finish();
			break;
		// The positive button goes to DownloadClickListener and the negative one to
		// CancelClickListener.
		case R.id.rl_about_versioninspect:
			new IosAlertDialog(AboutActivity.this).builder().setTitle(getString(R.string.dialog_title))
					.setMsg(getString(R.string.dialog_msg)).setPositiveButton(getString(R.string.dialog_download), new DownloadClickListener(this))
					.setNegativeButton(getString(R.string.dialog_back), new CancelClickListener(this)).show();
			break;
		default:
			break;
		}
	}

	private class DownloadHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	}

	class DownloadCompleteReceiver extends BroadcastReceiver {
		private DownloadCompleteReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The id defaults to -1 when the broadcast lacks it; its status is then read through
			// the base class's download manager wrapper.
			long downId = intent.getLongExtra("extra_download_id", -1);
			// status 8 means the download finished successfully
			if (getDownloadManagerPro().getStatusById(downId) == 8) {
				LogUtil.d("下载完成(" + downId + ")");
				new IosAlertDialog(AboutActivity.this).builder().setTitle("提示：").setMsg("下载完成是否安装软件").setPositiveButton("是", new YesClickListener(AboutActivity.this))
						.setNegativeButton("否", new NoClickListener(AboutActivity.this)).show();
				// Marks the version row clickable once a download has finished.
				versionInspectLayout.setClickable(true);
			}
		}
	}
}
