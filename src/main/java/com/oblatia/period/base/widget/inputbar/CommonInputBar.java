package com.oblatia.period.base.widget.inputbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.period.base.R;

/**
 * The bar under a topic: a "write a comment" field with the reply count, a collect button and a
 * share button.
 */
public class CommonInputBar extends LinearLayout {
    private final TextView writeView;
    private final TextView countView;
    private final CollectButton collectButton;
    private final TextView shareView;

    public CommonInputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_common_input_bar, this, true);
        writeView = findViewById(R.id.common_input_bar_write);
        countView = findViewById(R.id.common_input_bar_count);
        collectButton = findViewById(R.id.common_input_bar_collect);
        shareView = findViewById(R.id.common_input_bar_share);
    }

    /** The dark look the bar has over the small topic's images. */
    public void initSmallTopicStyle() {
        setBackgroundColor(getResources().getColor(R.color.period_base_dim));
        writeView.setTextColor(Color.WHITE);
        countView.setTextColor(Color.WHITE);
        shareView.setTextColor(Color.WHITE);
    }

    public void setWriteHint(String hint) {
        writeView.setHint(hint);
    }

    public void setOnCommentClickListener(OnClickListener listener) {
        writeView.setOnClickListener(listener);
        countView.setOnClickListener(listener);
    }

    public void setOnShareClickListener(OnClickListener listener) {
        shareView.setOnClickListener(listener);
    }

    public void setOnCollectButtonClickListener(CollectButton.OnCollectClickListener listener) {
        collectButton.setOnCollectClickListener(listener);
    }

    public void setCollectState(boolean collected) {
        collectButton.setSelected(collected);
    }

    public void setReviewCount(int count) {
        countView.setText(count > 0 ? String.valueOf(count) : "");
    }

    /** Drops the listeners, so the bar holds nothing of the screen that set them. */
    public void release() {
        writeView.setOnClickListener(null);
        countView.setOnClickListener(null);
        shareView.setOnClickListener(null);
        collectButton.setOnCollectClickListener(null);
    }
}
