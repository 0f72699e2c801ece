/*
 * Hands out one PrefsWrapper per preference file name. The wrapper is created with the application
 * context on first request and cached in an ArrayMap for later calls. The map is created in the
 * private constructor of a lazily loaded singleton. getPrefs is synchronized, so concurrent first
 * requests for one name build only one wrapper.
 */
package app.common.util;

import android.support.v4.util.ArrayMap;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.sdk.core.LogUtils;

public class SharePrefManager {

    private ArrayMap<String, PrefsWrapper> instances;

    public static SharePrefManager getInstance() {
        return SharePrefManagerHolder.instance;
    }

    private static final class SharePrefManagerHolder {
        private static final SharePrefManager instance = new SharePrefManager();
    }

    private SharePrefManager() {
        initInstances();
    }

    private void initInstances() {
        if (instances == null) {
            instances = new ArrayMap<>();
        }
    }

    /**
     * 根据存储名称获取存储文件 PrefsWrapper
     */
    public synchronized PrefsWrapper getPrefs(String prefName) {
        PrefsWrapper sharePrefInstance = instances.get(prefName); // 查找已经存在的实例
        // If put throws, a warning is logged and the new wrapper is still returned but not cached,
        // so the next call for that name builds another one.
        if (sharePrefInstance == null) {
            sharePrefInstance = new PrefsWrapper(AppContextHolder.getContext(), prefName);
            try {
                instances.put(prefName, sharePrefInstance);
            } catch (Exception e) {
                LogUtils.warn("Robin", "=========== SharePrefInstance put ConcurrentModificationException ====");
            }
        }
        return sharePrefInstance;
    }


    /**
     * 存储名称
     */
    public static class PrefKeys {
        public static final String PREF_TIPS = "pref_tips";
        public static final String TODAY_TIPS_STYLE = "today_tips_style";
        public static final String PREPARE_STYLE = "prepare_style";
        public static final String PREPARE_IN = "prepare_in";
        public static final String EXT_INFO = "ext_info";
        public static final String MORE_EXT_INFO = "more_ext_info";
        public static final String PREGNANCY_RECORD_TOOLS_STATUS = "pregnancy_record_tools_status";
    }
}
