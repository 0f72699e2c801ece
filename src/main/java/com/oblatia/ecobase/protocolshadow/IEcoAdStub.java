package com.oblatia.ecobase.protocolshadow;

import android.app.Activity;

import com.oblatia.ecobase.listener.AdLoadListener;
import com.oblatia.framework.summer.ProtocolShadow;

/**
 * 广告协议接口
 */
@ProtocolShadow("EcoAd")
public interface IEcoAdStub {

    /**
     * 请求获取广告参数
     */
    void loadAdView(Activity activity, int storeId, AdLoadListener listener);

    /**
     * 显示广告
     */
    void showAd();

}
