/*
 * Callback that receives a boolean and a string together in one call.
 */
package com.oblatia.framework.ui.callback;

/**
 * 传递一个布尔值，和一个字符串值
 */
public interface BooleanStringCallback {
    public void onBooleanString(boolean value, String str);
}
