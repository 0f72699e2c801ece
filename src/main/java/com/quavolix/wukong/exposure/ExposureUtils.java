/*
 * Static helpers shared by the exposure managers: a refresh timer and checks on an entity's type
 * and view reference. needsRefresh measures the time since the stamp set by resetRefreshTime
 * against an interval that setRefreshInterval can change.
 */
package com.quavolix.wukong.exposure;

import android.view.View;

import com.quavolix.wukong.analytics.entity.AnalyticsEntity;
import com.quavolix.wukong.analytics.entity.QuavolixBiType;

public class ExposureUtils {
    private static long lastRefreshTime = 0;
    private static long refreshIntervalMs = 4000;

    public static boolean needsRefresh() {
        int pageSize = PageManager.getInstance().countPageEntries();
        // Example with the default 4000 ms: a stamp at 10000 and a call at 14001 give true, and an
        // empty page store gives true at any time.
        return pageSize <= 0 || (System.currentTimeMillis() - lastRefreshTime > refreshIntervalMs);
    }

    public static boolean isInvalid(AnalyticsEntity entity) {
        if (entity == null) {
            return true;
        }
        View view = entity.viewRef.get();
        // Only the unique type fails on a cleared view reference; other types pass without a view.
        if (view == null && entity.type == QuavolixBiType.TYPE_EXPOSURE_UNIQUE) {
            return true;
        }
        return false;
    }

    public static boolean isExposed(AnalyticsEntity entity) {
        // Unique and repeat types always count, while real-time types count only while visible.
        return entity.type == QuavolixBiType.TYPE_EXPOSURE_UNIQUE ||
                entity.type == QuavolixBiType.TYPE_EXPOSURE_REPEAT ||
                (entity.type == QuavolixBiType.TYPE_EXPOSURE_REAL_TIME && entity.visible) ||
                (entity.type == QuavolixBiType.TYPE_EXPOSURE_REAL_TIME_UNIQUE && entity.visible);
    }

    public static void setRefreshInterval(long refreshIntervalMs) {
        ExposureUtils.refreshIntervalMs = refreshIntervalMs;
    }

    /** The next needsRefresh answers true. */
    public static void reset() {
        ExposureUtils.lastRefreshTime = 0;
    }

    public static void resetRefreshTime() {
        ExposureUtils.lastRefreshTime = System.currentTimeMillis();
    }
}
