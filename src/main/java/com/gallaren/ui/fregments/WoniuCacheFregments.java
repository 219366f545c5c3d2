/*
 * Lists the app's downloads from DownloadHelper and lets the user open, pause, resume, retry or
 * delete them through dialogs. Two cursors come from one query. allCursor supplies the column
 * indices, id lookups, the empty-state count and the content observer. sizeSortedCursor, ordered
 * by total_size, backs the adapter and item clicks. A row tap branches on the row's status and
 * reason to pick a dialog, and a long press asks before deleting. onResume requeries both cursors
 * and registers the observer, onPause unregisters it, and onDestroy closes any cursor still open.
 * initialized uses listView, so setupViews must run before it.
 */
package com.gallaren.ui.fregments;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.gallaren.R;
import com.gallaren.logic.download.DownloadHelper;
import com.gallaren.logic.view.DownloadCursorAdapter;
import com.gallaren.ui.activities.courses.TeachDetailsActivity;
import com.gallaren.ui.activities.woniu.TemporaryWoNiuActivity;
import com.gallaren.ui.base.BaseFragment;
import com.gallaren.ui.widgets.IosAlertDialog;
import com.gallaren.utils.MobclickAgentUtil;
import com.gallaren.utils.NetworkUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class WoniuCacheFregments extends BaseFragment implements DialogInterface.OnCancelListener, View.OnClickListener,AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener ,ExpandableListView.OnChildClickListener{
	private static final String TAG = "DownloadActivity";
	private ListView listView;
	private LinearLayout promptLayout;
	private DownloadCursorAdapter cursorAdapter;
	private Cursor allCursor;
	Cursor sizeSortedCursor;
	DownloadHelper downloadManager;
	/**
	 * The observer's Handler is created along with the fragment, so onChange is delivered through
	 * the looper of the thread that built the fragment.
	 */
	private CacheContentObserver contentObserver = new CacheContentObserver();
	private IosAlertDialog alertDialog;
	private boolean sortedBySize = false;
	private Set<Long> selectedIds = new HashSet<Long>();
	int statusColumn;
	/**
	 * Set only when the queued-download dialog is shown, and cleared in onCancel.
	 */
	private Long pendingRemoveId = null;
	private int localUriColumn;
	private int mediaTypeColumn;
	private int reasonColumn;
	int idColumn;
	private int videoIdColumn;

	// Lets the listener classes of this package delete a download.
	static void deleteDownloadOf(WoniuCacheFregments fragment, long id) {
		fragment.deleteDownload(id);
	}

	@Override
	protected int getFrameLayoutId() {
		return R.layout.fragement_woniu_cache;
	}

	@Override
	protected void setupViews() {
		listView = (ListView) mInflaterView.findViewById(R.id.list_temporarywoniu_cache);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		promptLayout = (LinearLayout) mInflaterView.findViewById(R.id.layout_temporarywoniu_prompt_cache);
	}

	@Override
	protected void initialized() {
		this.downloadManager = new DownloadHelper(mActivity.getContentResolver(), mActivity.getPackageName());

		this.downloadManager.setAccessAllDownloads(true);
		// The query object is changed by orderBy only after allCursor was fetched, so only
		// sizeSortedCursor gets that ordering.
		DownloadHelper.DownloadQuery baseQuery = new DownloadHelper.DownloadQuery().setOnlyIncludeVisible(true);
		this.allCursor = this.downloadManager.query(baseQuery);
		this.sizeSortedCursor = this.downloadManager.query(baseQuery.orderBy(
				"total_size", 2));
		Log.i("mSizeSortedCursor长度","------>"+sizeSortedCursor.getCount());
		Log.i("mSizeSortedCursor.getPosition","------>"+sizeSortedCursor.getPosition());
		// Both cursors must exist before they are managed and their columns read. Otherwise no
		// adapter is set.
		if (hasCursors()) {
			this.mActivity.startManagingCursor(this.allCursor);
			this.mActivity.startManagingCursor(this.sizeSortedCursor);

			// Column indices are read once from allCursor and also applied to sizeSortedCursor,
			// since both come from the same query. getColumnIndexOrThrow throws
			// IllegalArgumentException if a column is missing.
			this.statusColumn = this.allCursor.getColumnIndexOrThrow("status");
			this.idColumn = this.allCursor.getColumnIndexOrThrow("_id");
			this.videoIdColumn = this.allCursor.getColumnIndexOrThrow("videoid");
			this.localUriColumn = this.allCursor.getColumnIndexOrThrow("local_uri");
			this.mediaTypeColumn = this.allCursor.getColumnIndexOrThrow("media_type");
			this.reasonColumn = this.allCursor.getColumnIndexOrThrow("reason");

			this.cursorAdapter = new DownloadCursorAdapter(mActivity, this.sizeSortedCursor);
			this.listView.setAdapter(this.cursorAdapter);
		}
	}
	
	private boolean hasCursors() {
		return (this.allCursor != null) && (this.sizeSortedCursor != null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgentUtil.onPageStart("WoniuCache_Page");
		MobclickAgentUtil.onResumeDuration(getActivity());
		// Requeries before updateEmptyState so that the count it checks is current.
		requeryCursors();
		updateEmptyState();
		Log.i("--下载页面----->", "onResume");
		if (hasCursors()) {
			// Registered here and unregistered in onPause, so changes are watched only while the
			// fragment is resumed.
			this.allCursor.registerContentObserver(this.contentObserver);
		}
		
	}

	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgentUtil.onPageEnd("WoniuCache_Page");
		MobclickAgentUtil.onPauseDuration(getActivity());
		if (hasCursors()) {
			this.allCursor.unregisterContentObserver(this.contentObserver);
		}
	}

	
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isSortedBySize", this.sortedBySize);
		outState.putLongArray("selection", getSelectedIds());
	}

	private long[] getSelectedIds() {
		// Copies the set into an array in the set's iteration order, which a HashSet leaves
		// unspecified. An empty set yields an empty array.
		long[] result = new long[this.selectedIds.size()];
		Iterator<Long> iterator = this.selectedIds.iterator();
		for (int i = 0; i < result.length; i++) {
			result[i] = iterator.next();
		}
		return result;
	}

	
	private void updateEmptyState() {
		// The list is hidden first and made visible again only when allCursor has rows. With 0
		// rows the prompt shows, and both the download bar and the list stay hidden.
		this.listView.setVisibility(View.GONE);
		if ((this.allCursor != null) && (this.allCursor.getCount() != 0)) {
			this.promptLayout.setVisibility(View.GONE);
			mInflaterView.findViewById(R.id.lin_temporarywoniu_download).setVisibility(View.VISIBLE);
			getListView().setVisibility(View.VISIBLE);
			getListView().invalidateViews();
		} else {
			mInflaterView.findViewById(R.id.lin_temporarywoniu_download).setVisibility(View.GONE);
			this.promptLayout.setVisibility(View.VISIBLE);
		}
	}
	private ListView getListView() {
		return this.listView;
	}

	private View.OnClickListener createRemoveListener(final long id) {
		return new RemoveClickListener(this, id);
	}

	private View.OnClickListener createPauseListener(final long id,final Cursor cursor) {
		return new PauseClickListener(this, cursor, id);
	}

	private View.OnClickListener createResumeListener(final long id,final Cursor cursor) {
		return new ResumeClickListener(this, cursor, id);
	}

	private View.OnClickListener createRetryListener(final long id) {
		return new RetryClickListener(this, id);
	}
	
	private void openCompletedDownload(Cursor cursor) {
		Uri path = Uri.parse(cursor.getString(this.localUriColumn));
		try {
			// Opening a read-only descriptor and closing it at once only checks that the file at
			// local_uri can still be reached.
			ParcelFileDescriptor source = getActivity().getContentResolver().openFileDescriptor(path, "r");
			source.close();
		} catch (FileNotFoundException ex) {
			Log.d(TAG, "Failed to open download " + cursor.getLong(this.idColumn), ex);
			// A missing file leads to a dialog offering delete or retry instead of the details
			// screen.
			showMissingFileDialog(cursor.getLong(this.idColumn),getString(R.string.dialog_file_missing_body));
			return;
		} catch (IOException ex) {
			//TODO:悲催的，应该做点什么
		}
		
		Intent intent = new Intent(mActivity, TeachDetailsActivity.class);
		// The details screen gets the row's video id and a flag saying it was opened from the
		// cache.
		intent.putExtra("VideoId", cursor.getInt(videoIdColumn));
		intent.putExtra("ifCache",true);
		try {
			this.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mActivity,R.string.download_no_application_title,Toast.LENGTH_LONG) .show();
		}
	
	}

	private void handleRowClick(Cursor cursor) {
		// Status 8 opens the download, and 16 shows the failure text with delete and retry. 1 and
		// 2 offer pause, and 4 offers remove or resume. Any other status ignores the tap.
		long id = cursor.getInt(this.idColumn);
		switch (cursor.getInt(this.statusColumn)) {
		case 8:
			openCompletedDownload(cursor);
			break;
		case 16:
			showMissingFileDialog(id, getFailureMessage(cursor));
			break;
		case 1:
		case 2:
			showRunningDialog(id, cursor);
			break;
		case 4:
			// When the reason column holds 3, the id is remembered in pendingRemoveId and the
			// dialog offers to keep or remove the download. Otherwise resuming is offered only
			// while a network is connected.
			if (isWaitingForWifi(cursor)) {
				this.pendingRemoveId = Long.valueOf(id);
				this.alertDialog = new IosAlertDialog(mActivity).builder().setCancelable(true)
				.setTitle(getResources().getString(R.string.dialog_title_queued_body))
				.setMessage(getResources().getString(R.string.dialog_queued_body))
				.setPositiveButton(getResources().getString(R.string.keep_queued_download), null)
				.setNegativeButton(getResources().getString(R.string.remove_download),createRemoveListener(id));
				this.alertDialog.show();
			}else {
				if(NetworkUtils.isConnected(mActivity)){
				  showPausedDialog(id, cursor);
				}else {
					showNoNetworkDialog();
				}
			}
		}
	}

	private String getFailureMessage(Cursor cursor) {
		// Maps the reason column to a message. 1006 picks external or cache wording, and 1009 has
		// its own text only for files on external storage. Any other case falls back to the
		// generic text, such as 1009 with a content URI.
		switch (cursor.getInt(this.reasonColumn)) {
		case 1006:
			if (isOnExternalStorage(cursor)) {
				return getString(R.string.dialog_insufficient_space_on_external);
			}
			
			return getString(R.string.dialog_insufficient_space_on_cache);
			
		case 1007:
			return getString(R.string.dialog_media_not_found);
			
		case 1008:
			return getString(R.string.dialog_cannot_resume);
			
		case 1009:
			if (isOnExternalStorage(cursor)) {
				return getString(R.string.dialog_file_already_exists);
			}
			
			return getGenericFailureMessage();
			
		}
		
		
		
		return getGenericFailureMessage();
	}

	private boolean isOnExternalStorage(Cursor cursor) {
		// A null local_uri or a scheme other than file counts as not external. A file URI counts
		// only when its path starts with the external storage root.
		String localUri = cursor.getString(this.localUriColumn);
		if (localUri == null) {
			return false;
		}
		Uri uri = Uri.parse(localUri);
		if (!uri.getScheme().equals("file")) {
			return false;
		}
		String path = uri.getPath();
		String externalRoot = Environment.getExternalStorageDirectory()
				.getPath();
		return path.startsWith(externalRoot);
	}

	private String getGenericFailureMessage() {
		return getString(R.string.dialog_failed_body);
	}

	private void showRunningDialog(long id, Cursor cursor) {
		new IosAlertDialog(mActivity).builder().setCancelable(true).setTitle(getResources().getString(R.string.download_running))
		.setMessage(getResources().getString(R.string.dialog_running_body))
		.setNegativeButton(getResources().getString(R.string.cancel_running_download),null)
		.setPositiveButton(getResources().getString(R.string.pause_download),createPauseListener(id, cursor)).show();
	}

	private void showPausedDialog(long id, Cursor cursor) {
		new IosAlertDialog(mActivity).builder().setCancelable(true).setTitle(getResources().getString(R.string.download_queued))
		.setMessage(getResources().getString(R.string.dialog_paused_body))
		.setNegativeButton(getResources().getString(R.string.cancel_running_download),null)
		.setPositiveButton(getResources().getString(R.string.resume_download),createResumeListener(id, cursor)).show();
	}

	private void showNoNetworkDialog() {
		new IosAlertDialog(mActivity)
	      .builder()
	      .setCancelable(true)
	      .setTitle(
	        getResources().getString(
	          R.string.title_isdelete))
	      .setMessage("当前没有可用网络，请检查您的网络设置")
	      .setNegativeButton(
	    		  getResources().getString(
	              R.string.yes_isdelete),null).show();

	}
	/**
	 * Delete goes to RemoveClickListener and retry to RetryClickListener, both for the same id.
	 */
	private void showMissingFileDialog(long id, String message) {
		new IosAlertDialog(mActivity).builder().setCancelable(true).setTitle(getResources().getString(R.string.dialog_title_not_available))
		.setMessage(message)
		.setNegativeButton(getResources().getString(R.string.delete_download),createRemoveListener(id))
		.setPositiveButton(getResources().getString(R.string.retry_download),createRetryListener(id)).show();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes sizeSortedCursor, the cursor the adapter shows, so the row read is
		// the one tapped.
		this.sizeSortedCursor.moveToPosition(position);
		handleRowClick(this.sizeSortedCursor);
	}

	private void requeryCursors() {
		this.allCursor.requery();
		this.sizeSortedCursor.requery();
	}

	final void clearSelection() {
		this.selectedIds.clear();
	}
	
	private void deleteDownload(long id) {
		// hasDownloadId leaves allCursor on the matching row, and the reads below depend on that
		// position.
		if (hasDownloadId(id)) {
			int status = this.allCursor.getInt(this.statusColumn);
			boolean isComplete = (status == 8) || (status == 16);

			String localUri = this.allCursor.getString(this.localUriColumn);
			// The file itself is deleted only for status 8 or 16 with a local path under external
			// storage. removeDownload runs in every case, even when the id was not found.
			if ((isComplete) && (localUri != null)
					&& (Uri.parse(localUri).getPath().startsWith(Environment.getExternalStorageDirectory().getPath()))) {
				this.downloadManager.deleteDownloads(new long[] { id });
			}
		}
		this.downloadManager.removeDownload(id);
		// Only sizeSortedCursor is requeried here. An empty result switches to the prompt view.
		this.sizeSortedCursor.requery();
		if (this.sizeSortedCursor.getCount() <= 0) {
			this.listView.setVisibility(View.GONE);
			this.promptLayout.setVisibility(View.VISIBLE);
			mInflaterView.findViewById(R.id.lin_temporarywoniu_download).setVisibility(View.GONE);
		}
		TemporaryWoNiuActivity.refreshCacheCount();
	}

	public boolean isSelected(long id) {
		return this.selectedIds.contains(Long.valueOf(id));
	}
	
	void refreshSelection() {
		removeStaleSelections();
		if ((this.pendingRemoveId != null)
				&& (hasDownloadId(this.pendingRemoveId.longValue()) )) {
			if ((this.allCursor.getInt(this.statusColumn) == 4)
					&& (!isWaitingForWifi(this.allCursor))) {
			}
		}
	}

	private boolean isWaitingForWifi(Cursor cursor) {
		return cursor.getInt(this.reasonColumn) == 3;
	}
	
	private void removeStaleSelections() {
		// Collects every current id from allCursor, then drops selected ids missing from it
		// through the iterator, which avoids a ConcurrentModificationException. For example,
		// selection {3, 7} with cursor ids {3, 5} becomes {3}. allCursor is left past its last
		// row.
		Set<Long> currentIds = new HashSet<Long>();
		this.allCursor.moveToFirst();
		while (!this.allCursor.isAfterLast()) {
			currentIds.add(Long.valueOf(this.allCursor.getLong(this.idColumn)));
			this.allCursor.moveToNext();
		}
		Iterator<Long> iterator = this.selectedIds.iterator();
		while (iterator.hasNext()) {
			if (!currentIds.contains(iterator.next())) {
				iterator.remove();
			}
		}
	}

	private boolean hasDownloadId(long id) {
		// Scans linearly and leaves allCursor on the matching row, or past the end when none
		// matches. An empty cursor is past the end at once, so the result is false.
		this.allCursor.moveToFirst();
		do {
			if (this.allCursor.isAfterLast()) {
				return false;
			}
			if (this.allCursor.getLong(this.idColumn) == id) {
				return true;
			}
			this.allCursor.moveToNext();
		} while (true);
	}
	
	@SuppressWarnings("rawtypes")
	private class CacheContentObserver extends ContentObserver {
		public CacheContentObserver() {
			super(new Handler());
			
		}

		/**
		 * Each change to the observed data checks the selection against the current rows.
		 */
		public void onChange(boolean selfChange) {
			WoniuCacheFregments.this.refreshSelection();
		}
	}

	public void onCancel(DialogInterface dialog) {
		// Cancelling forgets both the pending removal and the dialog.
		this.pendingRemoveId = null;
		this.alertDialog = null;
	}

	public void onClick(View v) {
		
		
		
	}
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long id) {
		// The position is handed to YesDeleteClickListener. Returning true consumes the long
		// press, so onItemClick does not also fire.
		new IosAlertDialog(mActivity)
	      .builder()
	      .setCancelable(true)
	      .setTitle(
	        getResources().getString(
	          R.string.title_isdelete))
	      .setMessage(
	    		  getResources().getString(
	          R.string.message_isdelete))
	      .setPositiveButton(
	    		  getResources().getString(
	          R.string.yes_isdelete),new YesDeleteClickListener(this, position))
	      .setNegativeButton(
	    		  getResources().getString(
	          R.string.cancel_running_download),new CancelClickListener(this)).show();
		return true;
	}

	
	
	
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		return false;
	}

	
	public void onDestroy() {
	    super.onDestroy();
	    // Each cursor is closed only if it exists and is not closed already.
	    if ((this.allCursor != null) && (!this.allCursor.isClosed()))
	      this.allCursor.close();
	    if ((this.sizeSortedCursor != null) && (!this.sizeSortedCursor.isClosed()))
	      this.sizeSortedCursor.close();
	  }
	
	

}
