/*
 * Declares a store of string values under string keys: list lookup per key, key listing, saving,
 * entry checks, removal, a count and a time value.
 */
package com.oblatia.app.common.imanager;

import java.util.List;

public abstract interface KeyValueStore {

	public abstract List<String> getList(String key);

	public abstract List<String> getKeys();

	public abstract long getTime();

	public abstract void save(String key, String value);

	public abstract void put(String key, String value);

	public abstract boolean containsEntry(String key, String value);

	public abstract void remove(String key);

	public abstract long getCount();
}
