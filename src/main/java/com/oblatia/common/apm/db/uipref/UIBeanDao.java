package com.oblatia.common.apm.db.uipref;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.oblatia.common.apm.db.BaseDao;

import java.util.List;

@Dao
public interface UIBeanDao extends BaseDao {
    @Query("SELECT * FROM UIBean")
    List<UIBean> getAll();

    @Query("SELECT count(1) FROM UIBean")
    int getCount();

    /**
     * Each element of userIds becomes one bound parameter. Unknown ids yield no row.
     */
    @Query("SELECT * FROM UIBean WHERE id IN (:userIds)")
    List<UIBean> getByIds(int[] userIds);

    @Insert
    void insertAll(UIBean... users);

    @Insert
    void insert(UIBean bean);

    @Delete
    void delete(UIBean bean);

    /**
     * Clears the whole table, unlike delete, which removes one row by id.
     */
    @Query("DELETE FROM UIBean")
    void deleteAll();

}
