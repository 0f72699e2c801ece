/*
 * Inflates an icon and a text label into itself and sets its own layout params: a height from the
 * dp_value_16 dimension and a left margin. Callers then pick the icon with a type code through
 * setLeftIv and set the label with setText. For each type, the drawable depends on which app
 * variant AppCommon reports.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.ViewUtils;
import com.oblatia.framework.common.AppCommon;

public class PicGroupLinearLayout extends LinearLayout {
    private ImageView leftIcon;
    private TextView textView;
    private LinearLayout rootLayout;
    /**
     * Still 0 when the constructor reads it, so the constructor applies the dp_value_5 margin.
     */
    private int leftMargin;

    public PicGroupLinearLayout(Context context) {
        this(context, null);
    }

    public PicGroupLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PicGroupLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = ViewUtils.getInflater(context);
        // With attachToRoot true, the layout becomes this view's children and the call returns
        // this view, so the lookups below search those children.
        View root = inflater.inflate(R.layout.layout_pic_group, this, true);
        rootLayout = (LinearLayout) root.findViewById(R.id.pic_group_root);
        leftIcon = (ImageView) root.findViewById(R.id.pic_group_left);
        textView = (TextView) root.findViewById(R.id.pic_group_tv);

        // Only the left margin is set; the other three margins are zero.
        MarginLayoutParams mLayoutParams = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.dp_value_16));
        int marginLeft = (int) getResources().getDimension(R.dimen.dp_value_5);
        mLayoutParams.setMargins(this.leftMargin > 0 ? this.leftMargin : marginLeft, 0, 0, 0);
        setLayoutParams(mLayoutParams);
    }

    public void setLeftIv(int type) {
        if (leftIcon == null) {
            return;
        }
        // 9: 津贴标签，10: 柚币标签，其余为优惠券标签
        if (type != 9 && type != 10) {
            if (AppCommon.isYbb()) {
                leftIcon.setImageResource(R.drawable.eco_coupon_pre_ybb);
            } else if (AppCommon.isJq()) {
                leftIcon.setImageResource(R.drawable.eco_coupon_pre_jq);
            } else {
                leftIcon.setImageResource(R.drawable.eco_coupon_pre_yzj);
            }
            // Padding is in raw pixels; this branch and the type 10 branch keep a 1-pixel left
            // padding, while type 9 drops it.
            rootLayout.setPadding(1, 1, 0, 1);
        } else if (type == 9) {
            if (AppCommon.isYbb()) {
                leftIcon.setImageResource(R.drawable.allowance_tag_small_icon_ybb);
            } else if (AppCommon.isJq()) {
                leftIcon.setImageResource(R.drawable.allowance_tag_small_icon_jq);
            } else {
                leftIcon.setImageResource(R.drawable.allowance_tag_small_icon_yzj);
            }
            rootLayout.setPadding(0, 1, 0, 1);
        } else if (type == 10) {
            if (AppCommon.isYbb()) {
                leftIcon.setImageResource(R.drawable.eco_youbi_tag_jq);
            } else if (AppCommon.isJq()) {
                leftIcon.setImageResource(R.drawable.eco_youbi_tag_jq);
            } else {
                leftIcon.setImageResource(R.drawable.eco_youbi_tag_jq);
            }
            rootLayout.setPadding(1, 1, 0, 1);
        }
    }

    public void setLeftMargin(int margin) {
        // Only stores the value; it does not change the layout params already set in the
        // constructor.
        this.leftMargin = margin;
    }

    public void setText(String label) {
        textView.setText(label);
    }

}
