/*
 * Collects account, platform and other fields for a security request and turns them into a URL
 * query string. Every setter stores its field and also records it under its wire key in a
 * key-sorted map. buildQueryString walks that map in key order. The password setter stores an
 * encrypted value.
 */
package com.velmefen.seeyou.account.safe.bean;

import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.task.BaseTask;
import com.oblatia.sdk.core.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class SafeRequestParams {
    private BaseTask callback;
    private String account;
    private String password;
    private String expires;
    private String nationCode;
    private String unionId;
    private String platform;
    private String charset = "UTF-8";

    /**
     * TreeMap keeps keys sorted, so the query order follows key names rather than the order in
     * which the setters ran.
     */
    private TreeMap<String, String> params = new TreeMap<>();

    public SafeRequestParams(String account, String platform, BaseTask callback) {
        this.callback = callback;
        setAccount(account);
        setPlatform(platform);
    }

    public SafeRequestParams(String account, String platform, String password, String expires, String nationCode, String unionId, BaseTask callback) {
        setAccount(account);
        setPlatform(platform);
        setPassword(password);
        setExpires(expires);
        setNationCode(nationCode);
        setUnionId(unionId);
        this.callback = callback;
    }

    public String getAccount() {
        return account;
    }

    public BaseTask getCallback() {
        return callback;
    }

    public String getExpires() {
        return expires;
    }

    public String getNationCode() {
        return nationCode;
    }

    public String getPassword() {
        return password;
    }

    public String getPlatform() {
        return platform;
    }

    public String getUnionId() {
        return unionId;
    }

    /**
     * With equal false, the first written pair is prefixed by "?"; with equal true, by "&". Every
     * later pair gets "&", and empty values are skipped. For account "a", platform "p" and an
     * empty password, equal false gives "?account=a&platform=p" and equal true gives
     * "&account=a&platform=p". An empty map gives "".
     */
    public String buildQueryString(boolean equal) {
        StringBuilder paramsBuilder = new StringBuilder();
        if (params.size() > 0) {
            Boolean hasParamedAppended = null;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (StringUtils.isEmpty(value)) {
                    //value为空的不拼接url
                    continue;
                }
                // hasParamedAppended is true only for the first pair actually written and then
                // turns false, so skipped empty values do not use up the "?" slot.
                if (null == hasParamedAppended) {
                    hasParamedAppended = true;
                }
                if(!equal && hasParamedAppended) {
                    paramsBuilder.append("?");
                } else {
                    paramsBuilder.append("&");
                }
                try {
                    // Key and value are both URL-encoded with the charset field, UTF-8.
                    paramsBuilder.append(URLEncoder.encode(key, charset)).append("=").append(URLEncoder.encode(value, charset));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (hasParamedAppended) {
                    hasParamedAppended = false;
                }
            }
        }
        return paramsBuilder.toString();
    }

    public void setAccount(String account) {
        this.account = account;
        params.put("account", account);
    }

    public void setCallback(BaseTask callback) {
        this.callback = callback;
    }

    public void setExpires(String expires) {
        this.expires = expires;
        params.put("expires", expires);
    }

    public void setNationCode(String nationCode) {
        this.nationCode = nationCode;
        params.put("nation_code", nationCode);
    }

    public void setPassword(String password) {
        try {
            this.password = AccountManager.getInstance().encryptPassword(password);

        } catch (Exception e) {
            // If encryption throws, an empty password is stored, and buildQueryString then leaves
            // the password out of the query.
            this.password = "";
        }
        params.put("password", this.password);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
        params.put("platform", platform);
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
        params.put("unionid", unionId);
    }
}
