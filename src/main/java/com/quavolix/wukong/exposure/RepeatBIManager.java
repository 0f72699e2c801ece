/*
 * Tracks views that may be exposed again each time they come back into a list's visible index
 * range. registerEntity puts entities into PageManager's cache. updateVisibleRange merges the
 * passed entity into a per-page list and walks that list against the latest first and last visible
 * positions. Items in range fire their exposure listener and callback only when they change from
 * hidden to visible. Items out of range have their flag cleared and leave the list, so a later
 * return counts as a fresh exposure. exposeEntity and hideEntity flip the same flag for single
 * entities.
 */
package com.quavolix.wukong.exposure;

import android.view.View;

import com.oblatia.sdk.core.LogUtils;
import com.quavolix.wukong.analytics.entity.AnalyticsEntity;
import com.quavolix.wukong.store.EntityCache;
import com.quavolix.wukong.util.BiViewUtil;
import com.quavolix.wukong.util.ExposureChecker;
import com.oblatia.framework.ui.callback.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RepeatBIManager extends AbstractBIManager {
    private static final String TAG = "RepeatBIManager";
    private static RepeatBIManager instance;
    /**
     * One range shared by every page, overwritten on each updateVisibleRange call and -1 until the
     * first one.
     */
    private int firstVisiblePos = -1, lastVisiblePos = -1;
    /**
     * Page name to the entities seen by updateVisibleRange for that page; clearQueue drops a
     * page's list.
     */
    private Map<String, List<AnalyticsEntity>> pageEntities = new HashMap<>();

    /**
     * Lazily built singleton; synchronized so concurrent first calls still create one instance.
     */
    public static synchronized RepeatBIManager getInstance() {
        if (instance == null) {
            instance = new RepeatBIManager();
        }
        return instance;
    }

    /**
     * The callback gets true only when a hidden entity becomes visible; an already visible entity
     * or any hide gives false. A hide always clears the flag, so the next visible pass reports
     * true again.
     */
    private void updateVisibility(boolean isVisibile, AnalyticsEntity entity, ResultCallback callback) {
        if (isVisibile) {
            if (entity.visible) {
                LogUtils.d(TAG, "之前已经可见了，不曝光了 position:" + entity.position);
                if (callback != null) {
                    callback.onResult(false);
                }
            } else {
                entity.visible = true;
                LogUtils.i(TAG, "之前不可见，曝光:" + entity.position);
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        } else {
            entity.visible = false;
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    @Override
    public void exposeEntity(final AnalyticsEntity entity, final ResultCallback callback) {
        // Untracked pages answer false at once without running the visibility check.
        if (!PageManager.getInstance().isTrackedPage(entity.pageName)) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        ExposureChecker.checkVisibility(entity, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                boolean tmpVisible = (boolean) result;
                // Tracking and entity validity are checked again with the result; any failure
                // takes the hide path, which clears the flag.
                boolean isVisible = entity != null && PageManager.getInstance().isTrackedPage(entity.pageName) && tmpVisible && ExposureChecker.isValidEntity(entity);
                updateVisibility(isVisible, entity, callback);
            }
        });
    }

    @Override
    public void hideEntity(AnalyticsEntity entity, ResultCallback callback) {
        // Null or already hidden entities return without invoking the callback at all, unlike
        // exposeEntity, which always answers.
        if (entity == null || !entity.visible) {
            return;
        }
        entity.visible = false;
        if (callback != null) {
            callback.onResult(true);
        }
    }

    @Override
    public void clearQueue(String pageName) {
        // Base cleanup runs first, then this manager's own list for the page goes, so a returning
        // page starts with an empty list.
        super.clearQueue(pageName);
        if (pageEntities.containsKey(pageName)) {
            pageEntities.remove(pageName);
        }
    }

    @Override
    public boolean registerEntity(AnalyticsEntity entity) {
        BiViewUtil.clearExposureStyle(entity);
        // With no cache for the entity's page, PageManager creates one; if the cache already holds
        // the viewKey, PageManager's updated entry is what gets added. The result is always true.
        EntityCache cache = PageManager.getInstance().getPageEntry(entity);
        if (cache == null) {
            PageManager.getInstance().addPageEntry(entity);
        } else {
            if (cache.hasEntity(entity.viewKey)) {
                entity = PageManager.getInstance().updateEntry(entity);
            }
            cache.addEntity(entity);
        }
        return true;
    }

    @Override
    public boolean canExpose(AnalyticsEntity entity) {
        return true;
    }

    @Override
    public boolean isBlocked(AnalyticsEntity entity) {
        return false;
    }

    @Override
    public boolean isVisibleEnough(AnalyticsEntity entity) {
        return false;
    }

    @Override
    public void updateVisibleRange(View rootView, final AnalyticsEntity entity) {
        super.updateVisibleRange(rootView, entity);
        try {
            firstVisiblePos = entity.firstVisible;
            lastVisiblePos = entity.lastVisible;
            LogUtils.d(TAG, "当前可见区域为：firstVisiblePos：" + firstVisiblePos + "lastVisiblePos：" + lastVisiblePos);
            // The passed entity joins its page list; if an item with the same viewKey (case
            // ignored) is already there, the last such match is replaced and its visible,
            // beginTime, extraF and extraG move to the new entity, so a rebound view is not
            // exposed twice.
            if (!pageEntities.containsKey(entity.pageName)) {
                List<AnalyticsEntity> list = new ArrayList<>();
                list.add(entity);
                pageEntities.put(entity.pageName, list);
                LogUtils.d(TAG, "该页面未加入队列，执行加入：" + entity.position + " list.size:" + list.size());
            } else {
                List<AnalyticsEntity> list = pageEntities.get(entity.pageName);
                AnalyticsEntity removeEntity = null;
                for (AnalyticsEntity ey : list) {
                    if (ey.viewKey.equalsIgnoreCase(entity.viewKey)) {
                        removeEntity = ey;
                    }
                }
                if (removeEntity != null) {
                    list.remove(removeEntity);
                    entity.visible = removeEntity.visible;
                    entity.beginTime = removeEntity.beginTime;
                    entity.extraF = removeEntity.extraF;
                    entity.extraG = removeEntity.extraG;
                    list.add(entity);
                    LogUtils.d(TAG, "该页面已加入队列，且已加入list，执行更新：" + entity.position + " list.size:" + list.size());
                } else {
                    list.add(entity);
                    LogUtils.d(TAG, "该页面已加入队列，但未加入list，执行加入：" + entity.position + " list.size:" + list.size());
                }
            }
            // Every item of the page is checked, not only the passed one, against the single range
            // just stored.
            Iterator<AnalyticsEntity> iterator = pageEntities.get(entity.pageName).iterator();
            while (iterator.hasNext()) {
                final AnalyticsEntity item = iterator.next();
                int pos = item.position;
                // Example: with range 3 to 7, an item at 5 is checked for exposure, while an item
                // at 8 is hidden and dropped from the list.
                if (pos >= firstVisiblePos && pos <= lastVisiblePos) {
                    // Each item's own ratio decides. At 0 or less, being in range counts as
                    // visible with no view check.
                    if (item.visibleRatio <= 0f) {
                        updateVisibility(true, item, new ResultCallback() {
                            @Override
                            public void onResult(Object result) {
                                boolean isExposure = (boolean) result;
                                if (isExposure) {
                                    if (item.exposureListener != null) {
                                        item.exposureListener.onExposure(true, item.extra, item.getExposureData());
                                    }
                                    if (item.exposureCallback != null) {
                                        item.exposureCallback.onExposure(true, item.extra, item.getExposureData());
                                    }
                                }
                            }
                        });
                    } else {
                        // The view check reports an array whose first element is the shown flag; a
                        // false flag or an invalid item takes the hide path, which clears visible
                        // but keeps the item in the list.
                        ExposureChecker.checkVisibilityExtended(item, new ResultCallback() {
                            @Override
                            public void onResult(Object result) {
                                Object[] objectArr = (Object[]) result;
                                boolean isInShown = (boolean) objectArr[0];
                                boolean isVisiable = item != null && isInShown && ExposureChecker.isValidEntity(item);
                                updateVisibility(isVisiable, item, new ResultCallback() {
                                    @Override
                                    public void onResult(Object result) {
                                        if ((boolean) result) {
                                            if (item.exposureListener != null) {
                                                item.exposureListener.onExposure(true, item.extra, item.getExposureData());
                                            }
                                            if (item.exposureCallback != null) {
                                                item.exposureCallback.onExposure(true, item.extra, item.getExposureData());
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                } else {
                    // updateVisibility calls this callback before it returns, so the removal goes
                    // through the live iterator; the item is dropped whatever the result.
                    updateVisibility(false, item, new ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            iterator.remove();
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any failure during the merge or the walk, such as a null viewKey, is only printed,
            // and the remaining items are skipped for this call.
            e.printStackTrace();
        }
    }
}
