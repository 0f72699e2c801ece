package com.oblatia.common.apm.db.patchpref;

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
 * Maps PatchBean to its table: insert, delete by id, full delete, and reads that build beans from
 * cursor rows.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PatchBeanDaoImpl implements PatchBeanDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PatchBean> __insertionAdapterOfPatchBean;

  private final EntityDeletionOrUpdateAdapter<PatchBean> __deletionAdapterOfPatchBean;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PatchBeanDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPatchBean = new EntityInsertionAdapter<PatchBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL instead of a fixed 0. OR ABORT makes an insert
        // that clashes with an existing id fail.
        return "INSERT OR ABORT INTO `PatchBean` (`id`,`url`,`version`,`md5`,`status`,`error`,`currentTime`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PatchBean value) {
        // Parameter numbers are 1-based and follow the column list in the SQL above. Changing
        // either side means changing both.
        stmt.bindLong(1, value.id);
        // A null string is bound as SQL NULL rather than text, so a field set to null is stored as
        // NULL, not as "".
        if (value.url == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.url);
        }
        if (value.version == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.version);
        }
        if (value.md5 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.md5);
        }
        stmt.bindLong(5, value.status);
        if (value.error == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.error);
        }
        stmt.bindLong(7, value.currentTime);
      }
    };
    this.__deletionAdapterOfPatchBean = new EntityDeletionOrUpdateAdapter<PatchBean>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on id alone. The bean's other fields play no part in the delete.
        return "DELETE FROM `PatchBean` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PatchBean value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PatchBean";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final PatchBean... users) {
    // __db.endTransaction() sits in finally, so it runs even if binding or the write throws. __db.setTransactionSuccessful() is
    // reached only when every bean was written without an exception.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPatchBean.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PatchBean bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPatchBean.handle(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final PatchBean bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPatchBean.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // _stmt is taken before the transaction calls and passed back to __preparedStmtOfDeleteAll in
    // finally, after __db.endTransaction(). It is handed back even when executing throws.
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
  public List<PatchBean> getAll() {
    final String _sql = "SELECT * FROM PatchBean";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, not for every row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
      final int _cursorIndexOfCurrentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTime");
      // Capacity equals the row count, so the list never grows while it fills.
      final List<PatchBean> _result = new ArrayList<PatchBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PatchBean _item;
        _item = new PatchBean();
        // Every field is overwritten from the row, so the "" defaults of a new PatchBean never
        // survive a read.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        _item.version = _cursor.getString(_cursorIndexOfVersion);
        _item.md5 = _cursor.getString(_cursorIndexOfMd5);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.error = _cursor.getString(_cursorIndexOfError);
        _item.currentTime = _cursor.getLong(_cursorIndexOfCurrentTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and statement are both released in finally, even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCount() {
    final String _sql = "SELECT count(1) FROM PatchBean";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(1) returns one row. The 0 branch only covers a cursor with no rows.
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
  public List<PatchBean> getByIds(final int[] ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM PatchBean WHERE id IN (");
    // One placeholder per id. For example, ids {3, 7} gives two arguments, bound at positions 1
    // and 2.
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound in array order. A repeated id still matches its row once, since IN only tests
    // membership.
    for (int _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
      final int _cursorIndexOfCurrentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTime");
      final List<PatchBean> _result = new ArrayList<PatchBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PatchBean _item_1;
        _item_1 = new PatchBean();
        _item_1.id = _cursor.getInt(_cursorIndexOfId);
        _item_1.url = _cursor.getString(_cursorIndexOfUrl);
        _item_1.version = _cursor.getString(_cursorIndexOfVersion);
        _item_1.md5 = _cursor.getString(_cursorIndexOfMd5);
        _item_1.status = _cursor.getInt(_cursorIndexOfStatus);
        _item_1.error = _cursor.getString(_cursorIndexOfError);
        _item_1.currentTime = _cursor.getLong(_cursorIndexOfCurrentTime);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
