/*
 * Decides whether the current device is blocked, using the model, manufacturer and SDK level
 * checked against remote config lists. Built-in default model and manufacturer values are merged
 * into the configured lists first. The device is blocked if any one of three rules matches, shown
 * in isForbiddenDevice.
 */
package com.velmefen.seeyou.ui.support;

import android.os.Build;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.config.ConfigCenter;
import com.oblatia.sdk.core.StringUtils;

public class ForbiddenTechChecker {

    private static final String APPTECH_GROUP = "apptech";
    private static final String FORBIDDEN_TEC_GROUP = "forbiddentecentsdk";

    /**
     * 将下发的配置值与默认值合并
     *
     * @param oldString 默认值
     * @param newString 下发的配置值
     * @return 合并后的值
     */
    private static String mergeValues(String oldString,String newString){
        // Returns the default when the configured value is empty. Returns the configured value
        // alone when it already contains the default as a substring. Otherwise returns both joined
        // by a comma, so "A" and "B" give "A,B".
        String value = oldString;
        if (StringUtils.isEmpty(newString)) {

        }else if (StringUtils.isNotEmpty(newString)){
            if(!newString.contains(oldString)){
                value = oldString+","+newString;
            }else{
                value = newString;
            }

        }else{
            value = newString;
        }
        return value;
    }

    /**
     * 判断 sdk_version 是否在 SDK_VERSION_LIST 列表中
     *
     * @param SDK_VERSION_LIST
     * @return
     */
    private static boolean isSdkVersionListed(String SDK_VERSION_LIST) {
        boolean isSdkVersionListed = false;
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        if (StringUtils.isNotEmpty(SDK_VERSION_LIST)) {
            // Items are compared exactly as they appear, with no trimming, so "23, 24" matches SDK
            // 23 but not 24 because the second item is " 24".
            String[] sdkVersionList = SDK_VERSION_LIST.split(",");
            if (sdkVersionList != null && sdkVersionList.length > 0) {
                for (String sv : sdkVersionList) {
                    if (sv.equals(String.valueOf(sdkVersion))) {
                        isSdkVersionListed = true;
                        break;
                    }
                }
            }
        }
        return isSdkVersionListed;
    }

    /**
     * 判断当前机型是否再禁止
     *
     * @return
     */
    public static boolean isForbiddenDevice() {
        String model = android.os.Build.MODEL;// 型号
        String manufacturer = android.os.Build.MANUFACTURER;//手机品牌厂商

        String FORBIDDEN_TEC_MODEL = ConfigCenter.getInstance().getConfigString(AppContextHolder.getContext(),
                APPTECH_GROUP, FORBIDDEN_TEC_GROUP, "model");
        String FORBIDDEN_TEC_MANUFACTURER = ConfigCenter.getInstance().getConfigString(AppContextHolder.getContext(),
                APPTECH_GROUP, FORBIDDEN_TEC_GROUP, "manufacturer");
        String FORBIDDEN_TEC_VERSION_VALUES = ConfigCenter.getInstance().getConfigString(AppContextHolder.getContext(),
                APPTECH_GROUP,FORBIDDEN_TEC_GROUP, "version");
        String FORBIDDEN_TEC_DISABLE_VERSION_VALUES = ConfigCenter.getInstance().getConfigString(AppContextHolder.getContext(),
                APPTECH_GROUP,FORBIDDEN_TEC_GROUP, "disable_version");
        String FORBIDDEN_TEC_DISABLE_MANUFACTURER_VALUES = ConfigCenter.getInstance().getConfigString(AppContextHolder.getContext(),
                APPTECH_GROUP,FORBIDDEN_TEC_GROUP, "disable_manufacturer");


        // 默认禁止的机型和厂商，与下发的配置合并
        String HARDCODE_FORBIDDEN_TEC_MODEL = "ALI-AN00";
        String HARDCODE_FORBIDDEN_TEC_MANUFACTURER = "HONOR";

        FORBIDDEN_TEC_MODEL = mergeValues(HARDCODE_FORBIDDEN_TEC_MODEL,FORBIDDEN_TEC_MODEL);
        FORBIDDEN_TEC_MANUFACTURER = mergeValues(HARDCODE_FORBIDDEN_TEC_MANUFACTURER,FORBIDDEN_TEC_MANUFACTURER);

        /**********  分割线，下面逻辑都是跟FORBIDDEN_TEC_DISABLE_VERSION_VALUES 相关  **************/
        boolean disableVersion = false;
        if(StringUtils.isNotEmpty(FORBIDDEN_TEC_DISABLE_VERSION_VALUES)){
            disableVersion = isSdkVersionListed(FORBIDDEN_TEC_DISABLE_VERSION_VALUES);
        }

        /**********  分割线，下面逻辑都是跟FORBIDDEN_TEC_DISABLE_MANUFACTURER_VALUES 相关  **************/

        boolean disableManufacturer = false;
        if(StringUtils.isNotEmpty(FORBIDDEN_TEC_DISABLE_MANUFACTURER_VALUES)){
            // Substring containment on the raw config string, not a match against each
            // comma-separated item.
            disableManufacturer = FORBIDDEN_TEC_DISABLE_MANUFACTURER_VALUES.contains(manufacturer);
        }

        /**********  分割线，下面逻辑都是跟FORBIDDEN_TEC_VALUES 相关  **************/
        boolean disableModelManufacturerVersion = false;
        // A non-empty version list adds an SDK condition. Without it, matching both model and
        // manufacturer is enough.
        if (StringUtils.isNotEmpty(FORBIDDEN_TEC_VERSION_VALUES)) {
            // contains checks substrings of the merged comma-joined list, so a model that is part
            // of a listed entry also matches.
            disableModelManufacturerVersion = FORBIDDEN_TEC_MODEL.contains(model) &&
                    FORBIDDEN_TEC_MANUFACTURER.contains(manufacturer) &&
                    isSdkVersionListed(FORBIDDEN_TEC_VERSION_VALUES);
        } else {
            disableModelManufacturerVersion = FORBIDDEN_TEC_MODEL.contains(model) &&
                    FORBIDDEN_TEC_MANUFACTURER.contains(manufacturer);

        }

        // The three rules are independent: any one of them blocks the device.
        return disableVersion || disableManufacturer || disableModelManufacturerVersion;
    }
}
