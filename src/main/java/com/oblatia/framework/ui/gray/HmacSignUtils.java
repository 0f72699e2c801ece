/*
 * Produces HMAC-SHA1 signatures over UTF-8 strings, in three forms: Base64 without line breaks,
 * raw bytes or lowercase hex. It also builds the text to sign. buildSortedQuery canonicalises a
 * URL's query by sorting the parameter names, and getShareSign signs a fixed sequence of user and
 * device fields plus a timestamp. Failures are swallowed: the Base64 and share paths return an
 * empty string, and the bytes and hex paths return null.
 */
package com.oblatia.framework.ui.gray;

import android.net.Uri;
import android.util.Base64;

import com.velmefen.securitysdk.SecuritySDK;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.devicedns.DeviceDnsManager;
import com.oblatia.sdk.core.Base64Utils;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSignUtils {

    private static final String TAG = "HmacSha1Utils";
    private static final String ALGORITHM = "HmacSHA1";
    private static final String CHARSET = "UTF-8";
    /**
     * Looked up once, during class initialisation.
     */
    public static final String newsKey = SecuritySDK.getInstance().getSecret("KEY_HMAC_NEWS");


    /**
     * Writes two lowercase hex digits per byte. %x formats a byte as unsigned, so the bytes {0x0A,
     * -1} become "0aff".
     */
    private static String bytesToHex(byte[] bytes) {

        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * HmacSHA1签名
     *
     * @param data       待签名原文
     * @param hmacSecret 签名密钥
     * @return 签名
     */
    public static String hmacSha1Encoded(String data, String hmacSecret) {
        // The empty string is the failure result, for example when data or hmacSecret is null.
        String result = "";
        try {
            // 获取签名算法
            byte[] hmacsecrets = hmacSecret.getBytes(CHARSET);

            SecretKeySpec secret = new SecretKeySpec(hmacsecrets, ALGORITHM);
            Mac mac = Mac.getInstance(ALGORITHM);
            // 初始化签名算法
            mac.init(secret);
            // 签名
            byte[] encoded = mac.doFinal(data.getBytes(CHARSET));
            result = Base64Utils.encodeToString(encoded, Base64.NO_WRAP);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] hmacSha1Bytes(String data, String hmacSecret) {
        try {
            // 获取签名算法
            byte[] hmacsecrets = hmacSecret.getBytes("UTF-8");
            SecretKeySpec secret = new SecretKeySpec(hmacsecrets, ALGORITHM);
            Mac mac = Mac.getInstance(ALGORITHM);
            // 初始化签名算法
            mac.init(secret);
            // 签名
            return mac.doFinal(data.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null on any failure, unlike hmacSha1Encoded, which returns an empty string.
        return null;
    }

    /**
     * Sorts by name through a TreeMap. getQueryParameter returns the first value of a repeated
     * name, so duplicates collapse to one entry, and values come back decoded and are not
     * re-encoded. A query b=2&a=1 yields a=1&b=2. A URL with no query gives an empty string, and a
     * null or empty url is returned as given.
     */
    public static String buildSortedQuery(String url) {
        if (StringUtils.isEmpty(url))
            return url;
        Uri uri = Uri.parse(url);
        Set<String> names = uri.getQueryParameterNames();
        TreeMap<String, String> map = new TreeMap<String, String>();
        for (String name : names) {
            map.put(name, uri.getQueryParameter(name));
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // Drops the trailing '&'.
        String result = builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
        LogUtils.i(TAG, "result:" + result);
        return result;
    }

    public static String getShareSign(String encryptKey, long timestamp) {
        try {
            StringBuilder builder = new StringBuilder();
            long uid = UserManager.getInstance().getUserId();
            // Field names and order are fixed, not sorted: uid, dna, openudid, ua, timestamp,
            // joined as name=value with '&'. The result is signed with encryptKey and returned as
            // Base64.
            builder.append("uid").append("=").append(uid).append("&")
                    .append("dna").append("=").append(DeviceDnsManager.getInstance().getDna()).append("&")
                    .append("openudid").append("=").append(DeviceUtils2.getOpenUdid(AppContextHolder.getContext())).append("&")
                    .append("ua").append("=").append(DeviceUtils2.getCachedDeviceModel()).append("&")
                    .append("timestamp").append("=").append(timestamp);

            LogUtils.d(TAG, "getShareSign :" + builder.toString());
            String result = hmacSha1Encoded(builder.toString(), encryptKey);
            LogUtils.d(TAG, "getShareSign result:" + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same MAC as hmacSha1Encoded, but hex-encoded through bytesToHex.
     */
    public static String hmacSha1Hex(String data, String key) {
        try {
            byte[] secretBytes = key.getBytes("UTF-8");
            SecretKeySpec secretKeySpec = new SecretKeySpec(secretBytes, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(secretKeySpec);
            return bytesToHex(mac.doFinal(data.getBytes("UTF-8")));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
