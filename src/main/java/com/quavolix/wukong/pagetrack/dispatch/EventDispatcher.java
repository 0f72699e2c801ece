/*
 * Shared state is the recorded event types and the page entries held by PageManager. Registration
 * goes addExposureView or reportView, then register, then BiUtil.collectExposeInfo, whose callback
 * builds the entity and files it under its page. Only reportView dispatches at once. Flush hands
 * each tracked, unblocked page to PageManager, and dispatch turns visibility changes into notify
 * calls. recordEvent must come before a view is registered, because the type is fixed when the
 * entity is built.
 */
package com.quavolix.wukong.pagetrack.dispatch;

import android.text.TextUtils;
import android.view.View;

import com.oblatia.framework.ui.callback.ResultCallback;
import com.quavolix.wukong.analytics.entity.AnalyticsEntity;
import com.quavolix.wukong.analytics.entity.ExposureRecord;
import com.quavolix.wukong.analytics.entity.PageContext;
import com.quavolix.wukong.analytics.entity.QuavolixBiType;
import com.quavolix.wukong.exposure.PageManager;
import com.quavolix.wukong.pagetrack.listener.ExposureListener;
import com.quavolix.wukong.store.EntityCache;
import com.quavolix.wukong.util.BiUtil;
import com.quavolix.wukong.util.DebugLog2;
import com.quavolix.wukong.util.ExposureChecker;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registers tracked views under their page and hands their exposures to the page's listener: on a
 * flush every entity of a tracked page is checked for visibility, and a change from hidden to shown
 * (and for the real-time types back) is reported as its type asks.
 */
public class EventDispatcher {
    private static final String TAG = "QuavolixBiAgent-EventDispatcher";
    private static final EventDispatcher instance = new EventDispatcher();

    /** Report types recorded for event names whose context sets none. */
    private final Map<String, QuavolixBiType> eventTypes = new ConcurrentHashMap<>();

    public static EventDispatcher getInstance() {
        return instance;
    }

    public void recordEvent(QuavolixBiType biType, String code) {
        // A null type or empty code is ignored. Recording the same code again replaces its type.
        if (biType != null && !TextUtils.isEmpty(code)) {
            eventTypes.put(code, biType);
        }
    }

    public void addExposureView(View view, PageContext context) {
        // No dispatch happens here; the entity's exposure is checked when its page is flushed.
        register(view, context, false, true);
    }

    /** Registers the view and checks its exposure at once, whether or not its page is tracked yet. */
    public void reportView(View view, PageContext context) {
        register(view, context, true, false);
    }

    private void register(final View view, final PageContext context, final boolean dispatchNow, boolean isDelay) {
        if (view == null || context == null) {
            return;
        }
        BiUtil.collectExposeInfo(view, context, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                ExposureRecord record = (ExposureRecord) result;
                // With no key, the key is built from the page hash and this view instance's hash,
                // so each view object gets its own key.
                if (TextUtils.isEmpty(record.key)) {
                    record.key = BiUtil.buildKey(record.pageHash, "" + view.hashCode());
                }
                AnalyticsEntity entity = new AnalyticsEntity(view, context, record);
                // Applies only when the context sets no type, and then it overrides the REPEAT
                // that the entity's constructor picks for a repeatable context.
                if (context.getBiType() == null && entity.eventName != null && eventTypes.containsKey(entity.eventName)) {
                    entity.type = eventTypes.get(entity.eventName);
                }
                PageManager manager = PageManager.getInstance();
                manager.updateEntry(entity);
                EntityCache cache = manager.getPageEntry(entity);
                if (cache == null) {
                    manager.addPageEntry(entity);
                } else {
                    cache.addEntity(entity);
                }
                if (dispatchNow) {
                    dispatch(entity);
                }
            }
        }, isDelay);
    }

    public AnalyticsEntity findViewEntity(View view, PageContext context) {
        for (EntityCache cache : PageManager.getInstance().getPageEntries().values()) {
            // Iterates over a copy, so registrations that change the cache during the search do
            // not disturb the loop.
            for (AnalyticsEntity entity : new ArrayList<>(cache.getEntities().values())) {
                // Matches the same view object, plus any of these: no context given, the same
                // context object, or an equal event name. The first match found is returned.
                if (entity.viewRef.get() == view && (context == null || entity.context == context
                        || TextUtils.equals(entity.eventName, context.getEventName()))) {
                    return entity;
                }
            }
        }
        return null;
    }

    /** Checks the entities of every tracked page that is not blocked. */
    public void flush() {
        PageManager manager = PageManager.getInstance();
        // Copies the keys so pages can be added or removed while flushing.
        for (String page : new ArrayList<>(manager.getPageEntries().keySet())) {
            if (manager.isTrackedPage(page) && !manager.isBlockedPage(page)) {
                manager.flushPage(page);
            }
        }
    }

    public void dispatch(AnalyticsEntity entity) {
        // Disabled or inactive contexts leave the state untouched, so a change while inactive is
        // only seen on a later dispatch.
        if (entity == null || entity.context == null || !entity.context.isEnabled() || !entity.context.isActive()) {
            return;
        }
        boolean visible = ExposureChecker.isVisible(entity);
        // Only transitions count; a check with unchanged visibility does nothing.
        if (visible == entity.isVisible) {
            return;
        }
        entity.isVisible = visible;
        long now = System.currentTimeMillis();
        if (visible) {
            entity.visibleStartTime = now;
            boolean once = entity.type == QuavolixBiType.TYPE_EXPOSURE_UNIQUE
                    || entity.type == QuavolixBiType.TYPE_EXPOSURE_REAL_TIME_UNIQUE;
            // Example for UNIQUE: the first show takes exposeCount from 0 to 1 and notifies. A
            // later show returns here, but isVisible and visibleStartTime are already updated, so
            // duration keeps adding up.
            if (once && entity.exposeCount > 0) {
                return;
            }
            entity.exposeCount++;
            notify(entity, true);
        } else {
            boolean firstHide = entity.exposeDuration == 0;
            // firstHide is judged before adding. The minimum of 1 ms makes exposeDuration nonzero
            // after the first hide even when show and hide fall in the same millisecond, so
            // REAL_TIME_UNIQUE reports a hide only once.
            entity.exposeDuration += Math.max(1, now - entity.visibleStartTime);
            if (entity.type == QuavolixBiType.TYPE_EXPOSURE_REAL_TIME
                    || (entity.type == QuavolixBiType.TYPE_EXPOSURE_REAL_TIME_UNIQUE && firstHide)) {
                notify(entity, false);
            }
        }
    }

    /** A listener answering true to interceptExposure keeps the exposure from being reported. */
    private void notify(AnalyticsEntity entity, boolean exposed) {
        DebugLog2.debug(TAG, "exposure " + exposed + " : " + entity);
        ExposureListener listener = entity.context.getListener();
        if (listener != null && !listener.interceptExposure(entity.eventName, entity)) {
            listener.onExposure(exposed, entity.eventName, entity);
        }
    }
}
