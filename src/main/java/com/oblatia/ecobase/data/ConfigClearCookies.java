package com.oblatia.ecobase.data;

import java.io.Serializable;
import java.util.List;

/** The shop config's "clear_taobao_cookies": the pages opened with the Taobao cookies cleared. */
public class ConfigClearCookies implements Serializable {
    private List<String> clear_taobao_cookies_list;

    public List<String> getClear_taobao_cookies_list() {
        return clear_taobao_cookies_list;
    }

    public void setClear_taobao_cookies_list(List<String> list) {
        this.clear_taobao_cookies_list = list;
    }
}
