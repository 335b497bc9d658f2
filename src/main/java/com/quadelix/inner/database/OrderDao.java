/*
 * Stores payment orders as rows of the orders table in the one database that OrderDatabaseHelper
 * opens. insert writes a PayParam's fields with a creation time, update changes only state and
 * checkTimes, query rebuilds PayParamWrapper objects from matching rows, and delete removes rows.
 * Each method is synchronized on the instance, wraps its work in a try that logs any exception,
 * and falls back to the BaseDao result on failure. Inherited queryOne, queryAll and saveAll are
 * not overridden and so return null, null and false.
 */
package com.quadelix.inner.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralvilia.gamesdk.PayParam;
import com.quadelix.inner.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

final class OrderDao extends BaseDao<PayParamWrapper> {

    /**
     * May be null when the helper failed to open the file; each call then throws inside its try,
     * is logged, and returns its fallback.
     */
    private final SQLiteDatabase database;

    /**
     * Takes the helper's single shared handle, so every OrderDao writes the same file.
     */
    protected OrderDao(Context context) {
        super();
        database = OrderDatabaseHelper.getDatabase(context);
    }

    /**
     * 插入
     */
    @Override
    public synchronized long insert(PayParamWrapper payParamWrapper) {
        // Starts at -1 from BaseDao and is kept if any step below throws.
        long result = super.insert(payParamWrapper);
        PayParam param = payParamWrapper.getPayParam();
        try {
            database.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("userId", param.getUid());
            cv.put("userName", param.getUserName());
            cv.put("price", param.getPrice());
            cv.put("serverName", param.getServerName());
            cv.put("serverId", param.getServerId());
            cv.put("roleName", param.getRoleName());
            cv.put("roleId", param.getRoleID());
            cv.put("roleLevel", param.getRoleLevel());
            cv.put("goodsName", param.getGoodsName());
            cv.put("goodsDesc", param.getGoodsDesc());
            cv.put("goodsId", param.getGoodsID());
            cv.put("cpOrder", param.getCpOrder());
            cv.put("extension", param.getExtension());
            cv.put("payUrl", param.getPayUrl());
            cv.put("orderId", param.getOrderId());
            cv.put("sign", param.getSign());
            // Seconds, not milliseconds: 12345 ms is stored as 12. state and checkTimes are not
            // set, so a new row gets their schema default of 0.
            cv.put("createTime", System.currentTimeMillis() / 1000);

            // On success this is the new row id.
            result = database.insertOrThrow(OrderDatabaseHelper.tableName, null, cv);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        } finally {
            try {
                // Ending the transaction without setTransactionSuccessful rolls the insert back.
                database.endTransaction();
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
        return result;
    }

    /**
     * 更新
     */
    @Override
    public synchronized int update(PayParamWrapper payParamWrapper, String whereClause, String[] whereArgs) {
        // Defaults to 0 from BaseDao; on success it becomes the number of rows matched by
        // whereClause.
        int result = super.update(payParamWrapper, whereClause, whereArgs);
        try {
            database.beginTransaction();
            ContentValues cv = new ContentValues();
            // Only these two columns are written; the wrapped PayParam is ignored, so order
            // details never change after insert.
            cv.put("state", payParamWrapper.getState());
            cv.put("checkTimes", payParamWrapper.getCheckTimes());
            result = database.update(OrderDatabaseHelper.tableName, cv, whereClause, whereArgs);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
        return result;
    }

    /**
     * 查询
     *
     * @param whereClause 查询条件
     */
    @Override
    public synchronized List<PayParamWrapper> query(String whereClause, String[] whereArgs) {
        // Returned even on failure or no match, so callers get an empty list rather than null.
        List<PayParamWrapper> resultList = new ArrayList<>();
        try {
            // whereClause is spliced in after WHERE, so it must be a non-empty condition; values
            // belong in whereArgs, bound to its ? marks.
            String sql = "SELECT * FROM " + OrderDatabaseHelper.tableName + " WHERE " + whereClause;
            Cursor cursor = database.rawQuery(sql, whereArgs);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String userId = cursor.getString(cursor.getColumnIndex("userId"));
                    String userName = cursor.getString(cursor.getColumnIndex("userName"));
                    String price = cursor.getString(cursor.getColumnIndex("price"));
                    String serverName = cursor.getString(cursor.getColumnIndex("serverName"));
                    String serverId = cursor.getString(cursor.getColumnIndex("serverId"));
                    String roleName = cursor.getString(cursor.getColumnIndex("roleName"));
                    String roleId = cursor.getString(cursor.getColumnIndex("roleId"));
                    String roleLevel = cursor.getString(cursor.getColumnIndex("roleLevel"));
                    String goodsName = cursor.getString(cursor.getColumnIndex("goodsName"));
                    String goodsDesc = cursor.getString(cursor.getColumnIndex("goodsDesc"));
                    String goodsId = cursor.getString(cursor.getColumnIndex("goodsId"));
                    String cpOrder = cursor.getString(cursor.getColumnIndex("cpOrder"));
                    String extension = cursor.getString(cursor.getColumnIndex("extension"));
                    String payUrl = cursor.getString(cursor.getColumnIndex("payUrl"));
                    String orderId = cursor.getString(cursor.getColumnIndex("orderId"));
                    String sign = cursor.getString(cursor.getColumnIndex("sign"));

                    // The constructor takes no order id, so it is set afterwards; the id and
                    // createTime columns are not read back.
                    PayParam payParam = new PayParam(userId, userName, price, serverName, serverId, roleName, roleId, roleLevel, goodsName, goodsDesc,
                            goodsId, cpOrder, extension, payUrl, sign);
                    payParam.setOrderId(orderId);

                    // state and checkTimes come from the row, 0 for freshly inserted orders.
                    int state = cursor.getInt(cursor.getColumnIndex("state"));
                    int checkTimes = cursor.getInt(cursor.getColumnIndex("checkTimes"));
                    PayParamWrapper payParamWrapper = new PayParamWrapper(payParam, state, checkTimes);
                    resultList.add(payParamWrapper);
                }
                cursor.close();
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        return resultList;
    }

    /**
     * 删除
     */
    @Override
    public synchronized int delete(String whereClause, String[] whereArgs) {
        // Defaults to 0 and becomes the count of deleted rows when the delete commits.
        int result = super.delete(whereClause, whereArgs);
        try {
            database.beginTransaction();
            result = database.delete(OrderDatabaseHelper.tableName, whereClause, whereArgs);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
        return result;
    }
}
