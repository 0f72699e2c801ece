package com.oblatia.common.apm.db.patchpref;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.oblatia.common.apm.db.BaseDao;

import java.util.List;

@Dao
public interface PatchBeanDao extends BaseDao {
    @Query("SELECT * FROM PatchBean")
    List<PatchBean> getAll();

    @Query("SELECT count(1) FROM PatchBean")
    int getCount();

    /**
     * Each element of ids becomes one bound parameter. Ids with no matching row are simply absent
     * from the result.
     */
    @Query("SELECT * FROM PatchBean WHERE id IN (:ids)")
    List<PatchBean> getByIds(int[] ids);

    @Insert
    void insertAll(PatchBean... users);

    /**
     * Removes every row in one statement, whereas delete matches a single bean by id only.
     */
    @Query("DELETE FROM PatchBean")
    void deleteAll();

    @Insert
    void insert(PatchBean bean);

    @Delete
    void delete(PatchBean bean);
}
