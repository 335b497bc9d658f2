/*
 * Generic persistence contract for entities of type T, where whereClause is an SQL condition whose
 * ? placeholders are filled from whereArgs, as OrderDao passes both to SQLite.
 */
package com.quadelix.inner.database;

import java.util.List;

public interface Dao<T> {

    /**
     * 插入
     */
    long insert(T t);

    /**
     * 更新
     */
    int update(T t, String whereClause, String[] whereArgs);

    /**
     * 查询
     */
    List<T> query(String whereClause, String[] whereArgs);

    /**
     * 查询
     */
    T queryOne(String whereClause, String[] whereArgs);

    /**
     * 查询所有
     */
    List<T> queryAll();

    /**
     * 删除
     */
    int delete(String whereClause, String[] whereArgs);

    /**
     * 保存
     */
    boolean saveAll(List<T> list);
}
