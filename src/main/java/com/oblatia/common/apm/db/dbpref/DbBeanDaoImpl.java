package com.oblatia.common.apm.db.dbpref;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.c_2;
import androidx.room.n;
import androidx.room.s;
import androidx.room.w.g_2;

import d.b.a.h_2;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *  DB执行耗时
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DbBeanDaoImpl implements DbBeanDao {
    private final RoomDatabase __db;

    private final c_2<DbBean> __insertionAdapterOfDbBean;

    private final androidx.room.b<DbBean> __deletionAdapterOfDbBean;

    private final s __preparedStmtOfDeleteAll;

    // Builds the insert, delete and delete-all statement holders once; every call below reuses
    // them.
    public DbBeanDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDbBean = new c_2<DbBean>(__db) {
            @Override
            public String d() {
                // Column order here fixes the bind positions in g: id 1, dbPath 2 through count 9.
                // Adding a column means updating both. nullif(?, 0) stores an id of 0 as NULL
                // rather than 0. OR ABORT makes a constraint conflict abort the statement and
                // throw.
                return "INSERT OR ABORT INTO `DbBean` (`id`,`dbPath`,`dbSize`,`errorCode`,`error`,`sql`,`execTime`,`startTime`,`count`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void g(h_2 stmt, DbBean value) {
                stmt.R1(1, value.id);
                // A null string is bound as SQL NULL. With the "" defaults this only happens when
                // a caller sets the field to null.
                if (value.dbPath == null) {
                    stmt.w2(2);
                } else {
                    stmt.u1(2, value.dbPath);
                }
                stmt.R1(3, value.dbSize);
                stmt.R1(4, value.errorCode);
                if (value.error == null) {
                    stmt.w2(5);
                } else {
                    stmt.u1(5, value.error);
                }
                if (value.sql == null) {
                    stmt.w2(6);
                } else {
                    stmt.u1(6, value.sql);
                }
                stmt.R1(7, value.execTime);
                stmt.R1(8, value.startTime);
                stmt.R1(9, value.count);
            }
        };
        this.__deletionAdapterOfDbBean = new androidx.room.b<DbBean>(__db) {
            @Override
            public String d() {
                // Matches by id alone; an id with no row deletes nothing and does not throw.
                return "DELETE FROM `DbBean` WHERE `id` = ?";
            }

            @Override
            public void g(h_2 stmt, DbBean value) {
                stmt.R1(1, value.id);
            }
        };
        this.__preparedStmtOfDeleteAll = new s(__db) {
            @Override
            public String d() {
                final String _query = "DELETE FROM DbBean";
                return _query;
            }
        };
    }

    @Override
    public void insert(DbBean bean) {
        // A() is reached only if the insert did not throw; i() in finally runs either way.
        __db.b();
        __db.c();
        try {
            __insertionAdapterOfDbBean.i(bean);
            __db.A();
        } finally {
            __db.i();
        }
    }

    @Override
    public List<DbBean> getAll() {
        final String _sql = "SELECT * FROM DbBean";
        final n _statement = n.G(_sql, 0);
        __db.b();
        final Cursor _cursor = androidx.room.w.c_2.d(__db, _statement, false, null);
        try {
            // Indexes are looked up by column name, so the reads below do not depend on the column
            // order of SELECT *.
            final int _cursorIndexOfId = androidx.room.w.b.c(_cursor, "id");
            final int _cursorIndexOfDbPath = androidx.room.w.b.c(_cursor, "dbPath");
            final int _cursorIndexOfDbSize = androidx.room.w.b.c(_cursor, "dbSize");
            final int _cursorIndexOfErrorCode = androidx.room.w.b.c(_cursor, "errorCode");
            final int _cursorIndexOfError = androidx.room.w.b.c(_cursor, "error");
            final int _cursorIndexOfSql = androidx.room.w.b.c(_cursor, "sql");
            final int _cursorIndexOfExecTime = androidx.room.w.b.c(_cursor, "execTime");
            final int _cursorIndexOfStartTime = androidx.room.w.b.c(_cursor, "startTime");
            final int _cursorIndexOfCount = androidx.room.w.b.c(_cursor, "count");
            // Presized to the row count, so the list does not regrow while filling.
            final List<DbBean> _result = new ArrayList<DbBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final DbBean _item;
                _item = new DbBean();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                // getString gives null for a NULL column, so dbPath can come back null despite its
                // "" default.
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
            // The cursor is closed before T() runs on the statement, on both normal return and
            // exception.
            _cursor.close();
            _statement.T();
        }
    }

    @Override
    public void deleteAll() {
        __db.b();
        // The statement is taken before the try and passed back through f in finally, even when
        // execution throws.
        final h_2 _stmt = __preparedStmtOfDeleteAll.a();
        __db.c();
        try {
            _stmt.B();
            __db.A();
        } finally {
            __db.i();
            __preparedStmtOfDeleteAll.f(_stmt);
        }
    }

    @Override
    public List<DbBean> getByIds(int[] ids) {
        StringBuilder _stringBuilder = g_2.c();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM DbBean WHERE id IN (");
        // A null ids array throws NullPointerException here, before any query. The argument count
        // equals the array length.
        final int _inputSize = ids.length;
        g_2.a(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final n _statement = n.G(_sql, _argCount);
        // Parameters are 1-based. For example, ids {3, 7} gives 2 arguments: 3 bound at 1 and 7 at
        // 2.
        int _argIndex = 1;
        for (int _item : ids) {
            _statement.R1(_argIndex, _item);
            _argIndex ++;
        }
        __db.b();
        final Cursor _cursor = androidx.room.w.c_2.d(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = androidx.room.w.b.c(_cursor, "id");
            final int _cursorIndexOfDbPath = androidx.room.w.b.c(_cursor, "dbPath");
            final int _cursorIndexOfDbSize = androidx.room.w.b.c(_cursor, "dbSize");
            final int _cursorIndexOfErrorCode = androidx.room.w.b.c(_cursor, "errorCode");
            final int _cursorIndexOfError = androidx.room.w.b.c(_cursor, "error");
            final int _cursorIndexOfSql = androidx.room.w.b.c(_cursor, "sql");
            final int _cursorIndexOfExecTime = androidx.room.w.b.c(_cursor, "execTime");
            final int _cursorIndexOfStartTime = androidx.room.w.b.c(_cursor, "startTime");
            final int _cursorIndexOfCount = androidx.room.w.b.c(_cursor, "count");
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
            _statement.T();
        }
    }

    @Override
    public int getCount() {
        final String _sql = "SELECT count(1) FROM DbBean";
        final n _statement = n.G(_sql, 0);
        __db.b();
        final Cursor _cursor = androidx.room.w.c_2.d(__db, _statement, false, null);
        try {
            final int _result;
            // count(1) without GROUP BY always yields exactly one row; the 0 branch only covers an
            // empty cursor.
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.T();
        }
    }

    @Override
    public void insertAll(DbBean... bean) {
        __db.b();
        __db.c();
        try {
            // All beans go through one call inside one try, so a throw on any bean skips A() for
            // the whole batch.
            __insertionAdapterOfDbBean.j(bean);
            __db.A();
        } finally {
            __db.i();
        }
    }

    @Override
    public void delete(DbBean bean) {
        __db.b();
        __db.c();
        try {
            __deletionAdapterOfDbBean.h(bean);
            __db.A();
        } finally {
            __db.i();
        }
    }
}
