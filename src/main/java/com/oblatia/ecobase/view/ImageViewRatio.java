/*
 * A FrameLayout whose size follows a fixed width-to-height ratio. If the width spec is EXACTLY and
 * relative is MODE_WIDTH, the height is derived from the width; if the height spec is EXACTLY and
 * relative is MODE_HEIGHT, the width is derived from the height; otherwise it measures like a
 * plain FrameLayout. ratio and relative come from XML attributes or from the setters.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.oblatia.ecobase.R;

public class ImageViewRatio extends FrameLayout {
	/**
     * 按照固定原始比例宽为固定值，高度根据比例计算得出
     */
    public static final int MODE_WIDTH = 0;
    /**
     * 按照固定原始比例高为固定值，宽度根据比例计算得出
     */
    public static final int MODE_HEIGHT = 1;

    /**
     * 比例
     */
    private float ratio;

    /**
     * Holds MODE_WIDTH or MODE_HEIGHT; setRelative ignores other values, while the XML value is
     * read without a range check.
     */
    private int relative = MODE_WIDTH;
    
	public ImageViewRatio(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray  a = context.obtainStyledAttributes(attrs, R.styleable.ImageViewRatio);
		// A ratio of 0, the default, disables both ratio modes.
		ratio = a.getFloat(R.styleable.ImageViewRatio_ratio, 0);
		relative = a.getInt(R.styleable.ImageViewRatio_relative, 0);
		a.recycle();
	}

	public ImageViewRatio(Context context) {
		super(context);
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width base is the width given by the parent. The width spec mode decides whether
        // MODE_WIDTH applies.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        boolean isWidthMeasureFinished = widthMode == MeasureSpec.EXACTLY;// 宽度是否已经明确
        boolean isHeightMeasureFinished = heightMode == MeasureSpec.EXACTLY;// 高度是否已经明确

        if (isWidthMeasureFinished && ratio != 0 && relative == MODE_WIDTH) {// 按照长宽比例，
        															  // 宽度为固定值
            widthSize = widthSize - getPaddingLeft() - getPaddingRight();
            // The ratio is width over height, applied to the inner width and rounded; e.g. width
            // 300, no padding and ratio 1.5 give height 200.
            int highSize = (int) (widthSize / ratio + 0.5f);
            measureChildren(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(highSize, MeasureSpec.EXACTLY));
            setMeasuredDimension(widthSize + getPaddingLeft() + getPaddingRight(),
                    highSize + getPaddingBottom() + getPaddingTop());
        } else if (isHeightMeasureFinished && ratio != 0 && relative == MODE_HEIGHT) {// 按照长宽比例
        																		// 高度为固定值
            heightSize = heightSize - getPaddingBottom() - getPaddingTop();
            // The inverse case: width = inner height * ratio, rounded; e.g. 100 at ratio 1.5 gives
            // 150.
            int widthSize2 = (int) (heightSize * ratio + 0.5f);
            measureChildren(MeasureSpec.makeMeasureSpec(widthSize2, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
            setMeasuredDimension(widthSize2 + getPaddingLeft() + getPaddingRight(), heightSize + getPaddingBottom()
                    + getPaddingTop());
        } else {
            // Used when the needed side is not EXACTLY or the ratio is 0, so under wrap_content
            // the ratio has no effect.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    
    /**
     * 设置大小比例
     */
    public void setRatio(float ratio){
    	// Takes effect on the next measure pass, since no layout is requested here.
    	this.ratio = ratio;
    }
    
    /**
     * 设置相对大小类型
     * 
     * @param realtive
     * @see #MODE_WIDTH
     * @see #MODE_HEIGHT
     */
    public void setRelative(int realtive){
    	if (realtive > MODE_HEIGHT || realtive < MODE_WIDTH) 
    		return;
    	else
    		this.relative = realtive;
    }

}
