/*
 * Embedded web fragment created through newInstance2, which sets the refresh and hidden-title-bar
 * flags on the caller's bundle. Before the parent reads the host activity's intent, it drops every
 * extra when they come from a URI call without a url parameter.
 */
package com.oblatia.ecobase.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.oblatia.framework.ui.gray.UriCallParams;

/**
 * @des 内嵌浏览器页面
 */
public class EcoEmbedWebViewFragment extends EcoWebViewFragment {

    public static EcoEmbedWebViewFragment newInstance2(Bundle mbundle){
        EcoEmbedWebViewFragment fragment = new EcoEmbedWebViewFragment();
        mbundle.putBoolean("isfresh", true);
        mbundle.putBoolean("is_show_title_bar", false);
        fragment.setArguments(mbundle);
        return fragment;
    }

    @Override
    protected void getIntentData() {
        Intent intent = getActivity().getIntent();
        if (UriCallParams.hasUriCallParams(intent)) {
            if (TextUtils.isEmpty(UriCallParams.getStringParam("url", intent.getExtras()))) {
                // Replacing the extras with null removes all of them, so the super.getIntentData
                // call that follows reads an intent with no extras.
                intent.replaceExtras((Bundle) null);
            }
        }
        super.getIntentData();
    }

    @Override
    protected void initUI(View view) {
        super.initUI(view);
    }


}
