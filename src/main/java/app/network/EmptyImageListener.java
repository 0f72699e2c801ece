/*
 * Implements every ImageLoader.OnImageLoadListener callback as a no-op, for image loads that need
 * a listener but ignore success, progress, failure and extension events.
 */
package app.network;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.oblatia.sdk.common.image.loader.ImageLoader;

public class EmptyImageListener implements ImageLoader.OnImageLoadListener {

    @Override
    public void onSuccess(ImageView imageView , Bitmap bitmap , String url , Object... objects) {

    }

    @Override
    public void onProgress(int current , int total) {

    }

    @Override
    public void onFail(String url , Object... objects) {

    }

    @Override
    public void onExtend(Object... objects) {

    }
}
