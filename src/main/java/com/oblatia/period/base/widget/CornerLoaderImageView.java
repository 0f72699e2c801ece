/*
 * Draws a LoaderImageView and then paints over the chosen corners with a theme colour, so those
 * corners look rounded against a matching background. The constructor reads the radius, corner
 * flags and colour resource and builds radii. onSizeChanged turns radii into a path the size of
 * the view, and onDraw fills that path after the image. Only the path built at the last size
 * change is painted, so the corner setters take effect at the next size change.
 */
package com.oblatia.period.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.period.base.R;
import com.oblatia.sdk.common.image.LoaderImageView;

/**
 * 单个可以设置圆角
 */

public class CornerLoaderImageView extends LoaderImageView {
    /**
     * The radius in pixels; 0 turns the corner drawing off.
     */
    private int cornerRadius;
    /**
     * A colour resource id, not a colour value; ThemeManager resolves it at each use.
     */
    private int cornerColor;
    private Path path = new Path();
    private Paint paint;
    private boolean drawRightTop;
    private boolean drawLeftTop;
    private boolean drawLeftBottom;
    private boolean drawRightBottom;
    /**
     * Eight values holding x and y radius pairs for top-left, top-right, bottom-right and
     * bottom-left, the order Path.addRoundRect expects.
     */
    private float[] radii;
    private int defaultRadius;

    public CornerLoaderImageView(Context context) {
        this(context, null);
    }

    public CornerLoaderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerLoaderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //使用path对图片进行剪切
        path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        paint = new Paint();
        paint.setAntiAlias(true); // 设置画笔为抗锯齿
        paint.setColor(ThemeManager.getInstance().getColor(R.color.black_g)); // 设置画笔颜色
        defaultRadius = getResources().getDimensionPixelSize(R.dimen.dp_4);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CornerLoaderImageView);
        // The cast drops any fractional pixel.
        cornerRadius = (int)arr.getDimension(R.styleable.CornerLoaderImageView_cornerRoundWidth, defaultRadius); // 圆角半径
        drawLeftBottom = arr.getBoolean(R.styleable.CornerLoaderImageView_cornerDrawLeftBottom, false);//默认包括左下不用圆角处理
        drawLeftTop = arr.getBoolean(R.styleable.CornerLoaderImageView_cornerDrawLeftTop, false);
        drawRightBottom = arr.getBoolean(R.styleable.CornerLoaderImageView_cornerDrawRightBottom, false);
        drawRightTop = arr.getBoolean(R.styleable.CornerLoaderImageView_cornerDrawRightTop, false);
        cornerColor = arr.getResourceId(R.styleable.CornerLoaderImageView_cornerDrawColor, R.color.black_h);
        arr.recycle();

        int leftBottomRadius = drawLeftBottom ? cornerRadius : 0;
        int leftTopRadius = drawLeftTop ? cornerRadius : 0;
        int rightBottomRadius = drawRightBottom ? cornerRadius : 0;
        int rightTopRadius = drawRightTop ? cornerRadius : 0;
        // For example, a radius of 8 with only drawLeftTop set gives {8, 8, 0, 0, 0, 0, 0, 0}, so
        // only the top-left corner is painted.
        radii = new float[]{
                leftTopRadius,leftTopRadius,
                rightTopRadius,rightTopRadius,
                rightBottomRadius,rightBottomRadius,
                leftBottomRadius,leftBottomRadius
        };
    }
    /**
     * 设置是否剪切左下圆角
     * @param drawLeftBottom
     */
    public void setDrawRadiusLeftBottom(boolean drawLeftBottom){
        this.drawLeftBottom = drawLeftBottom;
        if(drawLeftBottom){
            // Indices 6 and 7 hold the bottom-left pair.
            radii[6] = cornerRadius;
            radii[7] = cornerRadius;
        }
    }

    /**
     *  设置是否剪切左上圆角
     * @param drawLeftTop
     */
    public void setDrawRadiusLeftTop(boolean drawLeftTop){
        this.drawLeftTop = drawLeftTop;
        if(drawLeftTop){
            // Indices 0 and 1 hold the top-left pair.
            radii[0] = cornerRadius;
            radii[1] = cornerRadius;
        }
    }

    /**
     * 设置是否剪切右下圆角
     * @param drawRightBottom
     */
    public void setDrawRadiusRightBottom(boolean drawRightBottom){
        this.drawRightBottom = drawRightBottom;
        if(drawRightBottom){
            // Indices 4 and 5 hold the bottom-right pair.
            radii[4] = cornerRadius;
            radii[5] = cornerRadius;
        }
    }

    /**
     * 设置是否剪切右上圆角
     * @param drawRightTop
     */
    public void setDrawRadiusRightTop(boolean drawRightTop){
        this.drawRightTop = drawRightTop;
        if(drawRightTop){
            // Indices 2 and 3 hold the top-right pair.
            radii[2] = cornerRadius;
            radii[3] = cornerRadius;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first, so the corner fill lies on top of it.
        super.onDraw(canvas);
        // 画圆角
        if (cornerRadius != 0) {
            if (paint != null) {
                // Resolving the colour at each draw lets a theme change show without rebuilding
                // the view.
                paint.setColor(ThemeManager.getInstance().getColor(cornerColor)); // 设置画笔颜色
            }
            canvas.drawPath(path, paint);
        }
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reset clears the rectangle from the previous size before the new one is added.
        path.reset();
        if (cornerRadius != 0) {
            // If every corner flag is off, the radii are all zero and the path is a plain
            // rectangle. Its inverse fill then covers nothing inside the view.
            path.addRoundRect(new RectF(0, 0, w, h), radii, Path.Direction.CW);
        }
        paint.setColor(ThemeManager.getInstance().getColor(cornerColor)); // 设置画笔颜色
    }
}
