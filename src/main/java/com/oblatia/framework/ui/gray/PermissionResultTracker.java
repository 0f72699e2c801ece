/*
 * Records the results of a runtime permission request and reports one of them as a statistics
 * event. onRequestPermissionsResult stores each grant result. When the caller flags a pending
 * resume, reporting waits for checkPermissionStatus, which first re-reads every stored
 * permission's current state; otherwise it reports at once. Each report sends an allowed or
 * not-allowed label, then clears the map.
 */
package com.oblatia.framework.ui.gray;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.statistics.StatisticsAgent;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class PermissionResultTracker {

    /**
     * Class initialization of the holder creates the singleton exactly once, on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        static PermissionResultTracker instance = new PermissionResultTracker();
    }

    public static PermissionResultTracker getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Set by onRequestPermissionsResult and cleared by every checkPermissionStatus call.
     */
    private boolean reportPending;
    private HashMap<String, Integer> permissionResults = new HashMap<>();

    private PermissionResultTracker() {

    }

    /**
     * 配置Ga上传参数
     */
    private Map<String, String> buildGaParams(String permission) {
        Map<String, String> params = new HashMap<>();
        String value = "";
        if (permissionResults.get(permission) == PackageManager.PERMISSION_GRANTED) {
            value = "允许";
        } else {
            value = "不允许";
        }
        params.put("来源", value);
        LogUtils.log("PermissionsGaHelper", "key=" + permission + " value=" + value);
        return params;
    }

    /**
     * 上报权限弹窗结果
     */
    private void reportPermissionResults() {
        // Only one event is sent per report, in priority order read storage, write storage, coarse
        // location, fine location. A request for both storage and location therefore reports only
        // the storage result.
        if (permissionResults.containsKey(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            StatisticsAgent.onEvent(AppContextHolder.getContext(), "xctcdj", buildGaParams(Manifest.permission.READ_EXTERNAL_STORAGE));
        } else if (permissionResults.containsKey(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            StatisticsAgent.onEvent(AppContextHolder.getContext(), "xctcdj", buildGaParams(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        } else if (permissionResults.containsKey(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            StatisticsAgent.onEvent(AppContextHolder.getContext(), "dlwztc", buildGaParams(Manifest.permission.ACCESS_COARSE_LOCATION));
        } else if (permissionResults.containsKey(Manifest.permission.ACCESS_FINE_LOCATION)) {
            StatisticsAgent.onEvent(AppContextHolder.getContext(), "dlwztc", buildGaParams(Manifest.permission.ACCESS_FINE_LOCATION));
        }
        permissionResults.clear();
    }

    /**
     * 重新获取已记录权限的当前授权状态并上报
     */
    @Cost
    public void checkPermissionStatus() {
        if (reportPending) {
            // Putting onto existing keys does not change the map's structure, so updating during
            // iteration is allowed. The report then reflects the state at check time rather than
            // the dialog result.
            for (Map.Entry<String, Integer> pair : permissionResults.entrySet()) {
                int permissionState = ContextCompat.checkSelfPermission(AppContextHolder.getContext(), pair.getKey());
                permissionResults.put(pair.getKey(), permissionState);
            }
            reportPermissionResults();
        }
        reportPending = false;
    }

    public void onRequestPermissionsResult(String[] permissions, int[] grantResults, boolean onResumePending) {
        reportPending = onResumePending;
        permissionResults.clear();
        // grantResults must be at least as long as permissions; a duplicate permission keeps its
        // last result.
        for (int i = 0, size = permissions.length; i < size; i++) {
            String permission = permissions[i];
            permissionResults.put(permission, grantResults[i]);
        }
        if (!onResumePending) {
            reportPermissionResults();
        }
    }
}
