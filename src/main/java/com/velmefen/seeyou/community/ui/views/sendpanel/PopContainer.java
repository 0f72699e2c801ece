/*
 * Send panel section with no setup of its own: it only inherits inflation and attach behaviour
 * from SendPanelModule, and its onBind does nothing.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * 弹层容器
 */
public class PopContainer extends SendPanelModule {
    public PopContainer(Context context) {
        super(context);
    }

    public PopContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PopContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onBind(SendPanelHost controller) {

    }

}
