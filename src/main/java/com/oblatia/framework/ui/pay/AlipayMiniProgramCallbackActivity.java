/*
 * Receives the return from an Alipay payment through the launching Intent's data URI. It reads the
 * errCode and errStr query parameters, logs them with a readable status text, and maps them to a
 * result code that PayResultManager.dispatchPayResult sends on to the top web view. The activity
 * shows nothing of its own and calls finish() in every case, including when reading the URI
 * throws.
 */
package com.oblatia.framework.ui.pay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

/**
 * 支付宝跳转支付行为回调处理
 */

public class AlipayMiniProgramCallbackActivity extends AppCompatActivity {
    private String tag = "AlipayMiniProgramCallbackActivity";

    /**
     * Looks up the trimmed code in the given table. A null or blank code, or a code not in the
     * table, yields the fallback text; for example, " 1000 " trims to "1000" and returns the
     * cancel message.
     */
    private String getStatusMessage(String errCode, HashMap<String, String> map) {
        if (!TextUtils.isEmpty(errCode)) {
            errCode = errCode.trim();
        }
        String str = map.get(errCode);
        if (TextUtils.isEmpty(str)) {
            str = "状态不存在";
        }
        return str;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            Uri dataUri = intent.getData();

            // If the launching Intent carries no data URI, this line throws, the catch below
            // prints the error, and no result is dispatched.
            String errCode = dataUri.getQueryParameter("errCode");
            String errStr = dataUri.getQueryParameter("errStr");
            HashMap<String, String> map = new HashMap<>();
            map.put("0000", "支付请求发送成功。商户订单是否成功支付应该以商户后台收到支付结果。");
            map.put("1000", "用户取消支付");
            map.put("1001", "参数错误");
            map.put("1002", "网络连接错误");
            map.put("1003", "支付客户端未安装");
            map.put("2001", "订单处理中，支付结果未知(有可能已经支付成功)，请通过后台接口查询订单状态");
            map.put("2002", "订单号重复");
            map.put("2003", "订单支付失败");
            map.put("9999", "其他支付错误");

            String msg = "支付结果 ===》 " + "errCode = " + errCode + " ------ errStr = " + errStr + "\n 支付状态 ---> " + getStatusMessage(errCode, map);
            LogUtils.i(tag, msg);

            // 0：成功，-2：用户取消，其余为失败
            String code = "-1";
            // Only 0000 and 1000, matched ignoring case, get their own codes. Any other or missing
            // errCode stays -1, so 2001 (order still processing) is also reported as -1.
            if (!TextUtils.isEmpty(errCode)) {
                if (errCode.equalsIgnoreCase("0000")) {
                    code = "0";
                } else if (errCode.equalsIgnoreCase("1000")) {
                    code = "-2";
                }
            }
            // The result argument is always empty here, and errStr is passed through as the
            // message even when it is null.
            PayResultManager.getInstance().dispatchPayResult(code,errStr,"");
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
