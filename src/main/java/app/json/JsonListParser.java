/*
 * Reads the named field of an org.json object as a string and, when it is present and not empty,
 * parses it with fastjson into a list of the given class; otherwise returns null.
 */
package app.json;

import com.alibaba.fastjson.JSON;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class JsonListParser {

    public static <T> List<T> parseList(JSONObject json, String name, Class<T> clazz) {
        if (json.has(name)) {
            String eventEntries = json.optString(name);
            if (!StringUtils.isEmpty(eventEntries)) {
                return JSON.parseArray(eventEntries,clazz);
            }
        }
        return null;
    }
}
