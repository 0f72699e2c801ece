/*
 * Shows a text editor for a share whose LimitedTextShareController is looked up by a key carried
 * in the launching Intent. The controller wires up the title bar, edit box and counter and reports
 * back through this activity, which acts as its ShareListener. On success the screen closes, and
 * on failure the message is shown as a toast. On finish, the keyboard is hidden and every listener
 * registered in ShareCallbackManager under this activity's hashCode is told the edit view has
 * gone.
 */
package com.oblatia.framework.share.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatia.framework.share.R;
import com.oblatia.framework.share.ShareControllers;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.controller.LimitedTextShareController;
import com.oblatia.framework.share.controller.ShareCallbackManager;
import com.oblatia.framework.share.controller.ShareController;
import com.oblatia.framework.share.controller.ShareListener;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.sdk.core.DeviceUtils2;

public class ShareActivity extends VelmefenActivity implements ShareListener {
    public static final String CONTROLLER_KEY = "controllerKey";
    private String controllerKey;
    private EditText editText;
    private TextView countView;

    private void initViews() {
        setContentView(R.layout.layout_share);
        editText = (EditText) this.findViewById(R.id.share_et_main);
        countView = (TextView) this.findViewById(R.id.share_tv_count);

        // setupViews receives the views in this order; titleBarCommon comes from the base
        // activity.
        View[] views = new View[]{titleBarCommon, editText, countView};
        // The key must map to a LimitedTextShareController, otherwise the cast throws
        // ClassCastException.
        LimitedTextShareController controller = (LimitedTextShareController) ShareControllers.getController(controllerKey);
        controller.setShareListener(this);
        controller.setupViews(this, views);
    }

    private void getIntentData() {
        controllerKey = this.getIntent().getStringExtra(CONTROLLER_KEY);
    }

    /**
     * 打开分享编辑界面
     */
    public static void start(Context context, String controllerKey) {
        // 新建一个Intent对象
        Intent intent = new Intent();
        // 指定Intent对象的启动模式是加入新任务
        intent.setClass(context, ShareActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets start be called with a non-Activity context such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(CONTROLLER_KEY, controllerKey);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();

        DeviceUtils2.hideSoftInput(this);

        ShareController controller = (LimitedTextShareController) ShareControllers.getController(controllerKey);
        // Listeners are looked up under the decimal string of this instance's hashCode, so a
        // listener must be registered with that same key to be notified.
        String callbackKey = String.valueOf(this.hashCode());
        for (ShareListener callback : ShareCallbackManager.getInstance().getCallbacks(callbackKey)) {
            if (callback != null) {
                callback.onEditViewDisappear(controller.getShareType());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取intent中的数据
        getIntentData();
        // 初始化视图
        initViews();
    }

    @Override
    public void onFailed(ShareType shareType, int errcode, String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 对于已经启动的activity，需执行setIntent，否则用getIntent获取的都是最初创建该activity的intent
        setIntent(intent);
        // Reads the new key and rebuilds the views, calling setContentView again with the
        // controller for that key.
        getIntentData();
        initViews();
    }

    @Override
    public void onStart(ShareType shareType) {
    }

    @Override
    public void onSuccess(ShareType shareType) {
        // Closing here runs the finish override, which notifies the registered listeners.
        finish();
    }

    @Override
    public void onEditViewDisappear(ShareType shareType) {

    }

}
