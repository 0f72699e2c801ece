package com.quavolix.wukong.analytics.entity;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * One tracked view on one page. pageName is the page's key (the hash string the lifecycle watchers
 * use), key and uniqueKey the view's key within it. isVisible, visibleStartTime, exposeCount and
 * exposeDuration are the exposure state that EntityCache carries over when the same key is tracked
 * again (a list row bound anew).
 */
public class AnalyticsEntity {
    public WeakReference<View> viewRef;
    public PageContext context;
    public QuavolixBiType type = QuavolixBiType.TYPE_EXPOSURE_UNIQUE;
    public String pageName;
    public String key;
    public String uniqueKey;
    public String eventName;
    public String tag;
    public boolean isDialog;
    public boolean visible;
    public boolean isVisible;
    public long visibleStartTime;
    public int exposeCount;
    public long exposeDuration;

    public AnalyticsEntity(View view, PageContext context, ExposureRecord record) {
        this.viewRef = new WeakReference<>(view);
        this.context = context;
        if (context.getBiType() != null) {
            this.type = context.getBiType();
        } else if (context.isRepeatable()) {
            this.type = QuavolixBiType.TYPE_EXPOSURE_REPEAT;
        }
        this.pageName = record.pageHash;
        this.key = record.key;
        this.uniqueKey = record.key;
        this.eventName = context.getEventName();
        this.tag = context.getTag();
    }

    @Override
    public String toString() {
        return "AnalyticsEntity{" + key + ", " + type + ", exposeCount=" + exposeCount + "}";
    }
}
