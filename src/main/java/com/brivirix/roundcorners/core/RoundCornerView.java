package com.brivirix.roundcorners.core;

/**
 * A view whose corners are rounded (and optionally stroked) by a {@link RoundCornerHelper}.
 * The two four-value setters are defaults built on the per-corner ones, so a view may override
 * either form.
 */
public interface RoundCornerView {

    /** Sets each corner: top left, top right, bottom left, bottom right. */
    default void setRadii(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        setRadiusTopLeft(topLeft);
        setRadiusTopRight(topRight);
        setRadiusBottomLeft(bottomLeft);
        setRadiusBottomRight(bottomRight);
    }

    /** Sets a radius per side; a corner takes the larger radius of its two sides. */
    default void setRadius(float radiusTop, float radiusLeft, float radiusBottom, float radiusRight) {
        setRadii(Math.max(radiusTop, radiusLeft), Math.max(radiusTop, radiusRight),
                Math.max(radiusBottom, radiusLeft), Math.max(radiusBottom, radiusRight));
    }

    void setRadiusTopLeft(float radiusTopLeft);

    void setRadiusTopRight(float radiusTopRight);

    void setRadiusTop(float radiusTop);

    void setRadiusBottomLeft(float radiusBottomLeft);

    void setRadiusBottomRight(float radiusBottomRight);

    void setRadiusBottom(float radiusBottom);

    void setRadiusLeft(float radiusLeft);

    void setRadiusRight(float radiusRight);

    void setRadius(float radius);

    void setStroke(float strokeWidth, int strokeColor);

    void setStrokeColor(int strokeColor);

    void setStrokeWidth(float strokeWidth);
}
