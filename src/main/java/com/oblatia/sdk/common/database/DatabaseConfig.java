package com.oblatia.sdk.common.database;

import android.content.Context;

/**
 * What a database is: name, version, file path (null for the app's database folder), the classes
 * whose tables it holds, and what an upgrade does.
 */
public abstract class DatabaseConfig {
    private final Context context;
    private String databaseName;
    private int version = 1;

    public DatabaseConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public abstract String getDatabasePath();

    public abstract Class<?>[] getTableClasses();

    public abstract void onUpgrade(DatabaseHelper db, int oldVersion, int newVersion);

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
