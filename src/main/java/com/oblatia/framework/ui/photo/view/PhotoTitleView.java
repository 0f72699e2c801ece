/*
 * Title bar of the picker. Its inner title layout can be collapsed to zero height or shown at 44
 * dp, either at once through setTitleExpanded or gradually from a slide offset through
 * adjustTitleHeight. The bar also holds a rotating arrow, and taps on the title layout and on the
 * back text are passed to a PhotoTitleListener. Both height methods share titleHeight, which
 * initView computes before inflating the layout.
 */
package com.oblatia.framework.ui.photo.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.photo.view.listener.PhotoTitleListener;
import com.oblatia.sdk.core.DeviceUtils2;

public class PhotoTitleView extends LinearLayout implements View.OnClickListener {
    private RelativeLayout titleLayout;
    private TextView backText;
    private TextView titleText;
    private ImageView rightArrow;
    private View dividerLine;
    private RelativeLayout middleArea;
    private PhotoTitleListener titleListener;
    /**
     * 44 dp in pixels, set in initView; this is the full height of the title layout, while
     * expanded mode uses 0 instead.
     */
    private int titleHeight = 0;

    public PhotoTitleView(Context context) {
        super(context);
        initView(context);
    }

    public PhotoTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PhotoTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PhotoTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        titleHeight = DeviceUtils2.dpToPx(AppContextHolder.getContext(), 44.0f);
        ViewInflaterProvider.getInstance(context).getInflater().inflate(R.layout.base_layout_photo_title_view, this, true);
        titleLayout = findViewById(R.id.title_layout);
        backText = findViewById(R.id.tv_back);
        titleText = findViewById(R.id.tv_title);
        middleArea = findViewById(R.id.layout_middle_area);
        dividerLine = findViewById(R.id.view_line);
        rightArrow = findViewById(R.id.right_arrow);

        titleLayout.setOnClickListener(this);
        backText.setOnClickListener(this);
    }

    /**
     * Expanded shrinks the layout to height 0 and removes its background; otherwise the layout
     * gets the full 44 dp and the themed black_85 background. Alpha is reset to 1 in both cases,
     * and if the layout has no LayoutParams yet, its height is left unchanged.
     */
    public void setTitleExpanded(boolean expanded) {
        int newHeight = expanded ? 0 : titleHeight;
        LayoutParams params = (LayoutParams) titleLayout.getLayoutParams();
        if (params != null) {
            params.height = newHeight;
            titleLayout.setLayoutParams(params);
        }

        if (expanded) {
            titleLayout.setBackground(null);
        } else {
            ThemeManager.getInstance().applyBackgroundColor(titleLayout, R.color.black_85);
        }
        titleLayout.setAlpha(1f);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void cancelArrowAnimation() {
        rightArrow.animate().cancel();
    }

    /**
     * Open turns the arrow to 0° and closed turns it to 180°, over 300 ms. The rotation is
     * absolute, so repeated calls with the same value leave the arrow where it is.
     */
    public void rotateArrow(boolean isOpen) {
        rightArrow.animate()
                .rotation(isOpen ? 0f : 180f)
                .setDuration(300)
                .start();
    }

    /**
     * Offsets of 0.3 or less leave the height as it was. Above that, the height is (offset − 0.3)
     * × 2 of the full height, capped at full: 0.5 gives 0.4 × 44 dp, and any offset of 0.8 or more
     * gives the full 44 dp.
     */
    public void adjustTitleHeight(float slideOffset) {
        float adjustedSlide = (float) (slideOffset - 0.3);
        if (adjustedSlide > 0) {
            adjustedSlide *= 2;
            adjustedSlide = adjustedSlide > 1 ? 1 : adjustedSlide;
            int newHeight = (int) (titleHeight * adjustedSlide);
            LayoutParams params = (LayoutParams) titleLayout.getLayoutParams();
            if (params != null) {
                params.height = newHeight;
                titleLayout.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps on the title layout go to onArrowClick and taps on the back text go to
        // onTitleClick; both are ignored when no listener is set.
        int id = v.getId();
        if (id == R.id.title_layout) {
            if (titleListener != null) {
                titleListener.onArrowClick();
            }
        } else if (id == R.id.tv_back) {
            if (titleListener != null) {
                titleListener.onTitleClick();
            }
        }
    }

    public void setOnPhotoTitleListener(PhotoTitleListener listener) {
        this.titleListener = listener;
    }
}
