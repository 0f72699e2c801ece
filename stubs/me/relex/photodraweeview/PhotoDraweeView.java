// Stand-in for PhotoDraweeView (me.relex:photodraweeview, not on Maven Central), with the members
// of the app's fork of it under the short names the app calls: a Fresco drawee that loads a photo,
// reports the load, keeps the image size and hears single taps. No pinch zoom.
package me.relex.photodraweeview;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoDraweeView extends SimpleDraweeView {

    /**
     * Hears the end of a load started by q.
     */
    public interface d_2 {
        void a(String url, Object... extra);

        void onFail(String url, Object... extra);
    }

    private final Attacher attacher = new Attacher();
    private final GestureDetector tapDetector;
    private me.relex.photodraweeview.d_2 tapListener;
    private boolean allowParentInterceptOnEdge = true;

    public PhotoDraweeView(Context context) {
        this(context, null);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener == null) {
                    return false;
                }
                tapListener.a(PhotoDraweeView.this, e.getX() / Math.max(1, getWidth()), e.getY() / Math.max(1, getHeight()));
                return true;
            }
        });
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        allowParentInterceptOnEdge = allow;
    }

    public void setOnPhotoTapListener(me.relex.photodraweeview.d_2 listener) {
        tapListener = listener;
    }

    public Attacher getAttacher() {
        return attacher;
    }

    /** Records the size of the image shown. */
    public void g(int width, int height) {
        attacher.imageWidth = width;
        attacher.imageHeight = height;
    }

    /** Shows the image scaled by scale and moved by (dx, dy). */
    public void f(float scale, float dx, float dy) {
        setScaleX(scale);
        setScaleY(scale);
        setTranslationX(dx);
        setTranslationY(dy);
    }

    /** Loads the photo at uri and tells the listener when it is shown or failed. */
    public void q(final Uri uri, Context context, final d_2 listener) {
        setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setOldController(getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo info, Animatable animatable) {
                        if (info != null) {
                            g(info.getWidth(), info.getHeight());
                        }
                        if (listener != null) {
                            listener.a(String.valueOf(uri));
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        if (listener != null) {
                            listener.onFail(String.valueOf(uri), throwable);
                        }
                    }
                })
                .build());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(!allowParentInterceptOnEdge);
        return tapDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
