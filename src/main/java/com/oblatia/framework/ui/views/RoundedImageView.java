/*
 * Draws the image clipped to an oval or to a rounded rectangle, building the clip path again from
 * the view's current size on each draw. Each shape setter stores its value and redraws the view.
 * With oval off and no positive radius, the image is drawn unclipped.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image shown with rounded corners, or as an oval (for avatars). */
public class RoundedImageView extends ImageView {

    /**
     * Kept and reused across draws, so onDraw allocates no new objects.
     */
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private float cornerRadius;
    private boolean oval;

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of zero or less, without oval, means no clip and the plain ImageView draw.
        if (!oval && cornerRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        if (oval) {
            clip.addOval(bounds, Path.Direction.CW);
        } else {
            clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
