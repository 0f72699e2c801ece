/*
 * Keeps one Room database in the file new_apm.db, built on the first getInstance() call; the
 * context passed to later calls is ignored. Queries may run on the main thread, and a schema
 * version change without a migration drops and recreates the tables, losing stored records.
 */
package com.oblatia.common.new_apm.db;

import android.content.Context;

import androidx.room.Room;

public class ApmDatabaseManager {
    private static final String DB_NAME = "new_apm.db";
    private static ApmDatabaseManager instance;
    private final ApmDatabase database;

    private ApmDatabaseManager(Context context) {
        database = Room.databaseBuilder(context, ApmDatabase.class, DB_NAME).allowMainThreadQueries().fallbackToDestructiveMigration().build();
    }

    public static synchronized ApmDatabaseManager getInstance(Context context) {
        ApmDatabaseManager apmDatabaseManager;
        synchronized (ApmDatabaseManager.class) {
            if (instance == null) {
                instance = new ApmDatabaseManager(context);
            }
            apmDatabaseManager = instance;
        }
        return apmDatabaseManager;
    }

    public ApmBeanDao getDao() {
        return this.database.getApmBeanDao();
    }

    public boolean isEmpty() {
        int count = 0;
        try {
            count = getDao().getCount();
        } catch (Exception unused) {
            // a failed count query is treated as an empty table
        }
        return count == 0;
    }

    /**
     * Deletes every row through the DAO's deleteAll() transaction.
     */
    public void clearAll() {
        getDao().deleteAll();
    }

    public ApmDatabase getDatabase() {
        return this.database;
    }
}
