package com.oblatia.framework.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * An H5 page shown as a sheet over the page below (/pagesheet/open): its height is the given
 * pixels or share of the screen (the whole screen without either), and a tap on the rest of the
 * screen closes it when the page asks for that.
 */
public class WebViewTransActivity extends WebViewActivity {
    public static final String TRANS_PARAMS = "web_view_params_trans";

    public static void enterActivity(Context context, WebViewParams params) {
        Intent intent = getIntent(context, params);
        intent.setClass(context, WebViewTransActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebViewParamsTrans trans = (WebViewParamsTrans) getIntent().getSerializableExtra(TRANS_PARAMS);
        if (trans == null) {
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int height = WindowManager.LayoutParams.MATCH_PARENT;
        if (trans.heightPixel > 0) {
            height = Math.min(trans.heightPixel, metrics.heightPixels);
        } else if (trans.heightRatio > 0 && trans.heightRatio < 1) {
            height = (int) (metrics.heightPixels * trans.heightRatio);
        }
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
        getWindow().setGravity(Gravity.BOTTOM);
        setFinishOnTouchOutside(trans.blankClose == 1);
    }
}
