/*
 * Reads the web page addresses for the avatar frame pages and the task center from ConfigCenter,
 * fetching the current value with the application context on each call. All four lookups are under
 * the community group. The three frame pages share the pendant_config section and differ only by
 * key, while the task center reads the url key of the task_center section.
 */
package app.common.util;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.config.ConfigCenter;

/**
 * 头像框 URL 配置
 */
public class PendantConfigUrls {

    /**
     * The constants are the group, section and key, passed to getConfigString in that order.
     */
    private static final String COMMUNITY_GROUP = "community";
    private static final String PENDANT_CONFIG_GROUP = "pendant_config";

    private static final String GET_PENDANT_URL_KEY = "get_pendant_url";
    private static final String MY_PENDANT_URL_KEY = "my_pendant_url";
    private static final String MY_PENDANT_WALL_URL_KEY = "my_pendant_wall_url";

    private static final String TASK_CENTER_GROUP = "task_center";

    private static final String URL_KEY = "url";

    /**
     * 获取头像框的地址
     */
    public static String getPendantUrl() {
        return ConfigCenter.getInstance().getConfigString(AppContextHolder.getContext(), COMMUNITY_GROUP, PENDANT_CONFIG_GROUP, GET_PENDANT_URL_KEY);
    }

    /**
     * 我的头像框地址
     */
    public static String getMyPendantUrl() {
        return ConfigCenter.getInstance().getConfigString(AppContextHolder.getContext(), COMMUNITY_GROUP, PENDANT_CONFIG_GROUP, MY_PENDANT_URL_KEY);
    }

    /**
     * 我的头像框墙地址
     */
    public static String getMyPendantWallUrl() {
        return ConfigCenter.getInstance().getConfigString(AppContextHolder.getContext(), COMMUNITY_GROUP, PENDANT_CONFIG_GROUP, MY_PENDANT_WALL_URL_KEY);
    }

    /**
     * 任务中心地址
     */
    public static String getTaskCenterUrl() {
        return ConfigCenter.getInstance().getConfigString(AppContextHolder.getContext(), COMMUNITY_GROUP, TASK_CENTER_GROUP, URL_KEY);
    }
}
