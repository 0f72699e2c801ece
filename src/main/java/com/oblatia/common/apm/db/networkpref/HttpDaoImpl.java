/*
 * Carries out each HttpDao method against the HttpBean table of the given RoomDatabase, moving 23
 * columns per row between the table and HttpBean fields. The constructor builds three reusable
 * helpers once: an insertion adapter that binds every column, a deletion adapter that binds only
 * id, and a shared statement that clears the table. The writes insert, insertAll, delete and
 * deleteAll each open their own transaction and mark it successful only after their statement
 * returns. The reads findByIds, getAll and getCount acquire a RoomSQLiteQuery, run it through
 * DBUtil.query, read the cursor by column index, and close the cursor and release the query in a
 * finally block.
 */
package com.oblatia.common.apm.db.networkpref;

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

public final class HttpDaoImpl implements HttpDao {
  /**
   * Database that owns every statement below; its beginTransaction and endTransaction calls wrap
   * each write, and all three helpers are bound to this same instance.
   */
  private final RoomDatabase __db;

  /**
   * Shared by insert and insertAll; it prepares the INSERT from createQuery and calls bind once
   * per bean.
   */
  private final EntityInsertionAdapter<HttpBean> __insertionAdapterOfHttpBean;

  /**
   * Used only by delete; it removes rows by id, so no other field of the bean reaches the SQL.
   */
  private final EntityDeletionOrUpdateAdapter<HttpBean> __deletionAdapterOfHttpBean;

  /**
   * Statement behind deleteAll; each call acquires it and must release it so a later call can
   * reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public HttpDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHttpBean = new EntityInsertionAdapter<HttpBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL instead of an id of 0, so a bean whose id is still 0 is not
        // written with 0 as its id; a nonzero id is written as given, and OR ABORT makes a clash
        // with an existing id throw out of insert or insertAll.
        return "INSERT OR ABORT INTO `HttpBean` (`id`,`url`,`startTime`,`endTime`,`totalMills`,`firstPkg`,`sentRequestAtMillis`,`receivedResponseAtMillis`,`dns`,`tcp`,`ssl`,`httpCode`,`errorCode`,`contentType`,`netType`,`simOperatorName`,`host`,`ip`,`responseBodyLength`,`requestBodyLength`,`totalByte`,`method`,`newType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HttpBean value) {
        // Indexes 1 to 23 follow the column list in createQuery, for example 2 is url, 14
        // contentType, 18 ip and 23 newType; adding or moving a column means changing both
        // together, or values land in the wrong column.
        stmt.bindLong(1, value.id);
        // Each of the five text fields (url, contentType, simOperatorName, host, ip) is checked
        // for null and given bindNull in that case; every other column is bound as a number with
        // bindLong.
        if (value.url == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.url);
        }
        stmt.bindLong(3, value.startTime);
        stmt.bindLong(4, value.endTime);
        stmt.bindLong(5, value.totalMills);
        stmt.bindLong(6, value.firstPkg);
        stmt.bindLong(7, value.sentRequestAtMillis);
        stmt.bindLong(8, value.receivedResponseAtMillis);
        stmt.bindLong(9, value.dns);
        stmt.bindLong(10, value.tcp);
        stmt.bindLong(11, value.ssl);
        // httpCode and errorCode are bound with bindLong like the timing fields, while findByIds
        // and getAll read them back with getInt.
        stmt.bindLong(12, value.httpCode);
        stmt.bindLong(13, value.errorCode);
        if (value.contentType == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.contentType);
        }
        stmt.bindLong(15, value.netType);
        if (value.simOperatorName == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.simOperatorName);
        }
        if (value.host == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.host);
        }
        if (value.ip == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.ip);
        }
        stmt.bindLong(19, value.responseBodyLength);
        stmt.bindLong(20, value.requestBodyLength);
        stmt.bindLong(21, value.totalByte);
        stmt.bindLong(22, value.method);
        stmt.bindLong(23, value.newType);
      }
    };
    this.__deletionAdapterOfHttpBean = new EntityDeletionOrUpdateAdapter<HttpBean>(__db) {
      @Override
      public String createQuery() {
        // Only id is matched, so a bean passed to delete needs just its id set; its other fields
        // do not decide which row goes.
        return "DELETE FROM `HttpBean` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HttpBean value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM HttpBean";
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
    // __db.setTransactionSuccessful() is reached only when the delete did not throw. The finally calls run either way,
    // including the one on __preparedStmtOfDeleteAll.
    try {
      // The number of deleted rows is not used, so clearing an already empty table simply commits.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<HttpBean> findByIds(int[] ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM HttpBean WHERE id IN (");
    // A null ids array throws NullPointerException here, before any query is acquired.
    final int _inputSize = ids.length;
    // The SQL is assembled on every call because the placeholder count follows ids.length; for
    // example ids {4, 9, 12} gives "SELECT * FROM HttpBean WHERE id IN (?,?,?)".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // The acquired query holds _argCount argument slots, and the loop fills them from index 1, so
    // with ids {4, 9, 12} it binds 4 at 1, 9 at 2 and 12 at 3.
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
      // Every column index is looked up by name once, before the loop; getColumnIndexOrThrow
      // throws if the result lacks any of the 23 columns, so renaming a column must be carried
      // into these lookups too.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfTotalMills = CursorUtil.getColumnIndexOrThrow(_cursor, "totalMills");
      final int _cursorIndexOfFirstPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "firstPkg");
      final int _cursorIndexOfSentRequestAtMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "sentRequestAtMillis");
      final int _cursorIndexOfReceivedResponseAtMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedResponseAtMillis");
      final int _cursorIndexOfDns = CursorUtil.getColumnIndexOrThrow(_cursor, "dns");
      final int _cursorIndexOfTcp = CursorUtil.getColumnIndexOrThrow(_cursor, "tcp");
      final int _cursorIndexOfSsl = CursorUtil.getColumnIndexOrThrow(_cursor, "ssl");
      final int _cursorIndexOfHttpCode = CursorUtil.getColumnIndexOrThrow(_cursor, "httpCode");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfNetType = CursorUtil.getColumnIndexOrThrow(_cursor, "netType");
      final int _cursorIndexOfSimOperatorName = CursorUtil.getColumnIndexOrThrow(_cursor, "simOperatorName");
      final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfResponseBodyLength = CursorUtil.getColumnIndexOrThrow(_cursor, "responseBodyLength");
      final int _cursorIndexOfRequestBodyLength = CursorUtil.getColumnIndexOrThrow(_cursor, "requestBodyLength");
      final int _cursorIndexOfTotalByte = CursorUtil.getColumnIndexOrThrow(_cursor, "totalByte");
      final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "method");
      final int _cursorIndexOfNewType = CursorUtil.getColumnIndexOrThrow(_cursor, "newType");
      // Presized to the row count. Ids with no matching row add nothing, a repeated id still
      // yields its row once, and without ORDER BY the rows need not follow the order of ids.
      final List<HttpBean> _result = new ArrayList<HttpBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final HttpBean _item_1;
        _item_1 = new HttpBean();
        _item_1.id = _cursor.getInt(_cursorIndexOfId);
        // getString returns null for a NULL column, so a text field stored as NULL reads back as
        // null rather than any default the HttpBean constructor sets.
        _item_1.url = _cursor.getString(_cursorIndexOfUrl);
        _item_1.startTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item_1.endTime = _cursor.getLong(_cursorIndexOfEndTime);
        _item_1.totalMills = _cursor.getLong(_cursorIndexOfTotalMills);
        _item_1.firstPkg = _cursor.getLong(_cursorIndexOfFirstPkg);
        _item_1.sentRequestAtMillis = _cursor.getLong(_cursorIndexOfSentRequestAtMillis);
        _item_1.receivedResponseAtMillis = _cursor.getLong(_cursorIndexOfReceivedResponseAtMillis);
        _item_1.dns = _cursor.getLong(_cursorIndexOfDns);
        _item_1.tcp = _cursor.getLong(_cursorIndexOfTcp);
        _item_1.ssl = _cursor.getLong(_cursorIndexOfSsl);
        // httpCode, errorCode, netType, method and newType are read with getInt; the other numeric
        // columns are read with getLong.
        _item_1.httpCode = _cursor.getInt(_cursorIndexOfHttpCode);
        _item_1.errorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        _item_1.contentType = _cursor.getString(_cursorIndexOfContentType);
        _item_1.netType = _cursor.getInt(_cursorIndexOfNetType);
        _item_1.simOperatorName = _cursor.getString(_cursorIndexOfSimOperatorName);
        _item_1.host = _cursor.getString(_cursorIndexOfHost);
        _item_1.ip = _cursor.getString(_cursorIndexOfIp);
        _item_1.responseBodyLength = _cursor.getLong(_cursorIndexOfResponseBodyLength);
        _item_1.requestBodyLength = _cursor.getLong(_cursorIndexOfRequestBodyLength);
        _item_1.totalByte = _cursor.getLong(_cursorIndexOfTotalByte);
        _item_1.method = _cursor.getInt(_cursorIndexOfMethod);
        _item_1.newType = _cursor.getInt(_cursorIndexOfNewType);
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
  public void insertAll(HttpBean... dataBeans) {
    // An empty dataBeans array inserts nothing and still opens and commits a transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One try block covers the whole batch, so a single failing bean skips __db.setTransactionSuccessful() for every
      // bean.
      __insertionAdapterOfHttpBean.insert(dataBeans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<HttpBean> getAll() {
    // Same mapping as findByIds but with no arguments, so the query is acquired with zero slots;
    // an empty table gives an empty list.
    final String _sql = "SELECT * FROM HttpBean";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfTotalMills = CursorUtil.getColumnIndexOrThrow(_cursor, "totalMills");
      final int _cursorIndexOfFirstPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "firstPkg");
      final int _cursorIndexOfSentRequestAtMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "sentRequestAtMillis");
      final int _cursorIndexOfReceivedResponseAtMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedResponseAtMillis");
      final int _cursorIndexOfDns = CursorUtil.getColumnIndexOrThrow(_cursor, "dns");
      final int _cursorIndexOfTcp = CursorUtil.getColumnIndexOrThrow(_cursor, "tcp");
      final int _cursorIndexOfSsl = CursorUtil.getColumnIndexOrThrow(_cursor, "ssl");
      final int _cursorIndexOfHttpCode = CursorUtil.getColumnIndexOrThrow(_cursor, "httpCode");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfNetType = CursorUtil.getColumnIndexOrThrow(_cursor, "netType");
      final int _cursorIndexOfSimOperatorName = CursorUtil.getColumnIndexOrThrow(_cursor, "simOperatorName");
      final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfResponseBodyLength = CursorUtil.getColumnIndexOrThrow(_cursor, "responseBodyLength");
      final int _cursorIndexOfRequestBodyLength = CursorUtil.getColumnIndexOrThrow(_cursor, "requestBodyLength");
      final int _cursorIndexOfTotalByte = CursorUtil.getColumnIndexOrThrow(_cursor, "totalByte");
      final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "method");
      final int _cursorIndexOfNewType = CursorUtil.getColumnIndexOrThrow(_cursor, "newType");
      final List<HttpBean> _result = new ArrayList<HttpBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final HttpBean _item;
        _item = new HttpBean();
        // This loop must stay field for field the same as the one in findByIds; a column added to
        // only one loop leaves that field unread in the other method's beans.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        _item.startTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.endTime = _cursor.getLong(_cursorIndexOfEndTime);
        _item.totalMills = _cursor.getLong(_cursorIndexOfTotalMills);
        _item.firstPkg = _cursor.getLong(_cursorIndexOfFirstPkg);
        _item.sentRequestAtMillis = _cursor.getLong(_cursorIndexOfSentRequestAtMillis);
        _item.receivedResponseAtMillis = _cursor.getLong(_cursorIndexOfReceivedResponseAtMillis);
        _item.dns = _cursor.getLong(_cursorIndexOfDns);
        _item.tcp = _cursor.getLong(_cursorIndexOfTcp);
        _item.ssl = _cursor.getLong(_cursorIndexOfSsl);
        _item.httpCode = _cursor.getInt(_cursorIndexOfHttpCode);
        _item.errorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        _item.contentType = _cursor.getString(_cursorIndexOfContentType);
        _item.netType = _cursor.getInt(_cursorIndexOfNetType);
        _item.simOperatorName = _cursor.getString(_cursorIndexOfSimOperatorName);
        _item.host = _cursor.getString(_cursorIndexOfHost);
        _item.ip = _cursor.getString(_cursorIndexOfIp);
        _item.responseBodyLength = _cursor.getLong(_cursorIndexOfResponseBodyLength);
        _item.requestBodyLength = _cursor.getLong(_cursorIndexOfRequestBodyLength);
        _item.totalByte = _cursor.getLong(_cursorIndexOfTotalByte);
        _item.method = _cursor.getInt(_cursorIndexOfMethod);
        _item.newType = _cursor.getInt(_cursorIndexOfNewType);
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
    // count(1) returns one row holding the number of rows, for example 0 for an empty table.
    final String _sql = "SELECT count(1) FROM HttpBean";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // The fallback to 0 is only for a cursor that has no row at all; getInt(0) reads the single
      // count column.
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
  public void delete(HttpBean dataBean) {
    // Only the row whose id equals dataBean.id is affected; when none matches, nothing is removed
    // and the transaction is still marked successful.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // __db.setTransactionSuccessful() follows only a successful delete; the finally call always runs.
      __deletionAdapterOfHttpBean.handle(dataBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(HttpBean dataBean) {
    // One bean per transaction; the new row's id is neither returned nor written back, so a bean
    // inserted with id 0 still holds 0 in memory.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // __db.setTransactionSuccessful() follows only a successful insert, for example one with no id clash; the finally
      // call always runs.
      __insertionAdapterOfHttpBean.insert(dataBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
