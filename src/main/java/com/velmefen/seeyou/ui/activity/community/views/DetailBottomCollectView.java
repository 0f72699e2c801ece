package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.community.ui.util.StringUtils;
import com.oblatia.period.base.R;
import com.oblatia.period.base.widget.inputbar.CollectButton;

/**
 * The collect button of the detail page's bottom bar, with its count.
 */
public class DetailBottomCollectView extends LinearLayout {
    private final CollectButton collectButton;
    private final TextView countView;

    public DetailBottomCollectView(Context context) {
        this(context, null);
    }

    public DetailBottomCollectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_detail_bottom_collect_view, this, true);
        collectButton = findViewById(R.id.collect_button);
        countView = findViewById(R.id.textView);
    }

    public void setOnCollectButtonClickListener(CollectButton.OnCollectClickListener listener) {
        collectButton.setOnCollectClickListener(listener);
    }

    public void setCollectState(boolean collected, boolean animation) {
        collectButton.setSelected(collected);
    }

    /**
     * A count of 0 or less shows the button's name.
     */
    public void setCollectCount(long count) {
        countView.setText(count > 0 ? StringUtils.formatYiOrWan(count) : getResources().getString(R.string.communityui_collect));
    }

    public void setCollectStateAndCount(boolean collected, long count, boolean animation) {
        setCollectState(collected, animation);
        setCollectCount(count);
    }
}
