/*
 * Embedded web fragment that only changes the layout; newInstance3 sets the refresh flag and the
 * hidden-title-bar flag on the caller's bundle in place before attaching it.
 */
package com.oblatia.ecobase.ui;

import android.os.Bundle;

import com.oblatia.ecobase.R;

/**
 * @des 内嵌浏览器页面
 */
public class EcoEmbedPadWebFragment extends EcoEmbedWebViewFragment {

    public static EcoEmbedPadWebFragment newInstance3(Bundle mbundle){
        EcoEmbedPadWebFragment fragment = new EcoEmbedPadWebFragment();
        mbundle.putBoolean("isfresh", true);
        mbundle.putBoolean("is_show_title_bar", false);
        fragment.setArguments(mbundle);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_sale_webview_fragment;
    }
}
