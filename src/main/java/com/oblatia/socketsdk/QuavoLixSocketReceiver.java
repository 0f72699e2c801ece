/*
 * Routes socket messages, key-value events and login results to the registered listeners through
 * an in-app local broadcast. Static dispatch methods tag an intent with a socket_type extra and
 * send it; onReceive reads the tag and calls the matching listener method. Messages are Base64 and
 * JSON decoded in a background task, then passed to every listener and, when their sn selects a
 * pending TimedCallback, to that callback.
 */
package com.oblatia.socketsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.util.Base64Util;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 消息广播
 */
public final class QuavoLixSocketReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE = "com.velmefen.socket.intent.RECEIVE";
    private static final String LOG_TAG = "QuavoLixSocketReceiver";
    /**
     * Its value picks the branch in onReceive; the remaining extras carry that branch's payload.
     */
    private static final String EXTRA_SOCKET_TYPE = "socket_type";
    private static final String TYPE_MSG = "com.velmefen.socket.intent.MSG";
    private static final String TYPE_EVENT = "com.velmefen.socket.intent.EVENT";
    private static final String TYPE_LOGIN_RESULT = "com.velmefen.socket.intent.LOGIN_RESULT";

    private static final String EXTRA_MESSAGE = "messageReceive";
    private static final String EXTRA_LOGIN_STATUS = "login_result_status";
    private static final String EXTRA_EVENT_INT = "event_i";
    private static final String EXTRA_EVENT_STRING = "event_s";
    private static final String EXTRA_EVENT_BYTES = "event_b";

    /**
     * 创建发送消息的Intent
     */
    private static Intent createIntent() {
        Intent intent = new Intent();
        intent.setPackage(com.oblatia.framework.common.AppPackageInfo.getPackageName());
        intent.setAction(ACTION_RECEIVE);
        return intent;
    }

    /**
     * Decodes in a task and delivers in onFinish, which casts its argument back to the map built
     * here holding message, de_message and type.
     */
    private void handleMessage(final String message) {
        AsyncTaskHelper.execute(AppContextHolder.getContext(), new AsyncTaskHelper.TaskCallback() {
            @Override
            public Object onExcute() {
                HashMap<String,Object> objectHashMap=new HashMap<>();
                objectHashMap.put("message",message);
                try {
                    // Base64 decode then JSON parse, with type 0 when the field is absent. Any
                    // failure keeps the raw text as de_message and sets type -404.
                    String str = new String(Base64Util.decode(message));
                    int type = new JSONObject(str).optInt("type");
                    objectHashMap.put("de_message",str);
                    objectHashMap.put("type",type);
                }catch (Exception e){
                    e.printStackTrace();
                    objectHashMap.put("de_message",message);
                    objectHashMap.put("type",-404);
                }
                return objectHashMap;
            }

            @Override
            public void onFinish(Object obj) {
                try {
                    HashMap<String, Object> objectHashMap = (HashMap<String, Object>) obj;
                    String msg = (String) objectHashMap.get("message");
                    String de_msg = (String) objectHashMap.get("de_message");
                    int type = (int) objectHashMap.get("type");
                    // Every listener gets every message through onError, whether or not decoding
                    // worked.
                    for (SocketReceiverListener listener : SocketManager.getInstance().getListeners()) {
                        listener.onError(type, msg, de_msg);
                    }
                    try {
                        // sn selects the pending callback to remove and invoke; a missing status
                        // reads as -10000404, and the first onResult argument is 0 here.
                        if (StringUtils.isNotEmpty(de_msg)) {
                            JSONObject jo = new JSONObject(de_msg);
                            String sn = jo.optString("sn");
                            int status = jo.optInt("status", -10000404);
                            TimedCallback callback = SocketManagerController.getInstance().removeCallback(sn);
                            if (callback != null) {
                                callback.onResult(0, status, type, msg, de_msg);
                            }
                        }
                    } catch (Exception e) {
                        // Errors here, including a de_msg that is not JSON after a failed decode,
                        // go to reportCallbackError instead of being dropped.
                        e.printStackTrace();
                        SocketManagerController.getInstance().reportCallbackError(e);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * The byte array travels as an extra, and onReceive hands it with the type and key to each
     * listener's onKvsEvent.
     */
    public static void dispatchKvsEvent(int eventType,String eventKey,byte[] eventValue){
        Intent sendIntent = createIntent();
        sendIntent.putExtra(EXTRA_SOCKET_TYPE, TYPE_EVENT);
        sendIntent.putExtra(EXTRA_EVENT_INT, eventType);
        sendIntent.putExtra(EXTRA_EVENT_STRING, eventKey);
        sendIntent.putExtra(EXTRA_EVENT_BYTES, eventValue);
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(sendIntent);
    }

    /**
     * Login text reuses the message extra; onReceive passes status and text to onMessage, with
     * status 0 if absent.
     */
    public static void dispatchLoginStatus(int status,String message){
        Intent sendIntent = createIntent();
        sendIntent.putExtra(EXTRA_SOCKET_TYPE, TYPE_LOGIN_RESULT);
        sendIntent.putExtra(EXTRA_LOGIN_STATUS, status);
        sendIntent.putExtra(EXTRA_MESSAGE, message);
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(sendIntent);
    }

    /**
     * The text is sent still encoded; decoding happens only in handleMessage.
     */
    public static void dispatchMessage(String message) {
        Intent sendIntent = createIntent();
        sendIntent.putExtra(EXTRA_SOCKET_TYPE, TYPE_MSG);
        sendIntent.putExtra(EXTRA_MESSAGE, message);
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(sendIntent);
    }

    /**
     * Intents with another action and unknown socket types are ignored; missing int extras read as
     * 0.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ACTION_RECEIVE)) {
            final String type = intent.getStringExtra(EXTRA_SOCKET_TYPE);
            LogUtils.debug(LOG_TAG,type);
            if (type.equals(TYPE_MSG)){
                String message = intent.getStringExtra(EXTRA_MESSAGE);
                handleMessage(message);
            }else  if (type.equals(TYPE_EVENT)){
                int eventType = intent.getIntExtra(EXTRA_EVENT_INT, 0);
                final String eventKey = intent.getStringExtra(EXTRA_EVENT_STRING);
                final byte[] eventValue = intent.getByteArrayExtra(EXTRA_EVENT_BYTES);
                for (SocketReceiverListener listener : SocketManager.getInstance().getListeners()) {
                    listener.onKvsEvent(eventType,eventKey,eventValue);
                }
            }else  if (type.equals(TYPE_LOGIN_RESULT)){
                String msg = intent.getStringExtra(EXTRA_MESSAGE);
                int status = intent.getIntExtra(EXTRA_LOGIN_STATUS, 0);
                for (SocketReceiverListener listener : SocketManager.getInstance().getListeners()) {
                    listener.onMessage(status, msg);
                }
            }
        }
    }
}
