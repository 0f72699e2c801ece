/*
 * Declares the Room operations on the ExceptionBean table: insert one or many beans, read every
 * row or the rows whose id is in an array, count rows, delete the row matching a bean's id, or
 * empty the table. ExceptionDaoImpl carries each of them out.
 */
package com.oblatia.common.apm.db.exception;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.oblatia.common.apm.db.BaseDao;

import java.util.List;

@Dao
public interface ExceptionDao extends BaseDao {

    @Query("DELETE FROM ExceptionBean")
    void deleteAll();

    @Query("SELECT * FROM ExceptionBean WHERE id IN (:ids)")
    List<ExceptionBean> findByIds(int[] ids);

    @Insert
    void insert(ExceptionBean dataBean);

    @Query("SELECT * FROM ExceptionBean")
    List<ExceptionBean> getAll();

    @Query("SELECT count(1) FROM ExceptionBean")
    int getCount();

    @Delete
    void delete(ExceptionBean dataBean);

    @Insert
    void insertAll(ExceptionBean... dataBeans);

}
