package com.oblatia.framework.http;

import com.oblatia.framework.context.AppContextHolder;

import org.json.JSONObject;

import java.util.Map;

/**
 * Gives a page the common parameters the app's requests carry (channel, source, mode, user
 * agent, version, device...), as DefaultHttpProtocol builds them; transport and sign-in headers
 * are left out.
 */
public class HttpHelper {
    private static final HttpHelper INSTANCE = new HttpHelper();

    public static HttpHelper getInstance() {
        return INSTANCE;
    }

    /** Adds the common parameters json does not have yet and returns it. */
    public JSONObject appendCommonParams(JSONObject json, Map<String, String> extra) {
        if (json == null) {
            json = new JSONObject();
        }
        try {
            Map<String, String> headers = new DefaultHttpProtocol(AppContextHolder.getContext()).buildHeaders();
            if (extra != null) {
                headers.putAll(extra);
            }
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                if (key == null || json.has(key) || key.startsWith("Accept") || key.startsWith("Authorization")
                        || key.equals("Connection") || key.equals("Content-Signature")) {
                    continue;
                }
                json.put(key, entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
