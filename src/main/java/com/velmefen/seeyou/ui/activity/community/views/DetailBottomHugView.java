package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.community.ui.util.StringUtils;
import com.oblatia.period.base.R;

/**
 * The hug button of the detail page's bottom bar: hugged or not, with the hug count.
 */
public class DetailBottomHugView extends LinearLayout {
    private final ImageView iconView;
    private final TextView countView;

    public DetailBottomHugView(Context context) {
        this(context, null);
    }

    public DetailBottomHugView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_detail_bottom_icon_count_view, this, true);
        iconView = findViewById(R.id.imageView);
        countView = findViewById(R.id.textView);
        reset();
    }

    public void setOnIconClickListener(OnIconClickListener listener) {
        setOnClickListener(listener == null ? null : listener::onClick);
    }

    /**
     * A count of 0 or less shows the button's name.
     */
    public void setHugState(boolean hugged, long count, boolean animation) {
        iconView.setImageResource(hugged ? R.drawable.communityui_detail_icon_hug_on : R.drawable.communityui_detail_icon_hug_off);
        countView.setText(count > 0 ? StringUtils.formatYiOrWan(count) : getResources().getString(R.string.communityui_hug));
    }

    public void reset() {
        setHugState(false, 0, false);
    }
}
