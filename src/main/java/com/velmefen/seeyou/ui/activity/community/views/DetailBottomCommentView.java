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
 * The comment button of the detail page's bottom bar, with the comment count.
 */
public class DetailBottomCommentView extends LinearLayout {
    private final ImageView iconView;
    private final TextView countView;

    public DetailBottomCommentView(Context context) {
        this(context, null);
    }

    public DetailBottomCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_detail_bottom_icon_count_view, this, true);
        iconView = findViewById(R.id.imageView);
        countView = findViewById(R.id.textView);
        iconView.setImageResource(R.drawable.communityui_detail_icon_comment);
        setCommentCount(0);
    }

    public void setOnIconClickListener(OnIconClickListener listener) {
        setOnClickListener(listener == null ? null : listener::onClick);
    }

    /**
     * A count of 0 or less shows the button's name.
     */
    public void setCommentCount(long count) {
        countView.setText(count > 0 ? StringUtils.formatYiOrWan(count) : getResources().getString(R.string.communityui_comment));
    }
}
