/*
 * Wraps download work for a screen: it builds a download request from the folder, file name, URL,
 * tip and network fields set through the setters, queues it, and keeps the returned id in
 * downloadId. updateView reads the progress of that id through DownloadManagerPro and posts it to
 * the handler a subclass supplies. A content observer calls updateView again on each change under
 * the download content URI. A completion receiver, taken from getDownloadCompleteReceiver, is
 * registered for the platform's download-complete broadcast. preliminary must run before any
 * start, stop or update call, since it creates both managers.
 */
package com.gallaren.ui.base;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.gallaren.db.TrainingDBHelper;
import com.gallaren.logic.download.DownloadHelper;
import com.gallaren.logic.download.DownloadManagerPro;
import com.gallaren.models.bean.TrDownloadSong;
import com.gallaren.utils.FileUtils;
import com.gallaren.utils.LogUtil;
import com.gallaren.utils.StringUtil;

import java.text.DecimalFormat;

/**
 * Extends this class implement download feature due to unified download manager.
 */
public abstract class DownloadBaseActivity extends BaseActivity{

	/**
	 * 下载相关
	 */
	private Handler mHandler; //刷新的handler

	private DownloadHelper downloadManager;		// 下载管理
	private DownloadManagerPro downloadManagerPro;

	/**
	 * Built only in preliminary, after the initial updateView, so onResume and onPause use
	 * whatever instance exists at that point.
	 */
	private DownloadChangeObserver downloadChangeObserver;	// 检测下载状态是否改变的类
	/**
	 * Zero until a download is queued or a subclass restores one in initialized; every start, stop
	 * and progress query acts on this single id.
	 */
	private long downloadId;				// 下载id

	/**
	 * Null unless a subclass supplied one through setDownloadCompleteReceiver before preliminary
	 * reads it, and the onPause and onDestroy cleanup is gated on it.
	 */
	private BroadcastReceiver downloadCompleteReceiver;		// 获取下载完成的广播接收器

	private String downloadFolderName;		// 保存的文件夹名
	private String downloadFileSaveName;	// 保存的文件名
	private String downloadUrl;				// 下载地址

	private String downloadTip;				// 通知的信息
	private String downloadTipDesc;		    // 通知的描述文字
	private int downloadAllowedNetworkType;	// 设置可以下载的网络类型。
	private boolean downloadVisibleInDownloadsUi;	// 设置下载是否在下载界面中显示。
	
	/**
	 * 构造函数
	 */
	public DownloadBaseActivity() {
		// Defaults that each subclass may replace through the setters before starting a download;
		// the URL has no default, so a start without setDownloadUrl only logs an error.
		downloadFolderName = FileUtils.getDownloadShortPath();
		downloadFileSaveName = "files_.zip";

		downloadTip = "下载文件";
		downloadTipDesc = "下载描述、提示文字";

		downloadVisibleInDownloadsUi = false;
		downloadAllowedNetworkType = 2;
		downloadId = 0;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Registers for descendants too, so a change to any download row under the URI re-queries
		// the current id.
		this.getContentResolver().registerContentObserver(
				DownloadManagerPro.CONTENT_URI,
				true, downloadChangeObserver);
		this.updateView(); // 更新下载的状态
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();

		// The observer is unregistered only when a completion receiver was set.
		if (downloadCompleteReceiver != null)
			getContentResolver().unregisterContentObserver(downloadChangeObserver);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (downloadCompleteReceiver != null)
			unregisterReceiver(downloadCompleteReceiver);
	}

	/*
	 * (non-Javadoc)
	 * @see com.gallaren.ui.base.BaseActivity#preliminary()
	 */
	@Override
	protected void preliminary() {
		// setupViews and initialized run before the first updateView in initDownloadData, so the
		// handler passed to setDownloadHandler in either of them is the one that receives the
		// first progress message.
		this.setupViews();

		downloadManager = new DownloadHelper(getContentResolver(), getPackageName()); //创建，设置 DownloadManager
		downloadManagerPro = new DownloadManagerPro(downloadManager);
		initialized(); // 首次初始化数据

		Intent it = this.getIntent();
		if (it != null) {
			Uri uri = it.getData();
			if (uri != null)
				Toast.makeText(getContext(), uri.toString(), Toast.LENGTH_LONG).show();
		}

		// Loads the id (by default the field itself, zero unless initialized set it) and publishes
		// its progress at once.
		this.initDownloadData();

		// The observer takes mHandler at this moment, so a handler set later does not change where
		// onChange runs.
		downloadChangeObserver = new DownloadChangeObserver();
		downloadCompleteReceiver = this.getDownloadCompleteReceiver();

		// Registers whatever getDownloadCompleteReceiver returns; a subclass either overrides it
		// or calls setDownloadCompleteReceiver first.
		registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	private void initDownloadData() {
		downloadId = this.getDownloadId();
		this.updateView();
	}

	/**
	 * start download
	 */
	public long startDownload(TrDownloadSong item) {
		LogUtil.d("start downloading..." );
		// With no URL nothing is queued and the item is not touched; the previous id comes back
		// unchanged.
		if (StringUtil.isNullOrEmpty(downloadUrl)) {
			LogUtil.e( "download url is required!!!");
			return downloadId;
		}

		DownloadHelper.Request request = new DownloadHelper.Request(Uri.parse(downloadUrl));
		request.setDestinationInExternalPublicDir(downloadFolderName, downloadFileSaveName);

		if (!StringUtil.isNullOrEmpty(downloadTip))
			request.setTitle(downloadTip);
		if (!StringUtil.isNullOrEmpty(downloadTipDesc))
			request.setDescription(downloadTipDesc);

		// Unlike the no-argument start, this path always targets external public storage, refuses
		// metered networks and uses the visibility field.
		request.setAllowedOverMetered(false);
		request.setVisibleInDownloadsUi(downloadVisibleInDownloadsUi);
		request.setAllowedNetworkTypes(downloadAllowedNetworkType);
		request.setMimeType("application/com.gallaren.download.file");

		downloadId = downloadManager.enqueue(request);
		this.setDownloadId(downloadId);
		this.updateView();

		// 更新这条下载项
		item.setDownloadId(downloadId);
		// The item is saved with status 1 next to its download id so the table can tie the later
		// completion back to this row.
		item.setStatus(1);
		TrainingDBHelper.getInstance(mContext).getDownloadRuntimeDao().createOrUpdate(item);
		return downloadId;
	}

	/**
	 * Starts the download of a 30-second filter song and records it, with its download id and the
	 * downloading status, in the filter songs' table.
	 */
	public long startDownload(com.gallaren.models.bean.FilterDownloadSong item) {
		long id = startDownload();
		// Repeats the URL check of the delegated call, so the filter row is written only when a
		// request was actually queued.
		if (!StringUtil.isNullOrEmpty(downloadUrl)) {
			item.setDownloadId(id);
			item.setStatus(1);
			TrainingDBHelper.getInstance(mContext).getDownloadFilterRuntimeDao().createOrUpdate(item);
		}
		return id;
	}

	/**
	 * start the download
	 */
	public long startDownload() {
		LogUtil.d("start downloading..." );
		if (StringUtil.isNullOrEmpty(downloadUrl)) {
			LogUtil.e( "download url is required!!!");
			return downloadId;
		}

		DownloadHelper.Request request = new DownloadHelper.Request(Uri.parse(downloadUrl));

		// When external storage is not mounted no destination is set and the helper's default
		// location applies.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			request.setDestinationInExternalPublicDir(downloadFolderName, downloadFileSaveName);

		if (!StringUtil.isNullOrEmpty(downloadTip))
			request.setTitle(downloadTip);
		if (!StringUtil.isNullOrEmpty(downloadTipDesc))
			request.setDescription(downloadTipDesc);

		// This path allows metered networks and always hides the download from the downloads UI,
		// whatever setDownloadVisibleInDownloadsUi chose.
		request.setAllowedOverMetered(true);
		request.setVisibleInDownloadsUi(false);
		request.setAllowedNetworkTypes(downloadAllowedNetworkType);

		request.setMimeType("application/com.gallaren.download.file");
		downloadId = downloadManager.enqueue(request);
		this.setDownloadId(downloadId);
		this.updateView();

		return downloadId;
	}

	/**
	 * stop the download
	 */
	public void stopDownload() {
		// downloadId keeps the removed id, so the following updateView queries a download that no
		// longer exists.
		downloadManager.remove(downloadId);
		this.updateView();
	}

	// 使用观察者模式，通知更新
	private class DownloadChangeObserver extends ContentObserver {
		public DownloadChangeObserver() {
			super(mHandler);
		}

		@Override
		public void onChange(boolean selfChange) {
			updateView();
		}
	}

	// 更新下载进度的handler方法
	private void updateView() {
		// The three values of the returned array go as arg1, arg2 and obj (boxed) of a message
		// with what 0, in that order.
		int[] bytesAndStatus = downloadManagerPro.queryProgress(downloadId);
		mHandler.sendMessage(mHandler.obtainMessage(0,bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]));
	}

	protected static CharSequence getFormartSize(long size) {
		String showSize = null;
		StringBuilder sb = new StringBuilder(16);
		// Zero and negative sizes both show as "0M".
		if (size <= 0) {
			showSize = "0M";
		} else if (size >= 1024 * 1024) {
			// Example: 3145728 bytes gives 3145728 / 1048576 = 3, shown as "3M"; 1536 bytes falls
			// to the next branch as 1.5 and shows "1.5K"; 500 shows "500B".
			showSize = sb.append(new DecimalFormat("0.##")
					.format(size / (1024 * 1024d))).append("M").toString();
		} else if (size >= 1024) {
			showSize = sb.append(new DecimalFormat("0.##").format(size / 1024d))
					.append("K").toString();
		} else {
			showSize = "" + size + "B";
		}
		return showSize;
	}

	protected static String getNotiPercent(long position, long count) {
		double percentF = 0;
		if (position > 0 && count > 0)
			percentF = position > count ? 100 : position / (double) count * 100;
		return new StringBuilder(16).append((int) percentF).append("%")
				.toString();
	}

	// 是否存在于下载
	protected static boolean isDownloading(int downloadManagerStatus) {
		// Successful and failed statuses return false; only these three unfinished states count.
		return downloadManagerStatus == DownloadManager.STATUS_RUNNING
				|| downloadManagerStatus == DownloadManager.STATUS_PAUSED
				|| downloadManagerStatus == DownloadManager.STATUS_PENDING;
	}

	/**
	 * @return the downloadId
	 */
	public long getDownloadId() {
		return downloadId;
	}

	/**
	 * @param downloadId the downloadId to set
	 */
	protected void setDownloadId(long downloadId) {
		this.downloadId = downloadId;
	}

	/**
	 * @return the downloadFolderName
	 */
	public String getDownloadFolderName() {
		return downloadFolderName;
	}

	/**
	 * @param downloadFolderName the downloadFolderName to set
	 */
	public void setDownloadFolderName(String downloadFolderName) {
		this.downloadFolderName = downloadFolderName;
	}

	/**
	 * @return the downloadFileSaveName
	 */
	public String getDownloadFileSaveName() {
		return downloadFileSaveName;
	}

	/**
	 * @param downloadFileSaveName the downloadFileSaveName to set
	 */
	public void setDownloadFileSaveName(String downloadFileSaveName) {
		this.downloadFileSaveName = downloadFileSaveName;
	}

	/**
	 * @return the downloadUrl
	 */
	public String getDownloadUrl() {
		return downloadUrl;
	}

	/**
	 * @param downloadUrl the downloadUrl to set
	 */
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/**
	 * @param downloadTip the downloadTip to set
	 */
	public void setDownloadTip(String downloadTip) {
		this.downloadTip = downloadTip;
	}

	/**
	 * @param downloadTipDesc the downloadTipDesc to set
	 */
	public void setDownloadTipDesc(String downloadTipDesc) {
		this.downloadTipDesc = downloadTipDesc;
	}

	/**
	 * @param downloadVisibleInDownloadsUi the downloadVisibleInDownloadsUi to set
	 */
	protected void setDownloadVisibleInDownloadsUi(
			boolean downloadVisibleInDownloadsUi) {
		this.downloadVisibleInDownloadsUi = downloadVisibleInDownloadsUi;
	}

	/**
	 * @param downloadAllowedNetworkType the downloadAllowedNetworkType to set
	 */
	public void setDownloadAllowedNetworkType(int downloadAllowedNetworkType) {
		this.downloadAllowedNetworkType = downloadAllowedNetworkType;
	}

	/**
	 * @return the handler that receives download progress updates
	 */
	protected Handler getDownloadHandler() {
		return mHandler;
	}

	/**
	 * @param mHandler the mHandler to set
	 */
	protected void setDownloadHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	/**
	 * @return the downloadCompleteReceiver
	 */
	protected BroadcastReceiver getDownloadCompleteReceiver() {
		// Read once by preliminary; returning null registers a null receiver.
		return downloadCompleteReceiver;
	}

	/**
	 * 设置获取下载完成的广播接收器
	 * @param downloadCompleteReceiver the downloadCompleteReceiver to set
	 */
	protected void setDownloadCompleteReceiver(BroadcastReceiver downloadCompleteReceiver) {
		this.downloadCompleteReceiver = downloadCompleteReceiver;
	}

	/**
	 * @return the downloadManagerPro
	 */
	public DownloadManagerPro getDownloadManagerPro() {
		return downloadManagerPro;
	}

	/**
	 * Called by a download-complete receiver once the finished download's row is marked done; a
	 * screen that has more to do then (unzip, load) overrides it.
	 */
	public void doAfterDownloaded() {
	}
}
