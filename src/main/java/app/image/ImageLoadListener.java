/*
 * Adapts the loader callback to two overridable hooks, handleSuccess and handleFail, and drops the
 * extra arguments; onExtend and onProgress do nothing.
 */
package app.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.oblatia.sdk.common.image.loader.callback.ImageLoadCallback;

/**
 * 图片加载监听
 */
public class ImageLoadListener implements ImageLoadCallback {

    @Override
    public void onFail(String url, Object... extra) {
        // An Exception thrown by a subclass hook is printed and swallowed, so it does not reach
        // the image loader.
        try {
            handleFail(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(ImageView view, Bitmap bitmap, String url, Object... extra) {
        try {
            handleSuccess(view, bitmap, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void handleSuccess(ImageView view, Bitmap bitmap, String url) {
    }

    protected void handleFail(String url) {
    }

    @Override
    public void onExtend(Object... extra) {
    }

    @Override
    public void onProgress(int current, int total) {
    }
}
