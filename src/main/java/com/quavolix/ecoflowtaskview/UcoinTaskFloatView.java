/*
 * Shows a draggable floating coin widget for a timed task, driven by a task parameter and by
 * external countdown ticks. Its four child views (background image, circular progress ring, PAG
 * animation player, finish image) are swapped to show the state. initAndShow loads the task and
 * draws the starting progress, and onCountDownTick then moves the ring each tick until a tick of 0
 * switches to the completed animation. Touch handling clamps drags inside the screen's usable
 * area, snaps the ball to the nearest side on release, and dims it after 3 seconds idle. A single
 * tap on a completed task clears it, notifies the listener or reports an event, and dispatches the
 * finish redirect.
 */
package com.quavolix.ecoflowtaskview;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.quavolix.ecoflowtaskview.listener.CompletionListener;
import com.quavolix.ecoflowtaskview.listener.TaskViewCallback;
import com.quavolix.ecoflowtaskview.utils.BiEventReporter;
import com.quavolix.ecoflowtaskview.utils.HandlerUtils;
import com.quavolix.ecoflowtaskview.utils.NavigationBarUtils;
import com.quavolix.ecoflowtaskview.model.UCoinTaskParam;
import com.quavolix.ecoflowtaskview.protocol.IEcoFlowTaskViewProtocol;
import com.quavolix.ecoflowtaskview.widget.GoldBeanCircleProgress;
import com.oblatia.app.common.util.AnimationHelper;
import com.oblatia.ecoflowtaskview.R;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.pagview.QuavolixPagView;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;

import app.ui.animation.AnimatorHelper2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * @desc: 幸运币悬浮View，采用大图，各个状态切换直接切换图片即可
 */
public class UcoinTaskFloatView extends LinearLayout implements View.OnClickListener {

    /**
     * Receives single taps detected by the gesture detector. initView sets it to this view, so by
     * default a tap reaches onClick.
     */
    private View.OnClickListener singleTapListener;
    /**
     * 布局View
     */
    private ConstraintLayout contentLayout;

    /**
     * 圆环进度
     */
    private GoldBeanCircleProgress progressView;

    /**
     * 幸运币播放
     */
    private QuavolixPagView goldPlayView;

    /**
     * 幸运币背景
     */
    private ImageView bgImage;

    /**
     * 幸运币完成
     */
    private ImageView finishImage;

    /**
     * 任务参数model
     */
    private UCoinTaskParam coinTaskParam;

    /**
     * Created in initGestures after the touch listener is attached; the listener only uses it once
     * touch events arrive, by which time it is set.
     */
    private GestureDetector gestureDetector;

    /**
     * Raw screen coordinates of the previous touch point. onDown and each drag step reset them, so
     * every move applies only the delta since the last event.
     */
    private int lastRawX;
    private int lastRawY;

    /**
     * 点击跳转
     */
    private String finishRedirectUrl;

    /**
     * 倒计时
     */
    private int countDown;

    /**
     * Heights in pixels supplied by the host for its top and bottom bars. A value of 0 makes
     * onDragMove fall back to the status bar plus 44dp at the top and 50dp at the bottom.
     */
    private int hotViewTopHeight;
    private int hotViewBottomHeight;


    //默认无任务状态
    public static final int STATUS_NONE = 0;
    //小球消失倒计时中
    public static final int STATUS_COUNTING = 10;
    //小橙包掉落完成状态
    public static final int STATUS_COMPLETED = 20;
    // 最终状态，完结
    public static final int STATUS_FINISHED = 30;

    /**
     * One of the STATUS_* values. It gates clearTask, onClick and whether the dimming runnable is
     * scheduled on release.
     */
    private int taskStatus;
    private int taskId;
    /**
     * 是否有置顶的tab过滤坑位
     */
    private boolean hasHotViewTop = true;
    /**
     * 是否有置底的底部tab过滤坑位
     */
    private boolean hasHotViewBottom = true;

    /**
     * Copied from the task param's type in initAndShow. Type 2 is handled as an operation task
     * that stays hidden and skips the progress ring.
     */
    private int currentTaskType;

    /**
     * When set, it replaces the default event report on tap and is told when the view is shown
     * with a task.
     */
    private TaskViewCallback statusListener;

    public UcoinTaskFloatView(Context context) {
        super(context);
        initView(context);
    }

    public UcoinTaskFloatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 设置控件可见状态
     *
     * @param view      控件
     * @param isVisible 是否可见
     */
    private void setViewVisible(final View view, boolean isVisible) {
        // Visibility only changes when it differs, so repeated calls don't trigger extra layout
        // work. Hiding uses GONE, not INVISIBLE, so hidden children take no space.
        if (view == null) return;
        if (isVisible) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            if (view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 完成回调，切换到完成状态
     */
    private final CompletionListener completeListener = new CompletionListener() {
        @Override
        public void onComplete() {
            // Moves straight to the completed state with the finish animation.
            showFinishState();
        }
    };

    /**
     * Dims the ball to 40% alpha. It is posted with a 3000 ms delay after release or setup, and
     * every scheduling site removes any pending copy first so only one timer is live.
     */
    private Runnable darkRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.trace("UcoinTaskFloatView", "darkRunnable-->");
            // A task the manager already reports as completed is never dimmed.
            if (!isCurrentTaskCompleted()) {
                setGoldViewAlpha(0.4f);
            }
        }
    };


    /**
     * Returns the top activity from the global stack. The status bar height lookups during
     * dragging use it.
     */
    private Activity getCurrentActivity() {
        return ActivityStackManager.getInstance().getActivityStack().getTopActivity();
    }

    /**
     * 运营活动控制，显示完成状态
     */
    private void showFinishState() {
        // The status is set before the early return, so even an already-completed task is marked
        // COMPLETED and a later tap can still clear it.
        setTaskStatus(STATUS_COMPLETED);
        if (isCurrentTaskCompleted()) {
            return;
        }
        setGoldViewAlpha(1);
        setViewVisible(bgImage, false);
        setViewVisible(goldPlayView, true);
        setViewVisible(progressView, false);
        setViewVisible(finishImage, false);
        // Queued on the view's message queue, so the player starts after the visibility changes
        // above have been handled.
        goldPlayView.post(this::playFinishAnimation);
    }

    /**
     * 处理滑动、拖拽事件
     *
     * @param event 滑动事件
     */
    private void onDragMove(MotionEvent event) {
        // 拖动幸运币的时候，背景要透明度设置一下
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Example of the clamping below at density 3 with a 1080 px wide screen: the ball is
            // 144 px and the margin 24 px, so the left edge is held between 24 and 1080 − 144 − 24
            // = 912.
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            int deltaX = x - lastRawX;
            int deltaY = y - lastRawY;
            // Despite its name this holds the proposed new left edge; it is written to leftMargin
            // later.
            int currentBottom = contentLayout.getLeft() + deltaX;
            int currentTop = contentLayout.getTop() + deltaY;

            if (hasHotViewTop) {

                //分别计算导航栏的高度和状态栏的高度
                int statusBarHeight = DeviceUtils2.getStatusBarHeight(getCurrentActivity());
                int hotViewToolbarHeight = DeviceUtils2.dpToPx(getContext(), 44);

                int hotViewGap;

                // hotViewTab的高度，由依赖方传递过来
                if (hotViewTopHeight != 0) {
                    hotViewGap = hotViewTopHeight;
                    if (currentTop <= hotViewGap) {
                        currentTop = hotViewGap;
                    }
                } else {
                    hotViewGap = statusBarHeight + hotViewToolbarHeight;
                    if (currentTop <= hotViewGap) {
                        currentTop = hotViewGap;
                    }
                }


            } else {
                // With no top bar to avoid, the ball may go up to the very top of its container.
                if (currentTop <= 0) {
                    // top标题的距离，如果没有hotViewTab直接赋0
                    currentTop = 0;
                }
            }

            int ballSize = DeviceUtils2.dpToPx(getContext(), 48);
            int margin = DeviceUtils2.dpToPx(getContext(), 8);

            int scWidth = DeviceUtils2.getDisplayWidth(getContext()) - ballSize - margin;
            if (currentBottom >= scWidth) {
                currentBottom = scWidth;
            }
            if (currentBottom <= margin) {
                currentBottom = margin;
            }

            // 获取底部tab的高度
            int scHeight = DeviceUtils2.getScreenHeight(getContext());
            int navigateHeight = NavigationBarUtils.getNavigationBarHeight(getContext());
            int statusBarHeight = DeviceUtils2.getStatusBarHeight(getCurrentActivity());
            if (hasHotViewBottom) {
                int tabHeight = 0;

                if (hotViewBottomHeight != 0) {
                    tabHeight = hotViewBottomHeight;
                } else {
                    tabHeight = DeviceUtils2.dpToPx(getContext(), 50);
                }

                // Lowest allowed top with a bottom bar. Example: screen height 2340, ball 144,
                // default tab 150, navigation bar 126 gives a maximum top of 1920.
                scHeight = scHeight - ballSize - tabHeight - navigateHeight;
                if (currentTop >= scHeight) {
                    currentTop = scHeight;
                }
            } else {
                // Without a bottom bar, an 8dp margin is kept above the navigation bar instead of
                // a tab height.
                scHeight = scHeight - ballSize - navigateHeight - margin;
                if (currentTop >= scHeight) {
                    currentTop = scHeight;
                }
            }
            // The cast assumes the content layout sits in a RelativeLayout. Position is stored as
            // margins, which the release snap also reads through getLeft.
            RelativeLayout.LayoutParams contentLp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            contentLp.leftMargin = currentBottom;
            contentLp.topMargin = currentTop;
            contentLayout.requestLayout();
            // Saved after clamping, so the next delta is measured from the real finger position
            // rather than the clamped ball position.
            lastRawX = (int) event.getRawX();
            lastRawY = (int) event.getRawY();

            // A drag keeps the ball fully opaque, although it does not cancel an already pending
            // dim.
            setGoldViewAlpha(1);
        }
    }

    /**
     * 事件处理
     */
    private void initGestures() {
        // This listener handles press-down alpha and the release snap itself, then passes every
        // event to the gesture detector. The detector's result is what this method returns.
        contentLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        LogUtils.debug("UcoinTaskFloatView", "goldFlowView->MotionEvent.ACTION_DOWN----");
                        setGoldViewAlpha(1);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        // While the task is not completed, each release restarts the 3 s dim
                        // timer.
                        if (getTaskStatus() != STATUS_COMPLETED) {
                            // 暗化提示
                            HandlerUtils.removeCallbacks(darkRunnable);
                            HandlerUtils.postDelayed(darkRunnable, 3000);
                        }
                        // 屏幕宽度的一半
                        int contentCenter = DeviceUtils2.getDisplayWidth(getContext()) / 2;
                        int left = contentLayout.getLeft();

                        final RelativeLayout.LayoutParams contentLp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                        // The ball's centre is its left edge plus 24dp, half of its 48dp width. It
                        // snaps left when that centre is at or left of the screen middle. Example
                        // at density 3 with width 1080: left 300 gives 372 ≤ 540, so it slides by
                        // −(300 − 24) = −276 to rest 8dp from the edge.
                        if (left + DeviceUtils2.dpToPx(getContext(), 24) <= contentCenter) {
                            int translateX = left - DeviceUtils2.dpToPx(getContext(), 8);
                            TranslateAnimation translateAnimation = new TranslateAnimation(0, -translateX, 0, 0);
                            translateAnimation.setInterpolator(new LinearInterpolator());
                            translateAnimation.setDuration(200);
                            translateAnimation.setAnimationListener(
                                    new AnimationHelper.SimpleAnimationListener() {
                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            // A TranslateAnimation only moves the drawing. Once it
                                            // ends, the animation is cleared and the margin set to
                                            // the final spot, so the ball stays there.
                                            contentLayout.clearAnimation();
                                            contentLp.leftMargin = DeviceUtils2.dpToPx(getContext(), 8);
                                            contentLayout.requestLayout();
                                        }
                                    });
                            contentLayout.startAnimation(translateAnimation);
                        } else {
                            // Distance to the right resting spot, display width minus margin minus
                            // ball width minus the current left. Example: 1080 − 24 − 144 − 700 =
                            // 212 px.
                            int translateX = DeviceUtils2.getDisplayWidth(getContext()) - DeviceUtils2.dpToPx(getContext(), 8) - DeviceUtils2.dpToPx(getContext(), 48) - left;
                            TranslateAnimation translateAnimation = new TranslateAnimation(0, translateX, 0, 0);
                            translateAnimation.setInterpolator(new LinearInterpolator());
                            translateAnimation.setDuration(200);
                            translateAnimation.setAnimationListener(new AnimationHelper.SimpleAnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    contentLayout.clearAnimation();
                                    int ballWidth = DeviceUtils2.dpToPx(getContext(), 48);
                                    int margin = DeviceUtils2.dpToPx(getContext(), 8);
                                    int scWidth = DeviceUtils2.getDisplayWidth(getContext()) - ballWidth - margin;
                                    // Same final left position as the drag clamp's right limit, so
                                    // a snapped ball is never outside the range a drag can reach.
                                    contentLp.leftMargin = scWidth;
                                    contentLayout.setLayoutParams(contentLp);
                                }
                            });
                            contentLayout.startAnimation(translateAnimation);
                        }

                        LogUtils.debug("UcoinTaskFloatView", "onScroll-->MotionEvent.ACTION_UP----" + action);
                        break;
                    default:
                        break;
                }
                return gestureDetector.onTouchEvent(event);
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Starting point for drag deltas; without it the first move would jump by the
                // distance from the previous gesture.
                lastRawX = (int) e.getRawX();
                lastRawY = (int) e.getRawY();
                // 防止被上层scroll拦截
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // e2 is the latest move event, and onDragMove uses its raw coordinates against the
                // saved last position.
                onDragMove(e2);
                return true;
            }


            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onClick(UcoinTaskFloatView.this);
                }
                return true;
            }

        });
    }

    /**
     * 初始化视图
     */
    private void initView(Context context) {
        LayoutInflater inflater = ViewInflaterProvider.from(context).getLayoutInflater();
        // Inflated with this view as parent, so the child lookups below search the attached
        // layout.
        View root = inflater.inflate(R.layout.view_ucointask_float, this);
        progressView = (GoldBeanCircleProgress) root.findViewById(R.id.circle_progress);
        contentLayout = (ConstraintLayout) root.findViewById(R.id.cons_content);
        bgImage = (ImageView) root.findViewById(R.id.img_bean_task_bg);
        goldPlayView = (QuavolixPagView) root.findViewById(R.id.img_gold_play);
        finishImage = (ImageView) root.findViewById(R.id.img_bean_task_finish);
        // Positioning and gesture setup need contentLayout, so they run only after the lookups
        // above.
        initPosition();
        initGestures();
        setOnSingleTapUp(this);
    }

    /**
     * 避免该View重复显示问题 判断当前的幸运币掉落是否已经被领取了当前这个幸运币
     */
    private boolean isCurrentTaskCompleted() {

        // True only when a task is loaded, the manager has a completed task, and both task keys
        // match. This stops an already-claimed coin from being shown or animated again.
        if (coinTaskParam != null && EcoFlowTaskManager.getInstance().getCurrentCompletedTask() != null) {
            String currentCompletedId = coinTaskParam.getTask_key();
            String curetTaskKey = EcoFlowTaskManager.getInstance().getCurrentCompletedTask().task_key;
            return currentCompletedId.equals(curetTaskKey);
        }
        return false;
    }

    /**
     * 设置透明度动画方法
     *
     * @param goldViewState 目标透明度
     */

    private void setGoldViewAlpha(float goldViewState) {
        // 启用带有动画的切换状态
        if (goldViewState < 1) {
            // Dimming animates every child from fully opaque to the target over 300 ms. Restoring
            // to 1 is applied at once with no animation.
            AnimatorHelper2.ofFloat(goldPlayView, "alpha", 1f, goldViewState).setDuration(300).start();
            AnimatorHelper2.ofFloat(progressView, "alpha", 1f, goldViewState).setDuration(300).start();
            AnimatorHelper2.ofFloat(bgImage, "alpha", 1f, goldViewState).setDuration(300).start();
            AnimatorHelper2.ofFloat(finishImage, "alpha", 1f, goldViewState).setDuration(300).start();
        } else {
            goldPlayView.setAlpha(goldViewState);
            progressView.setAlpha(goldViewState);
            bgImage.setAlpha(goldViewState);
            finishImage.setAlpha(goldViewState);
        }
    }

    /**
     * 播放完成状态动画（橙包）
     */
    private void playFinishAnimation() {
        // Stops any current playback and loads the finish asset from assets. It resets progress to
        // 0 so the one-pass animation starts from its first frame.
        goldPlayView.stop();
        goldPlayView.setPath("assets://eco_goldbean_finish.pag");
        goldPlayView.setRepeatCount(1);
        LogUtils.info("YouBiTaskFloatView", "====执行播放完成动画了======");
        goldPlayView.setProgress(0);
        goldPlayView.play();
    }

    /**
     * 现改为使用pag替代，有任务时 小球位置处用pag播放完成状态
     */
    private void playFinishAnimationAlt() {
        goldPlayView.stop();
        goldPlayView.setPath("assets://eco_goldbean_finish.pag");
        goldPlayView.setRepeatCount(1);
        LogUtils.info("YouBiTaskFloatView", "====执行播放完成动画了======");
        goldPlayView.setProgress(0);
        goldPlayView.play();
    }

    /**
     * 更新挂件视图
     */
    private void updateCountDown(int time) {
        LogUtils.print("YouBiTaskFloatView", "更新挂件-time->" + time);
        // Progress is scaled to 0–1000 of elapsed time. A tick of 1 animates to full, 0 means
        // done, and other values give (countDown − time) / countDown × 1000; e.g. countDown 10,
        // time 4 gives 600.
        if (time == 1) {
            progressView.animateTo(GoldBeanCircleProgress.maxProgress, 1000, null);
        } else if (time == 0) {
            LogUtils.info("YouBiTaskFloatView", "挂件-time->0");
            showFinishState();
        } else {
            progressView.animateTo((countDown - time) * 1.0f / countDown * 1000.0f, 1000, null);
        }
    }

    /**
     * 挂件重新显示到用户面前
     */
    public void showTask() {
        // An already-completed task is shown as the static finish image only, rather than being
        // restarted.
        if (isCurrentTaskCompleted()) {
            LogUtils.debug("YouBiTaskFloatView", "=挂件调用show发现当前挂件是已完成状态了==--->" + coinTaskParam.getTask_key());
            setGoldViewAlpha(1);
            setViewVisible(progressView, false);
            setViewVisible(bgImage, false);
            setViewVisible(goldPlayView, false);
            setViewVisible(finishImage, true);
        }

        setViewVisible(this, true);
    }

    //    //++++++++++++++++++++运营活动接口************************
    // BEG
    //------------------------------------------------

    /**
     * 运营活动挂件-->完成状态动态显示
     * 自己控制，不用管什么状态,直接显示完成，无缝展示
     */
    public void showFinishedAnimated() {
        // Forces the completed state without checking the manager. The pending dim is cancelled so
        // the finish animation stays fully opaque.
        setViewVisible(this, true);
        setTaskStatus(STATUS_COMPLETED);
        HandlerUtils.removeCallbacks(darkRunnable);
        setGoldViewAlpha(1);
        setViewVisible(progressView, false);
        setViewVisible(bgImage, false);
        setViewVisible(goldPlayView, true);
        setViewVisible(finishImage, false);
        goldPlayView.post(UcoinTaskFloatView.this::playFinishAnimationAlt);
    }

    /**
     * 运营活动挂件-->完成状态静态切图显示
     */
    public void showFinishedStatic() {
        // Same as the animated variant, but shows the finish image instead of playing the
        // animation.
        setViewVisible(this, true);
        setTaskStatus(STATUS_COMPLETED);
        HandlerUtils.removeCallbacks(darkRunnable);
        setGoldViewAlpha(1);
        setViewVisible(progressView, false);
        setViewVisible(bgImage, false);
        setViewVisible(goldPlayView, false);
        setViewVisible(finishImage, true);
    }

    //------------------------------------------------
    // END 运营活动接口
    //++++++++++++++++++++************************

    /**
     * 运营活动挂件-->倒计时状态显示
     */
    public void showCountingDown() {
        // Shows only the background image and hides the progress ring, then restarts the 3 s dim
        // timer.
        setViewVisible(this, true);
        setTaskStatus(STATUS_COUNTING);
        setViewVisible(progressView, false);
        setViewVisible(bgImage, true);
        setViewVisible(goldPlayView, false);
        setViewVisible(finishImage, false);
        HandlerUtils.removeCallbacks(darkRunnable);
        HandlerUtils.postDelayed(darkRunnable, 3000);
    }

    /**
     * 设置挂件状态
     *
     * @param taskStatus 挂件状态
     */

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    /**
     * 获取挂件任务参数
     */
    public UCoinTaskParam getCoinTaskParam() {
        return coinTaskParam;
    }

    /**
     * 获取点击后的类型，有的是操作任务，有的是完成任务领取幸运币
     */
    public int getCurrentTaskType() {
        return currentTaskType;
    }

    // 获取挂件当前的状态
    public int getTaskStatus() {
        return this.taskStatus;
    }

    // 清空挂件
    public void clearTask() {
        // Any exception during clearing is caught and printed, so a failure here does not break
        // the tap handling that calls it.
        try {
            //只有完成状态下，或掉落完成动画播放完成，才执行清除操作
            if (getTaskStatus() == STATUS_COMPLETED || isCurrentTaskCompleted()) {
                //先清空全部动画
                if (contentLayout != null) {
                    contentLayout.clearAnimation();
                }

                // Operation tasks (type 2) are also removed from the manager's to-do list by key
                // before all floats are removed.
                if (coinTaskParam != null && coinTaskParam.getType() == 2) {
                    EcoFlowTaskManager.getInstance().removeTodoTaskByKey(coinTaskParam.getTask_key());
                }
                EcoFlowTaskManager.getInstance().removeAllTaskFloats();
                setViewVisible(this, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 设置底部是否有hotView,该view不能被覆盖到
    public void setHasHotViewBottom(boolean hasHotViewBottom) {
        this.hasHotViewBottom = hasHotViewBottom;
    }


    // 隐藏挂件
    public void hideTask() {
        setViewVisible(this, false);
    }

    @Override
    public void onClick(View v) {
        LogUtils.info("YouBiTaskFloatView", "挂件-点击了-状态->" + getTaskStatus() + "===isCompleteStatus->" + isCurrentTaskCompleted());
        // Taps are ignored unless the task is completed. clearTask runs first while the status is
        // still COMPLETED, since its own guard checks it, and the status is reset to NONE only at
        // the end.
        if (getTaskStatus() == STATUS_COMPLETED || isCurrentTaskCompleted()) {
            clearTask();

            //自己处理不跳出
            if (statusListener != null) {
                LogUtils.debug("YouBiTaskFloatView", "===有任务自己实现挂件监听了onFlowViewClicked，注意提醒是否需要增加埋点==--->" + (coinTaskParam != null ? coinTaskParam.getTask_key() : null));
                statusListener.onTaskCleaned(finishRedirectUrl);
            } else {
                try {
                    Map<String, Object> params = new HashMap<>();
                    if (coinTaskParam != null) {
                        params.put("task", JSON.toJSON(coinTaskParam));
                    }
                    BiEventReporter.getInstance().reportEnd("timer", params);
                } catch (Exception e) {
                    LogUtils.logException("Exception", e);
                }
            }

            // Award type 2 passes the task id with the redirect; otherwise only the URL is passed.
            // Each call is wrapped so a protocol failure does not skip resetting the status.
            if (coinTaskParam != null && coinTaskParam.getReceive_award_type() == 2) {
                try {
                    ProtocolInterpreter
                            .getDefault()
                            .create(IEcoFlowTaskViewProtocol.class)
                            .handleJumpUri(coinTaskParam.getTask_id(), finishRedirectUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    ProtocolInterpreter
                            .getDefault()
                            .create(IEcoFlowTaskViewProtocol.class)
                            .handleJumpUri(finishRedirectUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            setTaskStatus(STATUS_NONE);
        }
    }


    /**
     * Entry point for a new task: copies the countdown, redirect URL, id and type from the param,
     * then sets up the views for that type. A null param leaves all state unchanged.
     */
    public void initAndShow(UCoinTaskParam coinTaskParam, int time) {
        if (coinTaskParam == null) {
            return;
        }

        this.coinTaskParam = coinTaskParam;

        this.countDown = coinTaskParam.getCount_down();
        this.finishRedirectUrl = coinTaskParam.getFinish_redirect_url();
        taskId = coinTaskParam.getTask_id();
        this.currentTaskType = coinTaskParam.getType();

        if (coinTaskParam.getType() == 2) {
            LogUtils.debug("YouBiTaskFloatView-operation", "===initAndShow，我是操作挂件-->" + coinTaskParam.getTask_key());

            setGoldViewAlpha(1);
            // Operation tasks are set up with the background image but stay hidden; only the dim
            // timer is scheduled.
            setViewVisible(this, false);
            setViewVisible(bgImage, true);
            setViewVisible(goldPlayView, false);
            setViewVisible(finishImage, false);
            setViewVisible(progressView, false);

            //自己处理不弹出
            if (statusListener != null) {
                LogUtils.debug("YouBiTaskFloatView-operation", "===有任务自己实现挂件监听了onInitAndShow，注意提醒是否需要增加埋点==--->" + coinTaskParam.getTask_key());
                statusListener.onViewHidden();
            }
            if (!isCurrentTaskCompleted()) {
                HandlerUtils.removeCallbacks(darkRunnable);
                HandlerUtils.postDelayed(darkRunnable, 3000);
            }
            return;
        }

        // 倒计时不为0且任务id有效，才显示挂件
        if (coinTaskParam.getCount_down() == 0 || taskId < 0) {
            setViewVisible(this, false);
            return;
        }

        setGoldViewAlpha(1);
        setViewVisible(this, true);
        setViewVisible(bgImage, true);
        setViewVisible(goldPlayView, false);
        setViewVisible(finishImage, false);
        setViewVisible(progressView, true);
        if (time == 0) {
            progressView.setProgress(0);
        } else {
            // Same 0–1000 scale as updateCountDown; e.g. countDown 30 with time 15 draws 500 at
            // once with no animation.
            progressView.setProgress((countDown - time) * 1.0f / countDown * 1000.0f);
        }

        //自己处理不弹出
        if (statusListener != null) {
            LogUtils.debug("YouBiTaskFloatView", "===有任务自己实现挂件监听了onInitAndShow，注意提醒是否需要增加埋点==--->" + coinTaskParam.getTask_key());
            statusListener.onViewHidden();
        }
        if (!isCurrentTaskCompleted()) {
            HandlerUtils.removeCallbacks(darkRunnable);
            HandlerUtils.postDelayed(darkRunnable, 3000);
        }
    }

    /**
     * 参数接口
     *
     * @param statusListener 挂件状态监听
     */
    public void setFlowViewStatusListener(TaskViewCallback statusListener) {
        this.statusListener = statusListener;
    }

    public void setHasHotViewTop(boolean hasHotViewTop) {
        this.hasHotViewTop = hasHotViewTop;
    }

    /**
     * 黄金豆挂件领取事件
     */
    public static class ReceiveAwards implements Serializable {

        public String redirect_url;
        public String secure_redirect_url;

    }

    public void setHotViewBottomHeight(int hotViewBottomHeight) {
        this.hotViewBottomHeight = hotViewBottomHeight;
    }

    public void setHotViewTopHeight(int hotViewTopHeight) {
        this.hotViewTopHeight = hotViewTopHeight;
    }

    /**
     * Register a callback to be invoked when this view is tapped only once
     *
     * @param l The callback that will run
     */
    public void setOnSingleTapUp(@Nullable View.OnClickListener l) {
        singleTapListener = l;
    }


    /**
     * Called by the countdown source on each tick. If the last state was COMPLETED, the views are
     * rebuilt with zero progress first, then the status returns to COUNTING and the tick is drawn.
     */
    public void onCountDownTick(int time) {
        // 挂件接口被调用必须是刷新挂件，这段倒计时要统一起来
        if (getTaskStatus() == STATUS_COMPLETED) {
            // 如果上次是完成态，这里的倒计时仍然有调用，将状态显示重新初始化倒计时显示
            initAndShow(coinTaskParam, 0);
        }
        setTaskStatus(STATUS_COUNTING);
        updateCountDown(time);


    }

    /**
     * 初始化小球位置
     */
    public void initPosition() {
        // Places the ball a quarter of the way down the display and 12dp from the left. A failed
        // layout-param cast is logged and the default position is kept.
        try {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            layoutParams.topMargin = DeviceUtils2.getDisplayHeight(getContext()) / 4;
            layoutParams.leftMargin = DeviceUtils2.dpToPx(getContext(), 12);
            contentLayout.setLayoutParams(layoutParams);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

}
