/*
 * For a file uri the path is taken straight from the uri. For a content uri the resolver is
 * queried for the media DATA column, and the first row is read. Any other scheme, an empty result,
 * a missing column or a query error gives null.
 */
package com.oblatia.framework.ui.gray;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** Finds the file path behind a file or media content uri; null when there is none. */
public class PathResolver {

    public static String resolvePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex gives -1 when the provider has no DATA column, so that case
                // returns null instead of throwing.
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on every exit, including the return from
            // inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
