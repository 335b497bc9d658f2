/*
 * No-op Dao whose results mean failure or nothing found: insert returns -1, update and delete
 * return 0, the queries return null and saveAll returns false. OrderDao reads these as its
 * defaults before trying the database, so they are returned whenever that attempt throws.
 */
package com.quadelix.inner.database;

import java.util.List;

class BaseDao<T> implements Dao<T> {

    /**
     * 插入
     */
    @Override
    public long insert(T t) {
        return -1;
    }

    /**
     * 更新
     */
    @Override
    public int update(T t, String whereClause, String[] whereArgs) {
        return 0;
    }

    /**
     * 查询
     */
    @Override
    public List<T> query(String whereClause, String[] whereArgs) {
        return null;
    }

    @Override
    public T queryOne(String whereClause, String[] whereArgs) {
        return null;
    }

    @Override
    public List<T> queryAll() {
        return null;
    }

    /**
     * 删除
     */
    @Override
    public int delete(String whereClause, String[] whereArgs) {
        return 0;
    }

    @Override
    public boolean saveAll(List<T> list) {
        return false;
    }


}
