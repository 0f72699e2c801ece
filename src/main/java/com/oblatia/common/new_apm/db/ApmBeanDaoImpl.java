/*
 * Maps ApmBean objects to and from a fifteen-column ApmBean table through Room adapters and
 * queries. Write adapters and the delete-all statement are built once in the constructor and
 * reused, while reads acquire a fresh query each call and turn each cursor row back into a new
 * ApmBean by column name. Every query object, cursor and shared statement is given back in a
 * finally block.
 */
package com.oblatia.common.new_apm.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the ApmBean table. Every write runs between beginTransaction() and
 * setTransactionSuccessful(), with endTransaction() in a finally block, so endTransaction() runs
 * even when the statement throws and setTransactionSuccessful() is reached only after the write
 * returned normally.
 */
public final class ApmBeanDaoImpl implements ApmBeanDao {
    /**
     * Database that every adapter, statement and query here runs against.
     */
    private final RoomDatabase __db;
    /**
     * Deletes by id only; the other fields of the passed bean are ignored.
     */
    private final EntityDeletionOrUpdateAdapter<ApmBean> __deletionAdapterOfApmBean;
    /**
     * Built once and reused by insert() and insertAll().
     */
    private final EntityInsertionAdapter<ApmBean> __insertionAdapterOfApmBean;
    /**
     * Shared statement for deleteAll(); it is acquired and released around each call.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public ApmBeanDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfApmBean = new EntityInsertionAdapter<ApmBean>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, ApmBean value) {
                // Bind slots 1 to 15 follow the column order in createQuery(). An autoId of 0
                // becomes NULL through nullif, so SQLite assigns a new id; any other value is
                // stored as given.
                statement.bindLong(1, value.autoId);
                // Each nullable text field binds SQL NULL instead of a string; the numeric fields
                // are always bound.
                if (value.path == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.path);
                }
                statement.bindLong(3, value.timestamp);
                statement.bindLong(4, value.uid);
                if (value.attributes == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.attributes);
                }
                if (value.text1 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.text1);
                }
                if (value.text2 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.text2);
                }
                if (value.text3 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.text3);
                }
                if (value.text4 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.text4);
                }
                if (value.text5 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.text5);
                }
                if (value.text6 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.text6);
                }
                if (value.text7 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.text7);
                }
                if (value.text8 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.text8);
                }
                if (value.text9 == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.text9);
                }
                if (value.text10 == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.text10);
                }
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict throw, so the calling method skips
                // setTransactionSuccessful() and the transaction is rolled back.
                return "INSERT OR ABORT INTO `ApmBean` (`id`,`path`,`timestamp`,`uid`,`attributes`,`text1`,`text2`,`text3`,`text4`,`text5`,`text6`,`text7`,`text8`,`text9`,`text10`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.__deletionAdapterOfApmBean = new EntityDeletionOrUpdateAdapter<ApmBean>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, ApmBean value) {
                // Only the id is bound, matching the single placeholder in the DELETE.
                statement.bindLong(1, value.autoId);
            }

            @Override
            public String createQuery() {
                // A bean whose id matches no row deletes nothing and raises no error.
                return "DELETE FROM `ApmBean` WHERE `id` = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes every row in one statement.
                return "DELETE FROM ApmBean";
            }
        };
    }

    @Override
    public void insertAll(ApmBean... bean) {
        // Same sequence as insert(); only the adapter call differs. A failure on any element
        // reaches the finally without setTransactionSuccessful().
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfApmBean.insert(bean);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void insert(ApmBean bean) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfApmBean.insert(bean);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void delete(ApmBean bean) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The count of deleted rows that handle() returns is not passed on to the caller.
            this.__deletionAdapterOfApmBean.handle(bean);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction opens and released only after
        // endTransaction(), so it is handed back even when the delete throws.
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(acquire);
        }
    }

    @Override
    public List<ApmBean> getAll() {
        // No bind arguments, so the query is acquired with zero slots.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM ApmBean", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            // Each lookup throws if the result lacks that column, before any row is read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
            int pathIndex = CursorUtil.getColumnIndexOrThrow(query, "path");
            int timestampIndex = CursorUtil.getColumnIndexOrThrow(query, "timestamp");
            int uidIndex = CursorUtil.getColumnIndexOrThrow(query, "uid");
            int attributesIndex = CursorUtil.getColumnIndexOrThrow(query, "attributes");
            int text1Index = CursorUtil.getColumnIndexOrThrow(query, "text1");
            int text2Index = CursorUtil.getColumnIndexOrThrow(query, "text2");
            int text3Index = CursorUtil.getColumnIndexOrThrow(query, "text3");
            int text4Index = CursorUtil.getColumnIndexOrThrow(query, "text4");
            int text5Index = CursorUtil.getColumnIndexOrThrow(query, "text5");
            int text6Index = CursorUtil.getColumnIndexOrThrow(query, "text6");
            int text7Index = CursorUtil.getColumnIndexOrThrow(query, "text7");
            int text8Index = CursorUtil.getColumnIndexOrThrow(query, "text8");
            int text9Index = CursorUtil.getColumnIndexOrThrow(query, "text9");
            int text10Index = CursorUtil.getColumnIndexOrThrow(query, "text10");
            // Presized to the row count; an empty table yields an empty list, not null.
            List<ApmBean> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                ApmBean apmBean = new ApmBean();
                // The id column is read back into autoId, so a returned bean can be passed to
                // delete().
                apmBean.autoId = query.getInt(idIndex);
                // getString yields null for a NULL column, so the nulls written by insert come
                // back as null.
                apmBean.path = query.getString(pathIndex);
                apmBean.timestamp = query.getLong(timestampIndex);
                apmBean.uid = query.getInt(uidIndex);
                apmBean.attributes = query.getString(attributesIndex);
                apmBean.text1 = query.getString(text1Index);
                apmBean.text2 = query.getString(text2Index);
                apmBean.text3 = query.getString(text3Index);
                apmBean.text4 = query.getString(text4Index);
                apmBean.text5 = query.getString(text5Index);
                apmBean.text6 = query.getString(text6Index);
                apmBean.text7 = query.getString(text7Index);
                apmBean.text8 = query.getString(text8Index);
                apmBean.text9 = query.getString(text9Index);
                apmBean.text10 = query.getString(text10Index);
                arrayList.add(apmBean);
            }
            return arrayList;
        } finally {
            // The cursor is closed before release() runs, and both run even if mapping a row throws.
            query.close();
            acquire.release();
        }
    }

    @Override
    public List<ApmBean> getByIds(int[] uids) {
        // Builds one placeholder per id: for {3, 7} the SQL is SELECT * FROM ApmBean WHERE id IN
        // (?,?) with 3 and 7 bound to slots 1 and 2. A null array throws at uids.length.
        StringBuilder sqlBuilder = StringUtil.newStringBuilder();
        sqlBuilder.append("SELECT ");
        sqlBuilder.append("*");
        sqlBuilder.append(" FROM ApmBean WHERE id IN (");
        int length = uids.length;
        StringUtil.appendPlaceholders(sqlBuilder, length);
        sqlBuilder.append(")");
        // The slot count equals the number of ids.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(sqlBuilder.toString(), 0 + length);
        int argIndex = 1;
        // Bind slots are 1-based, hence argIndex starts at 1.
        for (int uid : uids) {
            acquire.bindLong(argIndex, uid);
            argIndex++;
        }
        this.__db.assertNotSuspendingTransaction();
        // Repeated ids still match each row once, and the query sets no order on the result.
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            // Row mapping is the same as in getAll().
            int idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
            int pathIndex = CursorUtil.getColumnIndexOrThrow(query, "path");
            int timestampIndex = CursorUtil.getColumnIndexOrThrow(query, "timestamp");
            int uidIndex = CursorUtil.getColumnIndexOrThrow(query, "uid");
            int attributesIndex = CursorUtil.getColumnIndexOrThrow(query, "attributes");
            int text1Index = CursorUtil.getColumnIndexOrThrow(query, "text1");
            int text2Index = CursorUtil.getColumnIndexOrThrow(query, "text2");
            int text3Index = CursorUtil.getColumnIndexOrThrow(query, "text3");
            int text4Index = CursorUtil.getColumnIndexOrThrow(query, "text4");
            int text5Index = CursorUtil.getColumnIndexOrThrow(query, "text5");
            int text6Index = CursorUtil.getColumnIndexOrThrow(query, "text6");
            int text7Index = CursorUtil.getColumnIndexOrThrow(query, "text7");
            int text8Index = CursorUtil.getColumnIndexOrThrow(query, "text8");
            int text9Index = CursorUtil.getColumnIndexOrThrow(query, "text9");
            int text10Index = CursorUtil.getColumnIndexOrThrow(query, "text10");
            List<ApmBean> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                ApmBean apmBean = new ApmBean();
                apmBean.autoId = query.getInt(idIndex);
                apmBean.path = query.getString(pathIndex);
                apmBean.timestamp = query.getLong(timestampIndex);
                apmBean.uid = query.getInt(uidIndex);
                apmBean.attributes = query.getString(attributesIndex);
                apmBean.text1 = query.getString(text1Index);
                apmBean.text2 = query.getString(text2Index);
                apmBean.text3 = query.getString(text3Index);
                apmBean.text4 = query.getString(text4Index);
                apmBean.text5 = query.getString(text5Index);
                apmBean.text6 = query.getString(text6Index);
                apmBean.text7 = query.getString(text7Index);
                apmBean.text8 = query.getString(text8Index);
                apmBean.text9 = query.getString(text9Index);
                apmBean.text10 = query.getString(text10Index);
                arrayList.add(apmBean);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public int getCount() {
        // count(1) yields one row, so the zero branch only guards against an empty cursor.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT count(1) FROM ApmBean", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            if (query.moveToFirst()) {
                return query.getInt(0);
            }
            return 0;
        } finally {
            query.close();
            acquire.release();
        }
    }
}
