package com.oblatia.framework.ui.callback;

/**
 * 调用后通知一个布尔值
 */
public interface BooleanCallback {
    /**
     * 通用的Boolean结构回调
     */
    public void onBoolean(boolean result);
}
