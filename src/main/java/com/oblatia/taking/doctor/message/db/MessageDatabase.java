/*
 * Gives the process one Room database file, message.db, built lazily on the application context
 * with double-checked locking. Callers reach the DAO through getMessageDao, or use insert, which
 * stores a message and records its new row id on the object.
 */
package com.oblatia.taking.doctor.message.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.oblatia.framework.context.AppContextHolder;

/**
 * The message database (message.db), opened once per process on the application context. Room
 * builds it as MessageDatabase_Impl.
 */
@Database(entities = {MessageDO.class}, version = 1, exportSchema = false)
public abstract class MessageDatabase extends RoomDatabase {
    private static final String DB_NAME = "message.db";
    // volatile so the double-checked read outside the lock sees a fully built instance.
    private static volatile MessageDatabase instance;

    public static MessageDatabase getInstance() {
        if (instance == null) {
            synchronized (MessageDatabase.class) {
                if (instance == null) {
                    // Main-thread queries are allowed. On a schema version change the table is
                    // dropped and recreated, which loses the stored messages.
                    instance = Room.databaseBuilder(AppContextHolder.getContext(), MessageDatabase.class, DB_NAME)
                            .allowMainThreadQueries().fallbackToDestructiveMigration().build();
                }
            }
        }
        return instance;
    }

    public abstract MessageDao getMessageDao();

    /**
     * True when the row was written.
     */
    public boolean insert(MessageDO message) {
        long rowId = getMessageDao().insert(message);
        message.setId(rowId);
        // The DAO returns the new row id, so a positive id means the row was written.
        return rowId > 0;
    }
}
