/*
 * An ImageView that, when its scale type is MATRIX and it has a drawable, rebuilds the image
 * matrix each time its frame is set. The drawable is scaled uniformly to fill one dimension of the
 * view and pinned to the chosen edge. setFrame applies the new bounds first and then calls
 * alignImageMatrix, and setAlignType stores a new edge and asks for another layout pass.
 */
package com.oblatia.cardshare.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 支持缩放对齐方式的图片控件
 *
 */
public class AlignedImageView extends ImageView {

    /**
     * Edge the drawable is pinned to. Any value other than LEFT, RIGHT or BOTTOM, including null
     * passed to setAlignType, takes the TOP branch.
     */
    private AlignType alignType;

    public AlignedImageView(Context context) {
        super(context);
        initAlignType(context, null);
    }

    public AlignedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAlignType(context, attrs);
    }

    public AlignedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAlignType(context, attrs);
    }

    public enum AlignType {
        LEFT(0),
        TOP(1),
        RIGHT(2),
        BOTTOM(3);

        final int nativeInt;

        private AlignType(int ni) {
            this.nativeInt = ni;
        }
    }

    /**
     * Every constructor ends here, and the attributes are not read, so the edge always starts as
     * TOP.
     */
    private void initAlignType(Context context, AttributeSet attrs){

        alignType = AlignType.TOP;
    }

    /**
     * LEFT and RIGHT scale by the height ratio, and TOP and BOTTOM by the width ratio. For a
     * 200x100 view and a 50x50 drawable with RIGHT, the translate puts the image at x 150..200,
     * and scaling by 2 about x=200 gives x 100..200 and y 0..100.
     */
    private void alignImageMatrix() {
        Matrix drawMatrix = getImageMatrix();
        drawMatrix.reset();

        final float vHeight = getHeight();
        final float vWidth = getWidth();
        final float hDrawable = getDrawable().getIntrinsicHeight();
        final float wDrawable = getDrawable().getIntrinsicWidth();

        float widthRatio = vWidth / wDrawable;
        float heightRatio = vHeight / hDrawable;

        // The scale pivot sits on the pinned edge, so that edge stays fixed while the image grows
        // or shrinks.
        if (alignType == AlignType.LEFT) {
            drawMatrix.postScale(heightRatio, heightRatio, 0, 0);
        } else if (alignType == AlignType.RIGHT) {
            drawMatrix.postTranslate(vWidth - wDrawable, 0);
            drawMatrix.postScale(heightRatio, heightRatio, vWidth, 0);
        } else if (alignType == AlignType.BOTTOM) {
            drawMatrix.postTranslate(0, vHeight - hDrawable);
            drawMatrix.postScale(widthRatio, widthRatio, 0, vHeight);
        } else {
            drawMatrix.postScale(widthRatio, widthRatio, 0, 0);
        }

        setImageMatrix(drawMatrix);
    }

    /**
     * The new edge takes effect when the requested layout pass calls setFrame again.
     */
    public void setAlignType(AlignType alignType) {
        this.alignType = alignType;
        this.requestLayout();
        this.invalidate();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {

        // The superclass updates the bounds first, so getWidth and getHeight in alignImageMatrix
        // see the new size.
        boolean changed = super.setFrame(l, t, r, b);

        // Realigned on every frame change because the ratios depend on view size; other scale
        // types, and views without a drawable, are left alone.
        if (getScaleType() == ScaleType.MATRIX && getDrawable() != null) {
            alignImageMatrix();
        }

        return changed;
    }

}
