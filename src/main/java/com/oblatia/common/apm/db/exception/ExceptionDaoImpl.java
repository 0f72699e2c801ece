/*
 * Carries out each ExceptionDao method against the ExceptionBean table of the given RoomDatabase,
 * moving eight columns between table rows and bean fields. The constructor builds three reusable
 * helpers once: an insertion adapter that binds every column, a deletion adapter that binds only
 * id, and a shared statement that clears the table. Each write opens its own transaction and marks
 * it successful only after its statement returns. Each read acquires a RoomSQLiteQuery, runs it
 * through DBUtil.query, copies every row into a new ExceptionBean by column index, and then closes
 * the cursor and releases the query in a finally block.
 */
package com.oblatia.common.apm.db.exception;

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

public final class ExceptionDaoImpl implements ExceptionDao {
  /**
   * Database that every helper below is bound to and whose transactions wrap each write.
   */
  private final RoomDatabase __db;

  /**
   * Shared by insert and insertAll; it prepares the INSERT from createQuery and calls bind once
   * per bean.
   */
  private final EntityInsertionAdapter<ExceptionBean> __insertionAdapterOfExceptionBean;

  /**
   * Used only by delete; only the bean's id reaches its SQL.
   */
  private final EntityDeletionOrUpdateAdapter<ExceptionBean> __deletionAdapterOfExceptionBean;

  /**
   * Statement behind deleteAll; each call acquires it and releases it afterwards so a later call
   * can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ExceptionDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfExceptionBean = new EntityInsertionAdapter<ExceptionBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL instead of an id of 0, so a bean whose id is still 0 is not
        // written with 0 as its id; a nonzero id is written as given, and OR ABORT makes a clash
        // with an existing id throw.
        return "INSERT OR ABORT INTO `ExceptionBean` (`id`,`type`,`timestamp`,`label`,`desc`,`reason`,`stack`,`extraInfo`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExceptionBean value) {
        // Indexes 1 to 8 follow the column list in createQuery (1 id, 2 type, 3 timestamp, 4
        // label, ... 8 extraInfo); moving a column in one place means moving it in the other, or
        // values land in the wrong column.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.type);
        stmt.bindLong(3, value.timestamp);
        // Each of the five text fields is checked for null and bound with bindNull in that case,
        // so a null field is stored as SQL NULL rather than passed to bindString.
        if (value.label == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.label);
        }
        if (value.desc == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.desc);
        }
        if (value.reason == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.reason);
        }
        if (value.stack == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.stack);
        }
        if (value.extraInfo == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.extraInfo);
        }
      }
    };
    this.__deletionAdapterOfExceptionBean = new EntityDeletionOrUpdateAdapter<ExceptionBean>(__db) {
      @Override
      public String createQuery() {
        // Only id is matched, so a bean handed to delete needs just its id set; its other fields
        // do not affect which row goes.
        return "DELETE FROM `ExceptionBean` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExceptionBean value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ExceptionBean";
        return _query;
      }
    };
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared DELETE statement; the release in the finally gives it back so
    // the next deleteAll can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    // __db.setTransactionSuccessful() is reached only when the delete did not throw. The finally calls run either way, so
    // the prepared statement is handled after a failure too.
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<ExceptionBean> findByIds(int[] ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM ExceptionBean WHERE id IN (");
    // A null ids array throws NullPointerException here, before any query is acquired.
    final int _inputSize = ids.length;
    // One placeholder per id is appended; for example ids {3, 7} gives "SELECT * FROM
    // ExceptionBean WHERE id IN (?,?)", and the loop below binds 3 at index 1 and 7 at index 2.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up by name once, before the loop; getColumnIndexOrThrow throws
      // if the result lacks one of the eight columns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final int _cursorIndexOfReason = CursorUtil.getColumnIndexOrThrow(_cursor, "reason");
      final int _cursorIndexOfStack = CursorUtil.getColumnIndexOrThrow(_cursor, "stack");
      final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
      // Presized to the row count. Ids with no matching row add nothing, a repeated id still
      // yields its row once, and without ORDER BY the rows need not follow the order of ids.
      final List<ExceptionBean> _result = new ArrayList<ExceptionBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ExceptionBean _item_1;
        _item_1 = new ExceptionBean();
        _item_1.id = _cursor.getInt(_cursorIndexOfId);
        _item_1.type = _cursor.getInt(_cursorIndexOfType);
        _item_1.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        // getString returns null for a NULL column, so a text field stored as NULL reads back as
        // null, not as the empty string the no-argument constructor sets.
        _item_1.label = _cursor.getString(_cursorIndexOfLabel);
        _item_1.desc = _cursor.getString(_cursorIndexOfDesc);
        _item_1.reason = _cursor.getString(_cursorIndexOfReason);
        _item_1.stack = _cursor.getString(_cursorIndexOfStack);
        _item_1.extraInfo = _cursor.getString(_cursorIndexOfExtraInfo);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, and both run even if mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(ExceptionBean dataBean) {
    // One bean per transaction; the new row's id is neither returned nor written back, so a bean
    // inserted with id 0 still holds 0 in memory.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // __db.setTransactionSuccessful() follows only a successful write; the finally call always runs.
    try {
      __insertionAdapterOfExceptionBean.insert(dataBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ExceptionBean> getAll() {
    // Same row mapping as findByIds but with no arguments, so the query is acquired with zero
    // slots; an empty table gives an empty list.
    final String _sql = "SELECT * FROM ExceptionBean";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final int _cursorIndexOfReason = CursorUtil.getColumnIndexOrThrow(_cursor, "reason");
      final int _cursorIndexOfStack = CursorUtil.getColumnIndexOrThrow(_cursor, "stack");
      final int _cursorIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "extraInfo");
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
      _statement.release();
    }
  }

  @Override
  public int getCount() {
    final String _sql = "SELECT count(1) FROM ExceptionBean";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(1) returns one row holding the number of rows, for example 0 for an empty table; the
      // fallback to 0 is only for a cursor that has no row at all.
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
  public void delete(ExceptionBean dataBean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds dataBean.id and runs the DELETE; when no row has that id nothing is removed
      // and the transaction is still marked successful.
      __deletionAdapterOfExceptionBean.handle(dataBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(ExceptionBean... dataBeans) {
    // An empty dataBeans array inserts nothing and still opens and commits a transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All beans share one try block, so one failing bean skips __db.setTransactionSuccessful() for the whole batch.
      __insertionAdapterOfExceptionBean.insert(dataBeans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
