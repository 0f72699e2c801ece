/*
 * Rounds the corners of images in a Fresco postprocessor by drawing the source bitmap through a
 * rounded-rectangle path. Per-corner radii and a fallback radius are set from outside.
 * resolveRadii merges them into a four-entry array, getRadii turns that into the eight-value form
 * Path expects, mapped through the inverse of the scale type's transform, and process draws the
 * result. When every resolved radius is zero, the base class handles the bitmap instead.
 */
package com.quavolix.android.react.view.rounded;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.react.uimanager.FloatUtil;
import com.facebook.react.views.image.ImageResizeMode;
import com.facebook.yoga.YogaConstants;

import javax.annotation.Nullable;

public class RoundedCornerPostprocessor extends BasePostprocessor {
    /**
     * These matrices and resolvedRadii belong to each instance. The array that
     * getCornerRadii returns is overwritten by the next resolveRadii call on this instance.
     */
    private final Matrix transformMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();
    private float[] resolvedRadii = new float[4];

    /**
     * The radius of the corners of the bitmap.
     */
    @Nullable
    private float[] cornerRadii;

    /**
     * Fallback for corners whose own radius is missing or undefined. It starts at 0, and
     * resolveRadii also treats an undefined Yoga value here as 0.
     */
    private float defaultRadius;

    /**
     * Only getRadii reads this, to build the transform whose inverse rescales the radii.
     */
    private ScalingUtils.ScaleType scaleType = ImageResizeMode.defaultValue();


    /**
     * Fills the four entries in place. A corner takes its own value unless the corner array is
     * null or that entry is Yoga-undefined, in which case it takes the fallback; with no corner
     * array and a fallback of 8 the result is 8, 8, 8, 8. A non-null corner array must hold at
     * least four entries.
     */
    private void resolveRadii(float[] resolvedRadii) {
        float defaultRadius = 0f;
        if (!YogaConstants.isUndefined(this.defaultRadius)) {
            defaultRadius = this.defaultRadius;
        }

        resolvedRadii[0] = (cornerRadii == null || YogaConstants.isUndefined(cornerRadii[0]))
                ?
                defaultRadius
                : cornerRadii[0];
        resolvedRadii[1] = (cornerRadii == null || YogaConstants.isUndefined(cornerRadii[1]))
                ?
                defaultRadius
                : cornerRadii[1];
        resolvedRadii[2] = (cornerRadii == null || YogaConstants.isUndefined(cornerRadii[2]))
                ?
                defaultRadius
                : cornerRadii[2];
        resolvedRadii[3] = (cornerRadii == null || YogaConstants.isUndefined(cornerRadii[3]))
                ?
                defaultRadius
                : cornerRadii[3];
    }

    /**
     * Applies the same fallbacks as process, so the values returned are the ones that would be
     * drawn.
     */
    public float[] getCornerRadii() {
        resolveRadii(resolvedRadii);

        return resolvedRadii;
    }

    public void setCornerRadii(float[] cornerRadii) {
        this.cornerRadii = cornerRadii;
    }

    public void setDefaultRadius(float defaultRadius){
        this.defaultRadius = defaultRadius;
    }

    public void setScaleType(ScalingUtils.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * Gets the effective corner radii unscaled for the image bounds
     *
     * @param bitmap      the bitmap whose bounds are used
     * @param cornerRadii the four corner radii
     * @param outRadii    the radii to fill
     */
    void getRadii(
            Bitmap bitmap,
            float[] cornerRadii,
            float[] outRadii) {
        // The parent rectangle and the child size are both the bitmap's own bounds, with a zero
        // focus point.
        scaleType.getTransform(
                transformMatrix,
                new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                bitmap.getWidth(),
                bitmap.getHeight(),
                0f,
                0f);
        // mapRadius on the inverse undoes the transform's scale, so a transform that doubled the
        // image would turn a radius of 12 into 6.
        transformMatrix.invert(inverseMatrix);

        // Each corner radius becomes an equal x and y pair in Path's order of top-left, top-right,
        // bottom-right, bottom-left, so entry 0 here becomes the top-left corner.
        outRadii[0] = inverseMatrix.mapRadius(cornerRadii[0]);
        outRadii[1] = outRadii[0];

        outRadii[2] = inverseMatrix.mapRadius(cornerRadii[1]);
        outRadii[3] = outRadii[2];

        outRadii[4] = inverseMatrix.mapRadius(cornerRadii[2]);
        outRadii[5] = outRadii[4];

        outRadii[6] = inverseMatrix.mapRadius(cornerRadii[3]);
        outRadii[7] = outRadii[6];
    }

    @Override
    public void process(Bitmap output, Bitmap bitmap) {
        resolveRadii(resolvedRadii);
        // Pixels outside the rounded path are not drawn, so the output needs an alpha channel for
        // them to show as transparent.
        output.setHasAlpha(true);
        // With all four radii zero there is nothing to round, so the base class processes the
        // bitmap and the path drawing below is skipped.
        if (FloatUtil.floatsEqual(resolvedRadii[0], 0f)
                && FloatUtil.floatsEqual(resolvedRadii[1], 0f)
                && FloatUtil.floatsEqual(resolvedRadii[2], 0f)
                && FloatUtil.floatsEqual(resolvedRadii[3], 0f)) {
            super.process(output, bitmap);
            return;
        }

        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // The shader paints bitmap pixels at their own coordinates, so filling a path the size of
        // the bitmap draws the image cut to the rounded outline.
        mPaint.setShader(
                new BitmapShader(
                        bitmap,
                        Shader.TileMode.CLAMP,
                        Shader.TileMode.CLAMP
                ));
        final Canvas canvas = new Canvas(output);
        float[] radii = new float[8];
        getRadii(bitmap, resolvedRadii, radii);
        final Path rectPath = new Path();
        rectPath.addRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radii, Path.Direction.CW);
        canvas.drawPath(rectPath, mPaint);
    }
}
