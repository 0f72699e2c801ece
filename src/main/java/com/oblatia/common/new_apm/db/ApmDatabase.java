package com.oblatia.common.new_apm.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * The APM database (new_apm.db): one table of ApmBean records. Room builds it as ApmDatabase_Impl.
 */
@Database(entities = {ApmBean.class}, version = 1, exportSchema = false)
public abstract class ApmDatabase extends RoomDatabase {
    public abstract ApmBeanDao getApmBeanDao();
}
