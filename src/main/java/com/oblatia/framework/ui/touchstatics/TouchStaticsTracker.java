/*
 * Reports single taps as statistics events. onTouch must receive both ACTION_DOWN and ACTION_UP of
 * a gesture. For an UP within the touch slop of its DOWN, the calling thread finds the view under
 * the finger, reads its ViewTracker path, event name and details into shared fields, and converts
 * the point to scrolled-content coordinates. Copies of these go to an AsyncTaskHelper task. That
 * task loads the remote switch and sampling rate once, scales coordinates to a 375-wide design and
 * sends them through IStat.onEventGa. getInstance returns one shared instance.
 */
package com.oblatia.framework.ui.touchstatics;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.quavolix.wukong.ViewTracker;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.summer.IStat;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.config.ConfigCenter;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.RandomUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 点击统计工具类
 */

public class TouchStaticsTracker {
    private static String tag = "TouchStaticsManager";
    // 点击统计配置是否已加载
    private boolean configLoaded = false;
    /**
     * Sampling threshold taken from the rate key; it is 0 when the key is absent.
     */
    private int rate = 0;
    /**
     * Whether the config had a rate key at all; without one, every tap is reported while the
     * switch is open.
     */
    private boolean hasRate = false;
    /**
     * False when the status key is missing; ACTION_UP consults it only once configLoaded is set.
     */
    private boolean isOpen = false;
    private long lastStatTime = 0;
    /**
     * Drawn once, when the config loads, so the sampling decision stays the same for the life of
     * the instance.
     */
    private int randomNum = 0;
    private float downX;
    private float downY;
    private int screenWidth = 0;// 记录屏幕宽度，避免重复计算

    /**
     * Written by computeAbsolutePosition on the UI thread at ACTION_UP and copied before the task
     * starts; ACTION_DOWN clears viewPath and detailInfo.
     */
    private String viewPath = "";
    private String eventName = "";
    private HashMap<String, Object> detailInfo = null;


    /**
     * JVM class initialization of InstanceHolder creates the instance once, on the first call.
     */
    public static TouchStaticsTracker getInstance() {
        return TouchStaticsTracker.InstanceHolder.instance;
    }

    static class InstanceHolder {
        static TouchStaticsTracker instance = new TouchStaticsTracker();
    }

    /**
     * 获取到这个点对应的view圈定的绝对坐标
     */
    private float[] computeAbsolutePosition(final Activity activity, MotionEvent ev) {
        // Returns the touch point in the coordinates of the scrolled content. It starts from the
        // point inside the hit view plus that view's left and top, then goes up the parent chain
        // adding each list's scroll amount and each ancestor's left and top. viewPath and
        // eventName are reset first, so a miss reports empty values.
        viewPath = "";
        eventName = "";
        View decor = activity.findViewById(android.R.id.content);
        // 找到点击事件发生的可点击view
        View hitView = findTouchedTouchable(decor, ev);
        // 如果找到的就是根元素，继续遍历节点，找到最底层view
        if (hitView == decor) {
            // findTouchedTouchable returns decor when no touchable contains the point; the child
            // walk then takes the top-most hit descendant instead.
            hitView = findTouchedChild(decor, ev);
        }
        // Null comes from a hit RecyclerView with no item under the point; the zero array is then
        // reported as precise 0,0.
        if (hitView == null) {
            return new float[2];
        }
        LogUtils.log(tag, "Touch命中，命中的view[" + hitView + "]");

        if ("com.quavolix.calendar.view.CalendarView".equals(hitView.getClass().getName())) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Touch的命中的view 从 ViewTracker获取viewPath和自定义事件名称
        HashMap<String, Object> viewInfo = ViewTracker.getViewInfo(5, hitView, null);
        if (viewInfo != null) {
            detailInfo = (HashMap<String, Object>) viewInfo.get("detailInfo");
            viewPath = (String) viewInfo.get("viewPath");
            eventName = (String) viewInfo.get("eventName");
        }

        Rect globalVisibleRect = new Rect();
        hitView.getGlobalVisibleRect(globalVisibleRect);

        // rawY minus the visible top is the point inside the view's visible area, and getTop moves
        // it into the parent's coordinates; e.g. raw 500, visible top 420, view top 60 gives 140.
        float offsetY = ev.getRawY() - globalVisibleRect.top + hitView.getTop() + 0;
        float offsetX = ev.getRawX() - globalVisibleRect.left + hitView.getLeft() + 0;
        // 逐级向上累加父view的偏移
        while (hitView.getParent() != null && hitView.getParent() instanceof ViewGroup) {

            // Each step up first adds the new ancestor's scroll contribution, then its left and
            // top; the walk ends at the first parent that is not a ViewGroup.
            hitView = (View) hitView.getParent();
            if (hitView instanceof AbsListView) {
                AbsListView listView = (AbsListView) hitView;
                View firstChild = listView.getChildAt(0);
                if (firstChild != null) {
                    int firstVisiblePosition = listView.getFirstVisiblePosition();
                    // item头部偏移
                    offsetY = offsetY - firstChild.getTop();
                    // 加上之前item的高度
                    if (firstVisiblePosition > 0) {
                        // Rows before the first visible one are assumed to share firstChild's
                        // height, counting firstVisiblePosition of them; e.g. position 3 with
                        // row height 100 adds 300.
                        offsetY += firstVisiblePosition * firstChild.getHeight();
                    }
                }
            } else if (hitView instanceof RecyclerView) {
                RecyclerView listView = (RecyclerView) hitView;
                int scrollY;
                // Both branches add the horizontal offset, and only the vertical source differs.
                // ExactLinearLayoutManager supplies cached item heights; any other layout manager
                // supplies whatever it reports.
                if (listView.getLayoutManager() instanceof ExactLinearLayoutManager) {
                    offsetX += (float) listView.computeHorizontalScrollOffset();
                    scrollY = ((ExactLinearLayoutManager) listView.getLayoutManager()).getScrollYOffset();
                } else {
                    offsetX += (float) listView.computeHorizontalScrollOffset();
                    scrollY = listView.computeVerticalScrollOffset();
                }
                offsetY += scrollY;
            }

            // CalendarPanelScrollerView 需要减去其最小滚动距离
            if ("com.quavolix.calendar.view.calendar.CalendarPanelScrollerView".equals(hitView.getClass().getName())) {
                int mMinScrollY = 0;
                try {
                    // getDeclaredFields lists only fields declared on the runtime class, not
                    // inherited ones; a missing field or any failure leaves mMinScrollY at 0.
                    Field[] fields = hitView.getClass().getDeclaredFields();
                    for (int i = 0; i < fields.length; i++) {
                        Field field = fields[i];
                        field.setAccessible(true);
                        if (field.getName().equals("mMinScrollY")) {
                            mMinScrollY = field.getInt(hitView);
                            break;
                        }
                    }
                } catch (Exception ep) {
                }

                offsetY = offsetY - mMinScrollY;
            }

            offsetX += hitView.getLeft();
            offsetY += hitView.getTop();
        }

        return new float[]{offsetX, offsetY};

    }

    /**
     * 查找可点击的view
     */
    private View findTouchedTouchable(View view, MotionEvent ev) {
        // Scans getTouchables from its end and returns the first entry that contains the raw point
        // and has touchables of its own; otherwise returns the view passed in.
        ArrayList<View> views = view.getTouchables();
        for (int i = views.size() - 1; i >= 0; i--) {
            View child = views.get(i);
            if (isTouchHit(child, ev, true)) {
                return child;
            }
        }
        return view;
    }


    /**
     * view树遍历--找到命中的子节点
     */
    private View findTouchedChild(View view, MotionEvent ev) {
        // Tries children from the highest index down, skips hit children with id layout_akeytop,
        // and descends into the first other hit child until it reaches a non-ViewGroup. A hit
        // RecyclerView instead yields its item under the point, possibly null. A group with no hit
        // child returns itself.
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            int childCount = parent.getChildCount();
            // 优先遍历最外层节点
            for (int i = childCount - 1; i >= 0; i--) {
                View child = parent.getChildAt(i);
                if (isTouchHit(child, ev, false)) {

                    if (child.getId() == R.id.layout_akeytop) {
                        continue;
                    }

                    if (child instanceof RecyclerView) {
                        Rect globalVisibleRect = new Rect();
                        child.getGlobalVisibleRect(globalVisibleRect);
                        return ((RecyclerView) child).findChildViewUnder(((float) ev.getX() - globalVisibleRect.left),
                                ((float) ev.getY() - globalVisibleRect.top));
                    } else {
                        return child instanceof ViewGroup ? findTouchedChild(child, ev) : child;
                    }
                }
            }
        }
        return view;
    }

    /**
     * 特殊逻辑处理
     */
    private boolean isCalendarTouched(final View targetView, MotionEvent event) {
        // Reads isCloseState from the grandparent by reflection. When it is true, only a
        // horizontal band from the view's visible top down mCellSpaceHeight pixels matches, with x
        // ignored; e.g. top 300 and height 120 accept raw y 300 to 420. When it is false, the
        // usual visible-rect test applies. Any exception, such as a missing grandparent, gives
        // false.
        boolean isTouchHit = false;
        try {
            Field[] fields = targetView.getParent().getParent().getClass().getDeclaredFields();
            int length = fields.length;
            boolean isCloseState = false;
            for (int i = 0; i < length; i++) {
                Field field = fields[i];
                field.setAccessible(true);
                if (field.getName().equals("isCloseState")) {
                    isCloseState = field.getBoolean(targetView.getParent().getParent());
                    break;
                }
            }

            Rect targetRect = new Rect();
            if (isCloseState) {
                float cellHeight = 0;
                for (Field field : targetView.getClass().getDeclaredFields()) {
                    field.setAccessible(true);
                    if (field.getName().equals("mCellSpaceHeight")) {
                        cellHeight = field.getFloat(targetView);
                        break;
                    }
                }
                targetView.getGlobalVisibleRect(targetRect);
                if (targetRect.top <= (int) event.getRawY() && targetRect.top + cellHeight >= (int) event.getRawY()) {
                    isTouchHit = true;
                }
            } else {
                if (targetView.getGlobalVisibleRect(targetRect) && targetRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    isTouchHit = true;
                }
            }
        } catch (Exception e) {
        }
        return isTouchHit;
    }

    /**
     * 判断该点是否能支持点击
     */
    private boolean isTouchHit(View targetView, MotionEvent event, boolean mustTouchable) {
        // A view matches only if it and its ancestors are shown, it has touchables when
        // mustTouchable is set, and its global visible rect contains the raw point truncated to
        // int, so clipped-off parts never match.
        boolean isTouchHit = false;
        if (targetView == null) {
            return false;
        }
        if (targetView.getVisibility() != View.VISIBLE || !targetView.isShown()) {
            return false;
        }
        if (mustTouchable && (targetView.getTouchables() == null || targetView.getTouchables().size() == 0)) {
            return false;
        }

        // 特殊逻辑处理
        if (TextUtils.equals(targetView.getClass().getName(), "com.quavolix.calendar.view.CalendarView")) {
            isTouchHit = isCalendarTouched(targetView, event);
        } else {
            Rect targetRect = new Rect();
            if (targetView.getGlobalVisibleRect(targetRect) && targetRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                isTouchHit = true;
            }
        }

        return isTouchHit;
    }

    /**
     * 缩放到统一的尺寸
     */
    private int scaleToDesign(Float measureParams) {
        // 代表原始手机尺寸是375
        if (screenWidth == 0) {
            // Measured on first use and then kept for the life of the singleton.
            screenWidth = DeviceUtils2.getDisplayWidth(AppContextHolder.getContext());
        }
        // The result is the value in dp times 375 over the screen width in dp; e.g. with a
        // proportional pxToDp, a point at half the screen width gives 187.
        return (int) (DeviceUtils2.pxToDp(AppContextHolder.getContext(), measureParams) * (375.0f / (DeviceUtils2.pxToDp(AppContextHolder.getContext(), screenWidth) * 1f)));
    }

    /**
     * Actions other than DOWN and UP are ignored, and an exception thrown on this thread is caught
     * and dropped.
     */
    public void onTouch(final Activity context, MotionEvent event) {
        try {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 获取点击点坐标
                downX = event.getRawX();
                downY = event.getRawY();
                viewPath = "";
                detailInfo = null;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                ViewConfiguration vc = ViewConfiguration.get(context);
                int mTouchslop = vc.getScaledTouchSlop();
                // Movement beyond the scaled touch slop on either axis is a drag and is not
                // reported; e.g. with slop 24, down at x 100 and up at 130 returns here.
                boolean isMove = Math.abs(event.getRawX() - downX) > mTouchslop || Math.abs(event.getRawY() - downY) > mTouchslop ? true : false;
                if (isMove) {
                    return;
                }


                // Before any config has loaded, each non-drag tap still reaches the task, which
                // decides; once the config is loaded and the switch is closed, UP returns before
                // the view tree is walked.
                if (configLoaded && !isOpen) {
                    return;
                }

                // Copied because the framework may recycle the original event after dispatch while
                // the task still reads its raw coordinates.
                final MotionEvent upEvent = MotionEvent.obtain(event);
                // The view tree is read here on the UI thread; the task gets copies, which a new
                // touch cannot clear or overwrite.
                final float[] position = computeAbsolutePosition(context, upEvent);
                final String upViewPath = viewPath;
                final String upEventName = eventName;
                final HashMap<String, Object> upDetailInfo = detailInfo;
                AsyncTaskHelper.execute(context, new AsyncTaskHelper.TaskCallback() {
                    @Override
                    public void onFinish(Object result) {

                    }

                    @Override
                    public Object onExcute() {
                        long lastTime = System.currentTimeMillis();
                        LogUtils.log(tag, "handleTouchStatics start");

                        // configLoaded is set before the lookup, so a null config is never
                        // retried: isOpen stays false and later taps stop before the task.
                        if (!configLoaded) {
                            configLoaded = true;
                            JSONObject jsonObject = ConfigCenter.getInstance().getJsonObjectFor(
                                    AppContextHolder.getContext(),
                                    "apptech",
                                    "open_touch_statics");

                            if (jsonObject == null) {
                                return "";
                            }
                            isOpen = jsonObject.optBoolean("status", false);
                            hasRate = jsonObject.has("rate");
                            rate = jsonObject.optInt("rate");
                            lastStatTime = UserManager.getInstance().getUserId();
                            randomNum = Math.abs(RandomUtils.nextInt(100));

                        }

                        LogUtils.log(tag, "isOpenTouchStics:${isOpenTouchStics}==>mRate:" + rate);
                        // 判断是否打开统计
                        if (!isOpen) {
                            return "";
                        }
                        LogUtils.log(tag, "num:${mTempNum}==>numRate:${mRate}==>hasRate:" + hasRate);
                        // This equals hasRate && randomNum > rate, so a tap is reported when there
                        // is no rate key or randomNum is at most rate; e.g. rate 30 reports for 0
                        // to 30.
                        if (hasRate && (!hasRate || randomNum > rate)) {
                            // 不统计
                            LogUtils.log(tag, "Touch未命中");
                        } else {
                            // 统计
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            // screen_x and screen_y are raw screen points while precise_x and
                            // precise_y include scroll; both are scaled to the 375 design width.
                            map.put("screen_x", scaleToDesign(upEvent.getRawX()));
                            map.put("screen_y", scaleToDesign(upEvent.getRawY()));
                            // 屏幕
                            map.put("screen", scaleToDesign((float) DeviceUtils2.getDisplayWidth(context)) + "*" + scaleToDesign((float) DeviceUtils2.getDisplayHeight(context)));
                            map.put("platform", android.os.Build.MODEL);

                            map.put("precise_x", scaleToDesign(position[0]));
                            map.put("precise_y", scaleToDesign(position[1]));

                            // A non-empty eventName replaces viewPath; detailInfo is sent either
                            // way, possibly null.
                            if (!TextUtils.isEmpty(upEventName)) {
                                map.put("eventName", upEventName);
                            } else {
                                map.put("viewPath", upViewPath);
                            }
                            map.put("detailInfo", upDetailInfo);

                            map.put("page", ActivityStackManager.getInstance().getCurrentPage().getName());

                            ProtocolInterpreter
                                    .getDefault()
                                    .create(IStat.class)
                                    .onEventGa("/touch_statics", map);
                            LogUtils.log(tag, "Touch命中，onEventGa");
                            LogUtils.log(tag, "Touch命中，绝对坐标[" + position[0] + "," + position[1] + "]");
                            LogUtils.log(tag, "Touch命中，viewpath:" + upViewPath + " eventName:" + upEventName);

                        }
                        long currentTime = System.currentTimeMillis();
                        LogUtils.log(tag, "handleTouchStatics end :" + (currentTime - lastTime));
                        return null;
                    }

                });
            }
        } catch (Exception ex) {

        }
    }

}
