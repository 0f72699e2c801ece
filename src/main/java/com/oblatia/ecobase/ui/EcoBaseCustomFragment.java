/*
 * Extends the base fragment with a custom layout whose title bar is found by id, and can add a
 * key-top view to the root view.
 */
package com.oblatia.ecobase.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.ViewUtils;
import com.oblatia.ecobase.utils.ConfigStore;
import com.oblatia.ecobase.view.KeyTopController;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.ui.common.TitleBarCommon;

public class EcoBaseCustomFragment extends EcoBaseFragment {
    /**
     * Defaults to true and is read in initView, so it must be set before that runs to have an
     * effect.
     */
    protected boolean showKeyTop = true;

    public boolean isShowKeyTop() {
        return showKeyTop;
    }

    public void setShowKeyTop(boolean showKeyTop) {
        this.showKeyTop = showKeyTop;
    }

    @Override
    protected void initView(View view) {
        if (isShowKeyTop()) {
            RelativeLayout relativeLayout = new RelativeLayout(getActivity().getApplicationContext());
            // The controller gets a new RelativeLayout that is attached nowhere, while the
            // inflated view goes into the root; each such init stores a_key_top as true.
            keyTopController = new KeyTopController(getActivity().getApplicationContext(), relativeLayout, null);
            ConfigStore.getInstance().putBoolean("a_key_top", true);
            View keyTopView = ViewUtils.getInflater(getActivity()).inflate(R.layout.eco_key_top, null);
            keyTopController.setTopView(keyTopView);
            getRootView().addView(keyTopView, createBottomParams());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The custom-layout flag is set before the superclass builds the view.
        setCustomLayout(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void beforeInitView(View view) {
        if (getRootView() != null) {
            // Found by id in the root view and prepared before super.beforeInitView runs, with its
            // bottom line hidden.
            titleBarCommon = (TitleBarCommon) getRootView().findViewById(R.id.head_layout);
            if (titleBarCommon != null) {
                titleBarCommon.setLayoutInflater(ViewInflaterProvider.getInstance(getActivity().getApplicationContext()).getLayoutInflater());
                ViewUtils.setVisible(titleBarCommon.getViewBottomLine(), false);
            }
        }
        super.beforeInitView(view);
    }
}
