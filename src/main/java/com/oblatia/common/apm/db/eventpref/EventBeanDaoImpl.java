package com.oblatia.common.apm.db.eventpref;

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
 *  自定义事件
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EventBeanDaoImpl implements EventBeanDao {
    private final RoomDatabase __db;

    private final c_2<EventBean> __insertionAdapterOfEventBean;

    private final androidx.room.b<EventBean> __deletionAdapterOfEventBean;

    private final s __preparedStmtOfDeleteAll;

    // Builds the three statement holders once; all calls below reuse them.
    public EventBeanDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfEventBean = new c_2<EventBean>(__db) {
            @Override
            public String d() {
                // Bind positions in g follow this column order: id 1, eventId 2, tag 3, count 4.
                // nullif(?, 0) writes an id of 0 as NULL. OR ABORT throws on a constraint
                // conflict.
                return "INSERT OR ABORT INTO `EventBean` (`id`,`eventId`,`tag`,`count`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void g(h_2 stmt, EventBean value) {
                stmt.R1(1, value.id);
                // A null string binds SQL NULL, which happens only when a caller clears the ""
                // default.
                if (value.eventId == null) {
                    stmt.w2(2);
                } else {
                    stmt.u1(2, value.eventId);
                }
                if (value.tag == null) {
                    stmt.w2(3);
                } else {
                    stmt.u1(3, value.tag);
                }
                stmt.R1(4, value.count);
            }
        };
        this.__deletionAdapterOfEventBean = new androidx.room.b<EventBean>(__db) {
            @Override
            public String d() {
                // Deletes by id alone; a missing id removes nothing and does not throw.
                return "DELETE FROM `EventBean` WHERE `id` = ?";
            }

            @Override
            public void g(h_2 stmt, EventBean value) {
                stmt.R1(1, value.id);
            }
        };
        this.__preparedStmtOfDeleteAll = new s(__db) {
            @Override
            public String d() {
                final String _query = "DELETE FROM EventBean";
                return _query;
            }
        };
    }

    @Override
    public void insert(EventBean bean) {
        // A() runs only after a successful insert; i() in finally runs whether or not it threw.
        __db.b();
        __db.c();
        try {
            __insertionAdapterOfEventBean.i(bean);
            __db.A();
        } finally {
            __db.i();
        }
    }

    @Override
    public List<EventBean> getAll() {
        final String _sql = "SELECT * FROM EventBean";
        final n _statement = n.G(_sql, 0);
        __db.b();
        final Cursor _cursor = androidx.room.w.c_2.d(__db, _statement, false, null);
        try {
            // Lookup by name keeps the reads independent of SELECT * column order.
            final int _cursorIndexOfId = androidx.room.w.b.c(_cursor, "id");
            final int _cursorIndexOfEventId = androidx.room.w.b.c(_cursor, "eventId");
            final int _cursorIndexOfTag = androidx.room.w.b.c(_cursor, "tag");
            final int _cursorIndexOfCount = androidx.room.w.b.c(_cursor, "count");
            final List<EventBean> _result = new ArrayList<EventBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final EventBean _item;
                _item = new EventBean();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                // A NULL column reads back as null, not "".
                _item.eventId = _cursor.getString(_cursorIndexOfEventId);
                _item.tag = _cursor.getString(_cursorIndexOfTag);
                _item.count = _cursor.getInt(_cursorIndexOfCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before T() on the statement, on every exit path.
            _cursor.close();
            _statement.T();
        }
    }

    @Override
    public void deleteAll() {
        __db.b();
        // The statement is obtained outside the try and always passed back through f in finally.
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
    public List<EventBean> getByIds(int[] ids) {
        StringBuilder _stringBuilder = g_2.c();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM EventBean WHERE id IN (");
        // A null ids throws here. The argument count equals ids.length; for example {4, 9} binds 4
        // at 1 and 9 at 2.
        final int _inputSize = ids.length;
        g_2.a(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final n _statement = n.G(_sql, _argCount);
        int _argIndex = 1;
        for (int _item : ids) {
            _statement.R1(_argIndex, _item);
            _argIndex ++;
        }
        __db.b();
        final Cursor _cursor = androidx.room.w.c_2.d(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = androidx.room.w.b.c(_cursor, "id");
            final int _cursorIndexOfEventId = androidx.room.w.b.c(_cursor, "eventId");
            final int _cursorIndexOfTag = androidx.room.w.b.c(_cursor, "tag");
            final int _cursorIndexOfCount = androidx.room.w.b.c(_cursor, "count");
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
            _statement.T();
        }
    }

    @Override
    public void delete(EventBean bean) {
        __db.b();
        __db.c();
        try {
            __deletionAdapterOfEventBean.h(bean);
            __db.A();
        } finally {
            __db.i();
        }
    }

    @Override
    public int getCount() {
        final String _sql = "SELECT count(1) FROM EventBean";
        final n _statement = n.G(_sql, 0);
        __db.b();
        final Cursor _cursor = androidx.room.w.c_2.d(__db, _statement, false, null);
        try {
            final int _result;
            // An aggregate with no GROUP BY returns one row, so the 0 branch covers only an empty
            // cursor.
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
    public void insertAll(EventBean... bean) {
        __db.b();
        __db.c();
        try {
            // The whole batch goes through one call in one try; a throw on any bean skips A() for
            // all of them.
            __insertionAdapterOfEventBean.j(bean);
            __db.A();
        } finally {
            __db.i();
        }
    }
}
