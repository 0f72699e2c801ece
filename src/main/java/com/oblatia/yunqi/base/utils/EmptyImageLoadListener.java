/*
 * Implements the four ImageLoader.OnImageLoadListener callbacks shown here with empty bodies, so
 * an instance can stand in where a listener is required and those load events are ignored.
 */
package com.oblatia.yunqi.base.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.oblatia.sdk.common.image.loader.ImageLoader;

public class EmptyImageLoadListener implements ImageLoader.OnImageLoadListener {

    @Override
    public void onProgress(int progress, int total) {

    }

    @Override
    public void onSuccess(ImageView view, Bitmap bitmap, String url, Object... obj) {

    }

    @Override
    public void onFail(String url, Object... objects) {

    }

    @Override
    public void onExtend(Object... objects) {

    }
}
