/*
 * Draws up to MAX_IMAGES round bitmaps overlapping in a row, one per float ball item. setImages
 * keeps only the last MAX_IMAGES items and takes each bitmap from an in-memory cache keyed by URL.
 * On a cache miss it loads the bitmap through ImageLoader and transforms it with BitmapHelper.
 * Each bitmap is appended to bitmaps as soon as it is ready, so draw order follows arrival order
 * rather than list order. loadGeneration ties each load to the setImages call that started it.
 * onDraw spreads the bitmaps across the view width, and onMeasure widens the view when there is
 * more than one bitmap.
 */
package com.oblatia.framework.ui.ball;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.util.BitmapHelper;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.listener.ImageCallbacks;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

public class StackImageView extends View {
    /**
     * Bitmap cache by URL. Entries are weakly keyed and can disappear once their key string is no
     * longer referenced elsewhere.
     */
    private WeakHashMap<String, Bitmap> cache = new WeakHashMap<>();
    /**
     * Bitmaps to draw, in the order they were added.
     */
    private List<Bitmap> bitmaps = Collections.synchronizedList(new ArrayList<>());
    /**
     * Incremented on each setImages call. A load whose captured generation no longer matches still
     * fills the cache but is not drawn.
     */
    private volatile int loadGeneration;
    private static final String TAG = "StackImageView";

    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();

    /**
     * Sizes in dp, converted to pixels in the constructor.
     */
    private static int IMAGE_SIZE = 24;
    private static int EXPANDED_SIZE = 40;
    private static int MAX_IMAGES = 3;

    private int singleWidth;
    private int stackHeight;
    private int expandedWidth;

    public StackImageView(Context context) {
        this(context, null);
    }

    public StackImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        singleWidth = DeviceUtils2.dp2px(getContext(), IMAGE_SIZE);
        stackHeight = DeviceUtils2.dp2px(getContext(), IMAGE_SIZE);
        expandedWidth = DeviceUtils2.dp2px(getContext(), EXPANDED_SIZE);
    }

    private void refresh() {
        requestLayout();
        invalidate();
    }

    public void setImages(List<FloatBallItem> list) {
        LogUtils.info(TAG, "addImage:" + list.size());
        // Drops the previous images. Loads started by an earlier call are ignored when they
        // complete.
        bitmaps.clear();
        final int generation = ++loadGeneration;
        int pos = 0;
        // Keeps the tail of the list. With 5 items, pos is 2, so items 2, 3 and 4 are used.
        if (list.size() > MAX_IMAGES) {
            pos = list.size() - MAX_IMAGES;
        }
        for (int i = pos; i < list.size(); i++) {
            // On a cache hit, the bitmap is added at once and a redraw is posted.
            if (cache.get(list.get(i).getImageUrl()) != null) {
                String url = list.get(i).getImageUrl();
                Bitmap bitmap = cache.get(url);
                bitmaps.add(bitmap);
                LogUtils.info(TAG, "get url:" + url + " bitmap:" + bitmap);
                // Posted, so the relayout and redraw run from the view's message queue.
                this.post(() -> refresh());
                LogUtils.info(TAG, "addImage end:" + list.size());
            } else {
                String url = list.get(i).getImageUrl();
                ImageLoadOptions imageLoadOptions = new ImageLoadOptions();
                imageLoadOptions.circleCrop = true;
                ImageLoader.getInstance().loadBitmap(AppContextHolder.getContext(),
                        url, imageLoadOptions, new ImageCallbacks.BitmapLoadListener() {

                            @Override
                            public void onProgress(int current, int total) {
                            }

                            // A failed load adds nothing, so fewer bitmaps than items may be
                            // drawn.
                            @Override
                            public void onFail(String erroUrl,
                                               Object... objects) {
                            }

                            private void refreshLayout() {
                                StackImageView.this.requestLayout();
                                StackImageView.this.invalidate();
                            }

                            @Override
                            public void onSuccess(ImageView
                                                          imageView,
                                                  Bitmap bitmap,
                                                  String loadedUrl,
                                                  Object... objects) {
                                try {
                                    // The transformed bitmap is cached under the requested url, so
                                    // a later setImages call with the same URL skips the load.
                                    bitmap = BitmapHelper.transform(bitmap);
                                    cache.put(url, bitmap);
                                    // The result of an outdated setImages call is cached but not
                                    // shown.
                                    if (generation != loadGeneration) {
                                        return;
                                    }
                                    bitmaps.add(bitmap);
                                    LogUtils.info(TAG, "put url:" + loadedUrl + " bitmap:"
                                            + bitmap);

                                    StackImageView.this.post(() -> refreshLayout());
                                    LogUtils.info(TAG, "addImage end:" + list.size());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onExtend(Object...
                                                         objects) {
                            }
                        });
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = 0;
        try {
            int index = 0;
            for (Bitmap bitmap :
                    bitmaps) {
                index++;
                srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // left = (width - singleWidth) / (count - 1) * (count - index), with integer
                // division done first. Example: width 120, singleWidth 72 and 3 bitmaps give lefts
                // 48, 24 and 0, so later bitmaps are drawn further left, over earlier ones. With
                // one bitmap, left stays 0.
                if ((getWidth() - singleWidth) != 0 && bitmaps.size() > 1)
                    left = (getWidth() - singleWidth) / (bitmaps.size() - 1) * (bitmaps.size() - index);//自行调整分布参数
                dstRect.set(left, 0, left + singleWidth, stackHeight);
                // Recycled bitmaps are skipped and logged.
                if (!bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap, srcRect, dstRect, null);
                } else {
                    Log.e(TAG, "bitmap is Recycled ");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass sets a default size first, and only the AT_MOST cases below replace it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, heightSize);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // Width wraps to expandedWidth when there is more than one bitmap and to singleWidth
            // otherwise. Height takes the spec's size.
            setMeasuredDimension(bitmaps.size() > 1 ? expandedWidth :  //自定义的扩大的宽度
                    singleWidth, heightSize);  // 自定义的单宽度
        } else if (heightMode == MeasureSpec.AT_MOST) {
            // Height wraps to stackHeight, while width takes the spec's size.
            setMeasuredDimension(widthSize, stackHeight); //自定义的单高度
        }
    }
}
