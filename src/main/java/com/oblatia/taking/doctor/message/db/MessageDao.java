package com.oblatia.taking.doctor.message.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * The message table. Room's generated form of it is MessageDao_Impl.
 */
@Dao
public interface MessageDao {
    @Insert
    long insert(MessageDO message);

    @Query("SELECT * FROM message WHERE userId = :userId AND type = :type")
    List<MessageDO> queryMessages(int userId, int type);

    @Query("DELETE FROM message")
    void deleteAll();
}
