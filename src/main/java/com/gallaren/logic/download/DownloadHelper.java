package com.gallaren.logic.download;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.gallaren.app.NBApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's own download manager. Downloads are kept as rows of a local table; enqueue adds one
 * and starts DownloadService, which fetches the waiting rows one after another and writes their
 * progress back. Every change is announced on {@link #CONTENT_URI}, so cursors from query and
 * content observers registered on that uri follow the downloads. A finished download is also
 * announced by the broadcast {@link DownloadManager#ACTION_DOWNLOAD_COMPLETE} carrying its id in
 * {@link DownloadManager#EXTRA_DOWNLOAD_ID}. Status, reason and network values are the ones of
 * android.app.DownloadManager.
 */
public class DownloadHelper {

    /** The uri every download change is announced on. */
    public static final Uri CONTENT_URI = Uri.parse("content://com.gallaren.downloads/my_downloads");

    // cursor columns
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_MEDIA_TYPE = "media_type";
    public static final String COLUMN_DESTINATION = "destination";
    public static final String COLUMN_LOCAL_URI = "local_uri";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_REASON = "reason";
    public static final String COLUMN_TOTAL_SIZE_BYTES = "total_size";
    public static final String COLUMN_BYTES_DOWNLOADED_SO_FAR = "bytes_so_far";
    public static final String COLUMN_LAST_MODIFIED_TIMESTAMP = "last_modified_timestamp";
    public static final String COLUMN_ALLOWED_NETWORK_TYPES = "allowed_network_types";
    public static final String COLUMN_ALLOW_METERED = "allow_metered";
    public static final String COLUMN_VISIBLE_IN_DOWNLOADS_UI = "is_visible_in_downloads_ui";
    public static final String COLUMN_SHOW_NOTIFICATION = "show_notification";
    public static final String COLUMN_PACKAGE = "package";
    public static final String COLUMN_VIDEO_ID = "videoid";

    public static final int ORDER_ASCENDING = 1;
    public static final int ORDER_DESCENDING = 2;

    static final String TABLE = "downloads";

    private final ContentResolver resolver;
    private final String packageName;
    private boolean accessAllDownloads = false;

    public DownloadHelper(ContentResolver resolver, String packageName) {
        this.resolver = resolver;
        this.packageName = packageName;
    }

    /**
     * With true, query also lists the downloads other packages enqueued, not only this package's.
     */
    public void setAccessAllDownloads(boolean accessAllDownloads) {
        this.accessAllDownloads = accessAllDownloads;
    }

    /**
     * Adds the download and starts DownloadService on it.
     *
     * @return the id of the new download
     */
    public long enqueue(Request request) {
        Context context = context();
        ContentValues values = request.toContentValues(context, packageName);
        long id = database(context).insert(TABLE, null, values);
        notifyChange(resolver);
        context.startService(new Intent(context, DownloadService.class));
        return id;
    }

    /**
     * @return the downloads the query selects, with every column; the cursor follows changes of
     * the downloads (requery or register a content observer on it)
     */
    public Cursor query(DownloadQuery query) {
        List<String> selectionArgs = new ArrayList<String>();
        String selection = query.buildSelection(selectionArgs);
        if (!accessAllDownloads) {
            selection = and(selection, COLUMN_PACKAGE + " = ?");
            selectionArgs.add(packageName);
        }
        Cursor cursor = database(context()).query(TABLE, null, selection,
                selectionArgs.toArray(new String[selectionArgs.size()]), null, null, query.orderBy);
        cursor.setNotificationUri(resolver, CONTENT_URI);
        return cursor;
    }

    /**
     * Cancels the downloads and deletes their rows and files, finished or not.
     *
     * @return how many downloads were removed
     */
    public int remove(long... ids) {
        if (ids == null || ids.length == 0) {
            return 0;
        }
        SQLiteDatabase db = database(context());
        List<String> args = new ArrayList<String>();
        String selection = idSelection(ids, args);
        String[] selectionArgs = args.toArray(new String[args.size()]);
        Cursor cursor = db.query(TABLE, new String[]{COLUMN_DESTINATION}, selection, selectionArgs,
                null, null, null);
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) {
                    new File(path).delete();
                }
            }
        } finally {
            cursor.close();
        }
        int count = db.delete(TABLE, selection, selectionArgs);
        notifyChange(resolver);
        return count;
    }

    /**
     * Cancels one download and forgets it, with its file.
     */
    public void removeDownload(long id) {
        remove(id);
    }

    /**
     * Deletes downloaded files together with their downloads.
     */
    public void deleteDownloads(long... ids) {
        remove(ids);
    }

    /**
     * Stops a waiting or running download; its data so far is kept for resumeDownload.
     */
    public void pauseDownload(long id) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATUS, DownloadManager.STATUS_PAUSED);
        values.put(COLUMN_REASON, DownloadManager.PAUSED_UNKNOWN);
        update(values, COLUMN_ID + " = ? AND " + COLUMN_STATUS + " IN (?, ?)",
                String.valueOf(id), String.valueOf(DownloadManager.STATUS_PENDING),
                String.valueOf(DownloadManager.STATUS_RUNNING));
    }

    /**
     * Continues a paused download where it stopped.
     */
    public void resumeDownload(long id) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATUS, DownloadManager.STATUS_PENDING);
        values.put(COLUMN_REASON, 0);
        update(values, COLUMN_ID + " = ? AND " + COLUMN_STATUS + " = ?", String.valueOf(id),
                String.valueOf(DownloadManager.STATUS_PAUSED));
    }

    /**
     * Downloads finished or failed downloads again from the start.
     */
    public void restartDownload(long... ids) {
        for (long id : ids) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_STATUS, DownloadManager.STATUS_PENDING);
            values.put(COLUMN_REASON, 0);
            values.put(COLUMN_BYTES_DOWNLOADED_SO_FAR, 0);
            values.put(COLUMN_TOTAL_SIZE_BYTES, -1);
            update(values, COLUMN_ID + " = ?", String.valueOf(id));
        }
    }

    private void update(ContentValues values, String selection, String... args) {
        Context context = context();
        values.put(COLUMN_LAST_MODIFIED_TIMESTAMP, System.currentTimeMillis());
        database(context).update(TABLE, values, selection, args);
        notifyChange(resolver);
        context.startService(new Intent(context, DownloadService.class));
    }

    static String idSelection(long[] ids, List<String> args) {
        StringBuilder sb = new StringBuilder(COLUMN_ID).append(" IN (");
        for (int i = 0; i < ids.length; i++) {
            sb.append(i == 0 ? "?" : ", ?");
            args.add(String.valueOf(ids[i]));
        }
        return sb.append(")").toString();
    }

    static String and(String a, String b) {
        return TextUtils.isEmpty(a) ? b : "(" + a + ") AND " + b;
    }

    static void notifyChange(ContentResolver resolver) {
        resolver.notifyChange(CONTENT_URI, null);
    }

    private static Context context() {
        return NBApplication.getAppContext();
    }

    static SQLiteDatabase database(Context context) {
        return DownloadDatabase.get(context).getWritableDatabase();
    }

    /**
     * What to download and where to keep it.
     */
    public static class Request {
        private final Uri uri;
        private String destinationDir;
        private String destinationName;
        private String title;
        private String description;
        private String mimeType;
        private int allowedNetworkTypes = DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI;
        private boolean allowedOverMetered = true;
        private boolean visibleInDownloadsUi = true;
        private boolean showRunningNotification = false;

        public Request(Uri uri) {
            this.uri = uri;
        }

        /**
         * The file goes to dir/name under the external storage root (a dir that already is a
         * full path under that root is taken as it is). Without a destination the file goes to
         * the app's cache folder.
         */
        public Request setDestinationInExternalPublicDir(String dir, String name) {
            this.destinationDir = dir;
            this.destinationName = name;
            return this;
        }

        public Request setTitle(CharSequence title) {
            this.title = title == null ? null : title.toString();
            return this;
        }

        public Request setDescription(CharSequence description) {
            this.description = description == null ? null : description.toString();
            return this;
        }

        public Request setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        /**
         * @param flags DownloadManager.Request.NETWORK_MOBILE and/or NETWORK_WIFI
         */
        public Request setAllowedNetworkTypes(int flags) {
            this.allowedNetworkTypes = flags;
            return this;
        }

        public Request setAllowedOverMetered(boolean allow) {
            this.allowedOverMetered = allow;
            return this;
        }

        public Request setVisibleInDownloadsUi(boolean visible) {
            this.visibleInDownloadsUi = visible;
            return this;
        }

        /**
         * With true, a notification shows the download's progress while it runs.
         */
        public Request setShowRunningNotification(boolean show) {
            this.showRunningNotification = show;
            return this;
        }

        File destinationFile(Context context) {
            String name = destinationName;
            if (TextUtils.isEmpty(name)) {
                name = uri.getLastPathSegment();
            }
            if (TextUtils.isEmpty(name)) {
                name = "download";
            }
            if (destinationDir == null) {
                return new File(new File(context.getCacheDir(), "downloads"), name);
            }
            File root = Environment.getExternalStorageDirectory();
            File dir = destinationDir.startsWith(root.getPath()) ? new File(destinationDir)
                    : new File(root, destinationDir);
            return new File(dir, name);
        }

        ContentValues toContentValues(Context context, String packageName) {
            File file = destinationFile(context);
            ContentValues values = new ContentValues();
            values.put(COLUMN_URI, uri.toString());
            values.put(COLUMN_TITLE, title != null ? title : uri.getLastPathSegment());
            values.put(COLUMN_DESCRIPTION, description != null ? description : "");
            values.put(COLUMN_MEDIA_TYPE, mimeType);
            values.put(COLUMN_DESTINATION, file.getAbsolutePath());
            values.put(COLUMN_LOCAL_URI, Uri.fromFile(file).toString());
            values.put(COLUMN_STATUS, DownloadManager.STATUS_PENDING);
            values.put(COLUMN_REASON, 0);
            values.put(COLUMN_TOTAL_SIZE_BYTES, -1);
            values.put(COLUMN_BYTES_DOWNLOADED_SO_FAR, 0);
            values.put(COLUMN_LAST_MODIFIED_TIMESTAMP, System.currentTimeMillis());
            values.put(COLUMN_ALLOWED_NETWORK_TYPES, allowedNetworkTypes);
            values.put(COLUMN_ALLOW_METERED, allowedOverMetered ? 1 : 0);
            values.put(COLUMN_VISIBLE_IN_DOWNLOADS_UI, visibleInDownloadsUi ? 1 : 0);
            values.put(COLUMN_SHOW_NOTIFICATION, showRunningNotification ? 1 : 0);
            values.put(COLUMN_PACKAGE, packageName);
            return values;
        }
    }

    /**
     * Which downloads query returns, and in what order (newest first by default).
     */
    public static class DownloadQuery {
        private long[] ids;
        private Integer statusFlags;
        private boolean onlyIncludeVisible = false;
        String orderBy = COLUMN_LAST_MODIFIED_TIMESTAMP + " DESC";

        public DownloadQuery setFilterById(long... ids) {
            this.ids = ids;
            return this;
        }

        /**
         * @param flags one or more DownloadManager.STATUS_* values or-ed together
         */
        public DownloadQuery setFilterByStatus(int flags) {
            this.statusFlags = flags;
            return this;
        }

        /**
         * With true, only downloads enqueued as visible in the downloads UI are returned.
         */
        public DownloadQuery setOnlyIncludeVisible(boolean value) {
            this.onlyIncludeVisible = value;
            return this;
        }

        /**
         * @param column a cursor column, such as "total_size"
         * @param direction ORDER_ASCENDING or ORDER_DESCENDING
         */
        public DownloadQuery orderBy(String column, int direction) {
            if (direction != ORDER_ASCENDING && direction != ORDER_DESCENDING) {
                throw new IllegalArgumentException("Invalid direction: " + direction);
            }
            this.orderBy = column + (direction == ORDER_ASCENDING ? " ASC" : " DESC");
            return this;
        }

        String buildSelection(List<String> args) {
            String selection = null;
            if (ids != null) {
                selection = idSelection(ids, args);
            }
            if (statusFlags != null) {
                StringBuilder sb = new StringBuilder(COLUMN_STATUS).append(" IN (");
                int[] statuses = {DownloadManager.STATUS_PENDING, DownloadManager.STATUS_RUNNING,
                        DownloadManager.STATUS_PAUSED, DownloadManager.STATUS_SUCCESSFUL,
                        DownloadManager.STATUS_FAILED};
                boolean first = true;
                for (int status : statuses) {
                    if ((statusFlags & status) != 0) {
                        sb.append(first ? "?" : ", ?");
                        args.add(String.valueOf(status));
                        first = false;
                    }
                }
                if (first) {
                    sb.append("NULL");
                }
                selection = and(selection, sb.append(")").toString());
            }
            if (onlyIncludeVisible) {
                selection = and(selection, COLUMN_VISIBLE_IN_DOWNLOADS_UI + " = 1");
            }
            return selection;
        }
    }

    /**
     * The table of downloads, one per app process.
     */
    static class DownloadDatabase extends SQLiteOpenHelper {
        private static DownloadDatabase instance;

        static synchronized DownloadDatabase get(Context context) {
            if (instance == null) {
                instance = new DownloadDatabase(context.getApplicationContext());
            }
            return instance;
        }

        private DownloadDatabase(Context context) {
            super(context, "downloads.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_URI + " TEXT, "
                    + COLUMN_TITLE + " TEXT, "
                    + COLUMN_DESCRIPTION + " TEXT, "
                    + COLUMN_MEDIA_TYPE + " TEXT, "
                    + COLUMN_DESTINATION + " TEXT, "
                    + COLUMN_LOCAL_URI + " TEXT, "
                    + COLUMN_STATUS + " INTEGER, "
                    + COLUMN_REASON + " INTEGER DEFAULT 0, "
                    + COLUMN_TOTAL_SIZE_BYTES + " INTEGER DEFAULT -1, "
                    + COLUMN_BYTES_DOWNLOADED_SO_FAR + " INTEGER DEFAULT 0, "
                    + COLUMN_LAST_MODIFIED_TIMESTAMP + " INTEGER, "
                    + COLUMN_ALLOWED_NETWORK_TYPES + " INTEGER, "
                    + COLUMN_ALLOW_METERED + " INTEGER, "
                    + COLUMN_VISIBLE_IN_DOWNLOADS_UI + " INTEGER, "
                    + COLUMN_SHOW_NOTIFICATION + " INTEGER, "
                    + COLUMN_PACKAGE + " TEXT, "
                    + COLUMN_VIDEO_ID + " INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
