package com.oblatia.sdk.common.database;

import java.io.Serializable;

/**
 * A stored object; columnId is its row id, 0 until it is stored.
 */
public class BaseDO implements Serializable {
    public long columnId;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        return columnId != 0 && columnId == ((BaseDO) o).columnId;
    }

    @Override
    public int hashCode() {
        return columnId != 0 ? (int) (columnId ^ (columnId >>> 32)) : System.identityHashCode(this);
    }
}
