package com.tencent.mm.sdk.openapi;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The old WeChat SDK's woven query (J121): the closure runs the query it captured. */
@RunWith(RobolectricTestRunner.class)
public class WXApiImplV10ClosureTest {

    public static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"asked"});
            cursor.addRow(new Object[]{uri.getLastPathSegment() + "|" + selection + "|" + selectionArgs[0]});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void closureRunsTheCapturedQuery() {
        Robolectric.setupContentProvider(Provider.class, "wx.test");
        Object[] state = {null, RuntimeEnvironment.getApplication().getContentResolver(),
                Uri.parse("content://wx.test/checkApp"), null, "k=?", new String[]{"v"}, null, null};

        Cursor cursor = (Cursor) new WXApiImplV10$AjcClosure5(state).run(null);

        cursor.moveToFirst();
        assertEquals("checkApp|k=?|v", cursor.getString(0));
    }
}
