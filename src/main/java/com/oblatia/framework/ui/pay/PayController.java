/*
 * Starts an app payment for an order the server has already created; pay() picks the WeChat path
 * or the Alipay path by type and ignores other types. The WeChat path builds a PayReq from the
 * order model and sends it through the WeChat SDK. If sending succeeds, it registers a one-shot
 * listener with PayResultManager under TYPE_WECHAT, and that listener reports a non-zero result
 * code back to the caller through SubmitOrderCallback. When WeChat is missing or sending fails,
 * the caller hears of it at once and TYPE_WECHAT listeners get a -1 result. The Alipay path is
 * handed to an IZfbPayStub implementation obtained through ProtocolInterpreter.
 */
package com.oblatia.framework.ui.pay;

import android.app.Activity;

import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.protocol.IZfbPayStub;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.StringUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 支付控制器
 */
public class PayController {
    public final static int TYPE_ALIPAY = 1;
    public final static int TYPE_WECHAT = 2;
    @Deprecated
    public final static int LEGACY_TYPE_5 = 5;
    @Deprecated
    public final static int LEGACY_TYPE_6 = 6;
    @Deprecated
    public final static int LEGACY_TYPE_7 = 7;

    /**
     * Package names of the payment apps; only WECHAT_PACKAGE is checked for installation in this
     * class.
     */
    public final static String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    public final static String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static PayController instance;
    private String tag = "PayController-Web";

    public static PayController getInstance() {
        if (instance == null) {
            instance = new PayController();
        }
        return instance;
    }

    /**
     * 通过微信调起支付
     */
    private void payWithWechat(Activity activity, final SubmitOrderModel model, final SubmitOrderCallback callback) {
        if (DeviceUtils2.isPackageInstalled(activity, WECHAT_PACKAGE)) {
            // The API object is created and registered with the order's appId, so the model must
            // carry the appId issued for this app.
            final IWXAPI api = WXAPIFactory.createWXAPI(activity, model.appId);
            api.registerApp(model.appId);

            PayReq wxReq = new PayReq();
            wxReq.appId = model.appId;
            wxReq.partnerId = model.partnerId;
            wxReq.prepayId = model.prepayId;
            wxReq.nonceStr = model.nonceStr;
            wxReq.timeStamp = model.timeStamp;
            wxReq.packageValue = model.packageValue;
            // The signature is taken from the model's weixin_sign field.
            wxReq.sign = model.weixin_sign;
            boolean wxSend = api.sendReq(wxReq);
            // True only means the request was handed to WeChat. The real outcome arrives later
            // through PayResultManager.dispatchWxResult or dispatchSimpleResult, which notify the
            // TYPE_WECHAT listeners.
            if (wxSend) {
                // 微信跳转成功后添加一个监听
                PayResultManager.getInstance().addListener(TYPE_WECHAT, new PayResultListener() {
                    @Override
                    public void onPayResult(PayResult payResult) {
                        try {
                            String errCode = payResult.getErrorCode();
                            if (payResult != null) {
                                // A code of "0" or an empty code is not reported to the callback.
                                // Any other code is parsed as an integer into out_trade_no, so
                                // "-2" becomes -2.
                                if (!StringUtils.isNull(errCode) && !"0".equals(errCode) && callback != null) {
                                    model.out_trade_no = Integer.valueOf(errCode);
                                    callback.onResult(model);
                                }
                            }
                            // 去除监听
                            PayResultManager.getInstance().removeListener(TYPE_WECHAT, this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } else {
                // A failed send is reported to the caller as out_trade_no -1.
                if (model != null && callback != null) {
                    model.out_trade_no = -1;
                    callback.onResult(model);
                }
                PayResult payResult = new PayResult();
                payResult.setErrorCode(-1 + "");
                payResult.setErrorMsg("调用sendReq返回false");
                // Only listeners registered earlier under TYPE_WECHAT receive this failure, since
                // the listener above is not added on this path.
                PayResultManager.getInstance().notifyListeners(TYPE_WECHAT, payResult);
            }
        } else {
            if (model != null && callback != null) {
                // -3 tells the caller that WeChat is not installed, as distinct from the -1 used
                // for a failed send.
                model.out_trade_no = -3;
                callback.onResult(model);
            }
            PayResult payResult = new PayResult();
            payResult.setErrorCode(-1 + "");
            payResult.setErrorMsg("没安装微信");
            PayResultManager.getInstance().notifyListeners(TYPE_WECHAT, payResult);
        }
    }

    /**
     * 通过支付宝调起支付
     */
    private void payWithAlipay(Activity activity, SubmitOrderModel model, SubmitOrderCallback callback) {
        // All Alipay handling, including when the callback is called, lives in the IZfbPayStub
        // implementation.
        ProtocolInterpreter.getDefault().create(IZfbPayStub.class).handleZfb(activity, model, callback);
    }

    /**
     * Callback to which dispatchWxResponse forwards raw WeChat responses; it is null until
     * setWxCallback is called.
     */
    @Deprecated
    private WxResponseCallback wxCallback;

    @Deprecated
    public void setWxCallback(WxResponseCallback wxCallback) {
        this.wxCallback = wxCallback;
    }

    /**
     * 付款入口，此次请求服务器生成的订单
     */
    public void pay(Activity activity, int type, final SubmitOrderModel model, final SubmitOrderCallback callback) {
        // A null model returns at once, with no callback and no listener notification.
        if (model == null) {
            return;
        }

        try {
            // Any other type, including the legacy constants 5 to 7, falls through and does
            // nothing.
            if (type == TYPE_WECHAT) {
                payWithWechat(activity, model, callback);
            } else if (type == TYPE_ALIPAY) {
                payWithAlipay(activity, model, callback);
            }
        } catch (Exception e) {
            // Exceptions from either path are only printed, so the caller is not told of them.
            e.printStackTrace();
        }
    }

    @Deprecated
    public void dispatchWxResponse(BaseResp resp) {
        // Does nothing when no callback has been set.
        if (wxCallback != null) {
            wxCallback.onResponse(resp);
        }
    }

}
