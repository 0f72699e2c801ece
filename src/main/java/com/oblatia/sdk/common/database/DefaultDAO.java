package com.oblatia.sdk.common.database;

import android.content.Context;

/**
 * The DAO of the database of that name, made (empty, version 1) when it doesn't exist yet; an
 * upgrade drops its tables.
 */
public class DefaultDAO extends BaseDAOImpl {

    public DefaultDAO(Context context, String name) {
        super(open(context, name).getDatabase());
    }

    private static DatabaseHelper open(Context context, String name) {
        DatabaseHelper helper = DatabaseHelper.get(name);
        if (helper != null) {
            return helper;
        }
        DatabaseConfig config = new DatabaseConfig(context) {
            @Override
            public String getDatabasePath() {
                return null;
            }

            @Override
            public Class<?>[] getTableClasses() {
                return new Class<?>[0];
            }

            @Override
            public void onUpgrade(DatabaseHelper db, int oldVersion, int newVersion) {
                TableUtils.dropAllTables(db);
            }
        };
        config.setDatabaseName(name);
        return DatabaseHelper.create(config).init();
    }
}
