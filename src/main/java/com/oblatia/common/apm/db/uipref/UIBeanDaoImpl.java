package com.oblatia.common.apm.db.uipref;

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
 * Maps UIBean to its table, with the same write and read paths as PatchBeanDaoImpl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UIBeanDaoImpl implements UIBeanDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UIBean> __insertionAdapterOfUIBean;

  private final EntityDeletionOrUpdateAdapter<UIBean> __deletionAdapterOfUIBean;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UIBeanDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUIBean = new EntityInsertionAdapter<UIBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL on insert. OR ABORT fails the statement when the
        // id already exists.
        return "INSERT OR ABORT INTO `UIBean` (`id`,`page`,`interval`,`startTime`,`memPercent`,`memory`,`cpu`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UIBean value) {
        // Positions 1 to 7 must match the column list above. Only page can be null; the numeric
        // fields are primitives and are bound directly.
        stmt.bindLong(1, value.id);
        if (value.page == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.page);
        }
        stmt.bindLong(3, value.interval);
        stmt.bindLong(4, value.startTime);
        stmt.bindLong(5, value.memPercent);
        stmt.bindLong(6, value.memory);
        stmt.bindLong(7, value.cpu);
      }
    };
    this.__deletionAdapterOfUIBean = new EntityDeletionOrUpdateAdapter<UIBean>(__db) {
      @Override
      public String createQuery() {
        // Only id is used to pick the row to delete.
        return "DELETE FROM `UIBean` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UIBean value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM UIBean";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final UIBean... users) {
    // __db.endTransaction() runs in finally whatever happens. __db.setTransactionSuccessful() is reached only if the insert returned
    // normally.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUIBean.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final UIBean bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUIBean.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final UIBean bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfUIBean.handle(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // _stmt is obtained before the transaction calls and handed back to __preparedStmtOfDeleteAll
    // in finally, so a throwing delete still returns it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<UIBean> getAll() {
    final String _sql = "SELECT * FROM UIBean";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are resolved by column name once, outside the row loop.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "interval");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfMemPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "memPercent");
      final int _cursorIndexOfMemory = CursorUtil.getColumnIndexOrThrow(_cursor, "memory");
      final int _cursorIndexOfCpu = CursorUtil.getColumnIndexOrThrow(_cursor, "cpu");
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
      _statement.release();
    }
  }

  @Override
  public int getCount() {
    final String _sql = "SELECT count(1) FROM UIBean";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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
      _statement.release();
    }
  }

  @Override
  public List<UIBean> getByIds(final int[] userIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM UIBean WHERE id IN (");
    // Placeholder count equals userIds.length. For example, {1, 2, 5} builds three placeholders
    // bound at positions 1 to 3.
    final int _inputSize = userIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Bound in array order, starting at position 1. Duplicates still return each matching row
    // once.
    for (int _item : userIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "interval");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfMemPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "memPercent");
      final int _cursorIndexOfMemory = CursorUtil.getColumnIndexOrThrow(_cursor, "memory");
      final int _cursorIndexOfCpu = CursorUtil.getColumnIndexOrThrow(_cursor, "cpu");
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
      _statement.release();
    }
  }
}
