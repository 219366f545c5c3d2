/*
 * Shows the visible downloads from DownloadHelper in a list sorted by total size, and answers a
 * tap on an entry with an action or dialog chosen by the entry's status and reason. Two cursors
 * come from one base query. downloadCursor keeps the query's own order and serves the column
 * indexes, id lookups, deletes and the change observer. sizeSortedCursor backs the list adapter.
 * initialized uses views that setupViews finds, so setupViews must run first. The observer is
 * registered only between onResume and onPause, and each change trims selectedIds to ids still
 * present in downloadCursor.
 */
package com.gallaren.logic.view;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallaren.R;
import com.gallaren.logic.download.DownloadHelper;
import com.gallaren.ui.activities.courses.TeachDetailsActivity;
import com.gallaren.ui.base.BaseActivity;
import com.gallaren.ui.widgets.IosAlertDialog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class DownloadActivity extends BaseActivity
	implements DialogInterface.OnCancelListener, View.OnClickListener, AdapterView.OnItemClickListener,
	AdapterView.OnItemLongClickListener, ExpandableListView.OnChildClickListener {
	// Log_tag
	private static final String LOG_TAG = "DownloadActivity";
	
    /**
     * Created in initialized and used both to run the two queries and to remove or delete
     * downloads by id.
     */
    DownloadHelper downloadManager;
    // 下载的所有文件游标
    private Cursor downloadCursor;
    // 按大小排列的所有文件游标
    Cursor sizeSortedCursor;
    // 按日期排列的所有文件适配器
    private DownloadGroupAdapter groupAdapter;
    // 按大小排列的所有文件适配器
    DownloadCursorAdapter listAdapter;
    
    /**
     * Set only for the queued-entry dialog in handleEntryClick and cleared again in onCancel.
     */
    private IosAlertDialog dialog;
    private TextView cacheBackView;

    /** Status column index of the current entry. */
    private int statusColumn;

    /** ID column ready for showing in lists. */
    int idColumn;
    
    /** Video id column index of the current entry. */
    private int videoIdColumn;

    /** Local uri column index of the current entry. */
    private int localUriColumn;

    /** Media type column index of the current entry. */
    private int mediaTypeColumn;

    /** Reason column index of the current entry. */
    private int reasonColumn;

    /**
     * The no-argument Handler binds the observer's callbacks to the looper of the thread that
     * constructs this activity.
     */
    private DownloadObserver observer = new DownloadObserver();

    /**
     * Views that need to be accessed from various methods of the class.
     */
    ListView sizeOrderedList;
    View emptyView;

    /**
     * Only written by onRestoreInstanceState and only read by onSaveInstanceState; nothing else in
     * this class reads it.
     */
    private boolean sortedBySize = false;
    /** Currently selected download IDs. */
    private Set<Long> selectedIds = new HashSet<Long>();

    /** Current pending dialog download id */
    private Long pendingId = null;

	@Override
	protected int getLayoutId() {
		return R.layout.download_list;
	}

	/**
	 * Registers this activity as the click listener of the back view and as the click and
	 * long-click listener of the list, and keeps the views that initialized and refreshView use
	 * later.
	 */
	@Override
	protected void setupViews() {
		setTitle(getText(R.string.download_title));

        cacheBackView = (TextView)findViewById(R.id.tv_cache_back);
        cacheBackView.setOnClickListener(this);
        
        sizeOrderedList = (ListView) findViewById(R.id.size_ordered_list);
        sizeOrderedList.setOnItemClickListener(this);
        sizeOrderedList.setOnItemLongClickListener(this);
        emptyView = findViewById(R.id.empty);		
	}

	@Override
	protected void initialized() {
		//获取数据库文件游标
        downloadManager = new DownloadHelper(
                getContentResolver(), getPackageName());
        downloadManager.setAccessAllDownloads(true);
        // 通过排序建立新的游标
        DownloadHelper.DownloadQuery baseQuery = new DownloadHelper.DownloadQuery().setOnlyIncludeVisible(true);
        // downloadCursor is queried before orderBy is applied, so it keeps the base query's order
        // whether or not orderBy changes baseQuery in place.
        downloadCursor = downloadManager.query(baseQuery);
        sizeSortedCursor = downloadManager.query(baseQuery.orderBy("total_size", 2));
        
        Log.i("mSizeSortedCursor\u957f\u5ea6", "------>"+sizeSortedCursor.getCount());
        Log.i("mSizeSortedCursor.getPosition", "------>"+sizeSortedCursor.getPosition());
        
        // If either query returned null, no cursor is managed, the column indexes stay 0 and no
        // adapter is set; refreshView then shows the empty view when downloadCursor is null.
        if (hasCursors()) {
            // 绑定游标(游标在创建、使用、关闭的生命周期中自动管理)
            startManagingCursor(downloadCursor);
            startManagingCursor(sizeSortedCursor);

            // 为下载的列表条目设置的有意义的文件信息
            statusColumn = downloadCursor.getColumnIndexOrThrow("status");
            idColumn = downloadCursor.getColumnIndexOrThrow("_id");
            videoIdColumn = downloadCursor.getColumnIndexOrThrow("videoid");
            localUriColumn = downloadCursor
                    .getColumnIndexOrThrow("local_uri");
            mediaTypeColumn = downloadCursor
                    .getColumnIndexOrThrow("media_type");
            reasonColumn = downloadCursor.getColumnIndexOrThrow("reason");

            // 绑定数据
            listAdapter = new DownloadCursorAdapter(this, sizeSortedCursor);
            sizeOrderedList.setAdapter(listAdapter);
        }
        // Runs even when the cursors are missing, so the screen always ends up showing either the
        // list or the empty view.
        refreshView();
	}

	/**
	 * Guards every lifecycle step that touches a cursor, so a failed query leaves onResume and
	 * onPause as no-ops.
	 */
	private boolean hasCursors() {
        return downloadCursor != null && sizeSortedCursor != null;
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		//注册查询监听器
        if (hasCursors()) {
        	// Requerying right after registering picks up changes made while the activity was
        	// paused and the observer was not listening.
        	downloadCursor.registerContentObserver(observer);
        	requeryCursors();
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		//取消查询监听器
        if (hasCursors()) {
        	downloadCursor.unregisterContentObserver(observer);
        }
	}

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // 保存当前的内容框
        savedInstanceState.putBoolean("isSortedBySize", sortedBySize);

        // 是否选中下载列表
        savedInstanceState.putLongArray("selection", getSelectionArray());
    }

    /**
     * Copies the set in iteration order into an array of the same size; an empty selection gives a
     * zero-length array, which onRestoreInstanceState loops over without error.
     */
    private long[] getSelectionArray() {
        long[] array = new long[selectedIds.size()];
        Iterator<Long> ids = selectedIds.iterator();

        for (int i = 0; i < array.length; i++)
            array[i] = ids.next();

        return array;
    }

    /**
     * The keys read here match the ones written in onSaveInstanceState, so the selection array is
     * present whenever this bundle came from that method.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // 恢复内容框
        sortedBySize = savedInstanceState.getBoolean("isSortedBySize");

        // 恢复选中下载列表
        selectedIds.clear();
        for (long id : savedInstanceState.getLongArray("selection"))
            selectedIds.add(id);

        refreshView();
    }

    /**
     * The list is hidden first and made visible again only when downloadCursor has rows, so with
     * no rows only the empty view is shown.
     */
    private void refreshView() {
        sizeOrderedList.setVisibility(View.GONE);//设置当按大小顺序排列是不可见

        if (downloadCursor == null || downloadCursor.getCount() == 0)
            emptyView.setVisibility(View.VISIBLE);
        else {
            emptyView.setVisibility(View.GONE);
            getListView().setVisibility(View.VISIBLE);
            getListView().invalidateViews();//当视图变化时刷新
        }
    }

    private ListView getListView() {
        return sizeOrderedList;
    }

    private View.OnClickListener createDeleteListener(final long id) {
        return new DeleteClickListener(this, id);
    }

    private View.OnClickListener createPauseListener(final long id) {
        return new PauseClickListener(this, id);
    }

    private View.OnClickListener createResumeListener(final long id) {
        return new ResumeClickListener(this, id);
    }

    private View.OnClickListener createRetryListener(final long id) {
        return new RetryClickListener(this, id);
    }

    /*直接打开已下载完文件*/
    private void openCompletedDownload(Cursor cursor) {
        // Opening a read descriptor and closing it at once is only an existence check: a
        // FileNotFoundException shows the unavailable dialog with delete and retry, while any
        // other IOException is ignored and the details screen still opens.
        Uri localUri = Uri.parse(cursor.getString(localUriColumn));

        try {
            // 验证文件
            getContentResolver().openFileDescriptor(localUri, "r").close();
        } catch (FileNotFoundException exc) {
            Log.d(LOG_TAG, "Failed to open download " + cursor.getLong(idColumn), exc);
            showUnavailableDialog(cursor.getLong(idColumn),
                    getString(R.string.dialog_file_missing_body));
            return;
        } catch (IOException exc) {
            // 无需验证文件
        }
        Intent intent = new Intent(this, TeachDetailsActivity.class);
        // The details screen receives the entry's videoid column as an int under the VideoId
        // extra, not the download id or the file uri.
        intent.putExtra("VideoId", cursor.getInt(videoIdColumn));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast
                    .makeText(this, R.string.download_no_application_title,
                            Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The cursor must already sit on the tapped row. Status 8 opens the file, 1 and 2 show the
     * running dialog, 16 shows the failure dialog, and 4 shows one of two dialogs depending on
     * isQueued; any other status does nothing.
     */
    private void handleEntryClick(Cursor cursor) {
        long id = cursor.getInt(idColumn);
        switch (cursor.getInt(statusColumn)) {
        case 8:
            openCompletedDownload(cursor);
            break;

        case 1:
        case 2:
            showRunningDialog(id);
            break;

        case 16:
            showUnavailableDialog(id, getFailureMessage(cursor));
            break;

        case 4:
            // For a queued entry the id is kept in pendingId, and the dialog's keep button has no
            // listener, so it only closes the dialog while the remove button deletes the download.
            if (isQueued(cursor)) {
                pendingId = id;
                //显示是否保持列队
                dialog = new IosAlertDialog(this).builder().setTitle(getResources().getString(R.string.dialog_title_queued_body)).setMessage(getResources().getString(R.string.dialog_queued_body))
                		.setPositiveButton(getResources().getString(R.string.keep_queued_download), null)
                		.setNegativeButton(getResources().getString(R.string.remove_download), createDeleteListener(id));
                dialog.show();
            } else
                showQueuedDialog(id);
            break;
        }
    }


    /**
     * Picks a message from the reason column. Reason 1009 gives its own message only for files on
     * external storage and otherwise falls through to the default; 1006 chooses between the
     * external and cache messages; for example, reason 1009 with a file outside external storage
     * returns the default failure message.
     */
    private String getFailureMessage(Cursor cursor) {
        int failedReason = cursor.getInt(reasonColumn);
        switch (failedReason) {
        case 1009:
            if (isExternalStorage(cursor))
                return getString(R.string.dialog_file_already_exists);
            break;

        case 1006:
            if (isExternalStorage(cursor))
                return getString(R.string.dialog_insufficient_space_on_external);
            else
                return getString(R.string.dialog_insufficient_space_on_cache);

        case 1007:
            return getString(R.string.dialog_media_not_found);

        case 1008:
            return getString(R.string.dialog_cannot_resume);
        }

        return getDefaultFailureMessage();
    }

    /**
     * Checks if the download was to external storage.
     */
    private boolean isExternalStorage(Cursor cursor) {
        String localUriStr = cursor.getString(localUriColumn);
        if (localUriStr == null)
            return false;

        Uri localUri = Uri.parse(localUriStr);
        if (!localUri.getScheme().equals("file"))
            return false;

        String path = localUri.getPath();
        String externalRoot = Environment.getExternalStorageDirectory().getPath();

        return path.startsWith(externalRoot);
    }

    /**
     * Creates the default download failure message.
     */
    private String getDefaultFailureMessage() {
        return getString(R.string.dialog_failed_body);
    }

    /**
     * Displays an alert dialog for a download being executed.
     */
    private void showRunningDialog(final long id) {
        // Negative button deletes the running download, positive button pauses it; both listeners
        // carry the id fixed when the dialog was built.
        new IosAlertDialog(this).builder().setTitle(getResources().getString(R.string.download_running)).setMessage(getResources().getString(R.string.dialog_running_body))
        		.setNegativeButton(getResources().getString(R.string.cancel_running_download), createDeleteListener(id))
        		.setPositiveButton(getResources().getString(R.string.pause_download), createPauseListener(id)).show();
    }

    /**
     * Displays an alert dialog for a queued download.
     */
    private void showQueuedDialog(final long id) {
    	// Negative button deletes the download and positive button resumes it.
    	new IosAlertDialog(this).builder().setTitle(getResources().getString(R.string.download_queued)).setMessage(getResources().getString(R.string.dialog_paused_body))
    			.setNegativeButton(getResources().getString(R.string.delete_download), createDeleteListener(id))
    			.setPositiveButton(getResources().getString(R.string.resume_download), createResumeListener(id)).show();
    }

    /**
     * Display the error dialog for a specific download.
     */
    private void showUnavailableDialog(final long id, final String reason) {
    	// Shows the given reason text, with buttons to delete the download or retry it.
    	new IosAlertDialog(this).builder().setTitle(getResources().getString(R.string.dialog_title_not_available)).setMessage(reason)
    			.setNegativeButton(getResources().getString(R.string.delete_download), createDeleteListener(id))
    			.setPositiveButton(getResources().getString(R.string.retry_download), createRetryListener(id)).show();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
        groupAdapter.moveCursorToChildPosition(groupPosition, childPosition);
        handleEntryClick(downloadCursor);

        return true;
    }

    /**
     * Moves sizeSortedCursor to the tapped row before handing it on, because handleEntryClick
     * reads the current row of whichever cursor it gets.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
        sizeSortedCursor.moveToPosition(position);//根据下标加载该文件                
        handleEntryClick(sizeSortedCursor);
    }

    /**
     * 点击UI中按钮监听
     */
	@Override
	public void onClick(View v) {
      // Only the back view is handled, and it closes the activity; every other view id is ignored.
      switch (v.getId()) {
			case R.id.tv_cache_back:
				DownloadActivity.this.finish();
				break;
			default:
				break;
			}
    }//onClick

    /**
     * Callback for when the user cancels the dialog. Ensure we
     * know there is no pending dialog.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Clears both the pending id and the stored dialog so that no later code treats the
        // cancelled dialog as still open.
        pendingId = null;
        this.dialog = null;
    }

    /**
     * Requeries both download cursors.
     */
    private void requeryCursors() {
        downloadCursor.requery();
        sizeSortedCursor.requery();
    }

    final void clearSelection() {
        selectedIds.clear();
    }
    /**
     * 删除某个下载条目
     */
    final void deleteDownload(long id) {
        // hasDownload leaves downloadCursor on the matching row, which is what the next reads see.
        // Only an entry with status 8 or 16, a non-null local uri and a path under the external
        // storage root goes to deleteDownloads with a one-element array; any other case, including
        // an id not found, goes to removeDownload. For example, status 4 with a file on external
        // storage is removed, not deleted.
        if (hasDownload(id)) {
            int status = downloadCursor.getInt(statusColumn);
            int mediaStatus = status;
            boolean isComplete = (mediaStatus == 8
                    || mediaStatus == 16);

            String localUri = downloadCursor.getString(localUriColumn);
            if (isComplete && localUri != null) {
                Uri uri = Uri.parse(localUri);
                String path = uri.getPath();
                String dir = Environment.getExternalStorageDirectory().getPath();
                if (path.startsWith(dir)) {//StartWith用于检测字符串是否以指定子字符串开始
                    downloadManager.deleteDownloads(new long[] {id});//参数为一个id数组
                    return;
                }
            }
        }
        downloadManager.removeDownload(id);
    }

    public boolean isSelected(long id) {
        return selectedIds.contains(id);
    }
    //下载改变
    void onDownloadsChanged() {
        // 更新编辑标记
        pruneSelection();

        // 检测等待中的下载对话框(条件求值会移动游标)
        if (pendingId != null && hasDownload(pendingId)
                && downloadCursor.getInt(statusColumn) == 4
                && !isQueued(downloadCursor)) {
        }
    }

    /**
     * Reads the current row of whichever cursor is passed, so the caller must position it first;
     * reason 3 is the only value that counts as queued.
     */
    private boolean isQueued(Cursor cursor) {
        return cursor.getInt(reasonColumn) == 3;
    }

    /**
     * Collects every id in downloadCursor, then drops selected ids that are no longer present,
     * using the iterator's remove so the set is not changed under its own iteration. An empty
     * cursor clears the whole selection, and the cursor is left past its last row.
     */
    private void pruneSelection() {
        // 重建数据库的ids
        Set<Long> dbIds = new HashSet<Long>();
        downloadCursor.moveToFirst();
        while (!downloadCursor.isAfterLast()) {
            dbIds.add(downloadCursor.getLong(idColumn));
            downloadCursor.moveToNext();
        }

        // 区别所有的ID
        Iterator<Long> idIterator = selectedIds.iterator();
        while (idIterator.hasNext()) {
            Long id = idIterator.next();
            if (!dbIds.contains(id))
                idIterator.remove();//删除当前获取的对象
        }
    }

    /**
     * @return 数据库游标中是否存在该id的下载(存在时游标停在该行).
     */
    private boolean hasDownload(long id) {
        // Scans from the first row; on a match it returns with the cursor on that row, otherwise
        // it leaves the cursor past the last row and returns false.
        downloadCursor.moveToFirst();

        while (!downloadCursor.isAfterLast()) {
            if (downloadCursor.getLong(idColumn) == id)
                return true;

            downloadCursor.moveToNext();
        }

        return false;
    }

    /**
     * Forwards each content change to onDownloadsChanged on the handler's thread.
     */
    private class DownloadObserver extends ContentObserver {
        public DownloadObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            onDownloadsChanged();//下载数据库改变时更新
        }
    }
    
    /**
     * 长按Item弹出是否删除该条目的对话框
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position,long id) {
    	
    	// The listener is given the position in the size-sorted list, not a download id, so it
    	// must resolve the row through that list's data.
    	new IosAlertDialog(DownloadActivity.this).builder().setTitle(getResources().getString(R.string.title_isdelete)).setMessage(getResources().getString(R.string.message_isdelete))
    			
    	    .setPositiveButton(getResources().getString(R.string.yes_isdelete), new DeleteItemClickListener(this,position))
    	    .setNegativeButton(getResources().getString(R.string.cancel_running_download),new CancelDeleteClickListener(this)).show();
        return false;

    }
}
