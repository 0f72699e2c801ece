/*
 * Gives EventBus a prebuilt table of subscriber methods for the UI classes, so registering one of
 * them can read its handlers from a map instead of scanning the class by reflection. A static
 * initializer fills a single HashMap keyed by subscriber class before any lookup, and
 * getSubscriberInfo only reads it. Each entry lists handler method names with their event types,
 * all on ThreadMode.MAIN, so every handler listed here is delivered on the main thread.
 */
package com.oblatia.framework.ui;

import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.event.ModuleEvent;
import com.oblatia.framework.event.AppBackgroundEvent;
import com.oblatia.framework.event.AppForegroundEvent;
import com.oblatia.framework.event.UIVisibleEvent;
import com.oblatia.framework.skin.SkinUpdateEvent;
import com.oblatia.framework.ui.audio.BaseAudioView;
import com.oblatia.framework.ui.audio.SeekAudioView;
import com.oblatia.framework.ui.ball.FloatBallManager;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.codepush.PatchProducer;
import com.oblatia.framework.ui.event.MutableIntEvent;
import com.oblatia.framework.ui.photo.BucketOverviewActivity;
import com.oblatia.framework.ui.photo.PhotoActivity;
import com.oblatia.framework.ui.photo.ReviewActivity;
import com.oblatia.framework.ui.photo.edit.PhotoEditCompleteEvent;
import com.oblatia.framework.ui.photo.manager.PhotoManager;
import com.oblatia.framework.ui.video2.BaseVideoView;
import com.oblatia.framework.ui.video2.ScreenEvent;
import com.oblatia.framework.ui.video2.ScreenEventBus;
import com.oblatia.framework.ui.video2.VideoOperateLayout;
import com.oblatia.framework.ui.views.FloatViewManager;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.ui.webview.WebViewFragment;
import com.oblatia.framework.ui.zip.ZipEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class UiEventSubscriberIndex implements SubscriberInfoIndex {

    /**
     * Looked up by exact class via HashMap.get, filled once in the static block and read-only
     * afterwards.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;


    /**
     * Registering the same class twice would keep only the later entry, since put replaces the
     * earlier value.
     */
    private static void register(SubscriberInfo info){
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Method names must match the subscriber's methods exactly, including spellings such as
        // onVideoSreenEvent and onAppForgroundEvent, because EventBus finds each method by name
        // and event type. The true argument lets EventBus also consult superclass entries.
        register(new SimpleSubscriberInfo(VideoOperateLayout.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onVideoSreenEvent", ScreenEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(FloatViewManager.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onAppBackgroundEvent", AppBackgroundEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onUIVisibleEvent", UIVisibleEvent.class, ThreadMode.MAIN),
        }));

        // BaseVideoView, SeekAudioView and BaseAudioView all take MutableIntEvent in
        // onNetChangeEvent, so one posted event reaches every registered instance of each.
        register(new SimpleSubscriberInfo(BaseVideoView.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onNetChangeEvent", MutableIntEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(BucketOverviewActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onFinishPicking", PhotoManager.FinishPickingEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(VelmefenActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onSkinUpdateEvent", SkinUpdateEvent.class, ThreadMode.MAIN),
        }));

        // Both ScreenEventBus and VideoOperateLayout receive ScreenEvent, so a single post reaches
        // both.
        register(new SimpleSubscriberInfo(ScreenEventBus.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onVideoSreenEvent", ScreenEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(PatchProducer.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onZipEvent", ZipEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(ReviewActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onPhotoEditCompleteEvent", PhotoEditCompleteEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(PhotoActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onFinishPicking", PhotoManager.FinishPickingEvent.class, ThreadMode.MAIN),
        }));

        // WebViewFragment is the only entry here with three handlers: skin, login and web-view
        // events.
        register(new SimpleSubscriberInfo(WebViewFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onSkinUpdateEvent", SkinUpdateEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onWebViewEvent", WebViewEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(SeekAudioView.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onNetChangeEvent", MutableIntEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(BaseAudioView.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onNetChangeEvent", MutableIntEvent.class, ThreadMode.MAIN),
        }));

        // FloatBallManager reacts to background and foreground changes plus ModuleEvent, while
        // FloatViewManager above pairs background with UIVisibleEvent.
        register(new SimpleSubscriberInfo(FloatBallManager.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onAppBackgroundEvent", AppBackgroundEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onAppForgroundEvent", AppForegroundEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onModuleEvent", ModuleEvent.class, ThreadMode.MAIN),
        }));

    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Gives null for any class not registered above, leaving EventBus to find its handlers
        // some other way.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
