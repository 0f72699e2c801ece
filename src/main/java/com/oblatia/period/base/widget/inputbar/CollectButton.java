package com.oblatia.period.base.widget.inputbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The collect (favourite) button: a tap asks its listener to collect or uncollect, and the button
 * changes only when the listener answers true.
 */
public class CollectButton extends ImageView {

    public interface OnCollectClickListener {
        boolean onCollectClick(boolean isNeedCollect);
    }

    private OnCollectClickListener listener;

    public CollectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean needCollect = !isSelected();
                if (listener != null && listener.onCollectClick(needCollect)) {
                    setSelected(needCollect);
                }
            }
        });
    }

    public void setOnCollectClickListener(OnCollectClickListener listener) {
        this.listener = listener;
    }
}
