/*
 * Decides when an item view on a tracked page counts as exposed, and fires its listener and
 * callback once the item leaves view after having been visible. updateVisibleRange keeps a
 * per-page list in viewedEntries, merges the incoming entity into it by uniqueKey, then checks
 * every listed item against the entity's first and last visible positions; exposeEntity checks a
 * single entity through ExposureChecker.checkShown. Both paths feed updateVisibility, which flips
 * isVisible, stamps start and end times, and reports true only on a change from visible to hidden.
 * A reported item is added to PageManager's object entries. From then on, containsObjectEntry
 * makes updateVisibleRange and exposeEntity skip the item and makes registerEntity draw its
 * exposure style. Callers get the instance from getInstance, so the position fields and
 * viewedEntries are shared across pages.
 */
package com.quavolix.wukong.exposure;

import android.view.View;

import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.sdk.core.LogUtils;
import com.quavolix.wukong.analytics.entity.AnalyticsEntity;
import com.quavolix.wukong.core.callback.ExposureCallback;
import com.quavolix.wukong.core.callback.ExposureListener;
import com.quavolix.wukong.store.EntityCache;
import com.quavolix.wukong.util.BiViewUtil;
import com.quavolix.wukong.util.ExposureChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 每次View可见，就判断保证一个页面的一个Entity ID 只会曝光一次
 */
public class UniqueTimeExposureManager extends AbstractBIManager {
    private static final String tag = "UniqueTimeBIManager";
    /**
     * Inclusive bounds of the visible range, copied from the most recent updateVisibleRange call;
     * both are -1 until the first call. The fields live on the shared instance, so each call
     * overwrites the range of whichever page came before.
     */
    private int firstVisiblePos = -1;
    private int lastVisiblePos = -1;

    private static UniqueTimeExposureManager instance;

    /**
     * Lazily creates the one shared instance; synchronized so that threads calling at the same
     * time get the same object.
     */
    public static synchronized UniqueTimeExposureManager getInstance() {
        if (null == instance) {
            instance = new UniqueTimeExposureManager();
        }

        return instance;
    }

    /**
     * Items seen by updateVisibleRange, keyed by pageKey. An item leaves its list when it is found
     * outside the visible range, and clearQueue drops a page's whole list.
     */
    private Map<String, List<AnalyticsEntity>> viewedEntries = new HashMap<>();

    /**
     * 更新曝光状态
     * <p/>
     * 注意：
     * 1、exposeEntity不为null，可见，才能更新状态
     * 2、exposeEntity不为null，不可见，在不可见以前是可见状态，才能更新状态
     *
     * @param visible
     * @param exposeItem
     */
    private void updateVisibility(boolean visible, AnalyticsEntity exposeItem, boolean canHide, ResultCallback callback) {
        // The callback gets true only when an item that was visible goes hidden and canHide is
        // true; every other path passes false. A second visible call while already visible returns
        // early, so visibleStartTime keeps the time of the first sighting.
        if (visible) {
            if (exposeItem.isVisible) {
                if (callback != null)
                    callback.onResult(false);

                return;
            }

            LogUtils.debug(tag, "可见了:" + exposeItem.position);
            exposeItem.isVisible = true;
            exposeItem.visibleStartTime = System.currentTimeMillis();

            if (callback != null)
                callback.onResult(false);
        } else {
            // Example: an item marked visible at t=1000 and reported hidden at t=3500 gets
            // visibleEndTime 3500 and reports true. A hidden call for an item never marked visible
            // changes nothing and reports false.
            if (exposeItem.isVisible && canHide) {
                exposeItem.visibleEndTime = System.currentTimeMillis();

                exposeItem.isVisible = false;
                LogUtils.debug(tag, "不可见了，曝光:" + exposeItem.position);

                if (callback != null)
                    callback.onResult(true);
            } else {
                if (callback != null)
                    callback.onResult(false);
            }
        }
    }

    @Override
    public boolean isBlocked(AnalyticsEntity exposeEntity) {
        // Returns true for every entity, null included; isVisibleEnough below does the same.
        return true;
    }

    @Override
    public boolean isVisibleEnough(AnalyticsEntity exposeEntity) {
        return true;
    }

    @Override
    public boolean canExpose(AnalyticsEntity exposeEntity) {
        // A null entity counts as exposable; otherwise the entity's exposed flag decides.
        if (null == exposeEntity) {
            return true;
        }

        return !exposeEntity.exposed.get();
    }

    @Override
    public void exposeEntity(final AnalyticsEntity entity, final ResultCallback callback) {
        // Both lookups are taken once up front. The tracked-page test is read again inside the
        // checkShown callback, so a page that stops being tracked by then sends the item down the
        // hidden path.
        final boolean isTrackedObject = PageManager.getInstance().containsObjectEntry(entity);
        final boolean isTrackedPage = PageManager.getInstance().isTrackedPage(entity.pageKey);
        //如果在可统计页面里且尚未曝光过
        if (!isTrackedObject && isTrackedPage) {
            ExposureChecker.checkShown(entity, new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    boolean isDrawn = (boolean) result;

                    if (entity != null
                            && PageManager.getInstance().isTrackedPage(entity.pageKey)
                            && isDrawn
                            && ExposureChecker.isViewValid(entity)) {
                        updateVisibility(true, entity, isTrackedPage, callback);
                    } else {
                        // Not drawn, page no longer tracked, or view invalid all count as hidden.
                        // This branch requires isTrackedPage, so canHide is true here, and an item
                        // that was visible reports true to callback.
                        updateVisibility(false, entity, isTrackedPage, callback);
                    }
                }
            });
        } else {
            // Already-exposed objects and untracked pages report false without any view check.
            if (callback != null)
                callback.onResult(false);
        }
    }

    @Override
    public void hideEntity(AnalyticsEntity exposeEntity, ResultCallback callback) {
        //每次hide都不操作
    }

    @Override
    public boolean registerEntity(AnalyticsEntity entity) {
        // Returns false only for null; every non-null entity is handled and returns true.
        if (entity == null)
            return false;

        // An entity not yet exposed has its exposure style cleared and is put in its page's
        // EntityCache. One already exposed gets the style drawn right away, with delay 0.
        if (!PageManager.getInstance().containsObjectEntry(entity)) {
            BiViewUtil.clearExposureStyle(entity);

            EntityCache entityCache = PageManager.getInstance().getPageEntry(entity);
            if (entityCache == null) {
                // No cache exists for this page yet, so PageManager creates one through
                // addPageEntry.
                PageManager.getInstance().addPageEntry(entity);
            } else {
                AnalyticsEntity target = entity;
                // When the cache already holds this uniqueKey, PageManager.updateEntry supplies
                // the entity that replaces it. addEntity then overwrites by the same key, so a key
                // appears once per cache.
                if (entityCache.hasEntity(entity.uniqueKey)) {
                    target = PageManager.getInstance().updateEntry(entity);
                }

                //添加缓存
                entityCache.addEntity(target);
            }

        } else {
            BiViewUtil.applyExposureStyle(entity, 0);
        }

        return true;
    }

    @Override
    public void updateVisibleRange(final View view, final AnalyticsEntity exposeEntity) {
        // The base class runs first. An entity already recorded as exposed stops here, before it
        // can touch the range fields or the page list.
        super.updateVisibleRange(view, exposeEntity);
        try {
            if (PageManager.getInstance().containsObjectEntry(exposeEntity)) {
                return;
            }

            //取出所有元素的可视范围
            firstVisiblePos = exposeEntity.firstVisiblePosition;
            lastVisiblePos = exposeEntity.lastVisiblePosition;

            LogUtils.warn(tag, "当前可见区域为：firstVisiblePos：" + firstVisiblePos + "lastVisiblePos：" + lastVisiblePos);

            // Merges the entity into its page's list. The first sighting of a page starts a new
            // list; otherwise an entry with the same uniqueKey, compared ignoring case, is swapped
            // for the new object.
            if (!viewedEntries.containsKey(exposeEntity.pageKey)) {
                List<AnalyticsEntity> list = new ArrayList<>();
                list.add(exposeEntity);
                viewedEntries.put(exposeEntity.pageKey, list);

                LogUtils.warn(tag, "该页面未加入队列，执行加入：" + exposeEntity.position + " list.size:" + list.size());
            } else {
                List<AnalyticsEntity> list = viewedEntries.get(exposeEntity.pageKey);

                AnalyticsEntity existedEntity = null;
                // The loop runs over the whole list without breaking, so if several entries share
                // the key, the last one found is the one replaced.
                for (AnalyticsEntity entity : list) {
                    if (entity.uniqueKey.equalsIgnoreCase(exposeEntity.uniqueKey)) {
                        existedEntity = entity;
                    }
                }

                if (existedEntity != null) {
                    list.remove(existedEntity);

                    // Carries over visibility state, so a rebound or recreated entity keeps its
                    // original visibleStartTime, exposeCount and exposeDuration instead of
                    // starting fresh.
                    exposeEntity.isVisible = existedEntity.isVisible;
                    exposeEntity.visibleStartTime = existedEntity.visibleStartTime;
                    exposeEntity.exposeCount = existedEntity.exposeCount;
                    exposeEntity.exposeDuration = existedEntity.exposeDuration;

                    list.add(exposeEntity);

                    LogUtils.warn(tag, "该页面已加入队列，且已加入list，执行更新：" + exposeEntity.position + " list.size:" + list.size());
                } else {
                    list.add(exposeEntity);

                    LogUtils.warn(tag, "该页面已加入队列，但未加入list，执行加入：" + exposeEntity.position + " list.size:" + list.size());
                }

            }

            // Every item of the page is checked against the new range, not just the entity passed
            // in. Example: firstVisiblePos 3 and lastVisiblePos 7 send positions 3 to 7 to the
            // visible branches, while positions 2 or 8 go to the hidden branch.
            final Iterator<AnalyticsEntity> iterator = viewedEntries.get(exposeEntity.pageKey).iterator();
            while (iterator.hasNext()) {
                final AnalyticsEntity item = iterator.next();
                int realVisibleRangePos = item.position;

                //如果在可视范围内
                if (realVisibleRangePos >= firstVisiblePos && realVisibleRangePos <= lastVisiblePos) {
                    //如果要求可见度为0%，则只要位置在visirange内，则触发
                    if (item.visibleRatio <= 0) {
                        // On this visible path updateVisibility always passes false, so the call
                        // only marks the item visible and stamps its start time; nothing is
                        // reported.
                        updateVisibility(true, item, true, new ResultCallback() {
                            @Override
                            public void onResult(Object result) {
                                boolean isBlock = (boolean) result;
                                if (isBlock) {
                                    PageManager.getInstance().addObjectEntry(item);

                                    {
                                        ExposureListener listener = item.exposureListener;
                                        if (listener != null) {
                                            listener.onExposure(true, item.data, item.getExtra());
                                        }
                                    }

                                    {
                                        ExposureCallback callback = item.exposureCallback;
                                        if (callback != null)
                                            callback.onExposure(true, item.data, item.getExtra());
                                    }
                                }
                            }
                        });
                    } else {//否则要判断可见度
                        // checkVisibleRatio reports through an Object array whose first element is
                        // the enough-visible flag. Too little visibility or an invalid view counts
                        // as hidden, so an item that was visible can report its exposure here
                        // while staying in the list.
                        ExposureChecker.checkVisibleRatio(item, new ResultCallback() {
                            @Override
                            public void onResult(Object result) {
                                boolean isVilibleEnough = (boolean) (((Object[]) result)[0]);

                                boolean exposured = false;
                                if (item != null
                                        && isVilibleEnough
                                        && ExposureChecker.isViewValid(item)) {
                                    exposured = true;
                                }

                                updateVisibility(exposured, item, true, new ResultCallback() {
                                    @Override
                                    public void onResult(Object result) {
                                        boolean isBlock = (boolean) result;
                                        if (isBlock) {
                                            PageManager.getInstance().addObjectEntry(item);

                                            {
                                                ExposureListener listener = item.exposureListener;
                                                if (listener != null) {
                                                    listener.onExposure(true, item.data, item.getExtra());
                                                }
                                            }

                                            {
                                                ExposureCallback callback = item.exposureCallback;
                                                if (callback != null)
                                                    callback.onExposure(true, item.data, item.getExtra());
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                } else {
                    // Out of range: an item that was visible reports its exposure, is added to
                    // PageManager's object entries, and its listener and callback are told true.
                    // The item is removed through the iterator in every case, which works because
                    // updateVisibility calls back before returning.
                    updateVisibility(false, item, true, new ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            boolean isBlock = (boolean) result;
                            if (isBlock) {
                                PageManager.getInstance().addObjectEntry(item);

                                {
                                    ExposureListener listener = item.exposureListener;
                                    if (listener != null) {
                                        listener.onExposure(true, item.data, item.getExtra());
                                    }
                                }

                                {
                                    ExposureCallback callback = item.exposureCallback;
                                    if (callback != null)
                                        callback.onExposure(true, item.data, item.getExtra());
                                }
                            }

                            iterator.remove();
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any exception ends the pass and is only printed; items after the failing one are not
            // checked this time.
            e.printStackTrace();
        }
    }

    @Override
    public void clearQueue(String queueKey) {
        // Drops the page's list after the base class clears its own state; a later
        // updateVisibleRange for that page starts a fresh list.
        super.clearQueue(queueKey);

        if (viewedEntries.containsKey(queueKey)) {
            viewedEntries.remove(queueKey);
        }
    }
}
