package com.oblatia.framework.ui.protocol;

import com.oblatia.framework.ui.webview.protocol.Schema;
import com.oblatia.sdk.core.StringUtils;

public class BaseCommomProtocol {


    boolean isDilutionUrl(String url) {
        if (StringUtils.isEmpty(url)) return false;

        return !url.startsWith("http") && (url.startsWith("oblatia:///") || Schema.isQuavolixAppSchema(url));
    }

}
