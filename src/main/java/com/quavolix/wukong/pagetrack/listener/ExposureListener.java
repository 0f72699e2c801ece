package com.quavolix.wukong.pagetrack.listener;

import com.quavolix.wukong.analytics.entity.AnalyticsEntity;

/**
 * Told when a tracked view is exposed (exposed true) or, for the real-time types, hidden again
 * (false). The page code implements it under several method names: onExposure or onExposed for
 * the report, and one of interceptExposure, isIntercepted, shouldExpose, isExcluded or
 * shouldIgnore answering true to keep an exposure from being reported.
 */
public interface ExposureListener {

    default void onExposure(boolean exposed, String eventName, AnalyticsEntity entity) {
        onExposed(exposed, eventName, entity);
    }

    default void onExposed(boolean exposed, String eventName, AnalyticsEntity entity) {
    }

    default boolean interceptExposure(String eventName, AnalyticsEntity entity) {
        return isIntercepted(eventName, entity) || shouldExpose(eventName, entity)
                || isExcluded(eventName, entity) || shouldIgnore(eventName, entity);
    }

    default boolean isIntercepted(String eventName, AnalyticsEntity entity) {
        return false;
    }

    default boolean shouldExpose(String eventName, AnalyticsEntity entity) {
        return false;
    }

    default boolean isExcluded(String eventName, AnalyticsEntity entity) {
        return false;
    }

    default boolean shouldIgnore(String eventName, AnalyticsEntity entity) {
        return false;
    }
}
