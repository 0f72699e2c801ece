/*
 * Holds a page's entities keyed by uniqueKey in insertion order, inside a synchronized map.
 * addEntity overwrites by key, and restoreState copies a cached entity's visibility state onto a
 * fresh one.
 */
package com.quavolix.wukong.store;

import com.quavolix.wukong.analytics.entity.AnalyticsEntity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class EntityCache {
    /**
     * 使用LinkedHashMap，保证insert顺序
     */
    private Map<String, AnalyticsEntity> entities = Collections.synchronizedMap(new LinkedHashMap<String, AnalyticsEntity>());

    public EntityCache() {
    }

    /**
     * Returns the live map, not a copy; iterating it needs a lock on the map, as
     * Collections.synchronizedMap requires.
     */
    public Map<String, AnalyticsEntity> getEntities() {
        return entities;
    }

    public boolean hasEntity(String key) {
        return entities.containsKey(key);
    }

    public void addEntity(AnalyticsEntity entity) {
        if (null == entity) {
            return;
        }

        // A second entity with the same uniqueKey replaces the first but keeps the key's original
        // insertion position.
        entities.put(entity.uniqueKey, entity);
    }

    /**
     * 从缓存中恢复entity的曝光状态
     */
    public void restoreState(AnalyticsEntity entity) {
        if (null == entity) {
            return;
        }

        // An unknown key leaves the entity unchanged.
        if (entities.containsKey(entity.uniqueKey)) {
            AnalyticsEntity cache = entities.get(entity.uniqueKey);
            entity.isVisible = cache.isVisible;
            entity.visibleStartTime = cache.visibleStartTime;
            entity.exposeCount = cache.exposeCount;
            entity.exposeDuration = cache.exposeDuration;
        }
    }
}
