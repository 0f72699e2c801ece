/*
 * Tracks how long each view stays on screen and reports a span once it ends. updateVisibleRange
 * merges the passed entity into a per-page list and walks every item against the latest visible
 * index range. Items that turn visible get a start time and an onVisible call. Items leaving the
 * range, finished ones or ones failing the view check are hidden; when the span meets the item's
 * visibilityThreshold, its end time is stamped, the exposure listener and callback fire and the
 * item leaves the list. exposeEntity applies the same rules to one entity, and findEntity looks
 * items up by key.
 */
package com.quavolix.wukong.exposure;

import android.view.View;

import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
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

public class RepeatTimeBIManager extends AbstractBIManager {
    private static final String TAG = "RepeatTimeBIManager";
    private static RepeatTimeBIManager instance;
    /**
     * One range shared across pages, replaced on each updateVisibleRange call and -1 until the
     * first one.
     */
    private int firstVisiblePos = -1, lastVisiblePos = -1;
    /**
     * Page name to the entities seen by updateVisibleRange; findEntity reads it and clearQueue
     * drops a page's list.
     */
    private Map<String, List<AnalyticsEntity>> pageEntities = new HashMap<>();

    public static synchronized RepeatTimeBIManager getInstance() {
        if (instance == null) {
            instance = new RepeatTimeBIManager();
        }
        return instance;
    }

    /**
     * The callback gets true only when a visible entity is hidden after a long enough span.
     * Becoming visible reports false, while an already visible entity, a "0, 0" message or a span
     * that is too short returns without calling it.
     */
    private void updateVisibility(boolean isVisibile, String extraMessage, AnalyticsEntity entity, ResultCallback callback) {
        if (isVisibile) { // 可见性为true
            if (entity.visible) {
                return;
            }
            entity.visible = true;
            // The start is stamped only while it is still 0, and this method never resets it, so a
            // beginTime carried over by updateVisibleRange is kept.
            if (entity.beginTime == 0) {
                entity.beginTime = System.currentTimeMillis();
            }
            LogUtils.d(TAG, "view可见了" + entity.viewKey + "=>postion:" + entity.position + "=>attch:" + (entity.viewRef.get() != null && entity.viewRef.get().isAttachedToWindow()) + " message:" + extraMessage + " view.hashCode:" + entity.viewHashCode);
            if (callback != null) {
                callback.onResult(false);
            }
            if (entity.exposureCallback != null) {
                entity.exposureCallback.onVisible(entity.extra, entity);
            }
        } else {
            if (entity.visible) {
                // A hide whose check message contains "0, 0" is ignored, leaving the entity
                // visible and its span running.
                if (!StringUtils.isEmpty(extraMessage) && extraMessage.contains("0, 0")) {
                    LogUtils.i(TAG, "view不可见了，0，0无效" + entity.viewKey + "=>postion:" + entity.position + "=>attch:" + (entity.viewRef.get() != null && entity.viewRef.get().isAttachedToWindow()) + " message:" + extraMessage + " view.hashCode:" + entity.viewHashCode);
                    return;
                }
                // 当前有值，且时间未超出
                long duration = System.currentTimeMillis() - entity.beginTime;
                // A threshold of 0 or less disables the minimum. Example: with beginTime 1000 and
                // a threshold of 500, a hide at 1300 gives 300, so the entity stays visible and
                // nothing is reported; a hide at 1600 gives 600 and ends the span.
                if (duration < entity.visibilityThreshold && entity.visibilityThreshold > 0) {
                    LogUtils.i(TAG, "view不可见了，但" + duration + "小于阈值:" + entity.visibilityThreshold + "=>entity.viewKey:" + entity.viewKey + "=>postion:" + entity.position + "=>attch:" + (entity.viewRef.get() != null && entity.viewRef.get().isAttachedToWindow()) + " message:" + extraMessage + " view.hashCode:" + entity.viewHashCode);
                } else {
                    LogUtils.d(TAG, "view不可见了" + entity.viewKey + "=>postion:" + entity.position + "=>attch:" + (entity.viewRef.get() != null && entity.viewRef.get().isAttachedToWindow()) + " message:" + extraMessage + " view.hashCode:" + entity.viewHashCode + " entity.hashCode:" + entity.hashCode() + " 时长为：" + duration);
                    // endTime is stamped only for spans that pass the threshold.
                    entity.endTime = System.currentTimeMillis();
                    entity.visible = false;
                    if (callback != null) {
                        callback.onResult(true);
                    }
                }
            } else {
                // Hiding an entity that was not visible answers false, so callers can tell that no
                // span ended.
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        }
    }


    @Override
    public void exposeEntity(AnalyticsEntity entity, final ResultCallback callback) {
        // Untracked pages answer false without running the check.
        if (!PageManager.getInstance().isTrackedPage(entity.pageName)) {
            LogUtils.i(TAG, "不在PageManager页面，不进行曝光" + entity.pageName);
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        ExposureChecker.checkVisibilityExtended(entity, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // The extended check reports the shown flag first and a message second; the
                // message reaches updateVisibility for its "0, 0" rule.
                Object[] objectArr = (Object[]) result;
                boolean isInShown = (boolean) objectArr[0];
                String message = (String) objectArr[1];
                // Tracking and validity are checked again with the result, and any failure takes
                // the hide path.
                boolean isVisiable = entity != null && PageManager.getInstance().isTrackedPage(entity.pageName) && isInShown && ExposureChecker.isValidEntity(entity);
                updateVisibility(isVisiable, message, entity, callback);
            }
        });
    }

    @Override
    public void hideEntity(AnalyticsEntity entity, ResultCallback callback) {
        // Null or hidden entities return silently; otherwise the span ends at once, with no
        // threshold check, and the callback gets true.
        if (entity == null || !entity.visible) {
            return;
        }
        entity.endTime = System.currentTimeMillis();
        entity.visible = false;
        if (callback != null) {
            callback.onResult(true);
        }
    }

    @Override
    public void clearQueue(String pageName) {
        super.clearQueue(pageName);
        if (pageEntities.containsKey(pageName)) {
            pageEntities.remove(pageName);
        }
    }

    @Override
    public boolean registerEntity(AnalyticsEntity entity) {
        BiViewUtil.clearExposureStyle(entity);
        // A page without a cache gets one through PageManager; a viewKey already in the cache is
        // replaced by PageManager's updated entry before being added. The result is always true.
        EntityCache cache = PageManager.getInstance().getPageEntry(entity);
        if (cache == null) {
            LogUtils.d(TAG,"加入等待度列：" + entity.viewKey + " postion:" + entity.position + " view.hashcode:" + entity.viewHashCode);
            PageManager.getInstance().addPageEntry(entity);
        } else {
            if (cache.hasEntity(entity.viewKey)) {
                entity = PageManager.getInstance().updateEntry(entity);
                LogUtils.d(TAG,"已经在等待队列，更新信息：" + entity.viewKey + " postion:" + entity.position + " view.hashcode:" + entity.viewHashCode + " view.isVisible:" + entity.visible + " view.beginTime:" + entity.beginTime);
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
        return true;
    }

    @Override
    public void updateVisibleRange(View rootView, final AnalyticsEntity entity) {
        super.updateVisibleRange(rootView, entity);
        try {
            firstVisiblePos = entity.firstVisible;
            lastVisiblePos = entity.lastVisible;
            LogUtils.d(TAG, "当前可见区域为：firstVisiblePos：" + firstVisiblePos + "lastVisiblePos：" + lastVisiblePos);
            // The passed entity joins its page list, replacing the last item with the same viewKey
            // (case ignored).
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
                    // 恢复之前的记录
                    entity.visible = removeEntity.visible;
                    // Keeping the old beginTime lets a span continue across a rebound view instead
                    // of restarting, because updateVisibility stamps a start only when it is 0.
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
            Iterator<AnalyticsEntity> iterator = pageEntities.get(entity.pageName).iterator();
            while (iterator.hasNext()) {
                final AnalyticsEntity item = iterator.next();
                int pos = item.position;
                // Finished items take the hide path even when in range. Example: with range 3 to
                // 7, items at 2 or 9 are hidden.
                if (pos < firstVisiblePos || pos > lastVisiblePos || item.finished) {
                    // index不在可视范围内，直接走不可见流程
                    updateVisibility(false, null, item, new ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            // True means a span ended past its threshold, so the exposure is
                            // reported before the item leaves.
                            if ((boolean) result) {
                                if (item.exposureListener != null) {
                                    item.exposureListener.onExposure(true, item.extra, item.getExposureData());
                                }
                                if (item.exposureCallback != null) {
                                    item.exposureCallback.onExposure(true, item.extra, item.getExposureData());
                                }
                            }
                            // Any answer removes the item, but a span still under its threshold
                            // calls no callback, so that item stays in the list and is tried again
                            // on the next pass.
                            iterator.remove();
                        }
                    });
                } else {
                    // A ratio of 0 or less skips the view check. On the visible path
                    // updateVisibility passes false or nothing, so the item stays queued with its
                    // span running.
                    if (item.visibleRatio <= 0f) {
                        updateVisibility(true, null, item, new ResultCallback() {
                            @Override
                            public void onResult(Object result) {
                                if ((boolean) result) {
                                    if (item.exposureListener != null) {
                                        item.exposureListener.onExposure(true, item.extra, item.getExposureData());
                                    }
                                    if (item.exposureCallback != null) {
                                        item.exposureCallback.onExposure(true, item.extra, item.getExposureData());
                                    }
                                    iterator.remove();
                                }
                            }
                        });
                    } else {
                        // index在可视范围内，走可见性判断
                        ExposureChecker.checkVisibilityExtended(item, new ResultCallback() {
                            @Override
                            public void onResult(Object result) {
                                // A false shown flag or an invalid item hides the entity, which
                                // can end the span and report it below.
                                Object[] objectArr = (Object[]) result;
                                boolean isInShown = (boolean) objectArr[0];
                                String message = (String) objectArr[1];
                                boolean isVisiable = item != null && isInShown && ExposureChecker.isValidEntity(item);
                                LogUtils.d(TAG, "viewIsValidShownExtend：" + item.position + " isVisiable:" + isVisiable + " message:" + message);
                                updateVisibility(isVisiable, message, item, new ResultCallback() {
                                    @Override
                                    public void onResult(Object result) {
                                        if ((boolean) result) {
                                            if (item.exposureListener != null) {
                                                item.exposureListener.onExposure(true, item.extra, item.getExposureData());
                                            }
                                            if (item.exposureCallback != null) {
                                                item.exposureCallback.onExposure(true, item.extra, item.getExposureData());
                                            }
                                            // Only a completed span removes the item; a visible or
                                            // under-threshold result keeps it in the list.
                                            iterator.remove();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            // Failures in the merge or the walk are only printed, and the remaining items wait for
            // the next call.
            e.printStackTrace();
        }
    }

    /**
     * Matches keys exactly, with case, unlike the case-ignoring merge in updateVisibleRange.
     * Returns the first match, or null when the page has no list, nothing matches or the lookup
     * throws.
     */
    @Override
    public AnalyticsEntity findEntity(String pageName, String key) {
        try {
            List<AnalyticsEntity> list = pageEntities.get(pageName);
            if (list != null && list.size() > 0) {
                for (AnalyticsEntity item : list) {
                    if (item.viewKey.equals(key)) {
                        return item;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
