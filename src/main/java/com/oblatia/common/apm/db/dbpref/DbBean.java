/*
 * Holds one timing record for a database statement: the database path and size, any error code and
 * message, the SQL text, start time, duration and a count. It hands these values out as an ordered
 * array or a one-line summary.
 */
package com.oblatia.common.apm.db.dbpref;

import androidx.room.Entity;

import com.oblatia.common.apm.core.Proguard;
import com.oblatia.common.apm.db.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *  DB执行耗时
 */
@Entity
@Proguard
public class DbBean extends BaseBean {
    public String dbPath = "";
    public long dbSize = 0;
    public int errorCode = 0;
    public String error = "";
    public String sql = "";
    public long execTime = 0;
    public long startTime = 0;
    public int count = 0;

    @Override
    public Object[] getData() {
        // The array lists the eight fields in declaration order, without the inherited id, so
        // index 0 is dbPath and index 5 is execTime.
        List<Object> result = new ArrayList();
        clearData();
        result.add(dbPath);
        result.add(dbSize);
        result.add(errorCode);
        result.add(error);
        result.add(sql);
        result.add(execTime);
        result.add(startTime);
        result.add(count);
        Object[] field = new Object[result.size()];
        result.toArray(field);
        return field;
    }

    @Override
    protected void clearData() {

    }

    @Override
    public String toString() {
        // For example, execTime 12 and sql "SELECT 1" give "sql 时间：12ms,sql: SELECT 1".
        return "sql 时间：" + this.execTime + "ms" + ",sql: " + this.sql;
    }
}
