/*
 * Builds and removes the SQLite tables of stored classes through reflection. createTables, which
 * DatabaseHelper calls on create and after an upgrade, issues one CREATE TABLE IF NOT EXISTS per
 * class, so a table that already exists is left as it is. dropAllTables reads the table names from
 * sqlite_master, then drops them one by one.
 */
package com.oblatia.sdk.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblatia.sdk.common.database.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Tables of stored classes: one per class (named by @Table, else the class's simple name), with
 * columnId as row id and a column for each other field.
 */
public class TableUtils {

    static void createTables(SQLiteDatabase db, Class<?>[] classes) {
        // A null array does nothing, and an empty array issues no SQL.
        if (classes == null) {
            return;
        }
        for (Class<?> type : classes) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(type))
                    .append("\" (columnId INTEGER PRIMARY KEY AUTOINCREMENT");
            // Walks from the class up through its superclasses, stopping before Object, so
            // inherited fields also become columns; columnId is skipped because the primary key
            // column already stands for it.
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.getName().equals("columnId")) {
                        continue;
                    }
                    Class<?> t = field.getType();
                    // int, long, boolean and short map to INTEGER, float and double to REAL, and
                    // every other type, including byte, char, boxed numbers and String, to TEXT; a
                    // field long size becomes "size" INTEGER.
                    String kind = t == int.class || t == long.class || t == boolean.class || t == short.class
                            ? "INTEGER" : t == float.class || t == double.class ? "REAL" : "TEXT";
                    sql.append(", \"").append(field.getName()).append("\" ").append(kind);
                }
            }
            db.execSQL(sql.append(')').toString());
        }
    }

    private static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    /** Drops every table of the database. */
    public static void dropAllTables(DatabaseHelper helper) {
        SQLiteDatabase db = helper.getDatabase();
        List<String> names = new ArrayList<>();
        // The try-with-resources closes the cursor before any table is dropped.
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null)) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                // android_metadata and tables prefixed sqlite_, such as the sqlite_sequence that
                // AUTOINCREMENT creates, belong to Android and SQLite and are kept.
                if (!name.equals("android_metadata") && !name.startsWith("sqlite_")) {
                    names.add(name);
                }
            }
        }
        for (String name : names) {
            db.execSQL("DROP TABLE IF EXISTS \"" + name + "\"");
        }
    }
}
