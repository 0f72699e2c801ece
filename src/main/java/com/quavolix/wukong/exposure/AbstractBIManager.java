/*
 * Base for exposure managers. dispatchWhenVisible first drops entities whose view is gone or whose
 * list position is too far from the current position. It then posts exposeEntity onto the entity's
 * view, so subclasses decide visibility when that view's message queue runs. isExposable combines
 * the entity's enabled flag with the subclass's isVisibleEnough, and the remaining hooks do
 * nothing or return null by default.
 */
package com.quavolix.wukong.exposure;

import android.view.View;

import com.quavolix.wukong.analytics.entity.AnalyticsEntity;
import com.quavolix.wukong.core.callback.ExposureRange;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.sdk.core.LogUtils;

public abstract class AbstractBIManager {
    public void dispatchWhenVisible(final AnalyticsEntity entity, final ResultCallback callback) {
        // A null entity or a cleared view reference reports false and stops here; the callback may
        // be null.
        if (entity == null || entity.viewRef.get() == null) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        ExposureRange exposureRange = entity.exposureRange;
        // The distance check applies only when the current position, offset and entity position
        // are all positive; a zero or negative value in any of them skips it and goes straight to
        // posting.
        if (exposureRange != null
                && exposureRange.getCurrentPosition() > 0
                && exposureRange.getOffset() > 0
                && entity.position > 0) {
            int currentPosition = exposureRange.getCurrentPosition();
            int offset = exposureRange.getOffset();
            int entityPos = entity.position;

            // 当前位置与条目位置相差超过偏移量时直接视为不可见
            if (Math.abs(currentPosition - entityPos) > offset) {
                // For example, current position 10, entity position 14 and offset 3 give a
                // distance of 4, so false is reported without touching the view.
                LogUtils.debug("AbstractBIManager","超出限制，直接认为不可见，currentPostion:"+currentPosition+" entityPostion:"+entityPos+" offset:"+offset);
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }
        }

        // exposeEntity is not run inside this call but later, from the view's message queue, so
        // the callback also fires later.
        entity.viewRef.get().post(new Runnable() {
            @Override
            public void run() {
                exposeEntity(entity,callback);
            }
        });
    }

    public abstract void exposeEntity(AnalyticsEntity entity, ResultCallback callback);

    public abstract void hideEntity(AnalyticsEntity entity, ResultCallback callback);

    public abstract boolean isBlocked(AnalyticsEntity entity);

    public abstract boolean registerEntity(AnalyticsEntity entity);

    public abstract boolean isVisibleEnough(AnalyticsEntity entity);

    public abstract boolean canExpose(AnalyticsEntity entity);

    public boolean isExposable(AnalyticsEntity entity) {
        if (entity == null) {
            return false;
        }

        // A null entity is false; otherwise both the enabled flag and the subclass visibility test
        // must hold.
        return entity.exposureEnabled.get()
                && isVisibleEnough(entity);
    }

    public void updateVisibleRange(View child, AnalyticsEntity entity) {
    }

    public AnalyticsEntity findEntity(String page, String key) {
        return null;
    }

    public void clearQueue(String pageName) {

    }
}
