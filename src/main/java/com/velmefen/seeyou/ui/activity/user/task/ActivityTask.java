package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;
import android.content.Context;

import com.oblatia.framework.ui.widgets.dialog.ErrorDialogUtil;
import com.oblatia.sdk.common.http.HttpResult;

/**
 * An account request run from a screen on the shared pool. Subclasses send the request in
 * doInBackground and report through loginCallbacks, which hands the outcome to the screen's
 * ResultHandler. When done, the loading dialog the task showed is closed, unless the screen took
 * it over (setShowLoading(false) or setSilent(true)).
 */
public class ActivityTask extends ThreadPoolTask<String, Void, HttpResult> {
    protected final Activity activity;
    protected final Context context;
    protected boolean rememberMe;
    protected int tabIndex;
    protected int pageFlag;
    protected boolean showLoading = true;
    protected ResultHandler resultHandler = new ResultHandler();
    protected final LoginCallbacks loginCallbacks = new LoginCallbacks();

    public ActivityTask(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    /**
     * Tells the screen's handler how the request went.
     */
    public class LoginCallbacks {
        public void onSuccess(Object data) {
            resultHandler.onSuccess(data);
        }

        public void onFailure(String message) {
            resultHandler.onFail(message);
        }
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler == null ? new ResultHandler() : resultHandler;
    }

    public void setCallback(ResultHandler resultHandler) {
        setResultHandler(resultHandler);
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setSilent(boolean silent) {
        this.showLoading = !silent;
    }

    public void start(String... params) {
        executeOnPool(params);
    }

    public void launch(String... params) {
        executeOnPool(params);
    }

    public void request(String... params) {
        executeOnPool(params);
    }

    public void startTask(String... params) {
        executeOnPool(params);
    }

    @Override
    protected HttpResult doInBackground(String... params) {
        return null;
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        super.onPostExecute(result);
        if (showLoading) {
            ErrorDialogUtil.dismissLoading(activity);
        }
    }
}
