/*
 * Room's concrete database for MessageDatabase. The open-helper delegate creates, drops and
 * validates the single `message` table at schema version 1. The invalidation tracker watches that
 * table only, and the DAO is created lazily. The CREATE statement, the validation column sets and
 * MessageDao_Impl's column lists must all describe the same twelve columns.
 */
package com.oblatia.taking.doctor.message.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The Room implementation of MessageDatabase (what Room's annotation processor would generate;
 * Room finds it by this name): creates and checks the message table and hands out its DAO.
 */
public final class MessageDatabase_Impl extends MessageDatabase {
    private static final String TABLE = "message";
    /**
     * INTEGER NOT NULL columns in validation, matching the int fields of MessageDO.
     */
    private static final String[] INT_COLUMNS = {"userId", "pushType", "leapType", "type", "updates", "versionCode"};
    /**
     * Nullable TEXT columns in validation, matching the String fields of MessageDO.
     */
    private static final String[] TEXT_COLUMNS = {"name", "originalData", "sn", "icon", "messageId"};
    private volatile MessageDao messageDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // 1 must equal the version in MessageDatabase's @Database annotation.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // The only table. id is INTEGER PRIMARY KEY AUTOINCREMENT, which lets the
                // nullif(?, 0) insert get a generated id.
                db.execSQL("CREATE TABLE IF NOT EXISTS `message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + "`userId` INTEGER NOT NULL, `name` TEXT, `pushType` INTEGER NOT NULL, "
                        + "`leapType` INTEGER NOT NULL, `originalData` TEXT, `sn` TEXT, `type` INTEGER NOT NULL, "
                        + "`icon` TEXT, `messageId` TEXT, `updates` INTEGER NOT NULL, `versionCode` INTEGER NOT NULL)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `message`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The opened database is stored before the invalidation tracker is set up on it.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap<String, TableInfo.Column> columns = new HashMap<>();
                // id is the only primary-key column (position 1); every other column passes 0.
                columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                for (String name : INT_COLUMNS) {
                    columns.put(name, new TableInfo.Column(name, "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                }
                for (String name : TEXT_COLUMNS) {
                    columns.put(name, new TableInfo.Column(name, "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                }
                TableInfo expected = new TableInfo(TABLE, columns, new HashSet<TableInfo.ForeignKey>(),
                        new HashSet<TableInfo.Index>());
                TableInfo existing = TableInfo.read(db, TABLE);
                // Any difference in column name, type, nullability or key position makes the check
                // fail, and the message lists the expected table beside the one found.
                if (!expected.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "message(MessageDO).\n Expected:\n" + expected
                            + "\n Found:\n" + existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        };
        SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context)
                .name(configuration.name)
                .callback(new RoomOpenHelper(configuration, delegate, "message-v1", "message-v1"))
                .build();
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only `message` is tracked; there are no views or shadow tables to map.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), TABLE);
    }

    @Override
    public void clearAllTables() {
        // Refuses the main thread even though the builder allows main-thread queries for the DAO.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `message`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public MessageDao getMessageDao() {
        // Double-checked on the volatile field, so concurrent callers share one MessageDao_Impl.
        if (messageDao == null) {
            synchronized (this) {
                if (messageDao == null) {
                    messageDao = new MessageDao_Impl(this);
                }
            }
        }
        return messageDao;
    }
}
