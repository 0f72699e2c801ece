/*
 * Routes payment results from several payment channels to two kinds of receivers. The first is the
 * top web view, reached through the JS bridge at "/oblatia/pay" with a JSON object holding
 * errorCode, errorMsg and result. The second is native PayResultListener objects kept per payment
 * type. The UnionPay, WeChat mini program and generic dispatch methods send to the web view only,
 * while dispatchWxResult and dispatchSimpleResult notify only the listeners under
 * PayController.TYPE_WECHAT. Listeners are added and removed by type, and the listener map is a
 * plain HashMap shared by every user of the singleton.
 */
package com.oblatia.framework.ui.pay;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付回调管理类
 */
public class PayResultManager {
    /**
     * Maps a payment type, such as PayController.TYPE_WECHAT, to its registered listeners. A
     * type's list is created on the first add and stays in the map even after it becomes empty.
     */
    private Map<Integer, List<PayResultListener>> listeners = new HashMap<>();
    private String tag = "PayResultManager";
    private static PayResultManager instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static PayResultManager getInstance() {
        if (instance == null) {
            instance = new PayResultManager();
        }
        return instance;
    }

    /**
     * 添加监听
     *
     * @param listener 监听器
     */
    public void addListener(int type, PayResultListener listener) {
        if (listener == null) return;
        try {
            // A listener already in this type's list, judged by equals, is not added again, so it
            // is called once per result.
            if (listeners.containsKey(type)) {
                List<PayResultListener> list = listeners.get(type);
                if (!list.contains(listener)) {
                    list.add(listener);
                }
            } else {
                List<PayResultListener> list = new ArrayList<>();
                list.add(listener);
                listeners.put(type, list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理云闪付返回的支付结果，回调给js的数据结构为
     * {"errorCode":0,"errorMsg":"","result":""}
     *
     * @param data 支付控件返回的Intent
     */
    public void handleUnionPayResult(Intent data) {
        try {
            // The result string comes from the pay_result extra. A null Intent or missing extras
            // throws here; the catch below prints the error and nothing is dispatched.
            String str = data.getExtras().getString("pay_result");
            if (StringUtils.isNull(str)){
                LogUtils.i(tag, "pay_result is null");
                return;
            }
            int errCode = 0;
            String errStr = "";
            HashMap<String, Object> resultHash = new HashMap<>();
            // Matched ignoring case: success gives 0, fail gives -1, and any other non-empty value
            // counts as a user cancel giving -2. For example, "cancel" yields errorCode -2 with
            // result "cancel".
            if (str.equalsIgnoreCase("success")) {
                errStr = "云闪付支付成功";
                LogUtils.i(tag, errStr);
            } else if (str.equalsIgnoreCase("fail")) {
                // 支付失败
                errCode = -1;
                errStr = "云闪付支付失败";
                LogUtils.w(tag, errStr);
            } else {
                // 用户取消了支付
                errCode = -2;
                errStr = "用户取消了云闪付支付";
                LogUtils.w(tag, errStr);
            }
            // Here errorCode is stored as an int, so the JSON carries a number, while the other
            // dispatch methods send it as a string.
            resultHash.put("errorCode", errCode);
            resultHash.put("errorMsg", errStr);
            resultHash.put("result", str);
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/oblatia/pay", JSON.toJSONString(resultHash));
            PayResult result = new PayResult();
            result.setErrorCode(errCode + "");
            result.setErrorMsg(errStr);
            result.setResult(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 小程序支付调起处理
     */
    public void handleWxMiniProgramResult(Activity context, BaseResp baseResp) {
        try {
            // Only responses whose getType() is 19 are handled, and the cast below relies on that
            // check; any other response is ignored.
            if (baseResp.getType() == 19) {
                WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
                String errCode = launchMiniProgramResp.errCode + "";
                String errMsg = launchMiniProgramResp.extMsg;
                String result = launchMiniProgramResp.transaction;
                HashMap<String, Object> resultHash = new HashMap<>();
                // errorCode and errorMsg are sent as strings, so a null extMsg becomes the text
                // "null".
                resultHash.put("errorCode", errCode + "");
                resultHash.put("errorMsg", errMsg + "");
                resultHash.put("result", result);
                // 微信调起小程序支付，回调给js
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/oblatia/pay", JSON.toJSONString(resultHash));

                PayResult payResult = new PayResult();
                payResult.setErrorCode(launchMiniProgramResp + "");
                payResult.setErrorMsg(errMsg);
                payResult.setResult(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a result to the top web view using the caller's codes as given; for example, the
     * Alipay callback sends "0", "-2" or "-1". A null errStr is sent as "null" because of the
     * string concatenation.
     */
    public void dispatchPayResult(String errCode, String errStr, String result) {
        try {
            HashMap<String, Object> resultHash = new HashMap<>();
            resultHash.put("errorCode", errCode);
            resultHash.put("errorMsg", errStr + "");
            resultHash.put("result", result);
            // js回调
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/oblatia/pay", JSON.toJSONString(resultHash));
            PayResult payResult = new PayResult();
            payResult.setErrorCode(errCode + "");
            payResult.setErrorMsg(errStr);
            payResult.setResult(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps a WeChat SDK response as a PayResult, with errCode turned into text, and notifies the
     * TYPE_WECHAT listeners, such as the one PayController adds after sendReq succeeds. A code of
     * 0 becomes "0", which that listener does not forward.
     */
    public void dispatchWxResult(BaseResp baseResp) {
        PayResult result = new PayResult();
        result.setErrorCode(baseResp.errCode + "");
        result.setErrorMsg(baseResp.errStr);
        result.setResult(baseResp.transaction);
        notifyListeners(PayController.TYPE_WECHAT, result);
    }

    /**
     * Works like dispatchWxResult but with values supplied by the caller, and likewise notifies
     * only the TYPE_WECHAT listeners.
     */
    public void dispatchSimpleResult(String errCode, String errStr, String result) {
        PayResult payResult = new PayResult();
        payResult.setErrorCode(errCode);
        payResult.setErrorMsg(errStr);
        payResult.setResult(result);
        notifyListeners(PayController.TYPE_WECHAT, payResult);
    }

    /**
     * Does nothing for a type with no list. Each listener runs inside its own try, so one that
     * throws does not stop the others from being called.
     */
    public void notifyListeners(int type, PayResult result) {
        try {
            if (listeners.containsKey(type)) {
                // 遍历副本，监听器可能在回调中移除自身
                List<PayResultListener> list = new ArrayList<>(listeners.get(type));
                for (PayResultListener listener : list) {
                    try {
                        listener.onPayResult(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除监听
     *
     * @param listener 监听器
     */
    public void removeListener(int type, PayResultListener listener) {
        if (listener == null) {
            return;
        }
        try {
            if (listeners.containsKey(type)) {
                List<PayResultListener> list = listeners.get(type);
                // Removes the first matching entry, which is the only one because addListener
                // never adds duplicates.
                if (list.contains(listener)) {
                    list.remove(listener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
