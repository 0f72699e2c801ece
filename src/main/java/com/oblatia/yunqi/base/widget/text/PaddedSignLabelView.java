/*
 * A fixed-size TextView label that shows a short sign string and hides itself when that string is
 * empty. Its size comes from the width and height fields rather than from its text, and it
 * defaults to 52dp by 18dp. It differs from SignLabelView in three ways: it adds 4dp of horizontal
 * padding, it reports zero width while hidden, and setSignRequestWi can resize its width to fit
 * the text.
 */
package com.oblatia.yunqi.base.widget.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.DeviceUtils2;

import app.common.util.FontUtil;

/**
 * 文本标签的view
 *
 */
public class PaddedSignLabelView extends TextView {

    static final int DEFAULT_WIDTH = DeviceUtils2.dpToPx(FrameworkApplication.getContext(), 52);
    static final int DEFAULT_HEIGHT = DeviceUtils2.dpToPx(FrameworkApplication.getContext(), 18);
    private int width = DEFAULT_WIDTH, height = DEFAULT_HEIGHT;
    private String signText;

    public PaddedSignLabelView(Context context, SignTextConfig config) {
        super(context);
        if (config.background != null) {
            setBackground(config.background);
        } else {
            setBackgroundResource(R.drawable.bg_start_sign);
        }
        // setSignRequestWi reads these 4dp back through getPaddingLeft and getPaddingRight.
        setPadding(DeviceUtils2.dpToPx(context, 4), 0, DeviceUtils2.dpToPx(context, 4), 0);
        // signText is still null at this point, so the label starts empty and GONE until a sign is
        // set.
        setText(signText);
        setTextSize(11);
        setTextColor(config.signColor);
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
        Typeface typeface = FontUtil.getInstance().getRegularTypeface();
        if (typeface != null) {
            setTypeface(typeface);
        }
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getRealHeight() {
        return height;
    }

    public int getRealWidth() {
        // A GONE label reports 0 here, while getRealHeight still returns the stored height.
        return getVisibility() == View.GONE ? 0 : width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent constraints are ignored in favour of the stored size, and setSize does not
        // request a layout by itself.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setSign(String sign) {
        signText = sign;
        setText(sign);
        setVisibility(TextUtils.isEmpty(sign) ? View.GONE : View.VISIBLE);
    }

    public void setSignRequestWi(String sign) {
        signText = sign;
        setText(sign);
        setVisibility(TextUtils.isEmpty(sign) ? View.GONE : View.VISIBLE);
        float measureText = TextUtils.isEmpty(sign) ? 0f : getPaint().measureText(sign);
        // For example, text measuring 60px with 12px of padding on each side gives a width of
        // 84px.
        width = (int) (measureText + getPaddingLeft() + getPaddingRight());
        requestLayout();
    }

}
