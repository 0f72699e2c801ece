/*
 * Declares the Room operations on the HttpBean table: insert one or many beans, read every row or
 * the rows whose id is in an array, count rows, delete the row matching a bean's id, or empty the
 * table. HttpDaoImpl carries each of them out.
 */
package com.oblatia.common.apm.db.networkpref;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.oblatia.common.apm.db.BaseDao;

import java.util.List;

/**
 * @Description: 网络
 */
@Dao
public interface HttpDao extends BaseDao {

    @Query("DELETE FROM HttpBean")
    void deleteAll();

    @Query("SELECT * FROM HttpBean WHERE id IN (:ids)")
    List<HttpBean> findByIds(int[] ids);

    @Insert
    void insertAll(HttpBean... dataBeans);

    @Query("SELECT * FROM HttpBean")
    List<HttpBean> getAll();

    @Query("SELECT count(1) FROM HttpBean")
    int getCount();

    @Delete
    void delete(HttpBean dataBean);

    @Insert
    void insert(HttpBean dataBean);
}
