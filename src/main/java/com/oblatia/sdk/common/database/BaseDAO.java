package com.oblatia.sdk.common.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Access to one database.
 */
public interface BaseDAO {
    SQLiteDatabase getDatabase();
}
