/*
 * Runs a transparent intermediate screen that opens a routed target URI, waits for the user to
 * come back, then polls a status check until it succeeds, fails or runs out of attempts.
 * enterActivity stores the request in static fields and starts the screen. The first onResume
 * calls jumpToUri, and each later onResume shows a waiting dialog and polls through a main-looper
 * Handler. Every outcome updates the OrderResult's status where present and calls the BuyCallback;
 * success, failure and cancel also notify SubscribeManager's rights listeners and record a trace.
 * Afterwards finish clears all shared state, and across recreation the object references
 * round-trip through SubscribeStateController while the counters go through the saved Bundle.
 */
package com.oblatia.framework.ui.subscribe;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.app.common.util.ActivityLauncher;
import com.oblatia.common.new_apm.model.ErrorType;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.config.ConfigCenter;
import com.oblatia.framework.ui.statusbar.StatusBarManager;
import com.oblatia.framework.ui.subscribe.callback.BuyCallback;
import com.oblatia.framework.ui.subscribe.callback.BuyStatusCallback;
import com.oblatia.framework.ui.subscribe.model.BuyParams;
import com.oblatia.framework.ui.subscribe.model.BuyStatus;
import com.oblatia.framework.ui.subscribe.model.OrderResult;
import com.oblatia.framework.ui.subscribe.model.PayEvent;
import com.oblatia.framework.ui.subscribe.util.SubscribeTraceController;
import com.oblatia.framework.ui.widgets.dialog.ErrorDialogUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 订阅支付的透明中转页面
 */
public class SubscribeTranscultActivity extends Activity {

    private static final String TAG = "SubscribeTranscultActivity";

    /**
     * These four are static so that enterActivity can hand them to the instance the system
     * creates. A second enterActivity before finish overwrites them, and finish resets them to
     * null.
     */
    private static String uri;
    private static BuyCallback callback;
    private static OrderResult info;
    private static BuyParams params;

    private Handler handler;

    //最大轮询次数
    private int maxPollCount = 5;
    //轮询间隔
    private int pollIntervalMs = 2000;
    //标记是否跳转成功
    private boolean isJumpSuccess = false;
    //标记onresume状态
    private boolean isOnResume = false;
    //最后一次检测结果
    private BuyStatus lastResult = null;
    //标记轮询次数
    private int pollCount = 0;
    //防止重复启动
    private boolean started = false;

    /**
     * 进入页面
     */
    public static void enterActivity(Context activity, final String uri, BuyParams params, final OrderResult info, final BuyCallback mCallback) {
        SubscribeTranscultActivity.uri = uri;
        callback = mCallback;
        SubscribeTranscultActivity.info = info;
        SubscribeTranscultActivity.params = params;
        // The new instance reads the statics set above, so they must be assigned before this
        // launch.
        ActivityLauncher.startActivity(activity, SubscribeTranscultActivity.class);
    }

    /**
     * Created lazily on the main looper, so every posted poll and cancel runnable runs on the UI
     * thread. Clearing it also removes every runnable this page has queued.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * 处理用户取消支付
     */
    private void handlePayCancel() {
        // Drops any scheduled poll first, so a late status check cannot report success or failure
        // after the cancel has been reported.
        getHandler().removeCallbacksAndMessages(null);
        // Posting makes the cancel handling run on the main thread, whichever thread the router
        // callback arrives on.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.d(TAG,"用户取消了支付，finish当前页面");
                    BuyStatus result = new BuyStatus();
                    result.cancelled = true;
                    if (info != null) {
                        info.status = result;
                    }
                    if (null != callback) {
                        callback.onBuyResult(info);
                    }
                    PayEvent event = new PayEvent();
                    event.success = false;
                    event.cancelled = true;
                    event.orderResult = info;
                    SubscribeManager.getInstance().notifyRightsListeners(event);

                    //支付取消
                    if(info!=null) {
                        SubscribeTraceController.Companion.getInstanceLazy().traceBuyError(params, ErrorType.ERROR_OTHER, "rights-pay-cancel",info.code, "用户取消了支付");
                    }
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports a null result instead of an OrderResult. Unlike the cancel, failure and success
     * paths, it notifies no rights listeners and records no trace.
     */
    private void cancelAndFinish(){
        if (callback != null) {
            callback.onBuyResult(null);
        }
        finish();
    }

    //轮询检测支付结果
    private void pollPayResult(boolean isDelay){
        // Each call schedules at most one pending check, because the queue is cleared first. The
        // counter is not reset on resume, so attempts add up across pauses.
        LogUtils.d(TAG,"handleOnResume isOnResume:"+isOnResume+" isJumpSuccess:"+isJumpSuccess);
        //页面可见且跳转成功时才检测
        if(isReadyToPoll()) {
            getHandler().removeCallbacksAndMessages(null);
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d(TAG, "handleOnResume 开始检测支付结果");
                    // The limit is checked before counting. With maxPollCount 5, ticks 1 to 5 each
                    // query, and the sixth tick fails without querying. If no answer succeeds,
                    // failure comes roughly ten seconds after the first poll: one 10 ms start,
                    // then five 2000 ms waits plus response times.
                    if (pollCount >= maxPollCount) {
                        //超过检测次数，提交失败
                        LogUtils.d(TAG, "超过轮询次数，返回支付超时:" + pollCount + ",finish当前页面");
                        onPayFailed();
                        finish();
                        return;
                    }
                    pollCount++;
                    // The outcome is chosen by the result: null or any nonzero code other than
                    // 4015 schedules another check, 4015 ends at once as a failure, and code 0
                    // counts as success.
                    SubscribeManager.getInstance().checkBuyStatus(AppContextHolder.getContext(), info, params, new BuyStatusCallback() {
                        @Override
                        public void onStatusResult(BuyStatus result) {
                            lastResult = result;
                            if (result == null) {
                                //服务器未成功响应，继续轮询
                                LogUtils.d(TAG, "==>检测未成功，继续轮询");
                                // Re-entering pollPayResult checks isReadyToPoll again. If the
                                // page was paused meanwhile, polling stops here and restarts from
                                // the next onResume.
                                pollPayResult(true);
                            } else if (result.code != 0) {
                                //没有开通,继续定时
                                if (result.code == 4015) {
                                    //余额不足，直接失败
                                    LogUtils.d(TAG, "==>检测到余额不足,code是：" + result.code + " message:" + result.message);
                                    onPayFailed();
                                    finish();
                                } else {
                                    LogUtils.d(TAG, "==>检测未成功，继续轮询,code是：" + result.code + " message:" + result.message);
                                    pollPayResult(true);
                                }
                            } else {
                                //开通成功,结束
                                LogUtils.d(TAG, "支付成功"+pollCount+",finish当前页面");
                                onPaySuccess(result);
                                finish();
                            }
                        }
                    });
                }
            }, isDelay ? pollIntervalMs : 10);
        }else {
            LogUtils.i(TAG, "handleOnResume 不满足提交，不检测支付结果");
        }
    }

    private void jumpToUri(){
        try {
            // Only the first resume launches the target, also across recreation. Later resumes only poll.
            if (started) {
                return;
            }
            started = true;
            //获取当前后台配置的轮询次数
            int askPayCount = ConfigCenter.getInstance().getConfigInt(AppContextHolder.getContext(), "quavolix_app_setting", "subs_dev_config", "askpaycount");
            // Only a positive configured value replaces the limit. Zero or a negative value keeps
            // the current one, which is 5 unless a restored value replaced it.
            if (askPayCount > 0) {
                this.maxPollCount = askPayCount;
            }
            pollCount = 0;
            LogUtils.d(TAG, "跳转mUri：" + uri);
            HashMap<String, Object> hashMap = new HashMap<>();
            // The router reports back through this callback. Only a String, an org.json JSONObject
            // or a fastjson JSONObject is turned into text; any other object leaves the text
            // empty, so nothing happens.
            hashMap.put("callback", new ResultCallback() {
                @Override
                public void onResult(Object object) {
                    try {
                    String result = "";
                    if (object != null && object instanceof String) {
                        result = (String) object;
                    }
                    if (object != null && object instanceof JSONObject) {
                        result = object.toString();
                    }
                    if (object != null && object instanceof com.alibaba.fastjson.JSONObject) {
                        result = object.toString();
                    }
                    JSONObject jsonObject = new JSONObject();
                    if (!StringUtils.isEmpty(result)) {
                        try {
                            jsonObject = new JSONObject(result);
                            // optInt yields 0 when the key is absent, so only -2 (cancel with full
                            // reporting) and -5 (null result and finish) act. Every other code is
                            // ignored, and polling decides the outcome.
                            int errorCode = jsonObject.optInt("errorCode");
                            if (-2 == errorCode) {
                                //用户取消支付
                                handlePayCancel();
                            } else if (-5 == errorCode) {
                                //结束当前页面
                                cancelAndFinish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            if (null != params) {
                if (null != params.publicInfo) {
                    hashMap.put("public_info", params.publicInfo);
                }
                if (null != params.publicInfo) {
                    hashMap.put("public_type", params.publicType);
                }
            }
            // The map carries the result callback and, when params are set, the public_info and
            // public_type values to the routed target.
            boolean isJumbSuccess = DilutionRouter.getInstance().open(uri, null, hashMap);
            LogUtils.d(TAG, "跳转mUri  isJumbSuccess:" + isJumbSuccess);
            if (isJumbSuccess) {
                //延迟标记跳转成功
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isJumpSuccess = true;
                        LogUtils.d(TAG,"==>开始等待");
                    }
                },400);
            } else {
                //跳转失败，标记标志位
                isJumpSuccess = false;
                LogUtils.i(TAG, "==>跳转失败,finish当前页面");
                // If the router cannot open the URI, the caller gets a null result at once and no
                // polling happens.
                cancelAndFinish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void onPaySuccess(BuyStatus result){
        try {
            //开通成功,结束
            boolean isAbHit = SubscribeManager.getInstance().isAbHit();
            SubscribeManager.getInstance().markForceFixAb();
            //重置轮询次数
            pollCount = 0;
            if (null != callback) {
                // The OrderResult only receives the status and AB flag when a callback is set.
                if(info!=null){
                    info.status = result;
                    info.abHit = isAbHit;
                }
                callback.onBuyResult(info);
            }
            PayEvent event = new PayEvent();
            event.success = true;
            event.orderResult = info;
            //发送支付成功的通知
            SubscribeManager.getInstance().notifyRightsListeners(event);
            //支付成功埋点
            if(info!=null) {
                // Success is traced through traceBuyError with code 0 and the order's own message.
                SubscribeTraceController.Companion.getInstanceLazy().traceBuyError(params, ErrorType.ERROR_OTHER, "rights-pay-success", 0, info.message);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onPayFailed(){
       try {
           BuyStatus result = new BuyStatus();
           // The last server message is reused only when it carries a positive code and text. For
           // example, a last result with code 4015 and a message passes that message on, while a
           // null last result (the server never answered) or a negative code gets the fixed
           // default text.
           if (lastResult != null &&lastResult.code>0 && !StringUtils.isEmpty(lastResult.message)) {
               result.message = lastResult.message;
           }else {
               result.message = "网络异常，请稍后重试";
           }
           result.failed = true;

           if (info != null) {
               info.status = result;
           }
           if (null != callback) {
               callback.onBuyResult(info);
           }
           PayEvent event = new PayEvent();
           event.success = false;
           event.orderResult = info;
           //发送支付失败的通知
           SubscribeManager.getInstance().notifyRightsListeners(event);
           // No trace is written when no status answer was ever received, because there is no code
           // to report.
           if (info != null && lastResult!=null) {
               SubscribeTraceController.Companion.getInstanceLazy().traceBuyError(params, ErrorType.ERROR_LOADING, "rights-pay-fails", lastResult.code, lastResult.message);
           }
       }catch (Exception e){
           e.printStackTrace();
       }
    }

    //是否准备完毕
    private boolean isReadyToPoll(){
        // Polling needs all three: the page is visible, the target was opened at least 400 ms
        // earlier, and an order exists. finish nulls the order, so a finished page never polls
        // again.
        return isOnResume && isJumpSuccess && info!=null ;
    }

    //显示等待中的弹窗
    private void showWaitingDialog(){
        // Any dialog already shown is dismissed first, so repeated resumes do not stack waiting
        // dialogs.
        ErrorDialogUtil.dismissDialog(this);
        ErrorDialogUtil.showLoadingDialog(this, "等待支付结果...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                try {
                    LogUtils.i(TAG, "用户取消等待支付");
                    getHandler().removeCallbacksAndMessages(null);
                    if (null != callback) {
                        callback.onBuyResult(null);
                    }
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The back key is ignored, so this page only closes through one of the finish paths.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void finish() {
        // All request data is static, so it is cleared here. The next enterActivity then starts
        // clean, and the shared controller no longer holds the old callback or order.
        super.finish();
        ErrorDialogUtil.dismissDialog(this);
        //页面结束强制移除
        isOnResume = false;
        uri = null;
        callback = null;
        info = null;
        pollCount = 0;
        params = null;
        SubscribeStateController.getInstance().setUri("");
        SubscribeStateController.getInstance().setInfo(null);
        SubscribeStateController.getInstance().setCallback(null);
        SubscribeStateController.getInstance().setJumpSuccess(false);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The no-title feature is requested before super.onCreate, which is where the window is
        // first set up.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // On recreation the setup and the copy into SubscribeStateController are skipped, so the
        // controller keeps the values written in onSaveInstanceState for onRestoreInstanceState to
        // read.
        if(savedInstanceState!=null){
            //页面被回收了
            LogUtils.i(TAG,"说明页面被回收，直接在onResume启动检测");
            return;
        }
        StatusBarManager.getInstance().initStatusBar(this);
        StatusBarManager.getInstance().setStatusBarColor(this, getResources().getColor(R.color.transparent));
        // Copies the request into the controller at once, so it is there even if the page is torn
        // down before onSaveInstanceState runs.
        SubscribeStateController.getInstance().setUri(uri);
        SubscribeStateController.getInstance().setInfo(info);
        SubscribeStateController.getInstance().setCallback(callback);
        SubscribeStateController.getInstance().setJumpSuccess(isJumpSuccess);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d(TAG,"onPause 清空handler");
        // Clearing the flag and the queue means no check runs while the routed target is in front.
        // The dismissed dialog is shown again by the next onResume if polling is ready.
        isOnResume = false;
        getHandler().removeCallbacksAndMessages(null);
        ErrorDialogUtil.dismissDialog(this);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Object references come back from the controller and counters from the Bundle. The stored
        // maxPollCount falls back to the current field when missing.
        uri = SubscribeStateController.getInstance().getUri();
        info = SubscribeStateController.getInstance().getInfo();
        callback = SubscribeStateController.getInstance().getCallback();
        isJumpSuccess = SubscribeStateController.getInstance().isJumpSuccess();
        started = savedInstanceState.getBoolean("started", false);
        pollCount = savedInstanceState.getInt("pollCount", 0);
        maxPollCount = savedInstanceState.getInt("maxPollCount", maxPollCount);
        LogUtils.i(TAG,"onRestoreInstanceState 恢复数据："+uri);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(TAG,"onResume");
        isOnResume = true;
        //直接显示弹窗等待
        if(isReadyToPoll()) {
            showWaitingDialog();
        }
        // Polling runs before jumpToUri. On the first resume it does nothing, and on later resumes
        // it starts checks while jumpToUri returns early.
        pollPayResult(false);
        jumpToUri();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.i(TAG,"onSaveInstanceState 保存数据");
        // Primitive progress goes into the Bundle, so a recreated page neither relaunches the
        // target nor restarts its attempt count.
        outState.putBoolean("started", started);
        outState.putInt("pollCount", pollCount);
        outState.putInt("maxPollCount", maxPollCount);
        //保存页面所需数据
        SubscribeStateController.getInstance().setUri(uri);
        SubscribeStateController.getInstance().setInfo(info);
        SubscribeStateController.getInstance().setCallback(callback);
        SubscribeStateController.getInstance().setJumpSuccess(isJumpSuccess);
    }
}
