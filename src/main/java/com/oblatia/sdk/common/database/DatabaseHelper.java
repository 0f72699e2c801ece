package com.oblatia.sdk.common.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Opens the database a config describes and keeps it by name. A new database gets the tables of
 * the config's classes; an upgrade goes to the config.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final Map<String, DatabaseHelper> helpers = new ConcurrentHashMap<>();
    private final DatabaseConfig config;
    /** The database being upgraded, while onUpgrade runs. */
    private SQLiteDatabase upgrading;

    private DatabaseHelper(DatabaseConfig config) {
        super(config.getContext(), config.getDatabasePath() == null ? config.getDatabaseName()
                : new File(config.getDatabasePath(), config.getDatabaseName()).getAbsolutePath(), null, config.getVersion());
        this.config = config;
    }

    /** The helper of the config's database, made once per name. */
    public static DatabaseHelper create(DatabaseConfig config) {
        DatabaseHelper helper = helpers.get(config.getDatabaseName());
        if (helper == null) {
            helper = new DatabaseHelper(config);
            helpers.put(config.getDatabaseName(), helper);
        }
        return helper;
    }

    public static DatabaseHelper get(String name) {
        return helpers.get(name);
    }

    /** Opens the database, creating or upgrading it as needed. */
    public DatabaseHelper init() {
        getWritableDatabase();
        return this;
    }

    public SQLiteDatabase getDatabase() {
        return upgrading != null ? upgrading : getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        TableUtils.createTables(db, config.getTableClasses());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        upgrading = db;
        try {
            config.onUpgrade(this, oldVersion, newVersion);
        } finally {
            upgrading = null;
        }
        // tables dropped by the config are made again
        TableUtils.createTables(db, config.getTableClasses());
    }
}
