/*
 * Shows a one-button alert only for login-redirect actions; any other request becomes a toast and
 * the activity closes at once. onCreate runs handleIntent before initView so the text view can
 * show the message just read. Pressing OK fires the stored action, reports login redirects to the
 * trace and statistics managers, then finishes. The activity also finishes in onStop and drops
 * transition animations, so it does not stay behind other screens.
 */
package com.oblatia.framework.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.common.UIAction;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.http.ToLoginAction;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.statistics.StatisticsAgent;
import com.oblatia.framework.statistics.StatisticsManager;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.trace.LoginTraceManager;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

public class AlertDialogActivity extends VelmefenActivity {
    String message;
    TextView contentView;
    Button okButton;
    Button cancelButton;
    UIAction action;
    String msgExtra;
    boolean cancelable = false;

    /**
     * Called from onCreate and again from onNewIntent; a null intent leaves every field as it was.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            message = intent.getStringExtra("msg");
            msgExtra = intent.getStringExtra("msgExtra");
            // In a non-production test configuration, a message containing "Authorization" closes
            // the activity; finish() does not return, so the rest of the intent is still read.
            if(!ConfigManager.getInstance(AppContextHolder.getContext()).isProduct() && ConfigManager.getInstance(AppContextHolder.getContext()).isTest()
                    && !StringUtils.isEmpty(message) && message.contains("Authorization")){
                finish();
            }
            action = (UIAction) intent.getSerializableExtra("action");
            // Any action that is not a ToLoginAction, including a missing one, is shown as a
            // toast, and the activity closes without the dialog.
            if (action == null || !(action instanceof ToLoginAction)) {
                LogUtils.i("VelmefenActivity", "--MSG:" + message);
                ToastUtil.show(getApplicationContext(), message);
                this.finish();
            } else {
                // Only read for login actions; when the intent sets "isCancel" to true,
                // onBackPressed ignores the back key.
                cancelable = intent.getBooleanExtra("isCancel", false);
            }
        }

    }

    /**
     * Must run after handleIntent, because the text is taken from the message field here. Hiding
     * the cancel button and the divider leaves OK as the only choice.
     */
    private void initView() {
        titleBarCommon.setVisibility(View.GONE);
        setContentView(R.layout.layout_dialog_alert_pink);
        findViewById(R.id.rootView).setBackgroundResource(R.drawable.task_movicebg);

        contentView = (TextView) findViewById(R.id.tvContent);
        contentView.setText(message);
        okButton = (Button) findViewById(R.id.btnOK);
        cancelButton = (Button) findViewById(R.id.btnCancle);
        cancelButton.setVisibility(View.GONE);
        findViewById(R.id.center_line).setVisibility(View.GONE);
        ThemeManager.getInstance().setDrawable(okButton, R.drawable.rectangle_bottom_corners_selector);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The listener reads the action field when clicked, so an action replaced by
                // onNewIntent is the one that fires.
                if (action != null) {
                    action.fire(getApplicationContext(), view);
                    if(action instanceof ToLoginAction){

                        LoginTraceManager.getInstance().trace("AlertDialogActivity："+message
                                +" msgExtra:"+msgExtra);
                        HashMap<String, Object> hashMap = new HashMap<>();
                        // The event "/sqsxts" goes out with action 2 each time OK is pressed on a
                        // login dialog.
                        hashMap.put("action",2);
                        StatisticsManager.getInstance(AppContextHolder.getContext()).onEvent("/sqsxts", hashMap);
                    }
                }
                AlertDialogActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (cancelable) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        super.onCreate(savedInstanceState);
        handleIntent(this.getIntent());
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the fields are refreshed; initView is not run again.
        handleIntent(intent);

    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop removes the dialog once it is no longer visible, so it does not stay
        // in the back stack.
        finish();
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Both arguments are replaced by 0, so every caller gets no transition animation.
        super.overridePendingTransition(0, 0);
    }
}
