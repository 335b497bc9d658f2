/*
 * Stores one row per download in the downloads table of sh_download.db, keyed by task id. update
 * writes the whole row over any earlier one and delete removes it. getAllDownLoadInfo reads every
 * row back as new SQLDownLoadInfo objects, which DownLoadManager.recoverData turns into tasks.
 */
package com.quadelix.inner.file2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quadelix.inner.download.dbcontrol.bean.SQLDownLoadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloads' progress, kept so that a download can go on after the app restarts.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "downloads";

    public DbHelper(Context context) {
        // The application context keeps the helper from holding an Activity. Raising the version
        // above 1 makes the framework call onUpgrade on an existing database.
        super(context.getApplicationContext(), "sh_download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // taskID as primary key is what lets CONFLICT_REPLACE in update swap a task's old row
        // instead of adding a second one.
        db.execSQL("CREATE TABLE " + TABLE + " (taskID TEXT PRIMARY KEY, url TEXT, fileName TEXT, filePath TEXT,"
                + " fileSize INTEGER, downloadSize INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change discards every saved row, so no download resumes across that upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Inserts the download, or replaces the row of the same task.
     */
    public synchronized void update(SQLDownLoadInfo info) {
        ContentValues values = new ContentValues();
        values.put("taskID", info.getTaskID());
        values.put("url", info.getUrl());
        values.put("fileName", info.getFileName());
        values.put("filePath", info.getFilePath());
        values.put("fileSize", info.getFileSize());
        values.put("downloadSize", info.getDownloadSize());
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void delete(String taskId) {
        getWritableDatabase().delete(TABLE, "taskID=?", new String[]{taskId});
    }

    public synchronized List<SQLDownLoadInfo> getAllDownLoadInfo() {
        List<SQLDownLoadInfo> list = new ArrayList<SQLDownLoadInfo>();
        // An empty table gives an empty list, and the finally closes the cursor even when a column
        // lookup throws.
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                SQLDownLoadInfo info = new SQLDownLoadInfo();
                info.setTaskID(cursor.getString(cursor.getColumnIndexOrThrow("taskID")));
                info.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                info.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("fileName")));
                info.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow("filePath")));
                info.setFileSize(cursor.getLong(cursor.getColumnIndexOrThrow("fileSize")));
                info.setDownloadSize(cursor.getLong(cursor.getColumnIndexOrThrow("downloadSize")));
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
