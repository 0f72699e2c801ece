/*
 * Web activity that can show a tip banner over the page, using the text passed in the show_tips
 * extra set by openActivity. The banner is placed 44dp from the top and hidden after a delay
 * chosen from ConfigStore. If the boolean flag is true, the delay is the configured number of
 * seconds, and the banner is not hidden when that number is zero or less; otherwise it is hidden
 * after five seconds. onDestroy removes the pending hide task.
 */
package com.oblatia.ecobase.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.ViewUtils;
import com.oblatia.ecobase.utils.ConfigStore;
import com.oblatia.ecobase.utils.DelayTaskHelper;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ScreenUtils;
import com.oblatia.sdk.core.Logger;

public class EcoDiscountDetailWebActivity extends EcoWebViewActivity {

    private TextView tipsView;

    /**
     * A single instance is kept so that onDestroy removes the same task that was posted.
     */
    private final Runnable hideTipsRunnable = new Runnable() {
        @Override
        public void run() {
            ViewUtils.setVisible(tipsView, false);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_discount_detail_web;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        showTips(getIntent().getStringExtra("show_tips"));
    }

    private void showTips(String tips) {
        Logger.logInfo("startShowTips","收到tip的啦--->"+tips);
        // With no tip text, the banner is hidden and no hide task is posted.
        if (StringUtils.isNotEmpty(tips)) {
            ViewUtils.setVisible(tipsView, true);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tipsView.getLayoutParams();
            layoutParams.topMargin = ScreenUtils.dp2px(this, 44.0F);
            tipsView.setLayoutParams(layoutParams);
            tipsView.setText(tips);
            boolean isTipsShowOnViewOver = ConfigStore.getInstance().getBoolean("tpmall_manmanbuy_config", false);
            int tipsShowTime = ConfigStore.getInstance().getInt("tips_show_second", 0);
            Logger.logDebug("startShowTips", "下发配置展示时间--->" + isTipsShowOnViewOver + "==tipsShowTime-->" + tipsShowTime);
            if (isTipsShowOnViewOver) {
                if (tipsShowTime > 0) {
                    // Example: a tips_show_second of 3 posts the hide after 3000 ms; multiplying
                    // by a long keeps large values from overflowing an int.
                    DelayTaskHelper.postDelayed(hideTipsRunnable, tipsShowTime * 1000L);
                }
            } else {
                DelayTaskHelper.postDelayed(hideTipsRunnable, 5000L);//默认5秒之后自动隐藏
            }
        } else {
            ViewUtils.setVisible(tipsView, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DelayTaskHelper.remove(hideTipsRunnable);
    }

    public static void openActivity(String tips, Context context, WebViewParams params) {
        // getIntent builds the base intent from params, and setClass then points it at this
        // activity.
        Intent intent = getIntent(context, params);
        intent.putExtra("show_tips", tips);
        intent.setClass(context, EcoDiscountDetailWebActivity.class);
        context.startActivity(intent);
    }
}
