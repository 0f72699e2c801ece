package com.oblatia.framework.ui.webview;

import android.content.Context;
import android.content.Intent;

/**
 * An H5 page shown over the screen that opened it (a verification panel), on a see-through
 * window.
 */
public class TinyWebViewActivity extends WebViewActivity {

    public static void enterActivity(Context context, WebViewParams params) {
        Intent intent = getIntent(context, params);
        intent.setClass(context, TinyWebViewActivity.class);
        context.startActivity(intent);
    }
}
