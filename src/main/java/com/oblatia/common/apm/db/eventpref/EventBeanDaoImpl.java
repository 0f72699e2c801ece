/*
 * Implements the EventBean storage operations against a RoomDatabase. The constructor prepares an
 * insert adapter for the four columns, a delete-by-id adapter and a shared statement that deletes
 * every row. Each write wraps its statement in a transaction, which commits only if nothing
 * throws. Each read runs a pooled query to a cursor, copies every row into a new EventBean, then
 * closes the cursor and releases the query in finally. Every method first checks that it is not
 * called from within a suspending transaction.
 */
package com.oblatia.common.apm.db.eventpref;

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
 *  自定义事件
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EventBeanDaoImpl implements EventBeanDao {
    // The database that every helper and query runs against; it is fixed at construction.
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<EventBean> __insertionAdapterOfEventBean;

    private final EntityDeletionOrUpdateAdapter<EventBean> __deletionAdapterOfEventBean;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public EventBeanDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfEventBean = new EntityInsertionAdapter<EventBean>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR ABORT throws on a constraint conflict, and nullif(?, 0) stores NULL
                // rather than an id of 0 for a bean whose id was never set.
                return "INSERT OR ABORT INTO `EventBean` (`id`,`eventId`,`tag`,`count`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EventBean value) {
                // Positions follow the column list: 1 is id, 2 is eventId, 3 is tag and 4 is
                // count.
                stmt.bindLong(1, value.id);
                // Null strings are bound as SQL NULL because bindString does not take null.
                if (value.eventId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.eventId);
                }
                if (value.tag == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.tag);
                }
                stmt.bindLong(4, value.count);
            }
        };
        this.__deletionAdapterOfEventBean = new EntityDeletionOrUpdateAdapter<EventBean>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `EventBean` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EventBean value) {
                // Only the id is bound, so the row is matched by id alone; an id with no row
                // deletes nothing.
                stmt.bindLong(1, value.id);
            }
        };
        // One compiled DELETE statement that deleteAll acquires and releases on each call.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM EventBean";
                return _query;
            }
        };
    }

    @Override
    public void insert(EventBean bean) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls
            // the insert back.
            __insertionAdapterOfEventBean.insert(bean);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<EventBean> getAll() {
        final String _sql = "SELECT * FROM EventBean";
        // The pooled query object must be released in finally to return it to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are looked up by name once before the loop; a missing column throws.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
            final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            // An empty table gives an empty list, never null.
            final List<EventBean> _result = new ArrayList<EventBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final EventBean _item;
                _item = new EventBean();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.eventId = _cursor.getString(_cursorIndexOfEventId);
                _item.tag = _cursor.getString(_cursorIndexOfTag);
                _item.count = _cursor.getInt(_cursorIndexOfCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even if reading a row threw.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released after it ends, so the statement goes back
        // even if the delete throws.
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
    public List<EventBean> getByIds(int[] ids) {
        // One placeholder per id: ids {2, 5} give "SELECT * FROM EventBean WHERE id IN (?,?)". A
        // null array throws at ids.length.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM EventBean WHERE id IN (");
        final int _inputSize = ids.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Parameters are 1-based, so ids {2, 5} bind 2 at index 1 and 5 at index 2.
        for (int _item : ids) {
            _statement.bindLong(_argIndex, _item);
            _argIndex ++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
            final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final List<EventBean> _result = new ArrayList<EventBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final EventBean _item_1;
                _item_1 = new EventBean();
                _item_1.id = _cursor.getInt(_cursorIndexOfId);
                _item_1.eventId = _cursor.getString(_cursorIndexOfEventId);
                _item_1.tag = _cursor.getString(_cursorIndexOfTag);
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
    public void delete(EventBean bean) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the bean's id and runs the delete-by-id statement.
            __deletionAdapterOfEventBean.handle(bean);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int getCount() {
        final String _sql = "SELECT count(1) FROM EventBean";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // count(1) always returns one row; the 0 branch only covers an empty cursor.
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
    public void insertAll(EventBean... bean) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole batch shares one transaction, so one conflicting bean rolls back every
            // insert in the call.
            __insertionAdapterOfEventBean.insert(bean);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
