/*
 * Resolves the hosts and paths used by the multipart upload steps, taking them from the
 * "my_oss_ip" config entry when present and from built-in defaults otherwise. Default hosts get an
 * environment prefix from ConfigManager. Every lookup reads the config again instead of caching
 * it.
 */
package com.oblatia.framework.imageuploader.oblatia;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.http.HostRegistry;
import com.oblatia.framework.summer.IConfig;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

public class OssUrls {
    /**
     * The start, upload and merge paths are appended to the chosen host by getUploadInfo,
     * uploadPart and requestUploadUrl respectively.
     */
    private static  String startPath = "/multipart/start";
    private static  String uploadPath = "/multipart/upload";
    private static  String mergePath = "/multipart/merge";
    private static String host = "upload.uploader.example";
    private static String quicHost = "qupload.uploader.example";

    /**
     * Returns "test-" in test builds, "yf-" in pre-release builds, and "" otherwise or when the
     * config lookup throws; the test check comes first.
     */
    private static String getEnvPrefix() {
        try {
            if (ConfigManager.getInstance(AppContextHolder.getContext()).isTest()) {
                return "test-";
            } else if (ConfigManager.getInstance(AppContextHolder.getContext()).isPreRelease()) {
                return "yf-";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the prefixed default host only when a configured host exists, otherwise null. In a
     * test build this gives "test-upload.uploader.example". It becomes the Host header while
     * getUploadUrl points at the configured host.
     */
    public static String getUploadHost() {
        if(!StringUtils.isEmpty(getConfiguredHost())){
            return getEnvPrefix() + host;
        }
        return null;
    }
    public static String getUploadUrl() {
        String configuredHost = getConfiguredHost();
        if (!StringUtils.isEmpty(configuredHost)) {
            return configuredHost;
        } else {
            return "https://" + getEnvPrefix() + host;
        }
    }

    /**
     * Reads list.host of the "my_oss_ip" entry and registers any non-empty value with HostRegistry
     * on every call. Returns "" when list has no host, and null when the entry or list is absent
     * or the lookup throws.
     */
    private static String getConfiguredHost(){
        try {
            com.oblatia.framework.summer.ProtocolInterpreter protocolInterpreter = ProtocolInterpreter.getDefault();
            IConfig iconfig = protocolInterpreter.create(IConfig.class);
            JSONObject jsonObject = iconfig.getValue(AppContextHolder.getContext(), "my_oss_ip");
            if (jsonObject != null) {
                JSONObject resultObject = jsonObject.optJSONObject("list");
                if (resultObject != null) {
                    String configuredHost = resultObject.optString("host");
                    if (!StringUtils.isEmpty(configuredHost)) {
                        HostRegistry.getInstance().register(configuredHost);
                    }
                    return configuredHost;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  null;
    }


    /**
     * Returns {quic_ip, quic_host} from the same entry. Both slots stay null when the entry or
     * list is missing or the lookup fails, and a slot is "" when only its key is missing.
     */
    private static String [] getQuicConfig(){
        String [] hosts=new String[2];
        try {
            com.oblatia.framework.summer.ProtocolInterpreter protocolInterpreter = ProtocolInterpreter.getDefault();
            IConfig iconfig = protocolInterpreter.create(IConfig.class);
            JSONObject jsonObject = iconfig.getValue(AppContextHolder.getContext(), "my_oss_ip");
            if (jsonObject != null) {
                JSONObject resultObject = jsonObject.optJSONObject("list");
                if (resultObject != null) {
                    hosts[0]= resultObject.optString("quic_ip");
                    hosts[1] = resultObject.optString("quic_host");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hosts;
    }


    /**
     * Uses the configured quic_host when it is non-empty and the default QUIC host otherwise. Both
     * get the scheme and environment prefix, unlike a configured host returned by getUploadUrl.
     */
    public static String getQuicUploadUrl() {
        String [] quicConfig=getQuicConfig();
        if(quicConfig!=null&&!StringUtils.isEmpty(quicConfig[1])){
            String quicHostUrl = quicConfig[1];
            return "https://" +getEnvPrefix() + quicHostUrl;
        }
        return "https://" +getEnvPrefix() + quicHost;
    }
    public static String getUploadPath() {
        return uploadPath;
    }
    public static String getMergePath() {
        return mergePath;
    }
    public static String getStartPath() {
        return startPath;
    }

    /**
     * True only when quic_host is non-empty; quic_ip has no effect on the result.
     */
    public static boolean isQuicEnabled() {
        try {
            String [] quicConfig=getQuicConfig();
            if(quicConfig!=null&&!StringUtils.isEmpty(quicConfig[1])){
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    public static String getAlternateHost(){
        return null;
    }

}
