/*
 * What a finished popup passes to the next: whether it showed, plus extras.
 */
package com.oblatia.framework.ui.popup;

import java.util.HashMap;
import java.util.Map;

public class PopupResult {

    /**
     * 是否有展示
     */
    public boolean isShow = false;

    public Map<String, Object> extras = new HashMap<>();

}
