package com.oblatia.period.base.activity;

import android.view.View;

import com.oblatia.framework.ui.base.VelmefenFragment;

/**
 * Base fragment of the period pages: no layout of its own below the title bar unless getLayout()
 * names one.
 */
public class PeriodBaseFragment extends VelmefenFragment {

    @Override
    protected int getLayout() {
        return 0;
    }

    @Override
    protected void initView(View v) {
    }

    protected void setTitleBarVisible(boolean visible) {
        if (titleBarCommon != null) {
            titleBarCommon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
