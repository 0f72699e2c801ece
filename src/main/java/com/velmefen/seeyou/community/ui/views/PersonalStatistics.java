package com.velmefen.seeyou.community.ui.views;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.statistics.StatisticsManager;

import java.util.HashMap;

/**
 * Every event is posted to "/event" through StatisticsManager.
 */
public class PersonalStatistics {

    /**
     * "查看我的XX"上报
     * @param action 1-曝光，2-点击
     * @param fuid 目标用户 id
     * @param pendantId 挂件 id
     */
    public static void logMineWidgetClick(int action, String fuid, long pendantId) {
        sendEvent("grzy_ckwdgj", action, fuid, pendantId);
    }

    /**
     * "获取XX"上报
     * @param action 1-曝光 2- 点击
     * @param fuid 目标用户 id
     * @param pendantId 挂件 id
     */
    public static void logGetWidgetClick(int action, String fuid, long pendantId) {
        sendEvent("grzy_hqtkgj", action, fuid, pendantId);
    }

    /**
     * the common operation of send event
     */
    private static void sendEvent(String event, int action, String fuid, long pendantId) {
        // info_id is added only for a positive pendantId, so 0 (no pendant) leaves the field out.
        HashMap<String, Object> params = new HashMap<>();
        params.put("event", event);
        params.put("action", action);
        params.put("fuid", fuid);
        if (pendantId > 0) {
            params.put("info_id", pendantId);
        }
        StatisticsManager.getInstance(AppContextHolder.getContext())
                .postEvent("/event", params);
    }

    /**
     * 上报 dsq_grzy_rwzx 事件
     */
    public static void logTaskCenterClick(int action, String publicType) {
        // This event carries no fuid or info_id. public_type is sent as given.
        HashMap<String, Object> params = new HashMap<>();
        params.put("event", "dsq_grzy_rwzx");
        params.put("action", action);
        params.put("public_type", publicType);
        StatisticsManager.getInstance(AppContextHolder.getContext())
                .postEvent("/event", params);
    }

    /**
     * 上报 grzy_gjq 事件
     * @param fuid 目标用户 id
     * @param pendantId 挂件 id
     */
    public static void logWidgetEntryClick(int action, String fuid, long pendantId) {
        sendEvent("grzy_gjq", action, fuid, pendantId);
    }
}
