/*
 * Decides once-only exposure for list cards. Each card is reported the first time it falls inside
 * the visible position window, and PageManager's object entries then mark it as done.
 * registerEntity puts new cards into PageManager's page entries with a cleared exposure style, or
 * reapplies the style to cards already recorded. updateVisibleRange keeps a per-page queue keyed
 * by view key, carries visibility state onto a refreshed entity, and fires the card's listener and
 * callback when a queued card enters the window. exposeEntity answers a single card's visibility
 * through a ResultCallback and refuses cards already recorded or too far from the current
 * position.
 */
package com.quavolix.wukong.exposure;

import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;

import com.quavolix.wukong.analytics.entity.AnalyticsEntity;
import com.quavolix.wukong.core.WukongConfig;
import com.quavolix.wukong.core.callback.ExposureCallback;
import com.quavolix.wukong.core.callback.ExposureListener;
import com.quavolix.wukong.core.callback.ExposureRange;
import com.quavolix.wukong.store.EntityCache;
import com.quavolix.wukong.util.BiViewUtil;
import com.quavolix.wukong.util.DebugLog2;
import com.quavolix.wukong.util.ExposureChecker;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UniqueBIManager extends AbstractBIManager {
    private final static String TAG = "UniqueBIManager";

    private static UniqueBIManager instance = null;

    /**
     * Lazily creates the shared instance; being synchronized, concurrent first calls still get one
     * object.
     */
    public static synchronized UniqueBIManager getInstance() {
        if (instance == null) instance = new UniqueBIManager();
        return instance;
    }

    /**
     * Inclusive bounds of the visible window, copied from the latest entity passed to
     * updateVisibleRange and shared by all pages; -1 until the first update.
     */
    private int firstVisiblePos = -1;
    private int lastVisiblePos = -1;

    // key: 页面key
    // 缓存页面可见区域内卡片
    private Map<String, List<AnalyticsEntity>> pageQueues = new HashMap<String, List<AnalyticsEntity>>();

    @Override
    public boolean isBlocked(AnalyticsEntity params) {
        return true;
    }

    @Override
    public boolean isVisibleEnough(AnalyticsEntity entity) {
        return true;
    }

    /**
     * A null entity counts as exposable; otherwise the answer is true until the entity's exposed
     * flag is set.
     */
    @Override
    public boolean canExpose(AnalyticsEntity params) {
        if (params == null) return true;
        return !params.exposed.get();
    }

    @Override
    public void exposeEntity(final AnalyticsEntity entity, final ResultCallback callback) {
        ExposureRange exposureRange = entity.exposureRange;
        // The distance check runs only when current position, offset and card position are all
        // above zero. With current 10 and offset 3, position 14 gives a distance of 4 > 3 and
        // answers false without measuring, while position 13 goes on to the real check.
        if (exposureRange != null && exposureRange.getCurrentPosition() > 0 && entity.exposureRange
                .getOffset() > 0 && entity.position > 0) {
            int currentPostion = entity.exposureRange.getCurrentPosition();
            int offset = entity.exposureRange.getOffset();
            int entityPostion = entity.position;
            if (Math.abs(currentPostion - entityPostion) > offset) {
                LogUtils.info(TAG, "超出限制，直接认为不可见，currentPostion:" + currentPostion + " entityPostion:" + entityPostion + " offset:" + offset);
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }
        }
        // A card already recorded by PageManager answers false, so each card is reported at most
        // once.
        if (PageManager.getInstance().containsObjectEntry(entity)) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        ExposureChecker.checkVisible(entity, new ResultCallback() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onResult(Object obj) {
                boolean visible = (boolean) obj;
                boolean isInPage = PageManager.getInstance().isTrackedPage(entity.pageKey);
                boolean isNotReused = ExposureChecker.isNotReused(entity);
                // Diagnostic only; it needs logging on, a visible result and a view still
                // referenced, and getGlobalVisibleRect fills the rect that is printed.
                if (WukongConfig.isLogEnabled() && visible && entity.view.get() != null) {
                    Rect rect = new Rect();
                    entity.view.get().getGlobalVisibleRect(rect);
                    DebugLog2.debug(TAG, " whmd-bg isInPage:" + isInPage + "=>hashCode:" + entity.pageKey + "==>isNotReused:" + isNotReused + ":visible:" + (entity.view.get().getVisibility() == View.VISIBLE) + "=>attach:" + entity.view
                            .get()
                            .isAttachedToWindow() + "=>activity:" + (entity.activity != null ? entity.activity.get() : null) + "=>fragment:" + (entity.fragment != null ? entity.fragment.get() : null) + "=>segment:" + (entity.segment != null ? entity.segment
                            .get() : null) + "=>rect:" + rect
                            .toString() + "=>eventname:" + entity.eventName + "=>viewkey:" + entity.viewKey);
                }
                // Exposure needs all three: the page is tracked, the view is visible, and the view
                // has not been reused for another card.
                boolean canExposeResult = entity == null ? false : isInPage && visible && isNotReused;
                if (WukongConfig.isLogEnabled()) {
                    try {
                        DebugLog2.debug(TAG, " whmd-bg isInPage:" + isInPage + ",entity:" + entity + ",canExposue:" + canExposeResult);
                    } catch (Exception e) {
                    }
                }
                if (callback != null) callback.onResult(canExposeResult);
            }
        });
    }

    @Override
    public void hideEntity(AnalyticsEntity params, ResultCallback callback) {

    }

    /**
     * Dropping the page's queue as well means the next updateVisibleRange for that page starts a
     * fresh list.
     */
    @Override
    public void clearQueue(String pageKey) {
        super.clearQueue(pageKey);
        if (pageQueues.containsKey(pageKey)) {
            pageQueues.remove(pageKey);
        }
    }

    /**
     * Answers false only for a null entity; every other entity is accepted.
     */
    @Override
    public boolean registerEntity(final AnalyticsEntity entity) {
        if (entity == null) return false;
        // 未曝光过则注册，已曝光过则直接应用曝光样式
        if (!PageManager.getInstance().containsObjectEntry(entity)) {
            BiViewUtil.clearExposureStyle(entity);
            // The page entry is created on first use; later cards of the same page are added to
            // the existing cache.
            EntityCache e = PageManager.getInstance().getPageEntry(entity);
            if (e == null) {
                PageManager.getInstance().addPageEntry(entity);
            } else {
                e.addEntity(entity);
            }
        } else {
            BiViewUtil.applyExposureStyle(entity, 0);
        }
        return true;
    }

    @Override
    public void updateVisibleRange(final View element, final AnalyticsEntity entity) {
        super.updateVisibleRange(element, entity);
        try {
            // 已曝光过，无需再处理
            if (PageManager.getInstance().containsObjectEntry(entity)) {
                LogUtils.debug(TAG, "已经曝光过，无需再曝光：" + entity.position);
                return;
            }
            // The window is overwritten on every call, whichever page the entity belongs to.
            firstVisiblePos = entity.firstVisiblePos;
            lastVisiblePos = entity.lastVisiblePos;
            LogUtils.debug(TAG, "当前可见区域为：" + "firstVisiblePos：" + firstVisiblePos + "lastVisiblePos：" + lastVisiblePos);
            //1.将内容加入队列
            if (!pageQueues.containsKey(entity.pageKey)) {//未加入队列，执行加入
                List<AnalyticsEntity> list = new ArrayList<>();
                list.add(entity);
                pageQueues.put(entity.pageKey, list);
                LogUtils.debug(TAG, "该页面未加入队列，执行加入：" + entity.position + " list.size:" + list.size());
            } else {
                List<AnalyticsEntity> list = pageQueues.get(entity.pageKey);
                //获取list中存在的相同对象
                AnalyticsEntity oldEntity = null;
                // Compares view keys ignoring case and keeps the last match if several exist.
                for (AnalyticsEntity analyticsEntity : list) {
                    if (analyticsEntity.viewKey.equalsIgnoreCase(entity.viewKey)) {
                        oldEntity = analyticsEntity;
                    }
                }

                // Swapping the old entry for the new entity keeps one entry per view key. Copying
                // visible, visibleTime and the trigger flags stops a card already marked visible
                // from firing again after a rebind.
                if (oldEntity != null) {//已经加入list 执行更新实体
                    list.remove(oldEntity);
                    entity.visible = oldEntity.visible;
                    entity.visibleTime = oldEntity.visibleTime;
                    entity.exposureTriggered = oldEntity.exposureTriggered;
                    entity.hideTriggered = oldEntity.hideTriggered;
                    list.add(entity);
                    LogUtils.debug(TAG, "该页面已加入队列，且已加入list，执行更新：" + entity.position + " list.size:" + list.size());
                } else {
                    list.add(entity);
                    LogUtils.debug(TAG, "该页面已加入队列，但未加入list，执行加入：" + entity.position + " list.size:" + list.size());
                }
            }
            //2.若可见，遍历队列，检查可见性，若不可见，移除
            Iterator<AnalyticsEntity> iterator = pageQueues.get(entity.pageKey).iterator();
            while (iterator.hasNext()) {
                final AnalyticsEntity queued = iterator.next();
                int pos = queued.position;
                // Inclusive on both ends. With first 3 and last 7, positions 3 to 7 are checked
                // and position 8 is dropped from the queue.
                if (pos >= firstVisiblePos && pos <= lastVisiblePos) {//在范围内
                    // The ratio mode is read from each queued card.
                    if (queued.visibleRatio <= 0) {//不需要部分曝光
                        // The visible flag guards against firing again on every scroll while the
                        // card stays in range.
                        if (!queued.visible) {
                            queued.visible = true;
                            LogUtils.info(TAG, "1可见了，曝光:" + entity.position);
                            // Recording the card before notifying means later calls stop early
                            // through containsObjectEntry.
                            PageManager.getInstance().addObjectEntry(queued);
                            ExposureListener e4 = queued.exposureListener;
                            if (e4 != null) {
                                e4.onExposure(true, queued.eventName, queued.getParams());
                            }
                            ExposureCallback e5 = queued.exposureCallback;
                            if (e5 != null) {
                                e5.onExposure(true, queued.eventName, queued.getParams());
                            }
                        }
                    } else {//需要部分曝光
                        // Ratio mode; the first element of the result array holds whether enough
                        // of the view is shown.
                        ExposureChecker.checkVisibleRatio(queued, new ResultCallback() {
                            @Override
                            public void onResult(Object o) {
                                boolean isVisibleEnough = (boolean) ((Object[]) o)[0];
                                // Reused views are excluded so a recycled view does not expose the
                                // card it used to show.
                                boolean isInPage = queued != null && isVisibleEnough && ExposureChecker.isNotReused(queued);
                                if (isInPage) {
                                    if (!queued.visible) {
                                        queued.visible = true;
                                        LogUtils.info(TAG, "可见了，曝光:" + queued.position);
                                        PageManager.getInstance().addObjectEntry(queued);
                                        ExposureListener e4 = queued.exposureListener;
                                        if (e4 != null) {
                                            e4.onExposure(true, queued.eventName, queued.getParams());
                                        }
                                        ExposureCallback e5 = queued.exposureCallback;
                                        if (e5 != null) {
                                            e5.onExposure(true, queued.eventName, queued.getParams());
                                        }
                                    }
                                }
                            }
                        });
                    }
                } else {//不在当前可见范围内
                    // Removing through the iterator keeps the loop valid; cards outside the window
                    // leave the queue and are queued again on a later update.
                    iterator.remove();
                    LogUtils.info(TAG, "不在范围内：移除" + entity.position + " firstVisiblePos:" + firstVisiblePos + " lastVisiblePos:" + lastVisiblePos);
                }
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, so one bad card ends this pass without
            // reaching the caller.
            e.printStackTrace();
        }
    }
}
