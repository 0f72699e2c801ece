/*
 * Supplies the banner widget with image views and fills them through the shared ImageLoader.
 * createImageView gives each view the full parent width and a height of a third of the display
 * width. displayImage requests an image sized to the display width by a quarter of the screen
 * width, unless a height was passed to the constructor. Both request sizes are computed once and
 * then cached in the fields.
 */
package com.oblatia.ecobase.widget.imageloader;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblatia.ecobase.R;
import com.oblatia.framework.ui.photo.PhotoUrlUtils;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.ScreenUtils;
import com.youth.banner.loader.ImageLoaderInterface;

public class BannerImageLoader implements ImageLoaderInterface<LoaderImageView> {

    // -1: computed lazily from the screen size
    protected int height = -1;
    private int width = -1;

    public BannerImageLoader() {

    }

    /**
     * A caller-supplied height replaces the lazily computed one; passing -1 keeps the lazy
     * computation.
     */
    public BannerImageLoader(int height) {
        this.height = height;
    }


    private DisplayMetrics getDisplayMetrics2(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm;
    }

    protected int getHeight(Context context) {
        if (height == -1) {
            // For a 1080 px wide screen this caches 270 px; integer division drops any remainder.
            height = ScreenUtils.getScreenWidth(context) / 4;
        }
        return height;
    }

    protected int getWidth(Context context) {
        if (width == -1) {
            width = getDisplayMetrics2(context).widthPixels;
        }
        return width;
    }

    @Override
    public LoaderImageView createImageView(Context context) {
        LoaderImageView imageView = new LoaderImageView(context);
        // The view height is a third of the display width, for example 360 px on a 1080 px
        // display, and does not depend on the height used for the load request.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDisplayMetrics2(context).widthPixels / 3));
        return imageView;
    }

    @Override
    public void displayImage(Context context, Object path, LoaderImageView iv) {
        ImageLoadOptions imageOptions = new ImageLoadOptions();
        imageOptions.placeholder = R.color.black_f;
        imageOptions.failBackground = R.color.bg_transparent;
        imageOptions.placeholderBackground = R.color.bg_transparent;
        imageOptions.failPlaceholder = R.color.black_f;
        imageOptions.isNetworkOnly = false;
        imageOptions.width = getWidth(context);
        imageOptions.height = getHeight(context);
        imageOptions.scaleType = ImageView.ScaleType.CENTER_CROP;
        // Detection works on the string form of path, so path must be non-null; a null path throws
        // NullPointerException here.
        if (PhotoUrlUtils.isGif(path.toString())) {
            imageOptions.isGif = true;
        }
        ImageLoader.getInstance().displayImage(context, iv, path.toString(), imageOptions, null);
    }


}
