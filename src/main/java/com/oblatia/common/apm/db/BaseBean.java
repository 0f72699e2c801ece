package com.oblatia.common.apm.db;

import androidx.room.PrimaryKey;

/**
 * The base of the APM beans: the row id, and the bean's values in column order (without the id).
 */
public abstract class BaseBean {
    @PrimaryKey(autoGenerate = true)
    public int id;

    public abstract Object[] getData();

    protected abstract void clearData();
}
