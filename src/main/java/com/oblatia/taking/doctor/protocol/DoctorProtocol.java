/*
 * Serves a web page's requests about the doctor's signing certificate, PIN and the signing of
 * prescriptions. Each public handler reads the client id from the DoctorInfoStore singleton and
 * the top Activity from ActivityStackManager, then checks its preconditions. It calls one
 * BjcaController method and turns the outcome into a JSON object holding at least a numeric
 * "status". That object goes to the top web view through dispatchWait under a fixed path such as
 * "/doctor/certDown". Status 0 means success, while failure codes (1, 2, 3 or -1) differ per
 * handler. Certificate download first runs fetchDoctorInfo, and recipe signing first runs
 * syncRecipe; both are chained through ResultCallback, with some SDK calls posted to the main
 * looper.
 */
package com.oblatia.taking.doctor.protocol;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.taking.doctor.cert.BjcaController;
import com.oblatia.taking.doctor.cert.DoctorInfoStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no state besides the log tag, so one instance can serve every call. Each reply goes to
 * whichever web view is on top when dispatchWait runs, which for asynchronous callbacks may be
 * later than when the request arrived.
 */
public class DoctorProtocol {
    private static final String TAG = "DoctorProtocol";
    /**
     * Turns a status string from SDK JSON into an int, or -1 when it cannot be parsed. For
     * example, "0" gives 0 and "2" gives 2, while "" (what optString returns for a missing key) or
     * "ok" makes Integer.valueOf throw. That exception is caught, so -1 is returned.
     */
    private int getInt(String str) {
        // -1 stays the result for any unparseable input, so callers can put the value straight
        // into a reply without a try of their own.
        int reult = -1;
        try {
            reult = Integer.valueOf(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reult;
    }

    /**
     * 下载证书具体处理逻辑
     */
    private void handleDoctorCertDownImp(final boolean ok, final String responseCallback) {
        // Posting to the main looper makes the top-activity lookup and certDown2 run on the UI
        // thread, whatever thread delivered the fetchDoctorInfo result. ok is that result: only
        // true leads to a download attempt, and false sends status 1 with "接口请求失败".
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    LogUtils.d(TAG, "==>handleDoctorCertDownImp 接口请求成功，准备下载证书");
                    // These values are read inside run, so they reflect DoctorInfoStore and the
                    // activity stack after fetchDoctorInfo has reported, not as they were when the
                    // request arrived.
                    Activity currentActivity = ActivityStackManager.getInstance().getActivityStack().getTopActivity();
                    String clientId = DoctorInfoStore.getInstance().getClientId();
                    String phoneNo = DoctorInfoStore.getInstance().getPhone();

                    // If there is no top activity, or the client id or phone is empty, this branch
                    // only logs and returns. Nothing is dispatched to "/doctor/certDown" for this
                    // request.
                    if (currentActivity == null
                            || StringUtils.isEmpty(clientId)
                            || StringUtils.isEmpty(phoneNo)) {
                        LogUtils.i(TAG, "==>handleDoctorCertDownImp 接口请求成功，下载证书参数不足");
                        return ;
                    }


                    // certDown2 reports through its callback with a JSON string. Status "0"
                    // becomes a page reply of status 0 with an empty message; anything else
                    // becomes status 1 carrying the SDK's message.
                    BjcaController.getInstance().certDown2(currentActivity, clientId, phoneNo,
                        new ResultCallback() {
                            @Override
                            public void onResult(Object result) {
                                try {
                                    // The cast and the parse sit inside the try. A non-String
                                    // result or text that is not JSON falls to the catch below,
                                    // which still sends status 1 with "加载证书异常".
                                    String resStr = (String) result;
                                    JSONObject res = new JSONObject(resStr);
                                    String status = res.optString("status");
                                    String message = res.optString("message");
                                    // optString turns a numeric 0 into "0", so both a number and a
                                    // string count as success. A missing status gives "", which
                                    // counts as failure.
                                    boolean isSuccess = StringUtils.isEqual(status, "0");
                                    JSONObject jsonObject = new JSONObject();
                                    if (isSuccess) {
                                        LogUtils.d(TAG, "加载证书成功!");
                                        jsonObject.put("status", 0);
                                        jsonObject.put("message", "");
                                        OblaTiaJSBridgeUtil.getInstance().
                                                dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), responseCallback,
                                                        jsonObject.toString());
                                    } else {
                                        LogUtils.i(TAG, "加载证书失败:"+message);
                                        jsonObject.put("status", 1);
                                        jsonObject.put("message", "" + message);
                                        OblaTiaJSBridgeUtil.getInstance()
                                                .dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), responseCallback,
                                                        jsonObject.toString());
                                    }

                                } catch (Exception e) {
                                    // The reply is built even if put fails, so dispatchWait runs
                                    // in every exception case on this path.
                                    JSONObject jsonObject = new JSONObject();
                                    e.printStackTrace();
                                    LogUtils.i(TAG,"加载证书异常");
                                    try {
                                        jsonObject.put("status", 1);
                                        jsonObject.put("message", "加载证书异常");
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                    OblaTiaJSBridgeUtil.getInstance()
                                            .dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), responseCallback,
                                                    jsonObject.toString());
                                }
                            }
                        });
                } else {
                    LogUtils.i(TAG, "==>handleDoctorCertDownImp 接口请求失败，不进行下载证书");
                    // Reached when fetchDoctorInfo reported false; no certificate operation is
                    // attempted.
                    JSONObject jsonObject = new JSONObject();
                    LogUtils.i(TAG, "加载证书失败，原因：接口请求失败");
                    try {
                        jsonObject.put("status", 1);
                        jsonObject.put("message", "接口请求失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    OblaTiaJSBridgeUtil.getInstance()
                            .dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), responseCallback,
                                    jsonObject.toString());

                }
            }
        });
    }

    /**
     * 同步处方接口调用失败
     * @param responseCallback 回调路径
     * @param message 失败信息
     */
    private void handleDoctorRecipeSyncFail(String responseCallback, int status, String message
                                            ) {
        // Shared failure reply for the signing handlers. It logs the message and sends {status,
        // message} to the given callback path. The outer catch swallows exceptions from building
        // or dispatching, so a failure report never throws back into the calling callback.
        try {
            JSONObject jsonObject = new JSONObject();
            LogUtils.i(TAG, "" + message);
            try {
                jsonObject.put("status", status);
                // The "" + prefix turns a null message into the text "null". With org.json, put
                // with a null value would remove the key instead, so the key is always present.
                jsonObject.put("message", "" + message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OblaTiaJSBridgeUtil.getInstance()
                    .dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), responseCallback,
                            jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    ////////////////////////////////////// BJCA接口  START //////////////////////////////////////
    /**
     * 下载证书
     */
    public void handleDoctorCertDown() {
        // Downloads the certificate only when none is stored locally. With a stored certificate it
        // replies at once; otherwise it asks fetchDoctorInfo first and hands the boolean outcome
        // to handleDoctorCertDownImp. Exceptions thrown while setting this up are only printed.
        try {
            LogUtils.d(TAG, "==>handleDoctorCertDown");
            /*
                * 1. 不存在本地证书，则下载证书
                * */
            boolean existsCert = BjcaController.getInstance().existsCert2();
            // An existing certificate yields the same status 0 as a fresh download. The page can
            // tell the two apart only by the message "本地已存在证书".
            if (existsCert) {
                JSONObject jsonObject = new JSONObject();

                LogUtils.i(TAG,"本地已存在证书");
                try {
                    jsonObject.put("status", 0);
                    jsonObject.put("message", "本地已存在证书");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                OblaTiaJSBridgeUtil.getInstance()
                        .dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/doctor/certDown",
                                jsonObject.toString());
                // Returning here keeps fetchDoctorInfo and the download from running when a
                // certificate is already present.
                return;
            }

            /*
             * 2. 请求医生信息接口，请求成功后下载证书
             * */
            DoctorInfoStore.getInstance().fetchDoctorInfo(new ResultCallback() {
                @Override
                public void onResult(Object obj) {
                    boolean ok = (boolean) obj;
                    // Uses the same path as the early reply above, so the page gets its answer
                    // under "/doctor/certDown" whichever branch is taken.
                    handleDoctorCertDownImp(ok, "/doctor/certDown");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新证书
     */
    public void handleDoctorCertUpdate() {
        // Renews the stored certificate. It needs both a local certificate and a non-empty client
        // id; if either is missing it replies with status 3. It then calls certUpdate2 with the
        // top activity and maps the SDK outcome to status 0 or 1.
        try {
            LogUtils.d(TAG, "=>handleDoctorCertUpdate");
            boolean existsCert = BjcaController.getInstance().existsCert2();
            String clientId = DoctorInfoStore.getInstance().getClientId();

            // Status 3 is the code these handlers use for a missing local certificate or client
            // id, separate from the SDK's failure code 1.
            if (!existsCert || StringUtils.isEmpty(clientId)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", 3);
                    jsonObject.put("message", "本地证书不存在");
                    LogUtils.i(TAG,"=>handleDoctorCertUpdate 本地证书不存在");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                OblaTiaJSBridgeUtil.getInstance()
                        .dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/doctor/certUpdate",
                                jsonObject.toString());
                return;
            }

            Activity activity = ActivityStackManager.getInstance().getActivityStack().getTopActivity();

            BjcaController.getInstance().certUpdate2(activity, clientId, new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    try {
                        String resStr = (String) result;
                        JSONObject res = new JSONObject(resStr);
                        String status = res.optString("status");
                        String message = res.optString("message");

                        // Only a status of exactly "0" counts as success. For example, an SDK
                        // reply {"status":"1","message":"x"} becomes
                        // {"status":1,"message":"更新证书失败：x"} on "/doctor/certUpdate".
                        if (StringUtils.isEmpty(status) || "0".equals(status) == false) {
                            LogUtils.i(TAG, "=>handleDoctorCertUpdate 更新证书失败：" + message);
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("status", 1);
                                jsonObject.put("message", "" + "更新证书失败：" + message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            OblaTiaJSBridgeUtil.getInstance()
                                    .dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/doctor/certUpdate",
                                            jsonObject.toString());
                            return;
                        }

                        LogUtils.i(TAG, "=>handleDoctorCertUpdate 更新证书成功");
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("status", 0);
                            jsonObject.put("message", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        OblaTiaJSBridgeUtil.getInstance()
                                .dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/doctor/certUpdate",
                                        jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 清除本地证书
     */
    public void handleDoctorClearCert() {
        // clearCert2's outcome is not consulted; the page always receives status 0 with no message
        // key.
        BjcaController.getInstance().clearCert2();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OblaTiaJSBridgeUtil.getInstance()
                .dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/doctor/clearCert",
                        jsonObject.toString());
    }

    /**
     * 清除PIN
     */
    public void handleDoctorClearPin() {
        // clearPin2's boolean is mapped to 0 for true and -1 for false; no message is sent.
        boolean ret = BjcaController.getInstance().clearPin2();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", ret ? 0 : -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OblaTiaJSBridgeUtil.getInstance()
                .dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/doctor/clearPin",
                        jsonObject.toString());
    }

    /**
     * 个人签名
     */
    public void handleDoctorDrawStamp() {
        // Fetches the doctor's signature image. Unlike the certificate handlers, it does not check
        // for a local certificate or empty client id first; the values go to drawStamp2 as they
        // are. Both the success and failure replies carry stampPic and message.
        try {
            LogUtils.d(TAG, "=>handleDoctorDrawStamp");
            Activity activity = ActivityStackManager.getInstance().getActivityStack().getTopActivity();
            String clientId = DoctorInfoStore.getInstance().getClientId();
            BjcaController.getInstance().drawStamp2(activity, clientId, new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    try {
                        String resStr = (String) result;
                        JSONObject res = new JSONObject(resStr);
                        String status = res.optString("status");
                        String message = res.optString("message");
                        String stampPic = res.optString("stampPic");
                        // Success needs status "0" and a non-empty stampPic. For example,
                        // {"status":"0","stampPic":""} still yields status 1, with stampPic sent
                        // as an empty string.
                        if (StringUtils.isEmpty(status) || "0".equals(status) == false || StringUtils.isEmpty(stampPic)) {

                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("status", 1);
                                jsonObject.put("stampPic", "" + stampPic);
                                jsonObject.put("message", "" + message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            OblaTiaJSBridgeUtil.getInstance()
                                    .dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/doctor/drawStamp",
                                            jsonObject.toString());
                            LogUtils.d(TAG, "=>handleDoctorDrawStamp 获取个人签名失败：" + stampPic);
                            return;
                        }

                        // Reached only with status "0" and a non-empty stampPic, so the image
                        // string is passed to the page unchanged, apart from the "" + prefix.
                        JSONObject jsonObject = new JSONObject();

                        try {
                            jsonObject.put("status", 0);
                            jsonObject.put("stampPic", "" + stampPic);
                            jsonObject.put("message", "" + message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        OblaTiaJSBridgeUtil.getInstance()
                                .dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/doctor/drawStamp",
                                        jsonObject.toString());
                        LogUtils.d(TAG, "=>handleDoctorDrawStamp 获取个人签名成功：" + stampPic);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    ////////////////////////////// 证书相关接口 START ///////////////////////
    /**
     * 保持PIN码
     * @param validTime 有效时间
     */
    public void handleDoctorKeepPin(final int validTime) {
        // Keeps the PIN usable for validTime, which is passed to keepPin2 unchanged and unchecked.
        // The precondition and status 3 reply match the update handler. After that, the SDK's
        // status and message are forwarded almost as they are.
        try {
            LogUtils.d(TAG, "=>handleDoctorKeepPin");
            final String clientId = DoctorInfoStore.getInstance().getClientId();
            boolean existsCert = BjcaController.getInstance().existsCert2();
            if (!existsCert || StringUtils.isEmpty(clientId)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", 3);
                    jsonObject.put("message", "本地证书不存在");
                    LogUtils.i(TAG,"=>handleDoctorKeepPin 本地证书不存在");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                OblaTiaJSBridgeUtil.getInstance()
                    .dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/doctor/certKeepPin",
                        jsonObject.toString());
                return ;
            }

            Activity currentActivity = ActivityStackManager.getInstance().getActivityStack().getTopActivity();
            BjcaController.getInstance().keepPin2(currentActivity, clientId, validTime, new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    try {
                        String resStr = (String) result;
                        JSONObject res = new JSONObject(resStr);
                        JSONObject jsonObject = new JSONObject();
                        // The SDK status is converted through getInt. "0" becomes 0, while a
                        // missing or non-numeric status becomes -1, so the page always receives a
                        // number.
                        jsonObject.put("status", getInt(res.optString("status")));
                        jsonObject.put("message", ""+res.optString("message"));
                        OblaTiaJSBridgeUtil.getInstance()
                            .dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/doctor/certKeepPin",
                                jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 判断本地是否已保存证书,status为0表示有证书，1表示无证书
     */
    public void handleDoctorExistsCert() {

        // Answers synchronously from existsCert2: 0 when a certificate is stored, 1 when not.
        boolean ret = BjcaController.getInstance().existsCert2();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", ret ? 0 : 1);
            jsonObject.put("message", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OblaTiaJSBridgeUtil.getInstance()
                .dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/doctor/existsCert",
                        jsonObject.toString());
    }

    /**
     * 判断证书是否过期
     */
    public void handleDoctorEertExpired() {
        // Checks certificate expiry in two stages. Without a local certificate it replies status 1
        // and stops. Otherwise getUserInfo2 returns the SDK's endTime and nowTime, and those two
        // values are compared, not the device clock.
        LogUtils.d(TAG, "==>handleDoctorEertExpired");
        boolean existsCert = BjcaController.getInstance().existsCert2();
        if (!existsCert) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", 1);
                jsonObject.put("message", "本地不存在证书");
                LogUtils.i(TAG,"==>本地不存在证书");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OblaTiaJSBridgeUtil.getInstance()
                    .dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/doctor/certExpired",
                            jsonObject.toString());
            return ;
        }

        String clientId = DoctorInfoStore.getInstance().getClientId();
        BjcaController.getInstance().getUserInfo2(clientId, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                try {
                    String resStr = (String) result;
                    JSONObject res = new JSONObject(resStr);
                    String status = res.optString("status");
                    // Any SDK status other than "0" gives status 3, with the entire raw SDK
                    // response string as the message.
                    if (!StringUtils.isEmpty(status) && status.equals("0")) {
                        String endTime = res.optString("endTime");
                        String nowTime = res.optString("nowTime");
                        // Both times are parsed with the same pattern and the default time zone,
                        // so the zone affects both values alike and the comparison is unaffected
                        // by it.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // An empty or differently formatted endTime or nowTime makes parse throw
                        // ParseException. The catch below then sends status 3 with "获取证书异常：" and
                        // the exception message.
                        Date endDate = format.parse(endTime);
                        // Expired only when nowTime is strictly later than endTime. Equal times to
                        // the second give false, so status 0 is sent.
                        if (format.parse(nowTime).getTime() > endDate.getTime()) {
                            LogUtils.i(TAG, "==>证书已过期");
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("status", 1);
                                jsonObject.put("message", "已过期");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            OblaTiaJSBridgeUtil.getInstance()
                                    .dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/doctor/certExpired",
                                            jsonObject.toString());
                        } else {
                            LogUtils.i(TAG, "==>证书未过期endTime :" + endTime);
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("status", 0);
                                jsonObject.put("message", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            OblaTiaJSBridgeUtil.getInstance()
                                    .dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/doctor/certExpired",
                                            jsonObject.toString());
                        }
                    } else {
                        LogUtils.i(TAG, "==>获取证书信息失败");
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("status", 3);
                            jsonObject.put("message", "" + resStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        OblaTiaJSBridgeUtil.getInstance()
                                .dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/doctor/certExpired",
                                        jsonObject.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", 3);
                        jsonObject.put("message", "获取证书异常："+e.getMessage());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    OblaTiaJSBridgeUtil.getInstance()
                            .dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/doctor/certExpired",
                                    jsonObject.toString());
                }
            }
        });

        // existsCert is true whenever this line runs, so the "/doctor/existsCert" reply built here
        // always carries status 0 and an empty message. It is sent after getUserInfo2 returns,
        // independent of that call's callback.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", existsCert ? 0 : 1);
            jsonObject.put("message", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OblaTiaJSBridgeUtil.getInstance()
                .dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/doctor/existsCert",
                        jsonObject.toString());
    }

    /**
     *  获取证书信息
     */
    public void handleDoctorEertInfo() {
        // Returns the SDK's certificate details to the page. The whole getUserInfo2 JSON is
        // forwarded with only its status rewritten as an int. Without a local certificate it
        // replies status 1 instead.
        LogUtils.d(TAG, "==>handleDoctorEertInfo");
        boolean ret = BjcaController.getInstance().existsCert2();
        if (!ret) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", 1);
                jsonObject.put("message", "本地不存在证书");
                LogUtils.i(TAG,"==>本地不存在证书");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OblaTiaJSBridgeUtil.getInstance()
                    .dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/doctor/getCertInfo",
                            jsonObject.toString());
            return ;
        }

        final String clientId = DoctorInfoStore.getInstance().getClientId();
        BjcaController.getInstance().getUserInfo2(clientId, new ResultCallback() {
            @Override
            public void onResult(Object result) {
               try {
                   String resStr = (String) result;
                   JSONObject res = new JSONObject(resStr);
                   // A response with no status key still gets status 0, so the page always sees
                   // the key. A non-numeric status becomes -1 through getInt.
                   int status = 0;
                   if (res.has("status")) {
                       status = getInt(res.optString("status"));
                       res.remove("status");
                   }
                   // The value is now an int rather than the SDK's string; every other field of
                   // the SDK response passes through untouched.
                   res.put("status", status);
                   OblaTiaJSBridgeUtil.getInstance()
                       .dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/doctor/getCertInfo",
                           res.toString());
               } catch (Exception e) {
                   // A result that cannot be cast or parsed gives status 2 here. The other
                   // handlers use 3 for this kind of failure.
                   e.printStackTrace();
                   JSONObject ret = new JSONObject();
                   try {
                       ret.put("status", 2);
                       ret.put("message", "获取证书异常："+e.getMessage());
                   } catch (JSONException e1) {
                       e1.printStackTrace();
                   }
                   OblaTiaJSBridgeUtil.getInstance()
                       .dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/doctor/getCertInfo",
                           ret.toString());
               }
            }
        });
    }

    /**
     * 修改PIN
     */
    public void handleDoctorModifyPswd() {
        // Lets the doctor reset the PIN through certResetPin2. It uses the same local-certificate
        // and client-id precondition, with a status 3 reply on "/doctor/certResetPin". The SDK
        // status goes through getInt, so unparseable values reach the page as -1.
        try {
            LogUtils.d(TAG, "=>handleDoctorModifyPswd");
            String clientId = DoctorInfoStore.getInstance().getClientId();
            boolean existsCert = BjcaController.getInstance().existsCert2();
            if (!existsCert || StringUtils.isEmpty(clientId)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", 3);
                    jsonObject.put("message", "本地证书不存在");
                    LogUtils.i(TAG,"=>handleDoctorModifyPswd 本地证书不存在");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                OblaTiaJSBridgeUtil.getInstance()
                        .dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/doctor/certResetPin",
                                jsonObject.toString());
                return ;
            }

            Activity currentActivity = ActivityStackManager.getInstance().getActivityStack().getTopActivity();

            BjcaController.getInstance().certResetPin2(currentActivity, clientId, new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    try {
                        String resStr = (String) result;
                        JSONObject res = new JSONObject(resStr);

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("status", getInt(res.optString("status")));
                        jsonObject.put("message", ""+res.optString("message"));
                        OblaTiaJSBridgeUtil.getInstance()
                                .dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/doctor/certResetPin",
                                        jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取pin使用的状态
     */
    public void handleDoctorIsPinExempt() {
        // Queries PIN exemption with the application context from AppContextHolder rather than the
        // top activity. It maps true to 0 and false to 1.
        LogUtils.d(TAG, "=>handleDoctorIsPinExempt");
        boolean ret = BjcaController.getInstance().isPinExempt2(AppContextHolder.getContext());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", ret ? 0 :  1);
            jsonObject.put("message", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OblaTiaJSBridgeUtil.getInstance()
                .dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/doctor/isPinExempt",
                        jsonObject.toString());
    }
    ////////////////////////////// 证书相关接口 END ///////////////////////


    ////////////////////////////// 数字签名接口 START ///////////////////////
    /**
     * 对待签名集合进行签名
     * @param uniqueIdsArray 待签名ID集合, 用","号分割
     */
    public void handleDoctorSignList(String uniqueIdsArray) {
        // Signs several items in one SDK call. It needs a client id and a local certificate,
        // otherwise it sends status 1. A null uniqueIdsArray throws on split, and the outer catch
        // sends status 1 with "出异常了：" and the exception message.
        try {
            final String clientId = DoctorInfoStore.getInstance().getClientId();
            LogUtils.d(TAG, "==>handleDoctorSignList clientId:"+clientId+" uniqueIdsArray:"+uniqueIdsArray);
            if (StringUtils.isEmpty(clientId) || !BjcaController.getInstance().existsCert2()) {
                handleDoctorRecipeSyncFail("/doctor/signList", 1, "本地无clientid或者无证书");
                return ;
            }

            // String.split drops trailing empty strings but keeps the others. For example, "a,b,"
            // gives ["a","b"], ",a" gives ["", "a"], and "" gives a single empty id, which is
            // passed on to sign2.
            String uniqueIds[] = uniqueIdsArray.split(",");
            if (uniqueIds == null || uniqueIds.length == 0) {
                return ;
            }
            // sign2 takes a List, so the split array is copied into one in its original order.
            final List<String> uniqueIdList = new ArrayList<>();
            for (int i=0; i<uniqueIds.length; i++) {
                uniqueIdList.add(uniqueIds[i]);
            }

            // The activity is captured before posting, so sign2 uses the activity that was on top
            // when the request arrived, even though it runs later on the main thread.
            final Activity activity = ActivityStackManager.getInstance().getActivityStack().getTopActivity();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    BjcaController.getInstance().sign2(activity, clientId, uniqueIdList, new ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            try {
                                String resStr = (String) result;
                                JSONObject res = new JSONObject(resStr);
                                String status = res.optString("status");
                                String message = res.optString("message");
                                String stampPic = res.optString("stampPic");
                                String uniqueIds = res.optString("uniqueIds");
                                String failUniqueIds = res.optString("failUniqueIds");
                                // An SDK status other than "0" is reported through
                                // handleDoctorRecipeSyncFail as status 1, with "SDK返回签名失败：" in
                                // front of the SDK message.
                                if (StringUtils.isEmpty(status) || "0".equals(status) == false) {
                                    handleDoctorRecipeSyncFail("/doctor/signList", 1, "SDK返回签名失败："+message);
                                    return;
                                }
                                // Status 0 is sent without looking at failUniqueIds. The page must
                                // read that field to learn which ids the SDK reports as failed;
                                // stampPic, uniqueIds and failUniqueIds are all forwarded as
                                // strings.
                                JSONObject jsonObject = new JSONObject();
                                LogUtils.d(TAG, "handleDoctorRecipeSync SDK成功:"+resStr);
                                try {
                                    jsonObject.put("status", 0);
                                    jsonObject.put("message", ""+message);
                                    jsonObject.put("stampPic", ""+stampPic);
                                    jsonObject.put("uniqueIds", ""+uniqueIds);
                                    jsonObject.put("failUniqueIds", ""+failUniqueIds);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                OblaTiaJSBridgeUtil.getInstance()
                                        .dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/doctor/signList",
                                                jsonObject.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A non-String or non-JSON SDK result still produces a status 1
                                // reply, so every sign2 callback on this path answers the page.
                                handleDoctorRecipeSyncFail("/doctor/signList", 1, "SDK返回异常");
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            handleDoctorRecipeSyncFail("/doctor/signList", 1, "出异常了：" + e.getMessage());
        }
    }
    /**
     * 获取完处方信息后签名
     * @param uniqueId 处方ID
     */
    public void handleDoctorRecipeSync(int uniqueId) {
        // Signs one prescription in three steps: a client-id and certificate precondition, then
        // syncRecipe for the given id, then sign2 on the main thread for the id that syncRecipe
        // returns. The reply has the same shape as the batch signing reply but goes to
        // "/doctor/recipeSync".
        try {
            final String clientId = DoctorInfoStore.getInstance().getClientId();
            LogUtils.d(TAG, "==>handleDoctorRecipeSync clientId:"+clientId+" recipe_id:"+uniqueId);
            if (StringUtils.isEmpty(clientId) || !BjcaController.getInstance().existsCert2()) {
                handleDoctorRecipeSyncFail("/doctor/recipeSync", 1, "本地无clientid或者无证书");
                return ;
            }

            DoctorInfoStore.getInstance().syncRecipe(uniqueId, new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    try {
                        // A null syncRecipe result gives status 1 "获取uniqueId失败". A result whose
                        // uniqueId is empty or missing gives "获取uniqueId为空" further down.
                        if (result == null) {
                            handleDoctorRecipeSyncFail("/doctor/recipeSync", 1, "获取uniqueId失败");
                        } else {
                            String objStr = (String) result;
                            JSONObject object = new JSONObject(objStr);
                            // This local uniqueId hides the int parameter. The id handed to sign2
                            // is the string from the syncRecipe response, not the number the page
                            // sent.
                            String uniqueId = object.optString("uniqueId");
                            if (!StringUtils.isEmpty(uniqueId)) {
                                LogUtils.d(TAG, "handleDoctorRecipeSync接口成功:"+objStr);
                                final List<String> uniqueIdList = new ArrayList<>();
                                uniqueIdList.add(uniqueId);

                                // Read when syncRecipe answers, so the signing UI attaches to
                                // whatever activity is on top at that moment.
                                final Activity activity = ActivityStackManager.getInstance().getActivityStack().getTopActivity();
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        BjcaController.getInstance().sign2(activity, clientId, uniqueIdList, new ResultCallback() {
                                            @Override
                                            public void onResult(Object result) {

                                                try {
                                                    String resStr = (String) result;
                                                    JSONObject res = new JSONObject(resStr);
                                                    String status = res.optString("status");
                                                    String message = res.optString("message");
                                                    String stampPic = res.optString("stampPic");
                                                    String uniqueIds = res.optString("uniqueIds");
                                                    String failUniqueIds = res.optString("failUniqueIds");
                                                    // Same success rule as the batch path: only a status
                                                    // of exactly "0" leads to a status 0 reply; anything
                                                    // else becomes status 1 with the SDK message.
                                                    if (StringUtils.isEmpty(status) || "0".equals(status) == false) {
                                                        handleDoctorRecipeSyncFail("/doctor/recipeSync", 1, "SDK返回签名失败："+message);
                                                        return;
                                                    }
                                                    JSONObject jsonObject = new JSONObject();
                                                    LogUtils.d(TAG, "handleDoctorRecipeSync SDK成功:"+resStr);
                                                    try {
                                                        jsonObject.put("status", 0);
                                                        jsonObject.put("message", ""+message);
                                                        jsonObject.put("stampPic", ""+stampPic);
                                                        jsonObject.put("uniqueIds", ""+uniqueIds);
                                                        jsonObject.put("failUniqueIds", ""+failUniqueIds);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    OblaTiaJSBridgeUtil.getInstance()
                                                            .dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/doctor/recipeSync",
                                                                    jsonObject.toString());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    handleDoctorRecipeSyncFail("/doctor/recipeSync", 1, "SDK返回异常");
                                                }

                                            }
                                        });
                                    }
                                });
                            } else {
                                handleDoctorRecipeSyncFail("/doctor/recipeSync", 1, "获取uniqueId为空");
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions before syncRecipe is called are only printed. Unlike the batch path, no
            // failure reply is dispatched here.
            e.printStackTrace();
        }
    }
    ////////////////////////////// 数字签名接口 END   ///////////////////////
    ////////////////////////////////////// BJCA接口  END //////////////////////////////////////
}
