package com.oblatia.app.common.model;

/**
 * An item of an account's data that AccountInfo counts and indexes.
 */
public interface AccountModel {
}
