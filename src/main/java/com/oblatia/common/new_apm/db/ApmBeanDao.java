/*
 * Room data access for the ApmBean table: inserts, deletes by primary key, whole-table reads and a
 * row count.
 */
package com.oblatia.common.new_apm.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * The APM records table.
 */
@Dao
public interface ApmBeanDao {
    @Insert
    void insertAll(ApmBean... bean);

    @Insert
    void insert(ApmBean bean);

    @Delete
    void delete(ApmBean bean);

    @Query("DELETE FROM ApmBean")
    void deleteAll();

    @Query("SELECT * FROM ApmBean")
    List<ApmBean> getAll();

    /**
     * Selects by the id column, which ApmBean maps from autoId; ids with no row are simply absent
     * from the result.
     */
    @Query("SELECT * FROM ApmBean WHERE id IN (:uids)")
    List<ApmBean> getByIds(int[] uids);

    @Query("SELECT count(1) FROM ApmBean")
    int getCount();
}
