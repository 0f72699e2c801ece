/*
 * Tracks whether a fragment is really visible to the user by combining its resumed, hidden and
 * user-visible-hint flags (optionally the parent's) with a data gate, and notifies weakly held
 * listeners only when that combined value changes. The constructor registers the helper as an
 * observer of the fragment's lifecycle, and lifecycle events are forwarded to registered
 * FragmentLifecycleCallback objects. Resume and pause trigger a recalculation, while hidden and
 * user-hint changes must be fed in through onHiddenChanged and onUserVisibleHintChanged. Every
 * recalculation passes through updateVisibility into applyVisibility, which compares against
 * cacheVisible and may swallow visible transitions while pendingCount is positive.
 */
package com.oblatia.yunqi.base.utils;

import android.support.v4.app.Fragment;

import com.oblatia.sdk.core.LogUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 监听Fragment 的生命周期事件，对事件进行统一管理，回调给 FragmentLifecycleCallback。
 * 同时回调一些场景下的 是否可见用户可见的事件
 * 该类提供了一个统一的接口来管理Fragment的生命周期、可见性状态、以及添加数据，从而简化了在复杂场景下的Fragment管理
 */
public class FragmentStateHelper<T> extends AutoReleaseLifecycleObserver {
    public static final String TAG = "FragmentStateHelper";

    /**
     * 设置数据场景
     */
    public static final int SCENE_DATA = 0;
    /**
     * 回调给 fragment.onResume场景
     */
    public static final int SCENE_RESUME = 1;
    /**
     * Scene passed when onHiddenChanged triggers the recalculation.
     */
    public static final int SCENE_HIDDEN = 2;
    /**
     * 回调给 fragment.isVisibleToUser 场景
     */
    public static final int SCENE_USER_HINT = 3;
    public static final int SCENE_EXTRA = 4;

    private final Fragment fragment;
    /**
     * 是否使用父Fragment的状态
     */
    private boolean useParentFragment;
    /**
     * 是否跳过可见提示
     */
    private boolean skipVisibleHint = false;
    /**
     * 存放 VisibilityListener 的 WeakCallbackList，用于管理可见性回调
     */
    private final WeakCallbackList<VisibilityListener> visibilityListeners = new WeakCallbackList<>();
    /**
     * 通过 SceneListener 的 WeakCallbackList用于管理场景回调，处理特定状态的变化
     */
    private final WeakCallbackList<SceneListener> sceneListeners = new WeakCallbackList<>();
    /**
     * Fragment生命周期回调列表，供用户注册当前 Fragment 的生命周期回调
     */
    private final WeakCallbackList<FragmentLifecycleCallback> lifecycleCallbacks = new WeakCallbackList<>();


    /**
     * One shared instance so that removeCallbacks in setDelayedPendingCount cancels the earlier
     * post; a new method reference would be a different object and would not be removed.
     */
    private final Runnable resetPendingRunnable = this::resetPendingCount;

    /**
     * 跳过可见回调的次数
     */
    private int pendingCount;
    /**
     * 存储当前表示可见状态的布尔值
     */
    private boolean cacheVisible;
    /**
     * 表示当前Fragment是否有数据
     */
    private boolean hasData;
    /**
     * 存储与Fragment相关的额外数据
     */
    private T data;

    /**
     * Registering here means the helper receives lifecycle events as soon as it is constructed;
     * useParentFragment true makes isVisibleToUser read the parent fragment's flags when a parent
     * exists.
     */
    public FragmentStateHelper(@NotNull Fragment fragment, boolean useParentFragment) {
        super(fragment, false);
        this.useParentFragment = useParentFragment;
        this.fragment = fragment;
        fragment.getLifecycle().addObserver(this);
    }

    /**
     * useParentFragment keeps its default false, so only this fragment's own flags are read.
     */
    public FragmentStateHelper(@NotNull Fragment fragment) {
        super(fragment, false);
        this.fragment = fragment;
        fragment.getLifecycle().addObserver(this);
    }

    /**
     * Swallows the next count transitions to visible (see applyVisibility), and a negative count
     * is ignored. Any earlier scheduled reset is cancelled first, and a new one is posted only
     * when both delay and count are positive, so with delay 0 the count lasts until used up.
     * Example: count 1 and delay 500 mean one visible transition within 500 ms updates
     * cacheVisible without notifying anyone, and after that pendingCount is back to 0.
     */
    public void setDelayedPendingCount(int count, long delay) {
        if (count >= 0) {
            this.pendingCount = count;
            getMainHandler().removeCallbacks(resetPendingRunnable);
            if (delay > 0 && pendingCount > 0) {
                getMainHandler().postDelayed(resetPendingRunnable, delay);
            }
        }
    }

    /**
     * 设置内部数据
     */
    public void setData(T data) {
        // hasData lifts the skipVisibleHint gate in isVisibleToUser, so with skipping on, the
        // fragment can only become visible after the first setData, even when the data passed is
        // null.
        this.hasData = true;
        this.data = data;
        updateVisibility(SCENE_DATA);
    }

    /**
     * 获取内部数据
     */
    public T getData() {
        return data;
    }

    /**
     * 是否处于可见状态
     */
    public boolean isVisibleToUser() {
        // Visible needs all of these: data present or skipping off, user-visible hint true, not
        // hidden, and resumed. With useParentFragment and a parent present, the last three come
        // from the parent.
        Fragment f = fragment;
        if (useParentFragment && f != null && f.getParentFragment() != null) {
            f = fragment.getParentFragment();
        }
        //如果可见
        return (hasData || !skipVisibleHint) && f.getUserVisibleHint() && !f.isHidden() && f.isResumed();
    }

    private void resetPendingCount() {
        pendingCount = 0;
    }

    /**
     * Android lifecycle events carry no user-hint change, so this must be called from outside;
     * callbacks hear the raw flag before visibility is recomputed with SCENE_USER_HINT.
     */
    public void onUserVisibleHintChanged(boolean isVisibleToUser) {
        lifecycleCallbacks.forEachItem(callback -> callback.onUserVisibleHintChanged(isVisibleToUser));
        updateVisibility(SCENE_USER_HINT);
    }

    /**
     * Callbacks and listeners are held by weak reference, so the caller must keep its own strong
     * reference or the callback may vanish after garbage collection; adding the same instance
     * again moves it to the end instead of duplicating it.
     */
    public void addLifecycleCallback(FragmentLifecycleCallback callback) {
        lifecycleCallbacks.add(callback);
    }

    public void removeLifecycleCallback(FragmentLifecycleCallback callback) {
        lifecycleCallbacks.remove(callback);
    }

    public void removeVisibilityListener(VisibilityListener listener) {
        visibilityListeners.remove(listener);
    }

    public void removeSceneListener(SceneListener listener) {
        sceneListeners.remove(listener);
    }

    /**
     * Takes effect on the next recalculation; it does not call updateVisibility itself.
     */
    public void setSkipVisibleHint(boolean skip) {
        this.skipVisibleHint = skip;
    }

    /**
     * Like user-hint changes, hidden changes arrive only through this call, and the result is
     * recomputed with SCENE_HIDDEN.
     */
    public void onHiddenChanged(boolean hidden) {
        lifecycleCallbacks.forEachItem(callback -> callback.onHiddenChanged(hidden));
        updateVisibility(SCENE_HIDDEN);
    }

    @Override
    public void onCreate() {
        lifecycleCallbacks.forEachItem(DefaultLifecycleObserver::onCreate);
    }

    @Override
    public void onDestroy() {
        visibilityListeners.clear();
        super.onDestroy();
        // Lifecycle callbacks are told onDestroy before the list is cleared, so the clear must
        // stay after this loop or they would miss the event.
        lifecycleCallbacks.forEachItem(DefaultLifecycleObserver::onDestroy);
        lifecycleCallbacks.clear();
    }

    @Override
    public void onPause() {
        lifecycleCallbacks.forEachItem(DefaultLifecycleObserver::onPause);
        // Recalculates on a later main-thread message instead of inside this callback, so the
        // resumed flag is read after the pause dispatch has finished; the resulting change is
        // reported under SCENE_RESUME.
        getMainHandler().post(this::applyPausedState);
    }

    @Override
    public void onResume() {
        lifecycleCallbacks.forEachItem(DefaultLifecycleObserver::onResume);
        updateVisibility(SCENE_RESUME);
    }

    @Override
    public void onStart() {
        lifecycleCallbacks.forEachItem(DefaultLifecycleObserver::onStart);
    }

    @Override
    public void onStop() {
        lifecycleCallbacks.forEachItem(DefaultLifecycleObserver::onStop);
    }

    private void notifyVisibilityListener(FragmentStateHelper.VisibilityListener callback) {
        callback.onChanged(cacheVisible);
    }

    private void notifySceneListener(int scene, FragmentStateHelper.SceneListener callback) {
        callback.onChanged(cacheVisible, scene);
    }


    /**
     * 暂停后重新计算可见状态
     */
    private void applyPausedState() {
        updateVisibility(SCENE_RESUME);
    }


    public void addVisibilityListener(FragmentStateHelper.VisibilityListener callback) {
        visibilityListeners.add(callback);
    }

    public void addSceneListener(FragmentStateHelper.SceneListener callback) {
        sceneListeners.add(callback);
    }


    /**
     * Public so callers can force a recalculation and tag it with their own scene value.
     */
    public void updateVisibility(int scene) {
        applyVisibility(scene, isVisibleToUser());
    }

    /**
     * 更新可见状态
     */
    public void applyVisibility(int scene, boolean visible) {
        // Falls back to a fixed label if the class name cannot be read; the name is only used in
        // the log line.
        String fragmentName = "fragmentName";
        try {
            if (fragment != null) {
                fragmentName = fragment.getClass().getSimpleName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.logFormat(TAG, "Fragment:%1s ,scene: %2s,cacheVisible: %3s ,visible: %4s ",
                fragmentName, scene, cacheVisible, visible);
        // Only a real change notifies anyone; cacheVisible starts false, so an initial invisible
        // result notifies nobody.
        if (visible != this.cacheVisible) {
            cacheVisible = visible;
            // cacheVisible is updated before this early return, so a swallowed visible transition
            // is not retried, while the later change to invisible is still delivered. Example:
            // pendingCount 1, cacheVisible false and visible true give cacheVisible true,
            // pendingCount 0 and no callbacks; a later false notifies listeners with false.
            if (visible && pendingCount > 0) {
                pendingCount--;
                return;
            }
            // Visibility listeners are notified before scene listeners, and both receive the new
            // cacheVisible.
            visibilityListeners.forEachItem(this::notifyVisibilityListener);
            sceneListeners.forEachItem(callback -> notifySceneListener(scene, callback));
        }
    }

    /**
     * Fragment 生命周期回调
     */
    public interface FragmentLifecycleCallback extends DefaultLifecycleObserver {
        void onHiddenChanged(boolean hidden);

        void onUserVisibleHintChanged(boolean isVisibleToUser);
    }

    /**
     * Fragment 状态变化时是否输入给用户
     */
    public interface VisibilityListener {
        void onChanged(boolean visible);
    }

    /**
     * Fragment 状态变化时回调时，区分造成可见或不可见的原因
     */
    public interface SceneListener {
        void onChanged(boolean visible, int scene);
    }

    /**
     * Fragment实例
     */
    public Fragment getFragment() {
        return fragment;
    }
}
