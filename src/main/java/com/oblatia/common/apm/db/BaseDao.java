package com.oblatia.common.apm.db;

/**
 * The common type of the APM tables' DAOs.
 */
public interface BaseDao {
}
