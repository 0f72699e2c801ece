/*
 * Shows one transient banner at a time as a separate window through WindowManager, with left text,
 * an optional arrow text, an optional right-hand text or image, and click callbacks, and removes
 * it after a duration. Each showFloat call removes any banner still on screen, inflates a fresh
 * view, reuses one shared set of layout params, adds the window, and either posts its own dismiss
 * timer or hands that timer to a FloatViewAttachment. Nothing is shown until enable() has been
 * called and an application context is present. The forceHidden, hiddenInBackground and lastAction
 * fields also block or hide a banner; activity callbacks, a list of activity class names,
 * broadcasts and EventBus events set them.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.event.AppBackgroundEvent;
import com.oblatia.framework.event.UIVisibleEvent;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.gray.GrayColorManager;
import com.oblatia.framework.ui.model.FloatViewModel;
import com.oblatia.framework.ui.text.TextViewHelper;
import com.oblatia.framework.watcher.BehaviorActivityWatcher;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description 浮层管理
 * <br /> 调用方法 FloatViewManager.getInstance().showWithText(context,"msg")
 * <br /> 支持自定义文字颜色、背景色及右侧图片
 */

public class FloatViewManager {
    // 有回调时显示时长额外增加CALLBACK_EXTRA_TIME毫秒
    private final static int CALLBACK_EXTRA_TIME = 2000;
    /**
     * Full class names of activities that hide the banner; handleActivity calls suppress when the
     * named activity matches. The list is static, so it is shared by every caller, and the add
     * methods skip duplicates.
     */
    private static List<String> hideClassNames = new ArrayList<>();
    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile FloatViewManager instance;
    /**
     * Set from AppContextHolder in the constructor; initContext fills it only when it is still
     * null, and showFloat throws if it is null.
     */
    private Context appContext;
    /**
     * Null whenever no banner is attached; dismiss clears it, so the next show inflates a new
     * view.
     */
    private View rootView;
    private TextView contentText;
    private TextView rightText;
    private TextView arrowLeftText;
    private WindowManager windowManager;
    private ImageView rightImage;
    /**
     * Rebuilt on every show; dismiss cancels whichever runnable this field holds at that moment.
     */
    private Runnable dismissRunnable;
    /**
     * Set by suppress and cleared by clearForceHidden and onNewActivity; while it is set,
     * showFloat returns without showing anything.
     */
    private boolean forceHidden;
    /**
     * Set only by the delayed check in hideOnBackground and cleared only by showOnUnlock; while it
     * is set, a new banner is hidden right after it is created.
     */
    private boolean hiddenInBackground;
    /**
     * Built once on the first show (40 dp high) and reused afterwards; raiseView and lowerView
     * change its y in place.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * Optional; when present at show time, showView gives it the dismiss runnable and the delay
     * instead of posting the timer here.
     */
    private FloatViewAttachment attachment;
    /**
     * Display time in milliseconds; showInternal reads it on every call.
     */
    private int defaultDuration = 4000;
    /**
     * Top offset in dp; it is read only when layoutParams is first built.
     */
    private int offsetY = 44;
    /**
     * The value -1 means "not set": initViews applies these two colours only when they differ from
     * -1, and updateImage hides the image when imageRes is -1.
     */
    private int backgroundColor = -1;
    private int textColor = -1;
    private int imageRes = -1;
    private Object tag;
    /**
     * Starts false; showFloat does nothing until enable() sets it.
     */
    private boolean enabled;
    /**
     * Last action passed to onBroadcast; a screen-off action makes a new banner start hidden.
     */
    private String lastAction = "";

    /**
     * EventBus registration runs as a background task, so events posted before that task runs do
     * not reach this instance.
     */
    private FloatViewManager() {
        // 在后台任务中注册EventBus
        TaskManager.getInstance().postRunnable("frame-opt", new Runnable() {
            @Override
            public void run() {
                registerEventBus();
            }
        });
        appContext =  AppContextHolder.getContext();
    }

    /**
     * 判断app是否在后台
     */
    private boolean isAppInBackground(Context context) {
        // The result comes from BehaviorActivityWatcher alone; the context argument is not read.
        return BehaviorActivityWatcher.isAppBg();
    }

    private void log(String content) {
        Log.e("floatview", content);
    }

    /**
     * Shows the stored image resource, or hides the view when imageRes is -1; if setting the
     * resource throws, it falls back to the white right-arrow drawable.
     */
    private void updateImage() {
        if (rightImage != null) {
            if (imageRes != -1) {
                try {
                    rightImage.setImageResource(imageRes);
                    rightImage.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    rightImage.setImageResource(R.drawable.all_rightarrow_white);
                    rightImage.setVisibility(View.VISIBLE);
                }
            } else {
                rightImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies the stored colour to the current root view; on an exception it uses the theme's
     * red_a colour instead.
     */
    private void applyBackgroundColor() {
        if (rootView != null) {
            try {
                rootView.setBackgroundColor(backgroundColor);
            } catch (Exception e) {
                e.printStackTrace();
                rootView.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.red_a));
            }
        }
    }

    /**
     * Applies the stored text colour to the content text; on an exception it uses the theme's
     * white_a colour instead.
     */
    private void updateTextColor() {
        if (contentText != null) {
            try {
                contentText.setTextColor(textColor);
            } catch (Exception e) {
                e.printStackTrace();
                contentText.setTextColor(ThemeManager.getInstance().getColor(R.color.white_a));
            }
        }
    }

    /**
     * Adds the banner window and starts its lifetime. With add true and an attachment set, the
     * attachment receives the runnable and the delay, and no timer is posted here. Otherwise the
     * dismiss runnable is posted on the view after duringTime ms. A BadTokenException is only
     * printed, so the banner simply does not appear.
     */
    private void showView(boolean add, int duringTime) {
        try {
            if (add && attachment != null) {
                windowManager.addView(rootView, layoutParams);
                attachment.attach(rootView, dismissRunnable, duringTime, windowManager, layoutParams);
            } else {
                windowManager.addView(rootView, layoutParams);
                rootView.postDelayed(dismissRunnable, duringTime);
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    private void createDismissRunnable() {
        dismissRunnable = new Runnable() {
            @Override
            public void run() {
                dismiss(true);
            }
        };
    }

    /**
     * Does nothing when no banner is attached. Otherwise it cancels the pending timer first, so it
     * cannot fire later against a removed view, then removes the window at once, nulls rootView
     * and releases and drops the attachment. Exceptions are printed and swallowed.
     */
    private void dismiss(boolean animate) {
        log("浮层关闭");
        try {
            if (windowManager != null && rootView != null) {
                rootView.removeCallbacks(dismissRunnable);
                windowManager.removeViewImmediate(rootView);
                rootView = null;
                if (attachment != null) {
                    attachment.release();
                    attachment = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static FloatViewManager getInstance() {
        if (instance == null) {
            synchronized (FloatViewManager.class) {
                if (instance == null) {
                    instance = new FloatViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds translucent, full-width window params anchored at the top left. The window type
     * depends on the API level: API 26 and above uses TYPE_APPLICATION_OVERLAY, 24–25 use
     * TYPE_PHONE, 19–23 use TYPE_TOAST, and lower levels use TYPE_PHONE. The y offset (offsetY)
     * and the height argument are both in dp and are converted to pixels.
     */
    private WindowManager.LayoutParams createLayoutParams(int height) {
        WindowManager.LayoutParams wmLayoutParams = new WindowManager.LayoutParams();
        wmLayoutParams.format = PixelFormat.TRANSLUCENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            wmLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wmLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            wmLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Not focusable, so the banner never takes key input focus away from the window beneath
        // it.
        wmLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmLayoutParams.x = 0;
        wmLayoutParams.y = DeviceUtils2.dpToPx(appContext, offsetY);
        wmLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmLayoutParams.height = DeviceUtils2.dpToPx(appContext, height);
        return wmLayoutParams;
    }

    /**
     * 注册EventBus，监听应用前后台与界面可见事件
     */
    private void registerEventBus() {
        // Registering this object delivers the two @Subscribe methods below on the main thread.
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化浮层各控件
     */
    private void initViews() {
        // Inflated with no parent because the view becomes the root of its own window.
        rootView = ViewInflaterProvider.from(appContext).getLayoutInflater().inflate(R.layout.layout_msg_float, null);

        GrayColorManager.getInstance().setViewGray(rootView);

        // The banner is drawn at 90% opacity.
        rootView.setAlpha(0.9f);

        contentText = (TextView) rootView.findViewById(R.id.float_content_tv);
        rightImage = (ImageView) rootView.findViewById(R.id.float_right_iv);
        rightText = (TextView) rootView.findViewById(R.id.float_right_tv);
        arrowLeftText = (TextView) rootView.findViewById(R.id.float_arrow_left_tv);
        // The colours are applied only when they were set; otherwise the layout's own colours
        // remain.
        if (textColor != -1) {
            updateTextColor();
        }
        if (backgroundColor != -1) {
            applyBackgroundColor();
        }
        updateImage();
    }

    /**
     * Returns false both when no banner exists and when hideOnBackground has made it GONE;
     * raiseView and lowerView skip the layout update in either case.
     */
    public boolean isShowing() {
        if (rootView == null) {
            return false;
        }
        return rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * 对外统一回调接口 onActivityXXX
     */

    public void onActivityStart(Object activity) {
        onNewActivity(activity);
    }

    public void onActivityChanged(Object activity) {
        handleActivity(activity);
    }


    /**
     * 抑制内部浮层显示
     */
    public void suppress() {
        // The flag is set before dismissing, so any show that follows stays blocked until
        // clearForceHidden runs.
        forceHidden = true;
        dismiss(false);
    }

    /**
     * 隐藏浮层
     */
    public void hideOnBackground() {
        log("浮层切换到后台了");
        // new Handler() binds to the calling thread's looper, so the caller needs one; the
        // EventBus path calls this on the main thread. The 20 ms delay lets the background state
        // settle, and the state is checked again before the banner is hidden.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAppInBackground(appContext)) {
                    hiddenInBackground = true;
                    if (rootView != null) {
                        // 隐藏浮层
                        rootView.setVisibility(View.GONE);
                    }
                }
            }
        }, 20);
    }

    /**
     * 切换Activity时判断是否需要显示浮层
     */
    public void handleActivity(Object activity) {
        // Matching uses the full runtime class name, so a subclass of a listed activity does not
        // match.
        String name = activity.getClass().getName();
        if (hideClassNames.contains(name)) {
            suppress();
        } else {
            clearForceHidden();
        }
    }

    /**
     * 息屏解锁后显示，但切换到后台时不显示
     */
    public void showOnUnlock() {
        log("浮层重新唤醒");
        // After 50 ms it checks whether the app is in the foreground; only then does it clear
        // hiddenInBackground and make an existing banner visible again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAppInBackground(appContext)) {
                    hiddenInBackground = false;
                    if (rootView != null) {
                        // 显示浮层
                        rootView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 50);
    }

    /**
     * Returns this for chaining. The attachment is used by the next showFloat, which keeps it
     * across its own dismiss of an earlier banner.
     */
    public FloatViewManager setAttachment(FloatViewAttachment attachment) {
        if (this.attachment == attachment) {
            return this;
        }
        this.attachment = attachment;
        return this;
    }

    /**
     * color is a colour resource id resolved through ThemeManager, not a colour value.
     */
    public void setArrowLeftColor(int color) {
        if (arrowLeftText != null) {
            arrowLeftText.setTextColor(ThemeManager.getInstance().getColor(color));
        }
    }

    /**
     * Unlike the setters around it, this dereferences arrowLeftText directly, so the views must
     * already be inflated; showFloat calls it right after initViews.
     */
    public void setArrowLeftText(String text) {
        if (StringUtils.isEmpty(text)) {
            arrowLeftText.setVisibility(View.GONE);
        } else {
            arrowLeftText.setVisibility(View.VISIBLE);
            arrowLeftText.setText(text);
        }
    }

    public void setArrowLeftVisibility(int visibility) {
        if (arrowLeftText != null) {
            arrowLeftText.setVisibility(visibility);
        }
    }

    /**
     * Stored for the next initViews and applied at once if a banner exists.
     */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        applyBackgroundColor();
    }

    /**
     * Takes effect on the next show; a banner already on screen keeps its timer.
     */
    public void setDuration(int duration) {
        defaultDuration = duration;
    }

    /**
     * Changes only the current view and stores nothing, unlike setImageRes; it does nothing when
     * no view has been inflated.
     */
    public void setRightImage(int resId) {
        if (rightImage != null) {
            rightImage.setVisibility(View.VISIBLE);
            rightImage.setImageResource(resId);
        }
    }

    /**
     * Returns early when the value is unchanged; otherwise the value is stored for future views
     * and applied to the current one.
     */
    public void setImageRes(int imageRes) {
        if (this.imageRes == imageRes) {
            return;
        }
        this.imageRes = imageRes;
        updateImage();
    }

    /**
     * Every action is stored in lastAction, but only ACTION_USER_PRESENT triggers the unlock path.
     */
    public void onBroadcast(String action) {
        lastAction = action;
        if (action.equals(Intent.ACTION_USER_PRESENT)) {
            // 解开锁屏
            showOnUnlock();
        }
    }

    public void setTextColor(int color) {
        this.textColor = color;
        updateTextColor();
    }

    /**
     * Uses a fixed 50 dp offset. It also sets offsetY, which matters only if layoutParams has not
     * been built yet. A visible banner is moved at once.
     */
    public void raiseView(Context context) {
        try {
            offsetY = 50;
            if (layoutParams != null) {
                layoutParams.y = DeviceUtils2.dpToPx(context, 50);
            }
            if (isShowing()) {
                windowManager.updateViewLayout(rootView, layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as raiseView with a 0 dp offset, so the banner sits at the very top.
     */
    public void lowerView(Context context) {
        try {
            offsetY = 0;
            if (layoutParams != null) {
                layoutParams.y = DeviceUtils2.dpToPx(context, 0);
            }
            if (isShowing()) {
                windowManager.updateViewLayout(rootView, layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳入新Activity，解除强制隐藏
     */
    public void onNewActivity(Object activity) {
        clearForceHidden();
    }

    /**
     * 从assets中加载黑名单类型
     */
    public void loadHideClassesFromAssets(Context context, String fileName) {
        // Only the keys of the properties file are used as class names; the values are ignored.
        // For example, a line "a.b.MainActivity=1" adds "a.b.MainActivity". An IOException is
        // printed and whatever was added before it stays in the list.
        try {
            InputStream inputStream = context.getApplicationContext().getAssets().open(fileName);
            Properties properties = new Properties();
            properties.load(inputStream);
            Enumeration<Object> enumerations = properties.keys();
            while (enumerations.hasMoreElements()) {
                String key = (String) enumerations.nextElement();
                if (!hideClassNames.contains(key)) {
                    hideClassNames.add(key);
                }
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the class's full runtime name, the same form that handleActivity compares against.
     */
    public void addHideClass(Class<?> clazz) {
        String clsName = clazz.getName();
        if (!hideClassNames.contains(clsName)) {
            hideClassNames.add(clsName);
        }
    }

    public void addHideClassName(String className) {
        if (!hideClassNames.contains(className)) {
            hideClassNames.add(className);
        }
    }

    public void clearForceHidden() {
        this.forceHidden = false;
    }

    /**
     * Passes no text, so the banner text comes from callback.getText().
     */
    public void show(final Context context, final FloatCallback callback) {
        showInternal(context, null, callback);
    }

    public void showWithText(Context context, String text) {
        showInternal(context, text, null);
    }

    /**
     * A callback extends the display time by CALLBACK_EXTRA_TIME: with the default 4000 ms, a call
     * with a callback shows for 6000 ms and one without shows for 4000 ms.
     */
    public void showInternal(Context context, String text, FloatCallback callback) {
        int controlDuring = defaultDuration;

        // 代码控制显示时长：若是需要回调，则将本地时长增加CALLBACK_EXTRA_TIME
        if (callback != null) {
            controlDuring += CALLBACK_EXTRA_TIME;
        }

        final FloatViewModel floatViewModel = new FloatViewModel();
        floatViewModel.setLeftTxt(text);
        floatViewModel.setLocalControlDuring(controlDuring);
        showFloat(floatViewModel, callback);
    }

    /**
     * The tag stays set until the next showWithTag call and is not cleared by dismiss.
     */
    public void showWithTag(Context context, String text, Object tag, FloatCallback callback) {
        this.tag = tag;
        showInternal(context, text, callback);
    }

    /**
     * 显示浮层
     */
    public void showFloat(final FloatViewModel floatViewModel, final FloatCallback callback) {
        // Throws a NullPointerException with this message when no application context has been
        // set.
        Objects.requireNonNull(appContext, "创建浮层前请先调用FloatUtil.init()初始化");
        if (!enabled) {
            return;
        }
        if (forceHidden) {
            return;
        }
        if (rootView != null && windowManager != null) {
            // An attachment whose hostView is not the current banner was set for this new show; it
            // is kept aside because dismiss would release and drop it. An attachment bound to the
            // current banner is released along with it.
            FloatViewAttachment pending = (attachment != null && attachment.hostView != rootView) ? attachment : null;
            dismiss(false);
            if (pending != null) {
                attachment = pending;
            }
        }
        if (windowManager == null) {
            windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        }
        // The runnable is created after the dismiss above, so that dismiss cancelled the previous
        // runnable rather than this one.
        createDismissRunnable();
        initViews();

        // Both right-hand views start hidden on every show; without a callback they stay hidden.
        rightImage.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
        rootView.setOnClickListener(null);
        // Non-empty texts from the callback override the model's left and right texts.
        if (callback != null) {
            if (!StringUtils.isEmpty(callback.getText())) {
                floatViewModel.setLeftTxt(callback.getText());
            }

            if (!StringUtils.isEmpty(callback.getRightText())) {
                floatViewModel.setRightTxt(callback.getRightText());
            }

            // With no right text, the arrow image is shown; with right text, the text is shown,
            // and tapping it notifies the callback and closes the banner.
            if (TextUtils.isEmpty(floatViewModel.getRightTxt())) {
                // 箭头图片右
                rightImage.setVisibility(View.VISIBLE);
            } else {
                // 文字右
                rightText.setVisibility(View.VISIBLE);
                rightText.setText(floatViewModel.getRightTxt());

                rightText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onRightClick();
                        }
                        dismiss(true);
                    }
                });
            }
        }

        // The model that showInternal builds sets no arrow text; showFloat callers can provide one
        // through the model.
        setArrowLeftText(floatViewModel.getArrowLeftTxt());
        // A null left text is shown as an empty string.
        TextViewHelper.getInstance().setText(contentText, TextUtils.isEmpty(floatViewModel.getLeftTxt())? "":floatViewModel.getLeftTxt(), 1);
        log("浮层创建");

        // The banner is still added below; hideOnBackground hides it only if the app is still in
        // the background after its delay.
        if (hiddenInBackground || !BehaviorActivityWatcher.isUIVisble() || lastAction.equals(Intent.ACTION_SCREEN_OFF)) {
            log("浮层创建，并设置为不可见状态");
            // 在后台、界面不可见或已息屏时先隐藏
            hideOnBackground();
        }

        // Params are built once and reused, so later setOffsetY calls do not move them.
        if (null == layoutParams) {
            layoutParams = createLayoutParams(40);
        }

        // Tapping notifies the callback and closes the banner unless the callback's preventDismiss
        // returns true.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.onFloatClick();
                }

                if (null == callback || !callback.preventDismiss()) {
                    dismiss(true);
                }
            }
        });

        // add is true here, so an attachment, if set, takes over the dismiss timing.
        showView(true, floatViewModel.getLocalControlDuring());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppBackgroundEvent(AppBackgroundEvent event) {
        // 切换到后台
        hideOnBackground();
    }

    /**
     * Only a visible-UI event that comes after a background hide starts the delayed re-show.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIVisibleEvent(UIVisibleEvent event) {
        if (event.visible && hiddenInBackground) {
            showOnUnlock();
        }
    }

    public void hide() {
        dismiss(false);
    }

    public Object getTag() {
        return tag;
    }

    /**
     * The constructor normally fills appContext already, so this only has an effect when
     * AppContextHolder returned null.
     */
    @Deprecated
    @Cost
    public void initContext(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * There is no matching disable method; once set, the flag stays on for the life of the
     * singleton.
     */
    public void enable() {
        enabled = true;
    }

    /**
     * Affects only params built later; the shared layoutParams is built on the first show.
     */
    public void setOffsetY(int offset) {
        this.offsetY = offset;
    }

    /**
     * Supplies the banner text and the right-hand text, receives taps on the right text and on the
     * banner, and can keep the banner open after a banner tap.
     */
    public interface FloatCallback {
        void onRightClick(); // 右侧文字点击

        void onFloatClick(); // 浮窗点击

        String getRightText(); // 返回右侧文字

        boolean preventDismiss(); // 是否阻止弹窗消失

        String getText(); // 需要显示的文字
    }

    /**
     * Subclasses take over when the banner closes. showView calls attach after adding the window,
     * the subclass calls scheduleDismiss when the timer should start, and dismiss calls release.
     */
    public static abstract class FloatViewAttachment {
        protected View hostView;
        private Runnable dismissTask;
        private int delay;
        protected WindowManager windowManager;
        protected WindowManager.LayoutParams params;

        public void attach(View hostView, Runnable dismissTask, int delay, WindowManager windowManager, WindowManager.LayoutParams params) {
            this.hostView = hostView;
            this.dismissTask = dismissTask;
            this.delay = delay;
            this.windowManager = windowManager;
            this.params = params;
        }

        /**
         * Posts the dismiss task on the banner view after the stored delay; after release it does
         * nothing.
         */
        public void scheduleDismiss() {
            if (hostView != null && dismissTask != null) {
                hostView.postDelayed(dismissTask, delay);
            }
        }

        /**
         * delay is not reset; the next attach overwrites it.
         */
        public void release() {
            this.hostView = null;
            this.dismissTask = null;
            this.windowManager = null;
            this.params = null;
        }
    }
}
