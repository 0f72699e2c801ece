/*
 * Offers the same task helpers as BaseVelmefenReactModule, but is not bound to one view. Each
 * lookup takes a virtual id, gets the ReactView from ReactManager.getView and takes the activity
 * from that view's context. Because nothing is stored per view, one instance can serve many views,
 * and callers must pass the id on every call.
 */
package com.quavolix.android.react.module;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.quavolix.android.react.ReactManager;
import com.quavolix.android.react.ui.VelmefenReactActivity;
import com.quavolix.android.react.view.ReactView;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.task.tasks.BaseTask;
import com.oblatia.sdk.common.task.tasks.CallbackTask;
import com.oblatia.sdk.common.task.tasks.TaskBuilder;
import com.oblatia.sdk.wrapper.task.NetworkCallback;

public abstract class BaseVelmefenReactNativeModule extends AMYReactBaseJavaDataModule {

    /**
     * Class simple name plus a random double, so each instance tags its tasks with its own id.
     */
    protected final String uniqueId = this.getClass().getSimpleName() + Math.random();

    protected TaskManager taskManager = TaskManager.getInstance();

    public BaseVelmefenReactNativeModule(ReactApplicationContext context) {
        super(context);
    }

    protected final Context getContext() {
        return ReactManager.getInstance().getApplication();
    }

    /**
     * Returns null when no view has this id or its context is not an Activity. An Activity that is
     * not a VelmefenReactActivity makes the cast throw.
     */
    protected final VelmefenReactActivity getVelmefenActivity(String virtualId) {
        RelativeLayout mLayout = getReactView(virtualId);
        if (mLayout == null) {
            return null;
        }
        Context context = mLayout.getContext();
        return context instanceof Activity ? ((VelmefenReactActivity) context) : null;
    }

    /**
     * Any exception from ReactManager.getView is printed and turned into null, so callers only
     * need a null check.
     */
    protected ReactView getReactView(String virtualId) {
        try {
            return ReactManager.getInstance().getView(virtualId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void submitLocalTask(String String, Runnable callback) {
        taskManager.submitLocal(String, uniqueId, callback);
    }

    public void submitNetworkTask(String String, NetworkCallback ntcb) {
        taskManager.submitNetwork(String, uniqueId, ntcb);
    }

    /**
     * Does the same as submitLocalTask(tag, callback): both call submitLocal with the same
     * arguments.
     */
    public void submitRequesterTask(String tag, Runnable callback) {
        taskManager.submitLocal(tag, uniqueId, callback);
    }

    public void submitSerialNetworkTask(String tag, NetworkCallback ntcb) {
        // The task is marked serial through TaskBuilder, unlike submitNetworkTask.
        CallbackTask task = new TaskBuilder(uniqueId, tag, ntcb).setSerial(true).build();
        taskManager.submit(task);
    }

    public void submitTask(BaseTask task) {
        taskManager.submit(task);

    }

    protected final void uiThread(Runnable runnable) {
        // Unlike BaseVelmefenReactModule, this posts whether or not an activity exists.
        UiThreadUtil.runOnUiThread(runnable);
    }

    /**
     * Cancelable forms; the flag is handed to TaskManager unchanged.
     */
    public void submitLocalTask(String tag, boolean cancelable, Runnable callback) {
        taskManager.submitLocalCancelable(tag, uniqueId, callback, cancelable);
    }

    public void submitNetworkTask(String tag, boolean cancelable, NetworkCallback ntcb) {
        taskManager.submitNetworkCancelable(tag, uniqueId, ntcb, cancelable);
    }

    public void submitRequesterTask(String tag, boolean cancelable, Runnable callback) {
        taskManager.submitLocalCancelable(tag, uniqueId, callback, cancelable);
    }

    /**
     * Untagged form, where uniqueId is the only identifier passed with the task.
     */
    public void submitLocalTask(Runnable callback) {
        taskManager.submitLocalUntagged(uniqueId, callback);
    }
}
