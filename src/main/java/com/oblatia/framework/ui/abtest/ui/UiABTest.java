package com.oblatia.framework.ui.abtest.ui;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A page's UI experiment: its experiment key, the name under which the page's stay time is
 * reported, and extra params sent with it.
 */
public class UiABTest implements Serializable {
    public String exp_key;
    public String time_key;
    public HashMap<String, Object> params;
}
