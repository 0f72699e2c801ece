/*
 * Builds a database configuration for the given name and version, creates and initialises its
 * helper during construction, and later hands out DAO objects bound to that database. The
 * configuration declares no table classes. Its upgrade hook drops every table, so a version change
 * that triggers an upgrade discards all saved rows.
 */
package com.oblatia.framework.imageuploader;

import android.content.Context;

import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.database.BaseDAOImpl;
import com.oblatia.sdk.common.database.DatabaseConfig;
import com.oblatia.sdk.common.database.DatabaseHelper;
import com.oblatia.sdk.common.database.TableUtils;

/**
 *
 * 按数据库名获取 ORM操作对象
 *
 */
public class UploadDatabase {
    private DatabaseConfig database;
    private String dbName;
    private int dbVersion;
    /**
     * The name and version are set on the configuration before DatabaseHelper.create receives it,
     * and the helper is initialised before the constructor returns.
     */
    public UploadDatabase(Context context,String dbName , int version)
    {
        this.dbName = dbName ;
        this.dbVersion = version;
        database = new DatabaseConfig(context) {
            public String getDatabasePath() {
                return null;
            }

            public Class<?>[] getTableClasses() {
                return new Class<?>[0];
            }
            public void onUpgrade(DatabaseHelper db, int oldVersion,
                                  int newVersion) {
                //升级时删除原来所有表
                TableUtils.dropAllTables(db);

            }
        };
        //写数据库名
        database.setDatabaseName(dbName);
        //写数据库版本号
        database.setVersion(this.dbVersion);
        //按配置创建并初始化数据库
        DatabaseHelper.create(database).init();


    }
    /**
     * 按已存在的数据库名创建访问数据库的DAO对象
     */
    public BaseDAO createDao()
    {
        // Looks the helper up by the name given to the constructor, so this relies on that
        // constructor's create(...).init() having run for the same name.
        return new BaseDAOImpl(DatabaseHelper.get(getDbName()).getDatabase());
    }

    public DatabaseConfig getDatabase() {
        return database;
    }

    public String getDbName() {
        return dbName;
    }

    public int getDbVersion() {
        return dbVersion;
    }

}
