/*
 * Gives subclasses the current VelmefenReactActivity, the ReactView whose hashCode equals
 * mHashCode, UI-thread posting, event sending and shortcuts onto the shared TaskManager. Every
 * task is submitted with this instance's uniqueId, which keeps this module's tasks apart from
 * other modules' tasks on the same TaskManager. The activity and the view are looked up afresh on
 * each call and never cached, so they always follow whichever activity is current.
 */
package com.quavolix.android.react.module;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.quavolix.android.react.ReactManager;
import com.quavolix.android.react.ui.VelmefenReactActivity;
import com.quavolix.android.react.view.ReactView;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.task.tasks.BaseTask;
import com.oblatia.sdk.common.task.tasks.CallbackTask;
import com.oblatia.sdk.common.task.tasks.TaskBuilder;
import com.oblatia.sdk.wrapper.task.NetworkCallback;

/**
 * Base for modules bound to one ReactView inside the current VelmefenReactActivity, found by
 * matching the view's hashCode.
 */
public abstract class BaseVelmefenReactModule extends AMYReactBaseJavaDataModule {

    /**
     * Class simple name followed by a random double, for example "AMYReactTrackModule0.41…". Two
     * instances of one class get different ids with near certainty, not by construction.
     */
    protected final String uniqueId = this.getClass().getSimpleName() + Math.random();

    /**
     * The hashCode of the ReactView this module serves, set once at construction.
     */
    protected int mHashCode;

    protected TaskManager taskManager = TaskManager.getInstance();

    public BaseVelmefenReactModule(int hash, ReactApplicationContext context) {
        super(context);
        mHashCode = hash;
    }

    protected final Context getContext() {
        return ReactManager.getInstance().getApplication();
    }

    protected final VelmefenReactActivity getVelmefenActivity() {
        // Any current activity that is not a VelmefenReactActivity makes this cast throw.
        return getCurrentActivity() == null ? null : ((VelmefenReactActivity) getCurrentActivity());
    }

    /**
     * Walks the activity's ReactViews in order and returns the first non-null view whose hashCode
     * equals mHashCode. Returns null when there is no activity, no view matches or the walk
     * throws. If two views share a hash code, the earlier one wins.
     */
    protected ReactView getReactView() {
        if (getVelmefenActivity() != null) {
            try {
                for (ReactView reactView : getVelmefenActivity().getReactViews()) {
                    if (reactView != null) {
                        if (reactView.hashCode() == mHashCode) {
                            return reactView;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /** The HTTP client the module's requests go through. */
    protected HttpHelper getHttpHelper() {
        return new HttpHelper();
    }

    protected final void sendEvent(String name, Object params) {
        // Passes this module's React context to ReactManager together with the event name and
        // params.
        ReactManager.getInstance().sendEvent(getReactApplicationContext(), name, params);
    }

    /**
     * The first argument is the task tag; it is submitted together with uniqueId.
     */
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
        // Unlike submitNetworkTask, the task is built with setSerial(true) before it is submitted.
        CallbackTask task = new TaskBuilder(uniqueId, tag, ntcb).setSerial(true).build();
        taskManager.submit(task);
    }

    public void submitTask(BaseTask task) {
        taskManager.submit(task);

    }

    protected final void uiThread(Runnable runnable) {
        // The runnable is dropped without a trace when there is no current VelmefenReactActivity.
        if (getVelmefenActivity() != null) getVelmefenActivity().runOnUiThread(runnable);
    }

    /**
     * Cancelable forms of the helpers above; the flag is handed to TaskManager unchanged.
     */
    public void submitLocalTask(String String, boolean cancelable, Runnable callback) {
        taskManager.submitLocalCancelable(String, uniqueId, callback, cancelable);
    }

    public void submitNetworkTask(String String, boolean cancelable, NetworkCallback ntcb) {
        taskManager.submitNetworkCancelable(String, uniqueId, ntcb, cancelable);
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
