/*
 * Returns the SQLiteDatabase given to its constructor on every getDatabase call; it never opens or
 * closes it itself.
 */
package com.oblatia.sdk.common.database;

import android.database.sqlite.SQLiteDatabase;

public class BaseDAOImpl implements BaseDAO {
    private final SQLiteDatabase database;

    public BaseDAOImpl(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public SQLiteDatabase getDatabase() {
        return database;
    }
}
