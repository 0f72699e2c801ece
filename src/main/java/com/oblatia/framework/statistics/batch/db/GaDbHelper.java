/*
 * Keeps GA events in one SQLite table until they are uploaded. insert stores an event with its
 * attributes as JSON text. loadAll reads every row back in id order and can also empty the table.
 * delete removes one row by the id that insert or loadAll set on the bean. The table methods are
 * synchronized on the helper, so a read-and-clear in loadAll cannot interleave with an insert made
 * through the same instance.
 */
package com.oblatia.framework.statistics.batch.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The store of GA events waiting for a batch upload (events of a signed-out user, events that
 * failed to send, paths routed to the socket).
 */
public class GaDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "ga_batch.db";
    private static final String TABLE = "ga_event";
    /**
     * Shared helper; getInstance replaces it when it is asked with a different application
     * context.
     */
    private static GaDbHelper instance;
    private final Context context;

    private GaDbHelper(Context context) {
        // Schema version 1 with the default cursor factory; onCreate builds the table on first
        // open.
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    /**
     * One store per application (a new application object gets its own).
     */
    public static synchronized GaDbHelper getInstance(Context context) {
        // The application context is kept when there is one; the given context is used only when
        // getApplicationContext returns null.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The contexts are compared by identity, so a different context object replaces the cached
        // helper.
        if (instance == null || instance.context != appContext) {
            instance = new GaDbHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT, source TEXT,"
                + " maintab TEXT, history TEXT, exp TEXT, _order TEXT, attributes TEXT, timestamp INTEGER,"
                + " is_tcp_host INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized long insert(GaBean bean) {
        ContentValues values = new ContentValues();
        values.put("path", bean.path);
        values.put("source", bean.source);
        values.put("maintab", bean.maintab);
        values.put("history", bean.history);
        values.put("exp", bean.exp);
        values.put("_order", bean._order);
        // A null attribute map is stored as an empty JSON object, so loadAll always has text to
        // parse.
        values.put("attributes", new JSONObject(bean.attributes == null ? new HashMap<String, Object>() : bean.attributes).toString());
        values.put("timestamp", bean.timestamp);
        values.put("is_tcp_host", bean.isTcpHost);
        // SQLiteDatabase.insert returns the new row id, or -1 on failure; writing it back lets
        // delete find this row later.
        bean.id = getWritableDatabase().insert(TABLE, null, values);
        return bean.id;
    }

    /**
     * The stored events, oldest first; with delete they are taken out of the store as well.
     */
    public synchronized List<GaBean> loadAll(boolean delete) {
        List<GaBean> beans = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        // Rows are ordered by the autoincrement id, so events come back in the order they were
        // inserted.
        Cursor cursor = db.query(TABLE, null, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                GaBean bean = new GaBean();
                bean.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                bean.path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
                bean.source = cursor.getString(cursor.getColumnIndexOrThrow("source"));
                bean.maintab = cursor.getString(cursor.getColumnIndexOrThrow("maintab"));
                bean.history = cursor.getString(cursor.getColumnIndexOrThrow("history"));
                bean.exp = cursor.getString(cursor.getColumnIndexOrThrow("exp"));
                bean._order = cursor.getString(cursor.getColumnIndexOrThrow("_order"));
                bean.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"));
                bean.isTcpHost = cursor.getInt(cursor.getColumnIndexOrThrow("is_tcp_host"));
                bean.attributes = toMap(cursor.getString(cursor.getColumnIndexOrThrow("attributes")));
                beans.add(bean);
            }
        } finally {
            cursor.close();
        }
        // The table is cleared only after the cursor has been read and closed. Because the method
        // is synchronized, no insert through this helper can land in between.
        if (delete) {
            db.delete(TABLE, null, null);
        }
        return beans;
    }

    public synchronized void delete(GaBean bean) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(bean.id)});
    }

    /**
     * Rebuilds the attribute map from stored JSON; nested objects and arrays stay as JSONObject
     * and JSONArray values. Text that fails to parse is logged and gives an empty map, so one bad
     * row does not stop loadAll.
     */
    private static HashMap<String, Object> toMap(String json) {
        HashMap<String, Object> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
