/*
 * Collects the views inflated in selected pages, each with a parsed font size config model, and
 * applies large text sizes to them when a page's views are ready or when the font size type
 * changes. The private constructor hooks text view creation. init must run once; it creates the
 * main-looper handler and registers the inflation, font size change, activity lifecycle and
 * segment lifecycle callbacks. Collected views live in viewMap. An activity's views are keyed by
 * its simple class name plus hash code, and views from other contexts go under a default key;
 * contextKeys caches the key chosen for each context. Lifecycle callbacks prune viewMap as pages
 * and fragment views go away, and debug builds log views that stay collected after detaching.
 */
package com.oblatia.framework.ui.fontsize;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.fragment.FragmentHost;
import com.oblatia.framework.fragment.LifecycleDispatcher;
import com.oblatia.framework.fragment.LifecycleListener;
import com.oblatia.framework.fragment.SegmentObserverRegistry;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.theme.ViewInflaterHook;
import com.oblatia.framework.summer.IFramework;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.fontsize.applier.FontSizeApplier;
import com.oblatia.framework.ui.fontsize.model.FontSizeConfigModel;
import com.oblatia.framework.ui.fontsize.model.FontSizeConvertModel;
import com.oblatia.framework.ui.fontsize.resolver.FontSizeManager;
import com.oblatia.framework.ui.fontsize.resolver.FontSizeFragmentHelper;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 大字版关键元素处理器
 *
 */
public class FontSizeResolver {
    /**
     * Set to true only in init and never reset; while it is false, isClassCollectable returns
     * false and handleViewCreated is skipped, so nothing is collected.
     */
    private boolean enabled; // 是否生效
    /**
     * True only around the synchronous applyCollectedView call in handleViewCreated; delayedTask
     * does nothing if it fires while this is set.
     */
    private boolean collecting; // 是否正在收集
    /**
     * Set once by init. Views whose context class equals this name are applied in
     * recycleContextViews and then dropped from viewMap, manualCollectView only tags them, and
     * addIncludeClass keeps this name out of ThemeManager.
     */
    private String className; // 主Activity的类名
    /**
     * Created in init on the main looper; handleViewCreated posts delayedTask through it, which it
     * can only reach after init because enabled gates that path.
     */
    private Handler handler;
    /**
     * When true, isClassCollectable accepts any class name, but the current framework mode must
     * still be in modes.
     */
    private boolean forceCollect; // 强制生效
    /**
     * viewMap key for views whose context is not an activity; saveViewModel stores only status 2
     * or manual-status views under it.
     */
    private static final String DEFAULT_KEY = "0";
    /**
     * A single reusable task, so each post replaces the context it will process instead of
     * queueing one task per view.
     */
    private ContextRunnable delayedTask = new ContextRunnable() {
        @Override
        public void run() {
            // The context is cleared after the run so that this long-lived task stops holding a
            // reference to the page once its views have been applied.
            if (!collecting && getContext() != null) {
                recycleContextViews(getContext());
                setContext(null);
            }
        }
    }; // 延时任务
    /**
     * Fully qualified class names tested by isClassCollectable; addIncludeClass does not remove
     * duplicates, and only membership matters.
     */
    private List<String> includeClasses = new ArrayList<>(); // 生效的页面
    /**
     * Read by shouldCollectClass, so these pages are collected even when the type is not LARGE and
     * can be resized later when it changes.
     */
    private List<String> includePages = new ArrayList<>(); // 非大字时也收集的页面
    /**
     * Page class names whose membership is passed as a flag to configParser.parse for each view
     * inflated in that page.
     */
    private List<String> collectClasses = new ArrayList<>(); // 收集的类
    /**
     * Framework mode values; if the list is empty, isClassCollectable and isLargeEnabled always
     * return false.
     */
    private List<Integer> modes = new ArrayList<>(); // 生效的模式
    /**
     * The lists are copy-on-write, so loops in listeners and debug checks iterate a snapshot while
     * other paths call removeAll on the same list.
     */
    private HashMap<String, CopyOnWriteArrayList<View>> viewMap = new HashMap<>(); // 按页面key存放收集的View
    /**
     * Notified for every inflated TextView through registerTextHook, whether or not init has run.
     */
    private CopyOnWriteArrayList<FontSizeApplier> textListeners = new CopyOnWriteArrayList<>(); // 文本框创建监听器
    private FontSizeManager fontSizeProvider = new FontSizeManager(); // 大字版变化提供者，用于管理FontSizeChangeListener
    private FontSizeConfigParser configParser = new FontSizeConfigParser(); // 解析器，用于设置配置项
    private com.oblatia.framework.ui.fontsize.resolver.FontSizeResolver fontSizeConverter = new com.oblatia.framework.ui.fontsize.resolver.FontSizeResolver(); // 转换器，将正常字体转换为大字体
    private FontSizeFragmentHelper fragmentHelper = new FontSizeFragmentHelper(); // Fragment帮助类
    /**
     * Lets later views from an already-accepted context skip the collectability checks.
     * recycleContextViews consumes the entry, so the next view from that context repeats the
     * checks.
     */
    private HashMap<String, String> contextKeys = new HashMap<>(); // Context的hashCode对应的viewMap key

    /**
     * The text hook is registered on construction, so text listeners work without init; only
     * collection waits for enabled.
     */
    private FontSizeResolver() {
        registerTextHook();
    }

    /**
     * 是否可收集：需已初始化，且类在includeClasses中或设置了forceCollect，并且当前模式在modes中
     */
    private boolean isClassCollectable(String className) {
        if (!enabled) {
            return false;
        }
        if (includeClasses.contains(className) || forceCollect) {
            // The mode is read from the framework on every call, so a mode change affects the next
            // check without re-init.
            int mode = ProtocolInterpreter.getDefault().create(IFramework.class).getMode();
            return modes.contains(mode);
        }
        return false;
    }

    /**
     * Walks up from the view through View parents and returns true as soon as one of them has a
     * hash code in list. This lets one host hash match every collected descendant. It returns
     * false when it reaches a detached root, a non-View parent, or an exception.
     */
    private boolean isViewInList(View view, List<Integer> list) {
        if (view == null) {
            return false;
        }
        try {
            if (list.contains(view.hashCode())) {
                return true;
            }
            ViewParent parent = view.getParent();
            if (parent == null) {
                return false;
            }
            if (parent instanceof View) {
                return isViewInList((View) parent, list);
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log("FontSizeResolver", "checkViewCanDoFragmentViewDestroy error" + "\n" + Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * Returns true only when the parent chain ends in a ViewParent that is not a View, as a
     * window's root view has. It returns false when some ancestor has no parent, meaning the tree
     * is not hosted in a window.
     */
    private boolean isViewAttached(View view) {
        if (view == null) {
            return false;
        }
        ViewParent parent = view.getParent();
        if (view.getParent() == null) {
            return false;
        }
        if (parent instanceof View) {
            return isViewAttached((View) parent);
        } else {
            return true;
        }
    }

    /**
     * 遍历是否还存在未释放的view
     */
    private void checkRemovedViews() {
        // Only debug builds after init run this, and the scan is deferred 500 ms through
        // TaskManager under a fixed task name.
        if (!enabled || !ConfigManager.getInstance(AppContextHolder.getContext()).isDebug()) {
            return;
        }
        if (viewMap.isEmpty()) {
            return;
        }
        TaskManager.getInstance().postRunnableDelayed("FontSizeHelper_checkViewRemoved", new Runnable() {
            @Override
            public void run() {
                try {
                    // A view that is still in viewMap but detached from any window is reported as
                    // possibly not released.
                    Iterator<Map.Entry<String, CopyOnWriteArrayList<View>>> it = viewMap.entrySet().iterator();
                    boolean needToast = false;
                    while (it.hasNext()) {
                        Map.Entry<String, CopyOnWriteArrayList<View>> entry = it.next();
                        CopyOnWriteArrayList<View> views = entry.getValue();
                        if (views != null) {
                            for (View view : views) {
                                if (view != null && !isViewAttached(view)) {
                                    FontSizeConfigModel configModel = (FontSizeConfigModel) view.getTag(R.id.font_size_config_tag);
                                    Activity topActivity = ActivityStackManager.getInstance().getAppStack().getTopActivity();
                                    String activityName = view.getContext().getClass().getName();
                                    // Views flagged through ignoreCheckView are skipped. Others
                                    // are logged, and a toast is requested only if one of them
                                    // belongs to the activity currently on top.
                                    if (configModel.isIgnoreCheckView()) {
                                        continue;
                                    }
                                    if (activityName.equals(topActivity.getClass().getName())) {
                                        needToast = true;
                                    }
                                    LogUtils.log("FontSizeResolver", activityName + "页面存在View可能未被释放，View信息：" + view + " hashCode:" + view.hashCode());
                                }
                            }
                        }
                    }
                    if (needToast) {
                        ToastUtil.show(AppContextHolder.getContext(), "大字版检测到View可能未被释放,详见Log进行排查");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 500L);
    }

    /**
     * Each listener runs in its own try block, so an exception in one listener does not stop later
     * ones from being called.
     */
    private void notifyTextListeners(String name, TextView textView, AttributeSet attrs) {
        for (FontSizeApplier listener : textListeners) {
            try {
                listener.apply(name, textView, attrs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 对Context对应页面收集的View应用字号
     *
     * @param context
     */
    private void recycleContextViews(Context context) {
        try {
            // Chooses the viewMap key: first a cached contextKeys entry, which is removed here,
            // then the activity key, and otherwise DEFAULT_KEY. Example: a plain Activity with no
            // cached entry uses "ClassName_hash".
            String contextKey = context.hashCode() + "";
            String mapKey = DEFAULT_KEY;
            if (contextKeys.containsKey(contextKey)) {
                mapKey = contextKeys.get(contextKey);
                contextKeys.remove(contextKey);
            } else if (context instanceof Activity) {
                mapKey = getActivityKey((Activity) context);
            }

            // 主Activity的View应用字号后即从列表移除
            boolean isMainActivity = context.getClass().getName().equals(className);
            List<View> removedViews = new ArrayList<>();
            List<View> viewList = viewMap.get(mapKey);

            // Views are changed here only in LARGE mode; other types, or no list for the key,
            // leave everything as it is.
            FontSizeType fontSizeType = fontSizeProvider.getFontSizeType();
            if (fontSizeType == FontSizeType.LARGE && viewList != null) {
                for (View view : viewList) {
                    fontSizeConverter.applyFontSize(view, fontSizeType);
                    // Main activity views are applied once and then taken out of viewMap, so later
                    // type changes no longer reach them through viewMap.
                    if (isMainActivity) {
                        removedViews.add(view);
                    }
                }
                if (removedViews.size() > 0) {
                    viewMap.get(mapKey).removeAll(removedViews);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onActivityDestroy(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            removeFragmentViews(activity, new View(activity));
        }
    }

    /**
     * Applies the current type, whatever it is, to each view, so switching back from LARGE also
     * goes through the converter; a null list is ignored.
     */
    private void updateViewsFontSize(List<View> viewList) {
        if (viewList != null) {
            for (View view : viewList) {
                fontSizeConverter.applyFontSize(view, fontSizeProvider.getFontSizeType());
            }
        }
    }

    private void applyCollectedView(String className, View view, AttributeSet attrs, boolean isTextView, String mapKey) {
        // className here is the page's context class, not the view's class; a null model means the
        // parser found nothing to manage and the view is not stored.
        FontSizeConfigModel fontSizeConfigModel = configParser.parse(view, attrs, isTextView, collectClasses.contains(className));
        if (fontSizeConfigModel != null) {
            saveViewModel(mapKey, view, fontSizeConfigModel);
        }
    }

    /**
     * Holder idiom: INSTANCE, and with it the text hook, is created on the first call to this
     * method.
     */
    public static FontSizeResolver getInstance() {
        return FontSizeResolverHolder.INSTANCE;
    }

    private String getActivityKey(Activity activity) {
        if (activity != null) {
            // Example: an activity of class HomeActivity with hash code 42 gives the key
            // "HomeActivity_42"; a null activity gives DEFAULT_KEY.
            return activity.getClass().getSimpleName() + "_" + activity.hashCode();
        }
        return DEFAULT_KEY;
    }

    /**
     * 移除view及其子View的收集
     */
    public void onViewDestroy(Activity activity, View view) {
        removeFragmentViews(activity, view);
    }

    /**
     * 移除Fragment的View的收集
     */
    public void onFragmentDestroy(Fragment fragment) {
        if (fragment != null) {
            // getView can be null once the fragment has no view, in which case removeFragmentViews
            // returns without doing anything.
            onViewDestroy(fragment.getActivity(), fragment.getView());
        }
    }

    /**
     * 只保留状态为3的View，其余清除
     */
    public void keepManualViews() {
        try {
            // Rebuilds viewMap so that each key keeps only views whose tagged model has manual
            // status; keys left with no such views disappear.
            if (viewMap.size() > 0) {
                HashMap<String, CopyOnWriteArrayList<View>> keepList = new HashMap<String, CopyOnWriteArrayList<View>>();
                for (Map.Entry<String, CopyOnWriteArrayList<View>> entry : viewMap.entrySet()) {// 遍历查找
                    String key = entry.getKey();
                    CopyOnWriteArrayList<View> list = entry.getValue();
                    for (View view : list) {
                        Object tag = view.getTag(R.id.font_size_config_tag);
                        if (tag instanceof FontSizeConfigModel) {
                            if (((FontSizeConfigModel) tag).getQuavolixViewStatus() == FontSizeConfigModel.STATUS_MANUAL) {
                                if (keepList.containsKey(key)) {
                                    keepList.get(key).add(view);
                                } else {
                                    CopyOnWriteArrayList<View> viewList = new CopyOnWriteArrayList<>();
                                    viewList.add(view);
                                    keepList.put(key, viewList);
                                }
                            }
                        }
                    }
                }
                viewMap.clear(); // 先全部删除，再把保留的塞进去
                if (!keepList.isEmpty()) {
                    viewMap.putAll(keepList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除Fragment上的view
     *
     * @param activity
     * @param view
     */
    public void removeFragmentViews(Activity activity, View view) {
        // Nothing is removed for null arguments or for activities that are not collectable,
        // because their views were never stored under an activity key.
        if (activity == null || view == null) {
            return;
        }
        if (!isActivityCollectable(activity)) {
            return;
        }
        String activityKey = getActivityKey(activity);
        // Hash codes of the view and its direct children form the match set; because isViewInList
        // walks ancestors, any collected descendant of these matches.
        List<Integer> hostIds = new ArrayList<>();
        hostIds.add(view.hashCode());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                hostIds.add(group.getChildAt(i).hashCode());
            }
        }
        // Emptiness is checked now, but removal runs later through TaskManager, so the task reads
        // viewMap again and handles a key that has gone in the meantime.
        List<View> list = viewMap.get(activityKey);
        if (list != null && list.size() > 0) {
            TaskManager.getInstance().postRunnable("doFragmentViewDestroy", new Runnable() {
                @Override
                public void run() {
                    List<View> viewList = viewMap.get(activityKey);
                    LogUtils.log("FontSizeResolver", "doFragmentViewDestroy start size:" + (viewList == null ? 0 : viewList.size()));
                    if (viewList != null) {
                        try {
                            int length = viewList.size();
                            List<View> needList = new ArrayList<>();
                            // Matches are gathered first and removed with one removeAll call, so
                            // the index loop is not shifted by its own removals.
                            for (int i = length - 1; i >= 0; i--) {
                                View view = viewList.get(i);
                                if (isViewInList(view, hostIds)) {
                                    needList.add(view);
                                }
                            }
                            if (needList.size() > 0) {
                                boolean isSuccess = viewList.removeAll(needList);
                                LogUtils.log("FontSizeResolver", "doFragmentViewDestroy end isSuccess:" + isSuccess + " size :" + viewList.size());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.log("FontSizeResolver", "doViewRecycle：" + "\n" + Log.getStackTraceString(e));
                        }
                    }
                    LogUtils.log("FontSizeResolver", "doFragmentViewDestroy end size:" + (viewList == null ? 0 : viewList.size()));

                }
            });

        }
    }

    /**
     * 获取当前大字设置
     */
    public FontSizeType getFontSizeType() {
        return fontSizeProvider.getFontSizeType();
    }

    /**
     * 如果页面收集，则返回被转换后的字体大小，否则返回原字号
     *
     * @param isSP              是否将返回值进行SP转像素
     */
    public float getTextSize(Activity activity, float defaultTextSize, float convertedTextSize, boolean isSP) {
        // Only a collectable activity in LARGE mode gets convertedTextSize, and every other case
        // returns defaultTextSize. When isSP is set the result is multiplied by display density;
        // for example, 14 at density 3.0 gives 42.
        float scale = AppContextHolder.getContext().getResources().getDisplayMetrics().density;
        if (isActivityCollectable(activity)) {
            if (isSP) {
                if (getFontSizeType() == FontSizeType.LARGE) {
                    return convertedTextSize * scale;
                } else {
                    return defaultTextSize * scale;
                }
            } else {
                if (getFontSizeType() == FontSizeType.LARGE) {
                    return convertedTextSize;
                } else {
                    return defaultTextSize;
                }
            }

        } else {
            if (isSP) {
                return defaultTextSize * scale;
            }
            return defaultTextSize;
        }
    }

    /**
     * 获取转化后的字号
     */
    public float getConvertedTextSize(Activity activity, float defaultTextSize, boolean isSP) {
        // Unlike getTextSize, the large value comes from
        // fontSizeConverter.convert(defaultTextSize) instead of a value the caller passes; the
        // same density scaling applies when isSP is set.
        float scale = AppContextHolder.getContext().getResources().getDisplayMetrics().density;
        if (isActivityCollectable(activity)) {
            if (getFontSizeType() == FontSizeType.LARGE) {
                FontSizeConvertModel convertModel = fontSizeConverter.convert(defaultTextSize);
                if (!isSP) {
                    return convertModel.getLargeTextSize();
                } else {
                    return convertModel.getLargeTextSize() * scale;
                }
            } else {
                if (isSP) {
                    return defaultTextSize * scale;
                }
                return defaultTextSize;
            }
        } else {
            if (isSP) {
                return defaultTextSize * scale;
            }
            return defaultTextSize;
        }
    }

    /**
     * 初始化，不指定主页面类名
     */
    public synchronized void init() {
        // An empty main class name matches no context class name, so no page gets the
        // apply-once-and-drop handling in recycleContextViews.
        this.init("");
    }

    /**
     * 初始化方法,必须调用，否则功能不生效
     *
     * @param whiteClassName 主页面的类名
     */
    public synchronized void init(String whiteClassName) {
        if (enabled) { // 防止多次init
            return;
        }
        enabled = true;
        className = whiteClassName;
        handler = new Handler(Looper.getMainLooper());
        // Callbacks are registered only on the first call, so a later init with another class name
        // changes neither className nor the registrations.
        registerCallbacks();
    }

    /**
     * 页面是否处于大字版
     */
    public boolean isLargeForActivity(Activity activity) {
        return isActivityCollectable(activity) && getFontSizeType() == FontSizeType.LARGE;
    }

    public boolean isLargeEnabled() {
        // Unlike isLargeForActivity, this ignores includeClasses and forceCollect; it checks only
        // init, the current mode and the type.
        IFramework framework = ProtocolInterpreter.getDefault().create(IFramework.class);
        int mode = framework.getMode();
        return enabled && modes.contains(mode) && getFontSizeType() == FontSizeType.LARGE;
    }

    /**
     * 页面是否可被收集
     */
    public boolean isActivityCollectable(Activity activity) {
        if (activity == null) {
            return false;
        }
        return isClassCollectable(activity.getClass().getName());
    }

    /**
     * Context是否可被收集
     */
    public boolean isContextCollectable(Context context, String className) {
        // className must be non-empty even for an activity, where it is then ignored in favour of
        // the activity's own class.
        if (context == null || !StringUtils.isNotEmpty(className)) {
            return false;
        }
        if (context instanceof Activity) {
            return isActivityCollectable((Activity) context);
        } else {
            return isClassCollectable(className);
        }
    }

    /**
     * 手动收集对应的view，对于无法收集对应属性的View，需要手动进行设置
     */
    public void manualCollectView(Activity activity, View view, FontSizeConfigModel fontSizeConfigModel) {
        try {
            // Rejects null or finishing activities, and pages that are neither in LARGE mode nor
            // listed in includePages.
            if (!shouldCollectActivity(activity)) {//不收集，直接返回不做处理
                return;
            }
            if (!isActivityCollectable(activity)) {
                return;
            }
            if (fontSizeConfigModel != null) {
                // The manual flag becomes part of the model that is tagged onto the view and
                // checked by keepManualViews.
                fontSizeConfigModel.setManualCollect(true);
                int tag = R.id.font_size_config_tag;
                // A null view throws here, and the catch below swallows the exception, so nothing
                // is collected for it.
                Object tagValue = view.getTag(tag);
                if (tagValue instanceof FontSizeConfigModel) {
                    // A model already tagged on the view is merged into the new one, and its
                    // recorded current type is then cleared.
                    fontSizeConfigModel.merge((FontSizeConfigModel) tagValue);
                    fontSizeConfigModel.setNowFontSizeType(null);
                }
                LogUtils.log("FontSizeResolver", "manualCollectView");
                String activityKey = getActivityKey(activity);
                if (view.getContext().getClass().getName().equals(className)) { // 主Activity上的View只设置tag，不缓存
                    view.setTag(tag, fontSizeConfigModel);
                } else {
                    saveViewModel(activityKey, view, fontSizeConfigModel);
                }
                if (getFontSizeType() == FontSizeType.LARGE) { // 如果是大字版则重新设置字体大小
                    fontSizeConverter.applyFontSize(view, getFontSizeType());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeFontSizeListener(FontSizeChangeListener listener) {
        fontSizeProvider.removeListener(listener);
    }

    public void removeTextListener(FontSizeApplier listener) {
        if (listener != null && textListeners.contains(listener)) {
            textListeners.remove(listener);
        }
    }

    /**
     * 设置大字版类型
     *
     * @param fontSizeType
     */
    public void setFontSizeType(FontSizeType fontSizeType) {
        fontSizeProvider.setFontSizeType(fontSizeType);
    }

    /**
     * 强制收集
     *
     * @param forceCollect
     */
    public void setForceCollect(boolean forceCollect) {
        this.forceCollect = forceCollect;
        // ThemeManager gets the same forced state, so theme handling and font size collection
        // switch together.
        ThemeManager.getInstance().setForceEnabled(forceCollect);
    }

    public void addCollectClass(String className) {
        if (StringUtils.isNotEmpty(className)) {
            // No duplicate check; repeated names have no extra effect because only membership is
            // tested.
            collectClasses.add(className);
        }
    }

    /**
     * 添加生效的模式
     *
     * @param mode
     */
    public void addMode(int mode) {
        // Duplicates are kept; the checks test only whether the current mode is in the list.
        this.modes.add(mode);
    }

    public void addFontSizeListener(FontSizeChangeListener listener) {
        fontSizeProvider.addListener(listener);
    }

    /**
     * 添加生效的页面
     *
     * @param className
     */
    public void addIncludeClass(String className) {
        if (StringUtils.isNotEmpty(className)) {
            includeClasses.add(className);
            // The main activity class still counts for font size collection but is not added to
            // ThemeManager's include list.
            if (!className.equals(this.className)) {
                ThemeManager.getInstance().addIncludeClass(className);
            }
        }
    }

    /**
     * 添加忽略检测View是否存在于windows
     *
     * @param activity
     * @param view
     */
    public void ignoreCheckView(Activity activity, View view) {
        try {
            // Only views collected under this activity's key can be flagged; for any other view
            // the call does nothing.
            if (activity == null || view == null || !isActivityCollectable(activity)) {
                return;
            }
            CopyOnWriteArrayList<View> list = viewMap.get(getActivityKey(activity));
            if (list != null && list.size() > 0) {
                for (View viewTemp : list) {
                    // Views are matched by hashCode, only the first match is flagged, and the flag
                    // is set on the tagged model that checkRemovedViews reads.
                    if (viewTemp.hashCode() == view.hashCode()) {
                        FontSizeConfigModel configModel = (FontSizeConfigModel) viewTemp.getTag(R.id.font_size_config_tag);
                        configModel.setIgnoreCheckView(true);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addTextListener(FontSizeApplier listener) {
        // Duplicates are allowed here, so a listener added twice is called twice for each
        // TextView.
        if (listener != null) {
            textListeners.add(listener);
        }
    }

    private boolean shouldCollectActivity(Activity activity) {
        String className = activity == null ? "" : activity.getClass().getName();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return shouldCollectClass(className);
    }

    private boolean shouldCollectClass(String className) {
        // Outside LARGE mode only includePages are collected at inflation, so views inflated in
        // other pages are not in viewMap when the type later changes.
        return getFontSizeType() == FontSizeType.LARGE || includePages.contains(className);
    }

    /**
     * 添加非大字时也收集的页面
     *
     * @param className
     */
    public void addIncludePage(String className) {
        if (StringUtils.isNotEmpty(className)) {
            includePages.add(className);
        }
    }


    private void registerCallbacks() {
        // 注册布局收集回调
        ViewInflaterHook.getInstance().addCreatedCallback(new ViewInflaterHook.ViewCreatedCallback() {
            @Override
            public void onViewCreated(View view, XmlPullParser parser, @Nullable ViewGroup parent, boolean attachToRoot) {
                // Called with an inflated view and its parser; it applies LARGE sizes right away
                // to the views already collected for that view's context.
                if (view != null) {
                    recycleContextViews(view.getContext());
                }
            }
        });

        // 注册字体大小监听
        addFontSizeListener(new FontSizeChangeListener() {
            @Override
            public void onFontSizeChanged(FontSizeType lastType, FontSizeType type) {
                // Each type change is applied to every collected view in every page, including
                // pages that are not in front.
                try {
                    Iterator<Map.Entry<String, CopyOnWriteArrayList<View>>> it = viewMap.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, CopyOnWriteArrayList<View>> entry = it.next();
                        updateViewsFontSize(entry.getValue());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        // 注册Activity生命周期
        ActivityStackManager.getInstance().registerActivityCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
                if (isActivityCollectable(activity)) { // 如果页面属于收集页，则初始化FragmentHelper
                    if (activity instanceof FragmentActivity) {
                        LogUtils.log("FontSizeResolver", "页面：" + activity.getClass().getSimpleName() + " onActivityCreated");
                        fragmentHelper.register((FragmentActivity) activity);
                    }
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                try {
                    // Debug-only diagnostics: logs how many views the page has collected, then
                    // schedules the detached-view scan.
                    if (enabled && ConfigManager.getInstance(AppContextHolder.getContext()).isDebug()) {
                        if (isActivityCollectable(activity)) {
                            String key = getActivityKey(activity);
                            if (viewMap.get(key) != null) {
                                LogUtils.log("FontSizeResolver", "页面：" + activity.getClass().getSimpleName() + " onActivityResumed 页面共收集到:" + viewMap.get(key).size() + "个View");
                            }
                        }
                        checkRemovedViews();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                try {
                    if (isActivityCollectable(activity)) {
                        // The whole list for the destroyed activity is dropped. DEFAULT_KEY views
                        // are then pruned when they are no longer attached to a window, since no
                        // activity key owns them.
                        String mapKey = getActivityKey(activity);
                        viewMap.remove(mapKey);
                        // 移除默认key下已不在窗口上的View
                        List<View> views = viewMap.get(DEFAULT_KEY);
                        if (views != null && views.size() > 0) {
                            List<View> detachedViews = new ArrayList<>();
                            for (View view : views) {
                                if (!view.isAttachedToWindow()) {
                                    detachedViews.add(view);
                                }
                            }
                            views.removeAll(detachedViews);
                        }

                        if (activity instanceof FragmentActivity) {
                            // Pairs with register in onActivityCreated, and both are gated by
                            // isActivityCollectable.
                            fragmentHelper.unregister((FragmentActivity) activity);
                        }
                        // Debug builds log how many views remain collected across all keys after
                        // this page is gone.
                        if (ConfigManager.getInstance(AppContextHolder.getContext()).isDebug()) {
                            Iterator<Map.Entry<String, CopyOnWriteArrayList<View>>> it = viewMap.entrySet().iterator();
                            int total = 0;
                            while (it.hasNext()) {
                                Map.Entry<String, CopyOnWriteArrayList<View>> entry = it.next();
                                CopyOnWriteArrayList<View> list = entry.getValue();
                                total += list == null ? 0 : list.size();
                            }
                            LogUtils.log("FontSizeResolver", "页面：" + activity.getClass().getSimpleName() + " onActivityDestroyed 所有页面共剩:" + total + "个View被收集");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // 注册 Segment 生命周期，及时清理map引用
        SegmentObserverRegistry.addObserver(new LifecycleListener() {
            @Override
            public void onSegmentPaused(@NonNull FragmentHost fragmentHost) {
                // The event is forwarded to the dispatcher first; then the paused segment's view
                // is treated as destroyed, and its collected views are removed.
                LifecycleDispatcher.onSegmentPaused(this, fragmentHost);
                onViewDestroy(fragmentHost.getActivity(), fragmentHost.getView());
            }

            @Override
            public void onSegmentPrepared(FragmentHost fragmentHost) {
                // The other segment events are only forwarded and do not touch viewMap.
                LifecycleDispatcher.onSegmentPrepared(this, fragmentHost);
            }

            @Override
            public void onSegmentLoaded(FragmentHost fragmentHost) {
                LifecycleDispatcher.onSegmentLoaded(this, fragmentHost);
            }

            @Override
            public void onSegmentShown(FragmentHost fragmentHost) {
                LifecycleDispatcher.onSegmentShown(this, fragmentHost);
            }

            @Override
            public void onSegmentAdded(FragmentHost fragmentHost) {
                LifecycleDispatcher.onSegmentAdded(this, fragmentHost);
            }

            @Override
            public void onSegmentStarted(FragmentHost fragmentHost) {
                LifecycleDispatcher.onSegmentStarted(this, fragmentHost);
            }

            @Override
            public void onSegmentResumed(FragmentHost fragmentHost) {
                LifecycleDispatcher.onSegmentResumed(this, fragmentHost);
            }

            @Override
            public void onSegmentRemoved(FragmentHost fragmentHost) {
                LifecycleDispatcher.onSegmentRemoved(this, fragmentHost);
            }
        });
    }

    // 注册View创建回调
    private void registerTextHook() {
        ViewInflaterHook.getInstance().addTextCallback(new ViewInflaterHook.TextCallback() {
            @Override
            public void onTextViewCreated(String name, View view, AttributeSet attrs) {
                // 文本框通知
                boolean textResolved = false;
                if (view instanceof TextView) {
                    // Passed on as isTextView so the parser can handle text views differently from
                    // other views.
                    textResolved = true;
                    notifyTextListeners(name, (TextView) view, attrs);
                }
                // Collection waits for init, but the text listeners above have already run for
                // this view.
                if (enabled) {
                    handleViewCreated(name, view, attrs, textResolved);
                }
            }
        });
    }

    private void handleViewCreated(String name, View view, AttributeSet attrs, boolean isTextView) {
        boolean isClassCollect=false;
        String mapKey = DEFAULT_KEY;
        try {
            // This is the view's context class; a view inflated with a wrapper context is not an
            // Activity here and is keyed under DEFAULT_KEY.
            String className = view.getContext().getClass().getName();
            String contextKey = view.getContext().hashCode() + "";
            if (contextKeys.containsKey(contextKey)) { // 如果前面有处理过，则直接处理
                isClassCollect = true;
                mapKey = contextKeys.get(contextKey);
            } else if (isClassCollectable(className)) {
                if (view.getContext() instanceof Activity) {
                    Activity activity = (Activity) view.getContext();
                    isClassCollect = shouldCollectActivity(activity);
                    mapKey = getActivityKey(activity);
                } else {
                    isClassCollect = shouldCollectClass(className);
                }
                if (isClassCollect) {// 记录Context对应的key
                    contextKeys.put(contextKey, mapKey);
                }
            }

            if (isClassCollect) {
                if (view.getContext() == null || !ThemeManager.getInstance().isReady(view.getContext())) { // Context未就绪时，收集后延时应用字号
                    collecting = true;
                    applyCollectedView(className, view, attrs, isTextView, mapKey);
                    collecting = false;
                    // Removing before reposting leaves at most one pending run, so a burst of
                    // views triggers one recycleContextViews for the latest context, 5 ms after
                    // the last post.
                    handler.removeCallbacks(delayedTask);
                    delayedTask.setContext(view.getContext());
                    handler.postDelayed(delayedTask, 5);
                } else {
                    // When the context is ready, only the model is parsed and stored; sizes reach
                    // these views later through the change listener or manualCollectView.
                    applyCollectedView(className, view, attrs, isTextView, mapKey);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveViewModel(String mapKey, View view, FontSizeConfigModel fontSizeConfigModel) {
        int tag = R.id.font_size_config_tag;
        // The tag is always set, even when the view is not kept in viewMap, so other code reading
        // the tag still sees the model.
        view.setTag(tag, fontSizeConfigModel);
        // 默认key下只缓存状态为2或3的View
        if (!mapKey.equals(DEFAULT_KEY) || fontSizeConfigModel.getQuavolixViewStatus() == 2 || fontSizeConfigModel.getQuavolixViewStatus() == FontSizeConfigModel.STATUS_MANUAL) {
            // Any view under an activity key is stored whatever its status, and the contains check
            // keeps a single entry when the same view is saved again.
            if (viewMap.containsKey(mapKey)) {
                if (!viewMap.get(mapKey).contains(view)) {
                    viewMap.get(mapKey).add(view);
                }
            } else {
                CopyOnWriteArrayList<View> list = new CopyOnWriteArrayList<>();
                list.add(view);
                viewMap.put(mapKey, list);
            }
        }
    }

    private static class FontSizeResolverHolder {
        /**
         * JVM class initialisation runs once, so only one resolver exists and its constructor
         * registers the text hook only once.
         */
        static FontSizeResolver INSTANCE = new FontSizeResolver();
    }
}
