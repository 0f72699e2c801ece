/*
 * Declares the storage operations for statement timing records in the DbBean table: single and
 * bulk insert, read all or by a list of ids, count, delete one and delete all.
 */
package com.oblatia.common.apm.db.dbpref;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.oblatia.common.apm.db.BaseDao;

import java.util.List;

/**
 * <pre>
 *  DB执行耗时
 */
@Dao
public interface DbBeanDao extends BaseDao{
    @Insert
    void insert(DbBean bean);

    @Query("SELECT * FROM DbBean")
    List<DbBean> getAll();

    @Query("DELETE FROM DbBean")
    void deleteAll();

    /**
     * Each id becomes one bound parameter.
     */
    @Query("SELECT * FROM DbBean WHERE id IN (:ids)")
    List<DbBean> getByIds(int[] ids);

    @Query("SELECT count(1) FROM DbBean")
    int getCount();

    @Insert
    void insertAll(DbBean... bean);

    @Delete
    void delete(DbBean bean);
}
