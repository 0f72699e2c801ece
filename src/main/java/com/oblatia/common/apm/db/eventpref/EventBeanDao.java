/*
 * Declares the storage operations for custom event records in the EventBean table: single and bulk
 * insert, read all or by a list of ids, count, delete one and delete all.
 */
package com.oblatia.common.apm.db.eventpref;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.oblatia.common.apm.db.BaseDao;

import java.util.List;

/**
 * <pre>
 *  自定义事件
 */
@Dao
public interface EventBeanDao extends BaseDao{
    @Insert
    void insert(EventBean bean);

    @Query("SELECT * FROM EventBean")
    List<EventBean> getAll();

    @Query("DELETE FROM EventBean")
    void deleteAll();

    /**
     * Each id becomes one bound parameter; ids with no matching row are simply absent from the
     * result.
     */
    @Query("SELECT * FROM EventBean WHERE id IN (:ids)")
    List<EventBean> getByIds(int[] ids);

    @Query("SELECT count(1) FROM EventBean")
    int getCount();

    @Insert
    void insertAll(EventBean... bean);

    @Delete
    void delete(EventBean bean);
}
