package app.base.common.image.effect.blur;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.filter.IterativeBoxBlurFilter;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.functional.Action;
import app.functional.Consumer;

/**
 * Box-blurs images: loaded into a drawee through Fresco, or a bitmap already in hand.
 */
public class BlurHelper {

    /**
     * Loads url into view, blurred by iterations passes of a box blur of blurRadius pixels.
     * onSuccess runs once the final image is set, onFail when loading fails.
     */
    public static void displayBlurImage(SimpleDraweeView view, String url, int iterations, int blurRadius,
                                        final Action onSuccess, final Action onFail) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setPostprocessor(new IterativeBoxBlurPostProcessor(iterations, blurRadius))
                .build();
        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        if (onSuccess != null) onSuccess.run();
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        if (onFail != null) onFail.run();
                    }
                })
                .build());
    }

    /**
     * Blurs a copy of bitmap off the main thread and hands it to callback on that thread. Nothing
     * is delivered once the activity is finishing.
     */
    public static void applyBlur(final Activity activity, final Bitmap bitmap, final int blurRadius,
                                 final Consumer<Bitmap> callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                IterativeBoxBlurFilter.boxBlurBitmapInPlace(copy, 1, blurRadius);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.isFinishing()) {
                            callback.accept(copy);
                        }
                    }
                });
            }
        });
    }
}
