package com.oblatia.common.apm.db.exception;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.c_2;
import androidx.room.n;
import androidx.room.s;
import androidx.room.w.g_2;

import d.b.a.h_2;

import java.util.ArrayList;
import java.util.List;

public final class ExceptionDaoImpl implements ExceptionDao {
  private final RoomDatabase __db;

  private final c_2<ExceptionBean> __insertionAdapterOfExceptionBean;

  private final androidx.room.b<ExceptionBean> __deletionAdapterOfExceptionBean;

  private final s __preparedStmtOfDeleteAll;

  public ExceptionDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfExceptionBean = new c_2<ExceptionBean>(__db) {
      @Override
      public String d() {
        // nullif(?, 0) stores a NULL id while the bean's id is still 0, which leaves the key to
        // the database. OR ABORT fails the statement when a non-zero id clashes with an existing
        // row.
        return "INSERT OR ABORT INTO `ExceptionBean` (`id`,`type`,`timestamp`,`label`,`desc`,`reason`,`stack`,`extraInfo`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void g(h_2 stmt, ExceptionBean value) {
        // Parameter numbers follow the column list above: 1 id, 2 type, 3 timestamp, then 4 to 8
        // for the text columns. Reordering either side writes values into the wrong columns.
        stmt.R1(1, value.id);
        stmt.R1(2, value.type);
        stmt.R1(3, value.timestamp);
        // A null string is bound as SQL NULL. The fields default to "", so this happens only when
        // a caller sets one to null.
        if (value.label == null) {
          stmt.w2(4);
        } else {
          stmt.u1(4, value.label);
        }
        if (value.desc == null) {
          stmt.w2(5);
        } else {
          stmt.u1(5, value.desc);
        }
        if (value.reason == null) {
          stmt.w2(6);
        } else {
          stmt.u1(6, value.reason);
        }
        if (value.stack == null) {
          stmt.w2(7);
        } else {
          stmt.u1(7, value.stack);
        }
        if (value.extraInfo == null) {
          stmt.w2(8);
        } else {
          stmt.u1(8, value.extraInfo);
        }
      }
    };
    this.__deletionAdapterOfExceptionBean = new androidx.room.b<ExceptionBean>(__db) {
      @Override
      public String d() {
        // Rows are matched by id alone, so the bean must carry the id read back from the table;
        // its other fields play no part.
        return "DELETE FROM `ExceptionBean` WHERE `id` = ?";
      }

      @Override
      public void g(h_2 stmt, ExceptionBean value) {
        stmt.R1(1, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new s(__db) {
      @Override
      public String d() {
        final String _query = "DELETE FROM ExceptionBean";
        return _query;
      }
    };
  }

  @Override
  public void deleteAll() {
    __db.b();
    final h_2 _stmt = __preparedStmtOfDeleteAll.a();
    __db.c();
    // __db.A() is reached only when the delete did not throw. The finally calls run either way, so
    // the prepared statement is handled after a failure too.
    try {
      _stmt.B();
      __db.A();
    } finally {
      __db.i();
      __preparedStmtOfDeleteAll.f(_stmt);
    }
  }

  @Override
  public List<ExceptionBean> findByIds(int[] ids) {
    final StringBuilder _stringBuilder = g_2.c();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM ExceptionBean WHERE id IN (");
    // A null ids array throws here. Each id gets one placeholder, so the argument count equals the
    // array length. SQLite caps the parameters per statement, so a very large array can fail.
    final int _inputSize = ids.length;
    g_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final n _statement = n.G(_sql, _argCount);
    // SQL parameters are numbered from 1.
    int _argIndex = 1;
    for (int _item : ids) {
      _statement.R1(_argIndex, _item);
      _argIndex ++;
    }
    __db.b();
    final Cursor _cursor = androidx.room.w.c_2.d(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.w.b.c(_cursor, "id");
      final int _cursorIndexOfType = androidx.room.w.b.c(_cursor, "type");
      final int _cursorIndexOfTimestamp = androidx.room.w.b.c(_cursor, "timestamp");
      final int _cursorIndexOfLabel = androidx.room.w.b.c(_cursor, "label");
      final int _cursorIndexOfDesc = androidx.room.w.b.c(_cursor, "desc");
      final int _cursorIndexOfReason = androidx.room.w.b.c(_cursor, "reason");
      final int _cursorIndexOfStack = androidx.room.w.b.c(_cursor, "stack");
      final int _cursorIndexOfExtraInfo = androidx.room.w.b.c(_cursor, "extraInfo");
      // The list's capacity is preset from the row count, so it does not grow while rows are
      // added.
      final List<ExceptionBean> _result = new ArrayList<ExceptionBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ExceptionBean _item_1;
        _item_1 = new ExceptionBean();
        _item_1.id = _cursor.getInt(_cursorIndexOfId);
        _item_1.type = _cursor.getInt(_cursorIndexOfType);
        _item_1.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        // NULL text columns come back as null, not "", so beans read back can hold nulls despite
        // the field defaults.
        _item_1.label = _cursor.getString(_cursorIndexOfLabel);
        _item_1.desc = _cursor.getString(_cursorIndexOfDesc);
        _item_1.reason = _cursor.getString(_cursorIndexOfReason);
        _item_1.stack = _cursor.getString(_cursorIndexOfStack);
        _item_1.extraInfo = _cursor.getString(_cursorIndexOfExtraInfo);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.T();
    }
  }

  @Override
  public void insert(ExceptionBean dataBean) {
    __db.b();
    __db.c();
    // __db.A() follows only a successful write; the finally call always runs.
    try {
      __insertionAdapterOfExceptionBean.i(dataBean);
      __db.A();
    } finally {
      __db.i();
    }
  }

  @Override
  public List<ExceptionBean> getAll() {
    // There is no ORDER BY, so row order is whatever SQLite returns.
    final String _sql = "SELECT * FROM ExceptionBean";
    final n _statement = n.G(_sql, 0);
    __db.b();
    final Cursor _cursor = androidx.room.w.c_2.d(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.w.b.c(_cursor, "id");
      final int _cursorIndexOfType = androidx.room.w.b.c(_cursor, "type");
      final int _cursorIndexOfTimestamp = androidx.room.w.b.c(_cursor, "timestamp");
      final int _cursorIndexOfLabel = androidx.room.w.b.c(_cursor, "label");
      final int _cursorIndexOfDesc = androidx.room.w.b.c(_cursor, "desc");
      final int _cursorIndexOfReason = androidx.room.w.b.c(_cursor, "reason");
      final int _cursorIndexOfStack = androidx.room.w.b.c(_cursor, "stack");
      final int _cursorIndexOfExtraInfo = androidx.room.w.b.c(_cursor, "extraInfo");
      final List<ExceptionBean> _result = new ArrayList<ExceptionBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ExceptionBean _item;
        _item = new ExceptionBean();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.label = _cursor.getString(_cursorIndexOfLabel);
        _item.desc = _cursor.getString(_cursorIndexOfDesc);
        _item.reason = _cursor.getString(_cursorIndexOfReason);
        _item.stack = _cursor.getString(_cursorIndexOfStack);
        _item.extraInfo = _cursor.getString(_cursorIndexOfExtraInfo);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.T();
    }
  }

  @Override
  public int getCount() {
    final String _sql = "SELECT count(1) FROM ExceptionBean";
    final n _statement = n.G(_sql, 0);
    __db.b();
    final Cursor _cursor = androidx.room.w.c_2.d(__db, _statement, false, null);
    try {
      final int _result;
      // If the cursor has no row, the count falls back to 0.
      if (_cursor.moveToFirst()) {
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
  public void delete(ExceptionBean dataBean) {
    __db.b();
    __db.c();
    try {
      __deletionAdapterOfExceptionBean.h(dataBean);
      __db.A();
    } finally {
      __db.i();
    }
  }

  @Override
  public void insertAll(ExceptionBean... dataBeans) {
    __db.b();
    __db.c();
    try {
      // All beans share one try block, so one failing bean skips __db.A() for the whole batch.
      __insertionAdapterOfExceptionBean.j(dataBeans);
      __db.A();
    } finally {
      __db.i();
    }
  }
}
