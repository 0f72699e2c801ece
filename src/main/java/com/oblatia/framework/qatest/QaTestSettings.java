/*
 * Holds the two flags QaTestController checks before reporting events.
 */
package com.oblatia.framework.qatest;

/**
 * QaTest统计参数相关配置
 */
public class QaTestSettings {
    public boolean enabled = false;
    //是否只上传page相关事件
    public boolean pageOnly = false;
}
