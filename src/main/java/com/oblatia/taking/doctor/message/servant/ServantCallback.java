/*
 * Callbacks that hand back loaded data and request loadYouziInfo.
 */
package com.oblatia.taking.doctor.message.servant;

/**
 * 管家回调接口
 */
public interface ServantCallback {
    void onLoadResult(Object data);//加载数据回调
    void loadYouziInfo();//加载柚姑娘信息
}
