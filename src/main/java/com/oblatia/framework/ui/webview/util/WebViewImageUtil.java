/*
 * Copies an image picked from outside the media store into a new MediaStore image entry and
 * returns that entry's URI. The target collection is external images when sandboxed or when
 * external storage is mounted, and internal images otherwise. The source is decoded to a Bitmap
 * and written into the new entry's output stream. Read and write errors are logged rather than
 * thrown, so callers get the inserted URI even when nothing was written, or null when the insert
 * failed.
 */
package com.oblatia.framework.ui.webview.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.oblatia.framework.ui.gray.MediaSandboxUtils;
import com.oblatia.sdk.core.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WebViewImageUtil {

	/**
	 * 兼容android Q选择图片 需要将外部图片文件拷贝至媒体库共享存储
	 *
	 * @param context
	 * @param fileUri 外部图片文件
	 * @return 外部图片文件在媒体库共享存储的uri
	 */
	public static Uri pickPicForAdapterAndroidQ(Context context, Uri fileUri) {
		// Stays null if the content resolver insert returns null; then no stream is opened and
		// null is returned.
		Uri copyUri = null;
        //沙箱1.0模式，将文件拷贝沙箱环境下。
		if (MediaSandboxUtils.isSandboxed()) {
			copyUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI , new ContentValues());
		} else {
			//未开启沙箱1.0模式，存储外部设备还是内部设备中。
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				//存储在外部存储中
				copyUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
			} else {
				//存储在内存中
				copyUri = context.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
			}
		}

		OutputStream outputStream = null;
		try {
			if (copyUri != null) {
				outputStream = context.getContentResolver().openOutputStream(copyUri);
			}

			if (outputStream != null) {
				// decodeFile returns null when the path cannot be read or decoded as an image,
				// which sends the work to the content resolver stream branch below.
				Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath());
				if (bitmap == null) {
					InputStream inputStream = context.getContentResolver().openInputStream(fileUri);
					try {
						bitmap = BitmapFactory.decodeStream(inputStream);
					} finally {
						if (inputStream != null) {
							inputStream.close();
						}
					}
				}
				// The source is read as a plain file path, or through the content resolver when that
				// fails, and always re-encoded as JPEG at quality 90, whatever its original format.
				if (bitmap != null) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
				}
			}

		} catch (IOException e) {
			LogUtils.error("fail: " + e.getCause());
		} finally {
			// Closing in finally releases the media store stream on both the success path and the
			// IOException path.
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				LogUtils.error("fail in close: " + e.getCause());
			}
		}
		return copyUri;
	}

}
