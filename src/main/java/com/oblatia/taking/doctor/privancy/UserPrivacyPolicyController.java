/*
 * Decides when the privacy dialogs appear and keeps what the user agreed to, as one shared
 * instance. First-launch consent and the delayed-show and first-start flags live in a
 * PreferenceStore, and the accepted version lives in a cached PrivacyPolicyRecord. checkUpdate
 * proceeds only when online, after setDoorRequested(true), and if no check has yet run in this
 * process. Its background step compares the switch's protocol version with the saved one.
 * Non-blank content is parked with the delayed-show flag set, and showDelayedPolicy later routes
 * it to the update dialog.
 */
package com.oblatia.taking.doctor.privancy;

import android.app.Activity;
import android.support.annotation.WorkerThread;

import com.quavolix.cache.AbstractQuavolixCache;
import com.quavolix.cache.QuavolixMemoryCache;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.preferences.PreferenceStore;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetworkUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.cache.CacheManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隐私政策域管理类
 */
public class UserPrivacyPolicyController  {
    private static final String TAG = "UserPrivacyPolicyController";

    private static class SingletonHolder {
        /**
         * Created on the first getInstance call, when the holder class initialises. The
         * constructor needs AppContextHolder to have a context by then.
         */
        private static UserPrivacyPolicyController INSTANCE = new UserPrivacyPolicyController();
    }

    public static UserPrivacyPolicyController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 是否请求过隐私对话框
     */
    private boolean requested = false;
    /**
     * 是否进行检查中
     */
    private boolean checking = false;



    /**
     * Holds content waiting for showDelayedPolicy. It lives in memory only, while the flag that
     * announces it is persisted.
     */
    private String pendingContent;

    public void setPendingContent(String pendingContent) {
        this.pendingContent = pendingContent;
    }

    private PreferenceStore prefs;

    private String prefsName = "user_privacy_policy_controller";

    private UserPrivacyPolicyController() {
        prefs = new PreferenceStore(AppContextHolder.getContext(), prefsName, false);
    }


    /**
     * Used both as the memory-cache name and as the entry key for the saved record.
     */
    private static final String SAVER_KEY = "KEY_USER_PRIVACY_POLICY_SAVER";
    private static final String PROTOCOL_CONTENT_KEY = "KEY_USER_PRIVACY_POLICY_SAVER_PROTOCOL_CONTENT";
    private boolean accepted;

    /**
     * 进入隐私弹框页面
     *
     * @param content      隐私内容
     * @param dialogTile   标题
     * @param launchType   进入方式
     * @param resultCallback 回调
     */
    private void openPrivacyRoute(String content, String dialogTile, int launchType, ResultCallback resultCallback) {
        // Skipped when content is empty. The JSON keys match the extra names the dialog activity
        // reads; a JSON or routing exception is printed and no dialog opens.
        if (!StringUtils.isEmpty(content)) {
            try {
                JSONObject jsonObjectParam = new JSONObject();
                try {
                    jsonObjectParam.put("protocol_content", content);
                    jsonObjectParam.put("dialog_title", dialogTile);
                    jsonObjectParam.put("launch_type", launchType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                DilutionRouter.getInstance().navigate("oblatia", "/user/privacy/policy", jsonObjectParam);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private int getProtocolVersion() {
        Object object = DoorHelper.getValue(AppContextHolder.getContext(), "privacy_policy", "protocol_ver");
        // Only an Integer counts; a missing value, or one of any other type such as a string,
        // gives 0.
        return (object instanceof Integer) ? (int) object : 0;
    }

    private PrivacyPolicyRecord getSavedRecord() {
        PrivacyPolicyRecord record = null;
        QuavolixMemoryCache cache = CacheManager.getInstance().getMemoryCache(SAVER_KEY);
        try {
            // Null when nothing has been saved yet or when the read fails.
            record = cache.get(SAVER_KEY, PrivacyPolicyRecord.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return record;
    }

    private boolean isPrivacyPolicyEnabled() {
        return DoorHelper.isOpen(AppContextHolder.getContext(), "privacy_policy", false);
    }

    @WorkerThread
    private boolean shouldShowPolicy() {
        if (isPrivacyPolicyEnabled()) {
            PrivacyPolicyRecord savedRecord = getSavedRecord();
            if (null == savedRecord
                    || getProtocolVersion() > savedRecord.getVersion()) {
                return true;
            }
        }
        return false;
    }

    private void saveRecord(int protocolVersion) {
        PrivacyPolicyRecord privacyPolicyRecord = new PrivacyPolicyRecord();
        privacyPolicyRecord.setVersion(protocolVersion);
        // Every saved record is marked accepted. Its version is what shouldShowPolicy later
        // compares against.
        privacyPolicyRecord.setAccepted(true);
        AbstractQuavolixCache quavolixMemoryCache = CacheManager.getInstance().getMemoryCache(SAVER_KEY);
        quavolixMemoryCache.put(SAVER_KEY, privacyPolicyRecord);
        quavolixMemoryCache.save();
    }


    public void setRequested(boolean requested) {
        this.requested = requested;
    }


    public void showPrivacyDialog(ResultCallback resultCallback) {
        // Shows the built-in first-launch text only while first-start consent is not recorded.
        // This method does not record consent itself.
        if (!isAcceptedFirstStart()) {
            String dialogContent = "请您在开始使用前仔细阅读并充分理解相关内容，重点条款已为您标注，方便您了解自己的权利。<br><br>1. 为了更好地向您提供接诊服务，我们将会根据您的授权向您收集和使用相应的必要信息（如收集您的手机号码用于登录）<br><br>2. 除了法律法规等要求外，未经您的同意，我们不会向第三方主动提供、分享及转让您的信息<br><br>3. 您可以根据本《隐私政策》指引访问和管理您的个人信息（如更正和删除您的相关信息、申请注销账号等）<br><br><br>更多个人信息及隐私相关问题，可在【我-设置】点击阅读<a href=\"https://view.policyhost.example/users/privacy.html\" target=\"_blank\">《隐私政策》</a>和<a href=\"https://view.policyhost.example/help/qa-tos.html\" target=\"_blank\">《用户协议》</a>。请您认真阅读并充分理解，我们会不断完善技术和安全管理，保护您的个人信息。";
            String dialogTitle = "感谢您信任并使用晨星健康医生端";
            PrivacyPolicyDialogActivity.enterActivity(dialogContent, dialogTitle, PrivacyPolicyDialogActivity.LAUNCH_TYPE_FIRST, resultCallback);
        }
    }

    public void showPolicyContent(String content) {
        // The empty title makes the dialog use its update-title string resource. No callback is
        // passed in update mode.
        openPrivacyRoute(content, "", PrivacyPolicyDialogActivity.LAUNCH_TYPE_UPDATE, null);
    }

    private String fetchRemoteContent() {
        String policyContent = "";

        return policyContent;
    }


    public synchronized void checkUpdate(final Activity activity) {
        // The guards run in order: no activity, no network, a check already running or
        // setDoorRequested(true) not yet called, then a check already requested. Each one returns
        // without starting a task.
        if (activity == null) {
            return;
        }
        try {
            if (!NetworkUtil.isNetworkConnected(AppContextHolder.getContext())) {
                LogUtils.w(TAG, "无网络");
                return;
            }
            if (isChecking() || !isDoorRequested()) {
                //不要在checking的时候重复进行
                //接口未拉取完成 不要进行
                LogUtils.w(TAG, "已请求过，或者未请求door");
                return;
            }
            if (isRequested()) {
                LogUtils.w(TAG, "已请求过");
                return;
            }

            // Both flags are set before the task starts, so later calls stop at the guards above
            // until the flags are reset.
            setChecking(true);
            setRequested(true);
            LogUtils.d(TAG, "开始检查更新弹窗");
            AsyncTaskHelper.execute(AppContextHolder.getContext(), new AsyncTaskHelper.TaskCallback() {
                @Override
                public Object onExcute() {
                    // Returns an empty string when no policy is due, on first start, or on error.
                    // On first start the current version is saved instead of anything being shown.
                    String resultContent = "";
                    try {
                        //首次启动时，不进行网络请求
                        if (shouldShowPolicy()) {
                            if (isFirstStart()) {
                                //首次启动时，直接保存版本号
                                LogUtils.d(TAG, "第一次进入，保存版本");
                                saveVersionAsync();
                            } else {
                                resultContent = fetchRemoteContent();
                                LogUtils.d(TAG, "非第一次进入，请求网络数据：" + resultContent);
                            }
                            return resultContent;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return resultContent;
                }

                @Override
                public void onFinish(Object result) {
                    try {
                        if (result == null) {
                            return;
                        }
                        // Any non-null result clears the first-start flag, even when no policy was
                        // due, so the first-start path runs at most once per setFirstStart(true).
                        if (isFirstStart()) {
                            setFirstStart(false);
                        }
                        String content = (String) result;
                        // Blank content shows nothing. Otherwise it is parked, and the persisted
                        // delay flag lets showDelayedPolicy display it.
                        if (StringUtils.isBlank(content)) {
                            LogUtils.w(TAG, "更新内容为空，不弹窗");
                        } else {
                            setPendingContent(content);
                            setDelayShow(true);
                            LogUtils.d(TAG, "延迟展示更新弹窗");
                            LogUtils.d(TAG, "检查结束");
                        }
                    } catch (NullPointerException e){
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public synchronized void showDelayedPolicy() {
        try {
            // The flag is cleared before showing, so a throw while opening the dialog does not
            // leave it set for another attempt. Pending content is then reset to empty.
            if (isDelayShow()) {
                setDelayShow(false);
                showPolicyContent(getPendingContent());
                setPendingContent("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getPendingContent() {
        return pendingContent;
    }

    public boolean isAcceptedFirstStart() {
        return prefs.getBoolean("isAcceptFirstStartApp", false);
    }

    /**
     * The same consent as isAcceptedFirstStart, under the name the start steps use.
     */
    public boolean isAgreed() {
        return isAcceptedFirstStart();
    }

    public boolean isDelayShow() {
        return prefs.getBoolean("isdelayShowFlag", false);
    }

    public boolean isChecking() {
        return checking;
    }

    public boolean isFirstStart() {
        // Reads false unless setFirstStart(true) was stored, so checkUpdate's first-start path
        // depends on that call.
        return prefs.getBoolean("is_first_ftart_seeyou_activity", false);
    }

    public boolean isDoorRequested() {
        return doorRequested;
    }

    /**
     * An in-memory gate for checkUpdate; it is false after each process start until
     * setDoorRequested(true) is called.
     */
    private boolean doorRequested = false;

    public boolean isRequested() {
        return requested;
    }

    public void saveVersionAsync() {
        // Runs on the task queue named opt. The version is read when the task runs, not when this
        // method is called.
        TaskManager.getInstance().submit("opt", new Runnable() {
            @Override
            public void run() {
                saveRecord(getProtocolVersion());
            }
        });
    }

    public void setAcceptedFirstStart(boolean acceptedFirstStart) {
        prefs.putBoolean("isAcceptFirstStartApp", acceptedFirstStart);
    }

    public void setDelayShow(boolean delayShow) {
        prefs.putBoolean("isdelayShowFlag", delayShow);
    }

    public void setChecking(boolean checking) {
        this.checking = checking;
    }

    public void setFirstStart(boolean firstStart) {
        prefs.putBoolean("is_first_ftart_seeyou_activity", firstStart);
    }



    public void setDoorRequested(boolean doorRequested) {
        this.doorRequested = doorRequested;
    }
}
