/*
 * Implements the DbBean storage operations against a RoomDatabase. The constructor builds three
 * reusable SQL helpers: an insert adapter that binds all nine columns, a delete adapter keyed on
 * id, and a shared statement that deletes every row. Each write runs in its own transaction, which
 * commits only when the statement does not throw. Each read acquires a query and runs it to a
 * cursor. It copies every row into a new DbBean, then closes the cursor and releases the query in
 * finally. Every method first checks that it is not called from within a suspending transaction.
 */
package com.oblatia.common.apm.db.dbpref;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *  DB执行耗时
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DbBeanDaoImpl implements DbBeanDao {
    // The database that all helpers and queries run against; it is passed in once and never
    // replaced.
    private final RoomDatabase __db;

    // Reused by insert and insertAll, so the INSERT text and binding logic live in one place.
    private final EntityInsertionAdapter<DbBean> __insertionAdapterOfDbBean;

    private final EntityDeletionOrUpdateAdapter<DbBean> __deletionAdapterOfDbBean;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public DbBeanDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDbBean = new EntityInsertionAdapter<DbBean>(__db) {
            @Override
            public String createQuery() {
                // With INSERT OR ABORT, a constraint conflict throws and undoes this statement.
                // nullif(?, 0) writes NULL instead of an id of 0, so a bean whose id was never set
                // is not stored with id 0.
                return "INSERT OR ABORT INTO `DbBean` (`id`,`dbPath`,`dbSize`,`errorCode`,`error`,`sql`,`execTime`,`startTime`,`count`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DbBean value) {
                // Parameter positions follow the column list in the INSERT: 1 is id, 2 is dbPath,
                // 5 is error, 6 is sql and 9 is count.
                stmt.bindLong(1, value.id);
                // Null strings are bound as SQL NULL because bindString does not take null; the
                // primitive fields need no such check.
                if (value.dbPath == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.dbPath);
                }
                stmt.bindLong(3, value.dbSize);
                stmt.bindLong(4, value.errorCode);
                if (value.error == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.error);
                }
                if (value.sql == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.sql);
                }
                stmt.bindLong(7, value.execTime);
                stmt.bindLong(8, value.startTime);
                stmt.bindLong(9, value.count);
            }
        };
        this.__deletionAdapterOfDbBean = new EntityDeletionOrUpdateAdapter<DbBean>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `DbBean` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DbBean value) {
                // Only the id is bound, so delete removes the row with the same id whatever the
                // bean's other fields hold; if no row matches, nothing is deleted.
                stmt.bindLong(1, value.id);
            }
        };
        // One compiled DELETE statement, handed out and taken back by deleteAll on each call.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM DbBean";
                return _query;
            }
        };
    }

    @Override
    public void insert(DbBean bean) {
        // setTransactionSuccessful() is reached only if the insert did not throw; endTransaction() in finally runs either way.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfDbBean.insert(bean);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<DbBean> getAll() {
        final String _sql = "SELECT * FROM DbBean";
        // acquire takes a pooled query object sized for zero arguments; it must be released in
        // finally to return it to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // false returns the cursor as it is rather than a copy, and null means no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are looked up by name once, before the loop, so the column order of SELECT *
            // does not matter; a missing column throws.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "dbPath");
            final int _cursorIndexOfDbSize = CursorUtil.getColumnIndexOrThrow(_cursor, "dbSize");
            final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
            final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
            final int _cursorIndexOfSql = CursorUtil.getColumnIndexOrThrow(_cursor, "sql");
            final int _cursorIndexOfExecTime = CursorUtil.getColumnIndexOrThrow(_cursor, "execTime");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            // Sized to the row count so the list never grows; an empty table yields an empty list,
            // not null.
            final List<DbBean> _result = new ArrayList<DbBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final DbBean _item;
                _item = new DbBean();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                // A NULL text column comes back as null, replacing the empty-string default set by
                // the constructor.
                _item.dbPath = _cursor.getString(_cursorIndexOfDbPath);
                _item.dbSize = _cursor.getLong(_cursorIndexOfDbSize);
                _item.errorCode = _cursor.getInt(_cursorIndexOfErrorCode);
                _item.error = _cursor.getString(_cursorIndexOfError);
                _item.sql = _cursor.getString(_cursorIndexOfSql);
                _item.execTime = _cursor.getLong(_cursorIndexOfExecTime);
                _item.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                _item.count = _cursor.getInt(_cursorIndexOfCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even if mapping a row threw.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released only after it ends,
        // so it goes back even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Removes every row; an empty table is not an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<DbBean> getByIds(int[] ids) {
        // Builds the IN list with one placeholder per id. For example, ids {4, 7, 9} give "SELECT
        // * FROM DbBean WHERE id IN (?,?,?)". A null array throws at ids.length.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM DbBean WHERE id IN (");
        final int _inputSize = ids.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        // The argument count equals the id count because the query has no other parameters.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // SQLite parameters are 1-based, so ids {4, 7, 9} bind 4 at index 1, 7 at 2 and 9 at 3. A
        // duplicated id still returns its row once, and an id with no row adds nothing.
        for (int _item : ids) {
            _statement.bindLong(_argIndex, _item);
            _argIndex ++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Mapping works the same as in getAll; results are not reordered to follow the ids
            // array.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "dbPath");
            final int _cursorIndexOfDbSize = CursorUtil.getColumnIndexOrThrow(_cursor, "dbSize");
            final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
            final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
            final int _cursorIndexOfSql = CursorUtil.getColumnIndexOrThrow(_cursor, "sql");
            final int _cursorIndexOfExecTime = CursorUtil.getColumnIndexOrThrow(_cursor, "execTime");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final List<DbBean> _result = new ArrayList<DbBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final DbBean _item_1;
                _item_1 = new DbBean();
                _item_1.id = _cursor.getInt(_cursorIndexOfId);
                _item_1.dbPath = _cursor.getString(_cursorIndexOfDbPath);
                _item_1.dbSize = _cursor.getLong(_cursorIndexOfDbSize);
                _item_1.errorCode = _cursor.getInt(_cursorIndexOfErrorCode);
                _item_1.error = _cursor.getString(_cursorIndexOfError);
                _item_1.sql = _cursor.getString(_cursorIndexOfSql);
                _item_1.execTime = _cursor.getLong(_cursorIndexOfExecTime);
                _item_1.startTime = _cursor.getLong(_cursorIndexOfStartTime);
                _item_1.count = _cursor.getInt(_cursorIndexOfCount);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int getCount() {
        final String _sql = "SELECT count(1) FROM DbBean";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // count(1) produces exactly one row, so the 0 branch only covers a cursor with no row.
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertAll(DbBean... bean) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All beans go in one transaction, so one conflicting bean undoes the whole batch;
            // calling it with no beans inserts nothing and still commits.
            __insertionAdapterOfDbBean.insert(bean);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(DbBean bean) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the bean's id and runs the delete-by-id statement built in the
            // constructor.
            __deletionAdapterOfDbBean.handle(bean);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
