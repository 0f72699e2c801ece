/*
 * Short-lived screen started from a tapped notification. It reads the serialized MessagePushModel
 * from its intent, opens the model's uri through DilutionRouter once, and finishes. On one device
 * model it stays open after routing and instead finishes on its second resume, and any touch also
 * closes it. Each handling pass records the push JSON and fixed remind and chat types with
 * GaConstant.
 */
package com.oblatia.taking.doctor.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.statistics.GaConstant;
import com.oblatia.framework.statistics.StatisticsAgent;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.taking.doctor.message.model.MessagePushModel;

public class NotificationTranslucentActivity extends VelmefenActivity {
    private static final String DATA_KEY = "data";
    private static final String REMIND_TYPE_KEY = "remind_type_key";
    private static final String INTENT_KEY = "intent_key";
    private static final String CHAT_TYPE_KEY = "chat_type";
    private static final int DEFAULT_VALUE = 1;
    /**
     * Counts onResume calls, and the first one comes from the launch itself.
     */
    private int resumeCount;
    /**
     * Keeps the uri from being opened twice if handleNotification runs again.
     */
    private boolean handled;
    private MessagePushModel pushModel;
    private String jsonData;

    private Intent createHomeIntent() {
        Intent intent = new Intent();
        intent.setClassName("com.velmefen.seeyou","com.velmefen.seeyou.ui.activity.main.SeeyouActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Compares the cached device model with one fixed string, and a null model or an exception
     * gives false.
     */
    private boolean isTargetDevice() {
        try {
            return DeviceUtils2.getCachedDeviceModel() != null
                    && DeviceUtils2.getCachedDeviceModel().equals("ELE-AL00");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void handleNotification() {
        try {
            if (pushModel == null) {
                finish();
                return;
            }
            if (!handled) {
                handled = true;
                DilutionRouter.getInstance().open(pushModel.getUri());
                // On the matching device the screen stays alive here and is finished later in
                // onResume.
                if (!isTargetDevice()) {
                    finish();
                }
                jsonData = pushModel.jsonStringBase64;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block also runs on the null-model return, so jsonData may still be null
            // when recorded.
            GaConstant.recordJsonData(jsonData);
            GaConstant.recordRemindType(DEFAULT_VALUE);
            GaConstant.recordChatType(DEFAULT_VALUE);
        }
    }

    private void getIntentData() {
        try {
            // A missing extra gives null, which finishes at once without routing.
            pushModel = (MessagePushModel) getIntent().getSerializableExtra(DATA_KEY);
            if (pushModel == null) {
                finish();
                return;
            }
            handleNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * NEW_TASK lets callers start this from a non-activity context such as the application
     * context.
     */
    public static Intent getNotifyIntent(Context context, MessagePushModel model) {
        Intent intent = new Intent();
        intent.putExtra(DATA_KEY, model);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, NotificationTranslucentActivity.class);
        return intent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Any touch closes the screen, and the event is still passed to the base class.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call precedes
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (getTitleBar() != null) {
            getTitleBar().setCustomTitleBar(-1);
        }
        getIntentData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            resumeCount++;
            // A second or later resume means the user came back to this screen, and only then does
            // the matching device finish it.
            if (resumeCount > 1) {
                if (isTargetDevice()) {
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
