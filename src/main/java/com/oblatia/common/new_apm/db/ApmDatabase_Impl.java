/*
 * Builds the SQLite side of ApmDatabase for Room. createOpenHelper wraps a delegate that creates
 * or drops the ApmBean table and, on each open, checks the live table against the expected
 * columns. onOpen records the database and starts invalidation tracking. getApmBeanDao creates one
 * DAO lazily, and clearAllTables empties the table, then reclaims space.
 */
package com.oblatia.common.new_apm.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The Room implementation of ApmDatabase (what Room's annotation processor would generate; Room
 * finds it by the name ApmDatabase_Impl): creates and checks the ApmBean table, and hands out its
 * DAO.
 */
public final class ApmDatabase_Impl extends ApmDatabase {
    private static final String TABLE = "ApmBean";
    /**
     * Lists every nullable TEXT column. onValidateSchema expects these with notNull false, so this
     * list must match the CREATE TABLE statement.
     */
    private static final String[] TEXT_COLUMNS = {"path", "attributes", "text1", "text2", "text3", "text4", "text5",
            "text6", "text7", "text8", "text9", "text10"};
    private volatile ApmBeanDao apmBeanDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // The column types and NOT NULL flags here are what onValidateSchema later
                // expects: the int and long fields become INTEGER NOT NULL, and the strings become
                // nullable TEXT.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ApmBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + "`path` TEXT, `timestamp` INTEGER NOT NULL, `uid` INTEGER NOT NULL, `attributes` TEXT, "
                        + "`text1` TEXT, `text2` TEXT, `text3` TEXT, `text4` TEXT, `text5` TEXT, `text6` TEXT, "
                        + "`text7` TEXT, `text8` TEXT, `text9` TEXT, `text10` TEXT)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `ApmBean`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Keeps the open database for Room's base class before invalidation tracking is
                // set up on it.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap<String, TableInfo.Column> columns = new HashMap<>();
                // Primary key position 1 marks id as the key; the other columns use 0, meaning not
                // part of it.
                columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                for (String name : TEXT_COLUMNS) {
                    columns.put(name, new TableInfo.Column(name, "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                }
                TableInfo expected = new TableInfo(TABLE, columns, new HashSet<TableInfo.ForeignKey>(),
                        new HashSet<TableInfo.Index>());
                // TableInfo.read describes the table as it exists on disk. Any difference in
                // column name, type, nullability or key fails validation, and the message carries
                // both descriptions.
                TableInfo existing = TableInfo.read(db, TABLE);
                if (!expected.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "ApmBean(com.oblatia.common.new_apm.db.ApmBean).\n"
                            + " Expected:\n" + expected + "\n Found:\n" + existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        };
        SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context)
                .name(configuration.name)
                .callback(new RoomOpenHelper(configuration, delegate, "apm-bean-v1", "apm-bean-v1"))
                .build();
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), TABLE);
    }

    @Override
    public void clearAllTables() {
        // Fails fast on the main thread, since the delete and the VACUUM block.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `ApmBean`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full WAL checkpoint writes the deletes into the main file. VACUUM then shrinks
            // that file, but only outside a transaction, where SQLite allows it.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public ApmBeanDao getApmBeanDao() {
        // Fast path without locking: apmBeanDao is volatile, so a DAO published under the lock is
        // seen fully built.
        if (apmBeanDao != null) {
            return apmBeanDao;
        }
        synchronized (this) {
            if (apmBeanDao == null) {
                apmBeanDao = new ApmBeanDaoImpl(this);
            }
            return apmBeanDao;
        }
    }
}
