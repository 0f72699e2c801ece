/*
 * Runs the three MessageDao operations on the RoomDatabase it is given. Inserts go through a
 * prepared EntityInsertionAdapter inside a transaction and return the new row id. Queries bind
 * userId and type to a pooled RoomSQLiteQuery and copy each cursor row into a fresh MessageDO.
 * deleteAll reuses one shared DELETE statement. Column order in createQuery, bind and the cursor
 * reads must agree with the table MessageDatabase_Impl creates.
 */
package com.oblatia.taking.doctor.message.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of MessageDao (what Room's annotation processor would generate). Every
 * value goes in as a bound parameter.
 */
public final class MessageDao_Impl implements MessageDao {
    private final RoomDatabase db;
    /**
     * Built once in the constructor and reused for every insert.
     */
    private final EntityInsertionAdapter<MessageDO> insertion;
    private final SharedSQLiteStatement deleteAll;

    public MessageDao_Impl(RoomDatabase database) {
        this.db = database;
        this.insertion = new EntityInsertionAdapter<MessageDO>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so SQLite picks the next id; a nonzero
                // id is inserted as given, and if it already exists OR ABORT fails the insert with
                // an exception.
                return "INSERT OR ABORT INTO `message` (`id`,`userId`,`name`,`pushType`,`leapType`,`originalData`,`sn`,"
                        + "`type`,`icon`,`messageId`,`updates`,`versionCode`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, MessageDO value) {
                // Indices 1 to 12 follow the column list of the INSERT above; reordering one side
                // without the other writes values into the wrong columns.
                statement.bindLong(1, value.getId());
                statement.bindLong(2, value.getUserId());
                bindText(statement, 3, value.getName());
                statement.bindLong(4, value.getPushType());
                statement.bindLong(5, value.getLeapType());
                bindText(statement, 6, value.getOriginalData());
                bindText(statement, 7, value.getSn());
                statement.bindLong(8, value.getType());
                bindText(statement, 9, value.getIcon());
                bindText(statement, 10, value.getMessageId());
                statement.bindLong(11, value.getUpdates());
                statement.bindLong(12, value.getVersionCode());
            }
        };
        this.deleteAll = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM message";
            }
        };
    }

    /**
     * The TEXT columns are nullable, so a null field is stored as SQL NULL instead of being passed
     * to bindString.
     */
    private static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    @Override
    public long insert(MessageDO message) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // Returns the SQLite row id, which MessageDatabase.insert copies into the message and
            // checks for > 0.
            long rowId = insertion.insertAndReturnId(message);
            db.setTransactionSuccessful();
            return rowId;
        } finally {
            // Commits only when setTransactionSuccessful was reached; an exception from the insert
            // rolls the transaction back.
            db.endTransaction();
        }
    }

    @Override
    public List<MessageDO> queryMessages(int userId, int type) {
        // Two placeholders, bound by position below: 1 is userId, 2 is type.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM message WHERE userId = ? AND type = ?", 2);
        query.bindLong(1, userId);
        query.bindLong(2, type);
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            // No matching rows give an empty list, never null.
            List<MessageDO> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                MessageDO item = new MessageDO();
                // Each column index is looked up by name, so a missing column throws instead of
                // reading the wrong field.
                item.setId(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "id")));
                item.setUserId(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "userId")));
                item.setName(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "name")));
                item.setPushType(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "pushType")));
                item.setLeapType(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "leapType")));
                item.setOriginalData(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "originalData")));
                item.setSn(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "sn")));
                item.setType(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "type")));
                item.setIcon(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "icon")));
                item.setMessageId(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "messageId")));
                item.setUpdates(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "updates")));
                item.setVersionCode(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "versionCode")));
                list.add(item);
            }
            return list;
        } finally {
            // Runs even when reading a row throws, so the cursor is closed and the query returns
            // to Room's pool.
            cursor.close();
            query.release();
        }
    }

    @Override
    public void deleteAll() {
        db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released only after endTransaction, so the shared
        // statement is not handed out while it is still in use.
        SupportSQLiteStatement statement = deleteAll.acquire();
        db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteAll.release(statement);
        }
    }
}
