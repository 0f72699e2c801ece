package com.oblatia.app.common.abtest.bean;

import java.util.HashMap;

/**
 * One experiment statistics record: the experiment, the action, and an optional event (floor, name,
 * value; -1 and empty mean unset) with extra params.
 */
public class ABTestPostBean {
    public ABTestBean.ABTestAlias experiment;
    public int action;
    public int floor = -1;
    public String name;
    public String value;
    public HashMap<String, Object> params;
}
