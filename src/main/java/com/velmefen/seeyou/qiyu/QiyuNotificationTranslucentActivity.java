package com.velmefen.seeyou.qiyu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velmefen.seeyou.qiyu.protocol.App2QiyuStub;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.sdk.core.LogUtils;

import java.util.List;

public class QiyuNotificationTranslucentActivity extends VelmefenActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

                // Only notifications carrying this extra are handled here; any other launch skips
                // to the finally block and just closes.
                if (getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {

                            // Failures while checking the activity stack are logged and swallowed,
                            // so the chat screen still opens below.
                            try {
                                
                                List<?> list = ActivityStackManager.getInstance().getActivityStack().getActivityList();
                                int activityCaount = list.size();
                                // A count of 1 or less means this translucent activity is alone,
                                // so the main screen is started first to have something to return
                                // to.
                                if(activityCaount<=1){
                                    App2QiyuStub app2QiyuStub = ProtocolInterpreter.getDefault().create(App2QiyuStub.class);
                                    app2QiyuStub.backToMainActivity();
                                    LogUtils.log("VelmefenActivity", "QiyuNotificationTranslucentActivity 启动SeeyouActivity ");
                                   
                                }
                                LogUtils.log("VelmefenActivity", "QiyuNotificationTranslucentActivity activity size: " + activityCaount);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.log("VelmefenActivity", "QiyuNotificationTranslucentActivity exception: " + e.getMessage());
                            }

                            QiyuController.getInstance().gotoChat(this.getApplicationContext(), "优品客服", "", "", "", 0, 0, 0, 0);
                    // Replaces the intent so the notification extra is not seen again if this
                    // intent is read later.
                    setIntent(new Intent());
                }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Runs on every path, including exceptions, so this activity never stays on screen.
            finish();
        }



    }
}
