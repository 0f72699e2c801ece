package com.oblatia.dilutions.parser;

import com.alibaba.fastjson.JSONObject;
import com.oblatia.dilutions.utils.DilutionsUtil;

/**
 * A route URI's params under the name the URI call helper uses: DilutionsUtil.getParams.
 */
public class DilutionsUriParser {
    public static JSONObject parseParams(String uri) {
        return DilutionsUtil.getParams(uri);
    }
}
