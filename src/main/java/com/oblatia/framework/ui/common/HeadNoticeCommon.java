/*
 * Shows a notice header: a box image with a message-count badge on it. The constructor inflates
 * the layout into this view and binds both child views, so every other method can use them.
 * setCount hides the whole header for counts of zero or less. For positive counts it styles the
 * badge through updateBadge.
 */
package com.oblatia.framework.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.ViewBackgroundUtils;

public class HeadNoticeCommon extends RelativeLayout {
    Context context;
    private TextView msgCountView;
    private ImageView boxImage;
    View rootView;

    public HeadNoticeCommon(Context context) {
        this(context, null);
    }

    public HeadNoticeCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = ViewInflaterProvider.getInstance(context).getLayoutInflater();
        rootView = inflater.inflate(R.layout.layout_base_header_notice,
                this, true);
        bindViews();
    }

    /**
     * Rounds dp to whole pixels by adding 0.5 before the int cast truncates. For example, 16 dp at
     * density 1.5 gives 24.0 + 0.5, which becomes 24.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The cast requires the badge's parent to be a RelativeLayout. A resId of zero or less falls
     * back to the default round badge drawable.
     */
    private void applyDotStyle(Context context, TextView tv, int resId) {
        LayoutParams layoutParams = (LayoutParams) tv
                .getLayoutParams();
        layoutParams.width = dpToPx(context, 16);
        layoutParams.height = dpToPx(context, 16);
        if (resId > 0) {
            ViewBackgroundUtils.setBackground(context, tv, resId);
        } else {
            ViewBackgroundUtils.setBackground(context, tv, R.drawable.apk_big_red_dot_bg);
        }
        tv.setVisibility(View.VISIBLE);
        tv.requestLayout();
    }

    /**
     * Counts up to 99 get a 16 by 16 dp badge showing the number itself. Counts of 100 or more get
     * a wider 28 by 16 dp badge with the fixed text "99+". For example, 7 shows "7" and 250 shows
     * "99+".
     */
    private void updateBadge(TextView tv, int count, int dotResId,
                             int pillResId) {
        if (count <= 0) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }
        if (count < 100) {
            applyDotStyle(context, tv, dotResId);
            tv.setText(count + "");
        } else {
            if (pillResId > 0) {
                ViewBackgroundUtils.setBackground(context, tv, dotResId);
            } else {
                ViewBackgroundUtils.setBackground(context, tv, R.drawable.apk_oval_red_dot_bg);
            }
            LayoutParams layoutParams = (LayoutParams) tv
                    .getLayoutParams();
            layoutParams.width = dpToPx(context, 28);
            layoutParams.height = dpToPx(context, 16);
            tv.requestLayout();
            tv.setText("99+");
        }
    }


    public void hide() {
        try {
            this.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindViews() {
        msgCountView = (TextView) rootView
                .findViewById(R.id.tvMsgCount_base);
        boxImage = (ImageView) rootView.findViewById(R.id.ivBox_base);
    }

    /**
     * Catches and prints any exception from styling instead of passing it to the caller.
     */
    public void setCount(int count) {
        try {
            if (count <= 0) {
                this.setVisibility(View.GONE);
                return;
            }
            this.setVisibility(View.VISIBLE);
            // Zero resource ids make updateBadge use its built-in badge drawables.
            updateBadge(msgCountView, count, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBoxBackground() {
        ViewBackgroundUtils.setBackground(context, boxImage, R.drawable.apk_newsbg);
    }

    public void setNotifyClickListener(View.OnClickListener listener) {
        boxImage.setOnClickListener(listener);
    }

}
