/*
 * Stand-in for the KF5 customer-service SDK's local store of read tickets (not served by any
 * registry): a small SQLite table of the ids of the tickets the user has opened.
 */
package com.kf5sdk.d;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kf5sdk.h.ReadStatus;

public class FeedBackHelper extends SQLiteOpenHelper {

    private static final String TABLE = "read_status";

    public FeedBackHelper(Context context) {
        super(context, "kf5_feedback.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void updateReadStatus(ReadStatus status) {
        if (status.isRead()) {
            ContentValues values = new ContentValues();
            values.put("id", status.getId());
            getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            getWritableDatabase().delete(TABLE, "id = ?", new String[] { status.getId() });
        }
    }

    public boolean isRead(String id) {
        Cursor cursor = getReadableDatabase().query(TABLE, null, "id = ?", new String[] { id }, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
