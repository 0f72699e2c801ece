/*
 * Holds one authentication result read from intent extras, plus the serial number set by the
 * caller; CountryHandler reads it through isSuccess and getMap.
 */
package com.oblatia.framework.share.sdk.country;

import android.content.Intent;
import android.support.annotation.Keep;

import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

/**
 * wh_au的认证结果
 */
@Keep
public class CountryResp {
    public String resultCode; //认证结果code
    public String resultDesc; //认证结果描述
    public String idCardAuthData;// 生物/实名认证数据
    public String certPwdData; //证书密码
    public String verifyData; //验证结果码
    public String extrasData; //扩展字段
    public String bizSeq; //调用授权流水号
    public CountryResp(){

    }

    public HashMap getMap(){
        // A new map keyed by field name with all seven fields; missing extras appear as null
        // values, not absent keys.
        HashMap mHashMap = new HashMap();
        mHashMap.put("resultCode",resultCode);
        mHashMap.put("resultDesc", resultDesc);
        mHashMap.put("idCardAuthData", idCardAuthData);
        mHashMap.put("certPwdData", certPwdData);
        mHashMap.put("verifyData", verifyData);
        mHashMap.put("extrasData", extrasData);
        mHashMap.put("bizSeq", bizSeq);
        return mHashMap;
    }

    public boolean isSuccess(){
        // Null or empty codes fail; otherwise only the exact code "C0000000" counts as success.
        if(StringUtils.isEmpty(resultCode)){
            return false;
        }else{
            return "C0000000".equals(resultCode);
        }
    }


    public CountryResp(Intent intent){
        // A null intent leaves every field null; bizSeq is never read from the intent and must be
        // set afterwards.
        if(intent!=null){
            resultCode = intent.getStringExtra("resultCode");
            resultDesc = intent.getStringExtra("resultDesc");
            idCardAuthData = intent.getStringExtra("idCardAuthData");
            certPwdData = intent.getStringExtra("certPwdData");
            verifyData  = intent.getStringExtra("verifyData");
            extrasData  = intent.getStringExtra("extrasData");
        }
    }
}
