package com.quavolix.wukong.analytics.entity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.oblatia.framework.fragment.FragmentHost;
import com.quavolix.wukong.ExposeListener;
import com.quavolix.wukong.pagetrack.listener.ExposureListener;

import java.util.Map;

/**
 * What a page tells PageManager about one tracked view: the page it is on (fragment, segment or
 * activity), its event name and key, how much of it must show, how its exposure is reported and
 * who is told. Built with a Builder; the builder's setters carry the several names page code uses.
 */
public class PageContext {
    private Activity activity;
    private Fragment fragment;
    private FragmentHost fragmentHost;
    private String eventName;
    private String pageName;
    private String key;
    private String viewKey;
    private String tag;
    private boolean enabled = true;
    private boolean repeatable;
    private float visibleRatio;
    private QuavolixBiType biType;
    private ExposureListener listener;
    private boolean active = true;
    /** When set, a view recorded on a page already marked paused starts inactive. */
    public boolean checkPaused;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder obtain() {
        return new Builder();
    }

    public Activity getActivity() {
        return activity;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public FragmentHost getFragmentHost() {
        return fragmentHost;
    }

    /** The page object other than a fragment or an activity: a segment. */
    public Object getPageObject() {
        return fragmentHost;
    }

    /** The event name, or the name given with setPageName when no event name is set. */
    public String getEventName() {
        return eventName != null ? eventName : pageName;
    }

    /** The view's key within its page: the key, else the view key, else the event name, else the tag. */
    public String getKey() {
        if (key != null) return key;
        if (viewKey != null) return viewKey;
        if (getEventName() != null) return getEventName();
        return tag;
    }

    public String getTag() {
        return tag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isRepeatable() {
        return repeatable;
    }

    public float getVisibleRatio() {
        return visibleRatio;
    }

    public QuavolixBiType getBiType() {
        return biType;
    }

    public ExposureListener getListener() {
        return listener;
    }

    // No page of the app gives a context an ExposeListener, trace extras or parameters, a click
    // listener, or asks for posting: these answer as unset.
    public ExposeListener getCallback() {
        return null;
    }

    public String getExtra() {
        return null;
    }

    public Map<String, Object> getParams() {
        return null;
    }

    public View.OnClickListener getClickListener() {
        return null;
    }

    public boolean shouldPost() {
        return false;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public static class Builder {
        private final PageContext context = new PageContext();

        public Builder setActivity(Activity activity) {
            context.activity = activity;
            return this;
        }

        public Builder withActivity(Activity activity) {
            return setActivity(activity);
        }

        public Builder setFragmentActivity(Activity activity) {
            return setActivity(activity);
        }

        public Builder setFragment(Fragment fragment) {
            context.fragment = fragment;
            return this;
        }

        public Builder setSegment(FragmentHost segment) {
            context.fragmentHost = segment;
            return this;
        }

        public Builder setEventName(String eventName) {
            context.eventName = eventName;
            return this;
        }

        public Builder setPageName(String pageName) {
            context.pageName = pageName;
            return this;
        }

        public Builder withKey(String key) {
            context.key = key;
            return this;
        }

        public Builder setViewKey(String viewKey) {
            context.viewKey = viewKey;
            return this;
        }

        public Builder setTag(String tag) {
            context.tag = tag;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            context.enabled = enabled;
            return this;
        }

        public Builder withEnabled(boolean enabled) {
            return setEnabled(enabled);
        }

        public Builder setExposureTrack(boolean track) {
            return setEnabled(track);
        }

        public Builder setCheckVisible(boolean check) {
            return setEnabled(check);
        }

        public Builder setRepeatable(boolean repeatable) {
            context.repeatable = repeatable;
            return this;
        }

        public Builder setBiType(QuavolixBiType biType) {
            context.biType = biType;
            return this;
        }

        public Builder setExposureRatio(float ratio) {
            context.visibleRatio = ratio;
            return this;
        }

        public Builder setVisibleRatio(float ratio) {
            return setExposureRatio(ratio);
        }

        public Builder withExposureRatio(float ratio) {
            return setExposureRatio(ratio);
        }

        public Builder setExposureListener(ExposureListener listener) {
            context.listener = listener;
            return this;
        }

        public Builder setListener(ExposureListener listener) {
            return setExposureListener(listener);
        }

        public Builder withListener(ExposureListener listener) {
            return setExposureListener(listener);
        }

        public PageContext build() {
            return context;
        }
    }
}
