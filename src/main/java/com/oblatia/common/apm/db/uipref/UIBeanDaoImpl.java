package com.oblatia.common.apm.db.uipref;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.b;
import androidx.room.c_2;
import androidx.room.n;
import androidx.room.s;
import androidx.room.w.g_2;

import d.b.a.h_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps UIBean to its table, with the same write and read paths as PatchBeanDaoImpl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UIBeanDaoImpl implements UIBeanDao {
  private final RoomDatabase __db;

  private final c_2<UIBean> __insertionAdapterOfUIBean;

  private final b<UIBean> __deletionAdapterOfUIBean;

  private final s __preparedStmtOfDeleteAll;

  public UIBeanDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUIBean = new c_2<UIBean>(__db) {
      @Override
      public String d() {
        // nullif(?, 0) turns an id of 0 into NULL on insert. OR ABORT fails the statement when the
        // id already exists.
        return "INSERT OR ABORT INTO `UIBean` (`id`,`page`,`interval`,`startTime`,`memPercent`,`memory`,`cpu`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void g(h_2 stmt, UIBean value) {
        // Positions 1 to 7 must match the column list above. Only page can be null; the numeric
        // fields are primitives and are bound directly.
        stmt.R1(1, value.id);
        if (value.page == null) {
          stmt.w2(2);
        } else {
          stmt.u1(2, value.page);
        }
        stmt.R1(3, value.interval);
        stmt.R1(4, value.startTime);
        stmt.R1(5, value.memPercent);
        stmt.R1(6, value.memory);
        stmt.R1(7, value.cpu);
      }
    };
    this.__deletionAdapterOfUIBean = new b<UIBean>(__db) {
      @Override
      public String d() {
        // Only id is used to pick the row to delete.
        return "DELETE FROM `UIBean` WHERE `id` = ?";
      }

      @Override
      public void g(h_2 stmt, UIBean value) {
        stmt.R1(1, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new s(__db) {
      @Override
      public String d() {
        final String _query = "DELETE FROM UIBean";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final UIBean... users) {
    // __db.i() runs in finally whatever happens. __db.A() is reached only if the insert returned
    // normally.
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfUIBean.j(users);
      __db.A();
    } finally {
      __db.i();
    }
  }

  @Override
  public void insert(final UIBean bean) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfUIBean.i(bean);
      __db.A();
    } finally {
      __db.i();
    }
  }

  @Override
  public void delete(final UIBean bean) {
    __db.b();
    __db.c();
    try {
      __deletionAdapterOfUIBean.h(bean);
      __db.A();
    } finally {
      __db.i();
    }
  }

  @Override
  public void deleteAll() {
    __db.b();
    // _stmt is obtained before the transaction calls and handed back to __preparedStmtOfDeleteAll
    // in finally, so a throwing delete still returns it.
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
  public List<UIBean> getAll() {
    final String _sql = "SELECT * FROM UIBean";
    final n _statement = n.G(_sql, 0);
    __db.b();
    final Cursor _cursor = androidx.room.w.c_2.d(__db, _statement, false, null);
    try {
      // Indices are resolved by column name once, outside the row loop.
      final int _cursorIndexOfId = androidx.room.w.b.c(_cursor, "id");
      final int _cursorIndexOfPage = androidx.room.w.b.c(_cursor, "page");
      final int _cursorIndexOfInterval = androidx.room.w.b.c(_cursor, "interval");
      final int _cursorIndexOfStartTime = androidx.room.w.b.c(_cursor, "startTime");
      final int _cursorIndexOfMemPercent = androidx.room.w.b.c(_cursor, "memPercent");
      final int _cursorIndexOfMemory = androidx.room.w.b.c(_cursor, "memory");
      final int _cursorIndexOfCpu = androidx.room.w.b.c(_cursor, "cpu");
      // Presized to the row count so no regrowth happens while filling.
      final List<UIBean> _result = new ArrayList<UIBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UIBean _item;
        _item = new UIBean();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        // page takes whatever the column holds, replacing the "" default of a new UIBean.
        _item.page = _cursor.getString(_cursorIndexOfPage);
        _item.interval = _cursor.getLong(_cursorIndexOfInterval);
        _item.startTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.memPercent = _cursor.getLong(_cursorIndexOfMemPercent);
        _item.memory = _cursor.getLong(_cursorIndexOfMemory);
        _item.cpu = _cursor.getLong(_cursorIndexOfCpu);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and statement are released in finally, even when mapping a row throws.
      _cursor.close();
      _statement.T();
    }
  }

  @Override
  public int getCount() {
    final String _sql = "SELECT count(1) FROM UIBean";
    final n _statement = n.G(_sql, 0);
    __db.b();
    final Cursor _cursor = androidx.room.w.c_2.d(__db, _statement, false, null);
    try {
      final int _result;
      // count(1) yields one row. The 0 fallback only applies to an empty cursor.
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
  public List<UIBean> getByIds(final int[] userIds) {
    StringBuilder _stringBuilder = g_2.c();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM UIBean WHERE id IN (");
    // Placeholder count equals userIds.length. For example, {1, 2, 5} builds three placeholders
    // bound at positions 1 to 3.
    final int _inputSize = userIds.length;
    g_2.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final n _statement = n.G(_sql, _argCount);
    int _argIndex = 1;
    // Bound in array order, starting at position 1. Duplicates still return each matching row
    // once.
    for (int _item : userIds) {
      _statement.R1(_argIndex, _item);
      _argIndex++;
    }
    __db.b();
    final Cursor _cursor = androidx.room.w.c_2.d(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.w.b.c(_cursor, "id");
      final int _cursorIndexOfPage = androidx.room.w.b.c(_cursor, "page");
      final int _cursorIndexOfInterval = androidx.room.w.b.c(_cursor, "interval");
      final int _cursorIndexOfStartTime = androidx.room.w.b.c(_cursor, "startTime");
      final int _cursorIndexOfMemPercent = androidx.room.w.b.c(_cursor, "memPercent");
      final int _cursorIndexOfMemory = androidx.room.w.b.c(_cursor, "memory");
      final int _cursorIndexOfCpu = androidx.room.w.b.c(_cursor, "cpu");
      final List<UIBean> _result = new ArrayList<UIBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UIBean _item_1;
        _item_1 = new UIBean();
        _item_1.id = _cursor.getInt(_cursorIndexOfId);
        _item_1.page = _cursor.getString(_cursorIndexOfPage);
        _item_1.interval = _cursor.getLong(_cursorIndexOfInterval);
        _item_1.startTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item_1.memPercent = _cursor.getLong(_cursorIndexOfMemPercent);
        _item_1.memory = _cursor.getLong(_cursorIndexOfMemory);
        _item_1.cpu = _cursor.getLong(_cursorIndexOfCpu);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.T();
    }
  }
}
