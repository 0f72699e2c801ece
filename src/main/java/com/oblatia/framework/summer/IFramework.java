package com.oblatia.framework.summer;

import android.content.Context;

import com.oblatia.framework.imageuploader.UploadParams;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;

/**
 * The key matches com.oblatia.framework.summer.data.IFrameworkFunction, whose value names the class
 * that implements this interface.
 */
@ProtocolShadow("IFrameworkFunction")
public interface IFramework {
    /**
     * 当前环境的appid
     */
    int getAppId();

    /**
     * 获取主题id
     */
    int getThemeId();
    
    /**
     * 获取夜间模式
     */
    boolean isNightMode();

    /**
     * 获取oaid
     */
    String getOaid();

    /**
     * 获取当前为哪个app
     */
    int getMode();

    /**
     * 获取当前为app2 Mode的字符串
     */
    String getMode2();

    /**
     * Returns a string; callers read the format from the implementation.
     */
    String getBbDay();

    /**
     * 获取宝宝id
     */
    String getBBID();

    /**
     * 获取宝宝生日
     */
    String getBabyBirthday();
    
    /**
     * 获得我们自己的ID
     */
    long getVirtualUserId();
    
    /**
     * 获得接口的TOKEN
     */
    String getVirtualToken();

    /**
     * 提供真正的用户id
     */
    long getRealUserId();

    /**
     * 提供真正的 token
     */
    String getRealToken();

    /**
     * 显示toast
     */
    void showToastAction(Context context,String strid);

    /**
     * 是否开启广告推荐
     */
    boolean isOpenAdRecommand();
    
    /**
     * 是否开启个性化推荐
     */
    boolean isOpenPersonalRecommand();

    /**
     * 是否开启生态app间推荐
     */
    boolean isOpenEcoRecommend();

    /**
     * 当前年龄段是否是青少年模式
     * @return true：是，false：否
     */
    boolean isYoungMode();

    /**
     * 回调给业务侧，用于实现当发生oss上传失败时的动作
     * @param uploadParams 上传的参数
     * @param unUploadPicModel 包含上传错误时的信息
     * @param errorMsg 错误详细信息
     * @param newCallbackId 新的回调注册id
     */
    void onOssFail(UploadParams uploadParams, UnUploadPicModel unUploadPicModel,
                   String errorMsg, String newCallbackId);
}
