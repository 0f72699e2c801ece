/*
 * Tracks cards that can be shown and hidden, reporting both when a card becomes visible and when
 * it leaves. updateExposure is the shared state step: it flips the entity's visible flag, stamps
 * visibleTime or hiddenTime, records the first exposure or hide in exposureTriggered or
 * hideTriggered, and answers true only on a change. exposeEntity and updateVisibleRange feed it,
 * the latter through a per-page queue keyed by view key. Queued cards notify their listeners with
 * true on entering the position window and false on leaving it. Once both exposure and hide have
 * been triggered, the card is no longer exposable.
 */
package com.quavolix.wukong.exposure;

import android.view.View;

import com.quavolix.wukong.analytics.entity.AnalyticsEntity;
import com.quavolix.wukong.core.callback.ExposureCallback;
import com.quavolix.wukong.core.callback.ExposureListener;
import com.quavolix.wukong.store.EntityCache;
import com.quavolix.wukong.util.BiViewUtil;
import com.quavolix.wukong.util.ExposureChecker;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UniqueRealTimeBIManager extends AbstractBIManager {
    private final static String TAG = "UniqueRealTimeBIManager";

    private static UniqueRealTimeBIManager instance = null;

    public static synchronized UniqueRealTimeBIManager getInstance() {
        if (instance == null) {
            instance = new UniqueRealTimeBIManager();
        }
        return instance;
    }

    private int firstVisiblePos = -1;
    private int lastVisiblePos = -1;

    // key: 页面key
    // 缓存页面可见区域内卡片
    private Map<String, List<AnalyticsEntity>> pageQueues = new HashMap<String, List<AnalyticsEntity>>();

    /**
     * Answers true only on a transition. Hidden to visible sets visible and visibleTime, visible
     * to hidden sets hiddenTime and clears visible, and a repeated state answers false. Calling
     * twice with true gives true, then false. The trigger flags only record the first transition
     * of each kind, and both branches still answer true. A non-null callback is always called
     * before returning.
     */
    private void updateExposure(final boolean visible, final AnalyticsEntity entity, final ResultCallback callback) {
        if (visible && !entity.visible) {//可见
            entity.visible = true;
            entity.visibleTime = System.currentTimeMillis();
            LogUtils.info(TAG, "可见了，曝光：" + entity.position);
            if (!entity.exposureTriggered) {//未进行过曝光
                entity.exposureTriggered = true;
                if (callback != null) callback.onResult(true);//可触发任务
            } else {
                if (callback != null) callback.onResult(true);//可触发回调
            }
        } else if (!visible && entity.visible) {//不可见
            LogUtils.info(TAG, "不可见了，之前可见，曝光：" + entity.position);
            entity.hiddenTime = System.currentTimeMillis();
            entity.visible = false;
            if (!entity.hideTriggered) {//不可见事件未触发
                entity.hideTriggered = true;
                if (callback != null) callback.onResult(true);//可触发任务
            } else {
                if (callback != null) callback.onResult(true);//可触发回调
            }
        } else {//不需要更新任何数据
            if (callback != null) callback.onResult(false);
        }
    }

    /**
     * Blocked once the card has been both exposed and hidden at least once.
     */
    @Override
    public boolean isBlocked(AnalyticsEntity params) {
        return params.exposureTriggered && params.hideTriggered;
    }

    @Override
    public boolean isVisibleEnough(AnalyticsEntity entity) {
        return entity.exposureTriggered && entity.hideTriggered;
    }

    @Override
    public boolean canExpose(AnalyticsEntity params) {
        if (params == null) return true;
        // Both flags set means a full show-and-hide cycle was already reported; otherwise
        // visibility is still measured.
        if (params.exposureTriggered && params.hideTriggered) {//进行过曝光
            return false;
        } else {//未进行过曝光
            //可见时，检测可见性
            return true;
        }
    }

    @Override
    public void exposeEntity(final AnalyticsEntity entity, final ResultCallback callback) {
        // An untracked page answers false without measuring the view.
        if (!PageManager.getInstance().isTrackedPage(entity.pageKey)) {//不在注册的页面中，不处理
            if (callback != null) callback.onResult(false);
            return;
        }
        ExposureChecker.checkVisible(entity, new ResultCallback() {
            @Override
            public void onResult(Object o) {
                boolean isVisibleEnough = (boolean) o;
                // The page is checked again when the result arrives, so a page dropped in between
                // yields not visible, and that feeds updateExposure as a hide.
                boolean isInPage = entity != null && PageManager.getInstance()
                        .isTrackedPage(entity.pageKey) && isVisibleEnough && ExposureChecker.isNotReused(entity);
                updateExposure(isInPage, entity, callback);
            }
        });
    }

    @Override
    public void hideEntity(AnalyticsEntity entity, ResultCallback callback) {
        // Only a card that was visible and has never been hidden is marked hidden. In every other
        // case, including a null entity, the callback is not called at all.
        if (entity == null) return;
        if (entity.visible) {// 之前可见
            if (!entity.hideTriggered) {//之前未进行过滑走
                entity.hiddenTime = System.currentTimeMillis();
                entity.visible = false;
                entity.hideTriggered = true;
                if (callback != null) callback.onResult(true);//可触发任务
            }
        }
    }

    @Override
    public void clearQueue(String pageKey) {
        super.clearQueue(pageKey);
        if (pageQueues.containsKey(pageKey)) {
            pageQueues.remove(pageKey);
        }
    }

    @Override
    public boolean registerEntity(AnalyticsEntity entity) {
        BiViewUtil.clearExposureStyle(entity);
        // When the page already holds this view key, the entity returned by updateEntry is added
        // in place of the new one.
        EntityCache e = PageManager.getInstance().getPageEntry(entity);
        if (e == null) {
            PageManager.getInstance().addPageEntry(entity);
        } else {
            boolean isExist = e.hasEntity(entity.viewKey);
            AnalyticsEntity oldEntity = isExist ? PageManager.getInstance()
                    .updateEntry(entity) : entity;
            e.addEntity(oldEntity);
        }
        return true;
    }

    @Override
    public void updateVisibleRange(final View element, final AnalyticsEntity entity) {
        super.updateVisibleRange(element, entity);
        try {
            // 已曝光过，无需再处理
            if (PageManager.getInstance().containsObjectEntry(entity)) {
                return;
            }
            // The window fields are shared across pages and overwritten on every call.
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
                for (AnalyticsEntity analyticsEntity : list) {
                    if (analyticsEntity.viewKey.equalsIgnoreCase(entity.viewKey)) {
                        oldEntity = analyticsEntity;
                    }
                }

                // Carrying visible, visibleTime and the trigger flags onto the new entity lets
                // updateExposure see the earlier state and not report a fresh transition after a
                // rebind.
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
            /**
             * 2.遍历队列，检查可见性
             */
            Iterator<AnalyticsEntity> iterator = pageQueues.get(entity.pageKey).iterator();
            while (iterator.hasNext()) {
                final AnalyticsEntity queued = iterator.next();
                int pos = queued.position;
                // Inclusive bounds. With first 3 and last 7, position 7 counts as in range and
                // position 8 is handled as leaving.
                if (pos >= firstVisiblePos && pos <= lastVisiblePos) {//在范围内
                    // The ratio mode comes from the queued card. With no ratio, being in range
                    // counts as visible without measuring.
                    if (queued.visibleRatio <= 0) {//不需要部分曝光
                        // Without a ratio, being in range counts as visible. The callback sees
                        // true only on the hidden-to-visible change, so listeners fire once per
                        // entry into the window.
                        updateExposure(true, queued, new ResultCallback() {
                            @Override
                            public void onResult(Object o) {
                                if ((boolean) o) {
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
                        });
                    } else {//需要部分曝光
                        // The ratio check decides visibility. A reused view or too small a visible
                        // share is passed to updateExposure as a hide.
                        ExposureChecker.checkVisibleRatio(queued, new ResultCallback() {
                            @Override
                            public void onResult(Object o) {
                                boolean isVisibleEnough = (boolean) ((Object[]) o)[0];
                                boolean isInPage = queued != null && isVisibleEnough && ExposureChecker.isNotReused(queued);
                                updateExposure(isInPage, queued, new ResultCallback() {
                                    @Override
                                    public void onResult(Object o) {
                                        if ((boolean) o) {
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
                                });
                            }
                        });
                    }
                } else {//不在当前可见范围内
                    // A card that was visible reports a change here, and its listeners are
                    // notified with false as a hide.
                    updateExposure(false, queued, new ResultCallback() {
                        @Override
                        public void onResult(Object o) {
                            if ((boolean) o) {
                                PageManager.getInstance().addObjectEntry(queued);
                                ExposureListener e4 = queued.exposureListener;
                                if (e4 != null) {
                                    e4.onExposure(false, queued.eventName, queued.getParams());
                                }
                                ExposureCallback e5 = queued.exposureCallback;
                                if (e5 != null) {
                                    e5.onExposure(false, queued.eventName, queued.getParams());
                                }
                            }
                            // updateExposure calls this callback before returning, so the removal
                            // happens within this loop step. Every out-of-range card leaves the
                            // queue, whether or not it changed state.
                            iterator.remove();
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so a failure ends this pass for the page
            // silently.
            e.printStackTrace();
        }
    }
}
