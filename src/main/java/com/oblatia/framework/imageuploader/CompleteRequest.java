/*
 * Keeps pending uploads as rows of one SQLite table keyed by file path, opened through
 * UploadDatabase and created on first use. Its public query and write methods are synchronized on
 * the instance, so calls from different threads run one at a time. Each write replaces the whole
 * row of a path.
 */
package com.oblatia.framework.imageuploader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The upload cache: files of compressed uploads stay here, by path, until their upload succeeds,
 * so that they are sent again later (status 0 waiting, 1 being uploaded).
 */
public class CompleteRequest {
    private static final String DB_NAME = "image_upload_cache.db";
    private static final String TABLE = "UnUploadPicModel";
    private final SQLiteDatabase db;

    public CompleteRequest(Context context) {
        db = new UploadDatabase(context, DB_NAME, 1).createDao().getDatabase();
        // strFilePathName is the primary key, so a path has at most one row.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (strFilePathName TEXT PRIMARY KEY, strFileName TEXT,"
                + " strToken TEXT, status INTEGER, extraQueryParamsJSONString TEXT)");
    }

    /**
     * Every file still waiting for its upload.
     */
    public synchronized List<UnUploadPicModel> queryPending() {
        // Gives the same rows as queryAll, whatever their status.
        return queryAll();
    }

    public synchronized List<UnUploadPicModel> queryAll() {
        List<UnUploadPicModel> models = new ArrayList<>();
        // Ordered by rowid, so rows come in the order they were written; SQLite's REPLACE deletes
        // a rewritten row and adds it again, so it normally moves to the end.
        Cursor cursor = db.query(TABLE, null, null, null, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                UnUploadPicModel model = new UnUploadPicModel();
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing.
                model.strFilePathName = cursor.getString(cursor.getColumnIndexOrThrow("strFilePathName"));
                model.strFileName = cursor.getString(cursor.getColumnIndexOrThrow("strFileName"));
                model.strToken = cursor.getString(cursor.getColumnIndexOrThrow("strToken"));
                model.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                model.extraQueryParamsJSONString = cursor.getString(cursor.getColumnIndexOrThrow("extraQueryParamsJSONString"));
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    public synchronized void insert(List<UnUploadPicModel> models) {
        // A null list writes nothing.
        if (models == null) {
            return;
        }
        for (UnUploadPicModel model : models) {
            // CONFLICT_REPLACE makes a second insert of the same path overwrite the stored row,
            // e.g. a status change from 0 to 1.
            db.insertWithOnConflict(TABLE, null, toValues(model), SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Writes the rows as they are now; a file not stored yet is added.
     */
    public synchronized void update(List<UnUploadPicModel> models) {
        insert(models);
    }

    public synchronized void delete(UnUploadPicModel model) {
        // Deletes by path only; String.valueOf turns a null path into the text "null".
        db.delete(TABLE, "strFilePathName = ?", new String[]{String.valueOf(model.getStrFilePathName())});
    }

    public synchronized void clear() {
        db.delete(TABLE, null, null);
    }

    private static ContentValues toValues(UnUploadPicModel model) {
        ContentValues values = new ContentValues();
        values.put("strFilePathName", model.getStrFilePathName());
        values.put("strFileName", model.getStrFileName());
        values.put("strToken", model.strToken);
        values.put("status", model.status);
        values.put("extraQueryParamsJSONString", model.extraQueryParamsJSONString);
        return values;
    }
}
