package com.oblatia.taking.doctor.qiyu;

import android.content.Intent;
import android.os.Bundle;

import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.sdk.core.ab;
import com.oblatia.taking.doctor.MainActivity;

/**
 * 网易七鱼通知点击后的透明中转页
 *
 */
public class QiyuNotificationTranslucentActivity extends VelmefenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
                try {
                    int size = com.oblatia.framework.j.e.a().b().b().size();
                    // With a count of 0 or 1, MainActivity is started with CLEAR_TOP and NEW_TASK
                    // before the chat is opened.
                    if (size <= 1) {
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        ab.c("VelmefenActivity", "QiyuNotificationTranslucentActivity 启动MainActivity ");
                    }
                    ab.c("VelmefenActivity", "QiyuNotificationTranslucentActivity activity size: " + size);
                } catch (Exception e) {
                    e.printStackTrace();
                    ab.c("VelmefenActivity", "QiyuNotificationTranslucentActivity exception: " + e.getMessage());
                }

                d.a().a(getApplicationContext(), "在线客服", "", "", "", 0, 0);
                // An empty intent replaces the original, so a later getIntent no longer carries
                // the notification extra.
                setIntent(new Intent());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so this page always closes, even when the extra is absent or
            // opening the chat throws.
            finish();
        }
    }
}
