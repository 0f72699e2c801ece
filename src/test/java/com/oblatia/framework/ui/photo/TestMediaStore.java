package com.oblatia.framework.ui.photo;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;

/**
 * The device's media store for tests: one table of files behind the "media" authority, queried as
 * the picker queries it. A test inserts the pictures it picks.
 */
public class TestMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    public static TestMediaStore install() {
        return Robolectric.setupContentProvider(TestMediaStore.class, "media");
    }

    /**
     * A new PhotoManager for each test: the app's one lives as long as its process.
     */
    public static void resetPhotoManager() throws Exception {
        java.lang.reflect.Field instance = com.oblatia.framework.ui.photo.manager.PhotoManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT, bucket_id INTEGER,"
                + " bucket_display_name TEXT, date_added INTEGER, datetaken INTEGER, date_modified INTEGER, mime_type TEXT,"
                + " _size INTEGER, duration INTEGER, media_type INTEGER, is_favorite INTEGER, _display_name TEXT,"
                + " description TEXT, relative_path TEXT)");
        return true;
    }

    /**
     * Writes a real PNG of the given size at file and lists it as an image of the bucket.
     */
    public File addImage(File file, long bucketId, String bucketName, long dateModified, int size) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", file);
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("title", file.getName());
        values.put("bucket_id", bucketId);
        values.put("bucket_display_name", bucketName);
        values.put("date_added", dateModified);
        values.put("date_modified", dateModified);
        values.put("mime_type", "image/png");
        values.put("_size", file.length());
        values.put("duration", 0);
        values.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        db.insert("files", null, values);
        return file;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * A row's content, kept in a file of the test's cache named after the row's id.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getCacheDir(), "media-store/" + uri.getLastPathSegment());
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("files", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, selection, selectionArgs);
    }
}
