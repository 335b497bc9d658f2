/*
 * Owns the SQLite file behind the order store and creates its single orders table. getDatabase
 * lazily opens one writable handle for the whole process from the application context; if opening
 * throws, the error is logged, null is returned, and the next call tries again. Any version
 * change, up or down, drops all tables and recreates the schema, so stored orders are lost.
 */
package com.quadelix.inner.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quadelix.inner.log.LogUtil;

public final class OrderDatabaseHelper extends SQLiteOpenHelper {

    private static final String databaseName = "data_hub_delphinus.db";
    /**
     * Raising or lowering this version triggers dropAllTables on the next open, erasing every
     * saved order.
     */
    private static final int databaseVersion = 1;
    protected static final String tableName = "orders";
    /**
     * Public column names matching the schema created in onCreate.
     */
    public static final String orderIdColumn = "orderId";
    public static final String checkTimesColumn = "checkTimes";
    /**
     * volatile so a handle published inside the lock is fully visible to threads that skip the
     * lock on the fast path.
     */
    private static volatile SQLiteDatabase sharedDatabase;

    protected static SQLiteDatabase getDatabase(Context context) {
        if (sharedDatabase == null) {
            synchronized (OrderDatabaseHelper.class) {
                if (sharedDatabase == null) {
                    try {
                        // Using the application context keeps the shared handle from referencing a
                        // short-lived caller context.
                        sharedDatabase = new OrderDatabaseHelper(context.getApplicationContext(), databaseName, databaseVersion)
                                .getWritableDatabase();
                    } catch (Exception e) {
                        LogUtil.d("DelphinusSQLite err " + e.getMessage());
                    }
                }
            }
        }
        return sharedDatabase;
    }

    private OrderDatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
        LogUtil.d("SQLiteDatabase version " + version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            // id userId userName
            // price serverName serverId roleName roleId roleLevel
            // goodsName goodsDesc goodsId cpOrder extension payUrl orderId sign
            // createTime state checkTimes
            String sql = "CREATE TABLE IF NOT EXISTS orders(" +
                    "id INTEGER PRIMARY KEY ASC AUTOINCREMENT NOT NULL, " +
                    "userId TEXT,userName TEXT,price TEXT,serverName TEXT,serverId TEXT,roleName " +
                    "TEXT,roleId TEXT,roleLevel TEXT," + "" +
                    "goodsName TEXT,goodsDesc TEXT,goodsId TEXT,cpOrder TEXT,extension TEXT,payUrl " +
                    "TEXT,orderId TEXT,sign TEXT,createTime INTEGER,state INTEGER DEFAULT 0," +
                    "        " +
                    "checkTimes INTEGER DEFAULT 0    " +
                    ");";
            // Columns match those OrderDao writes and reads; state and checkTimes default to 0,
            // the values new orders start with.
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }

        LogUtil.d("SQLiteDatabase " + "onCreate");
    }

    /**
     * 删除所有相关表,重新创建
     */
    private void dropAllTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.beginTransaction();
            // sqlite_sequence is skipped because SQLite maintains it for AUTOINCREMENT and does
            // not allow it to be dropped.
            Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type ='table' AND name != 'sqlite_sequence'", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    db.execSQL("DROP TABLE " + cursor.getString(0));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }

        LogUtil.d("onUpgrade oldVersion:" + oldVersion + ", newVersion:" + newVersion);
        // onCreate's IF NOT EXISTS leaves the table alone if the drop rolled back; otherwise it
        // recreates orders empty.
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropAllTables(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropAllTables(db, oldVersion, newVersion);
    }

}
