/*
 * Keeps one pending callback per message sn and fires it with a timeout result if it is still
 * registered when its delay runs out. scheduleTimeout stores the callback and posts a delayed
 * Runnable on a dedicated HandlerThread. Both the timer and any caller of removeCallback take the
 * entry through the same synchronized removal, and the timer fires a callback only when that
 * removal still finds it.
 */
package com.oblatia.socketsdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.statistics.StatisticsManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p/>
 * socket控制器 只包含发送回调超时的处理
 */

public class SocketManagerController {
    private static final String LOG_TAG = "SocketManagerController";
    /**
     * Keyed by sn: scheduling the same sn again replaces the stored callback, and the earlier
     * timer then fires the newer one.
     */
    private ConcurrentHashMap<String, TimedCallback> pendingCallbacks = new ConcurrentHashMap<>();
    private HandlerThread handlerThread;
    private Handler handler;// handler 只负责超时任务
    private static class SocketManagerControllerHolder{
        static SocketManagerController instance = new SocketManagerController();
    }
    public static SocketManagerController getInstance(){
        return SocketManagerControllerHolder.instance;
    }
    private SocketManagerController(){
        handlerThread  = new HandlerThread("SocketManagerController_HandlerThread");
        //启动线程
        handlerThread.start();
        // Runs on handlerThread; the message carries the sn, and a callback still present gets
        // result -1 with code -10000.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                try {
                    String sn = (String) msg.obj;
                    TimedCallback callback = removeCallback(sn);
                    if(callback != null){
                        // 超时错误码为-10000
                        callback.onResult(-1,-10000,-1,"超时","");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 发送taskCallback
     * @param callback 回调,保存在map中
     */
    public synchronized void scheduleTimeout(final String sn, final TimedCallback callback) {
        // An empty sn or a null callback stores nothing and starts no timer.
        if (StringUtils.isNotEmpty(sn) && callback != null) {
            pendingCallbacks.put(sn, callback);
            // The delay is callback.timeout in ms. dispatchMessage runs handleMessage directly on
            // this same handler thread rather than queueing another message.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Message message = Message.obtain();
                    message.obj = sn;
                    handler.dispatchMessage(message);
                }
            }, callback.timeout);
        }
    }

    /**
     * 取值同时移除callback
     */
    public synchronized TimedCallback removeCallback(final String sn){
        // Lookup and removal happen under the instance lock. An unknown sn gives null, and a null
        // sn makes ConcurrentHashMap throw, which is caught, so it also gives null.
        try {
            if(pendingCallbacks.containsKey(sn)){
                TimedCallback timedCallback = pendingCallbacks.get(sn);
                pendingCallbacks.remove(sn);
                LogUtils.warn(LOG_TAG, "map size =" + pendingCallbacks.size());
                return timedCallback;
            }else{
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the live map, not a copy.
     */
    public ConcurrentHashMap<String, TimedCallback> getCallbacks(){
        return pendingCallbacks;
    }

    /**
     * 队列出错上报
     */
    public void reportCallbackError(Exception e){
        // Posts the exception's message as json_error.
        try {
            HashMap<String,Object> eventParams = new HashMap<>();
            eventParams.put("json_error", e.getMessage());
            StatisticsManager.getInstance(AppContextHolder.getContext()).postEvent("/tcp_callback_error", eventParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
