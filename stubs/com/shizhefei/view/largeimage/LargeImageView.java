// Stand-in for LargeImageView (com.shizhefei, not on Maven Central): shows a long image at the
// view's width, scrolled vertically, decoded at a size that fits the width.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.shizhefei.view.largeimage.e.b;

public class LargeImageView extends ScrollView {
    private final ImageView imageView;

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Unlike the library's view, which decodes the image region by region, this decodes the whole
     * file, halving by inSampleSize while half still reaches screen width: 4000 px on 1080 gives
     * 2.
     */
    public void setImage(b factory) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(factory.file.getPath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        int width = Math.max(1, getResources().getDisplayMetrics().widthPixels);
        while (bounds.outWidth / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(factory.file.getPath(), options);
        imageView.setImageBitmap(bitmap);
    }

    public void setImageUri(String uri) {
        imageView.setImageURI(Uri.parse(uri));
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    @Override
    public int computeVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }
}
