/*
 * Base for dialogs that slide up from the bottom. Each constructor calls init, which inflates the
 * subclass's getLayoutId layout into a vertical container and then calls parseParams and
 * setupViews with the same varargs, so subclass binding happens inside the superclass constructor.
 * With the newer layout, a spacer above the content is sized half a second later and dismisses the
 * dialog on tap; otherwise the whole container does, and both paths go through dismissIfCancelable
 * and the flag that setCancelable keeps. show sets the window width and animation, and while the
 * dialog is attached a layout listener re-applies the window attributes when the screen width
 * changes.
 */
package com.oblatia.framework.ui.widgets.wheel;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblatia.common.debug.switches.DebugSwitch;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.BaseDialog;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.widgets.dialog.flag.FlagHolder;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;

/**
 * 底部类模块弹出Dialog基类
 */
public abstract class BaseBottomDialog extends BaseDialog {

    private static final String TAG = "BaseBottomDialog";
    /**
     * 此处用一个LinearLayout，统一作为底部Dialog的容器
     */
    private BottomDialogLinearLayout contentLayout;
    /**
     * Context given to the constructor; show checks it for a destroyed Activity, and the debug
     * toast in init uses it.
     */
    protected Context context;
    /**
     * 弹窗内容视图
     */
    public View contentView;
    /**
     * The inflated subclass layout; after init it is the same object as contentView, though
     * subclasses may override getContentView to return another view.
     */
    private View dialogView;

    /**
     * Measured height of dialogView in pixels; the legacy layout sets it at once, but the new
     * layout sets it only after the 500 ms delay, so it reads 0 before then.
     */
    private int contentHeight;// 内容高度
    private FrameLayout spaceView;// 内容上方的空白区域，点击可关闭弹窗
    /**
     * init fills this with DeviceUtils2.getDisplayHeight, and it is used only as the total height
     * from which the spacer height is computed.
     */
    private int screenWidth = 0;// 屏幕高度，默认为0

    /**
     * 是否使用新版布局
     */
    protected boolean optimizeLayout = true;

    /**
     * Read by dismissIfCancelable; setCancelable keeps it in step with cancel-on-touch-outside.
     */
    private boolean cancelable = true;


    /**
     * Taken from constructor arguments at indexes 2 and 3 in init, default Gravity.CENTER; this
     * class only stores them, so subclasses apply them.
     */
    protected Integer horizontalGravity;
    protected Integer verticalGravity;
    /**
     * Set only by the FlagHolder constructor, before init runs, so subclass setupViews can already
     * use it; null with the other constructors.
     */
    protected FlagHolder dialogListener;

    /**
     * Registered only while attached and only when shouldMatchParentWidth is true; it detects
     * screen-width changes across layout passes.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        // Width seen on an earlier layout pass; 0 means not yet recorded. It lives in the
        // listener, so it survives detach and reattach of the same dialog.
        private int lastScreenWidth = 0;

        @Override
        public void onGlobalLayout() {
            LogUtils.i(TAG, "onGlobalLayout run");
            Window window = getWindow();
            if (window == null) {
                return;
            }
            Context context = getContext();
            if (context == null) {
                LogUtils.i(TAG, "onGlobalLayout: Context is null.");
                return;
            }

            // 通过 WindowManager 获取屏幕宽度，宽度变化时通知子类并刷新窗口属性。
            if (lastScreenWidth == 0) {
                // 记录屏幕初始宽度
                lastScreenWidth = getScreenWidth();
                if (isDebugMode()) {
                    LogUtils.i(TAG, "onGlobalLayout: Last screen width is not init. New screen width is " + lastScreenWidth);
                }
                // The first pass only records the width, so the initial layout never reports a
                // change.
                return;
            }

            int currentScreenWidth = getScreenWidth();
            // A width of 0 means getScreenWidth had no context, so it is ignored. Example: 1080 is
            // recorded, a rotation gives 2340, so 2340 is stored and onScreenWidthChanged fires
            // once; later passes at 2340 fall to the else branch.
            if (currentScreenWidth != 0 && lastScreenWidth != currentScreenWidth) {
                if (isDebugMode()) {
                    LogUtils.i(TAG, "onGlobalLayout: Last screen width " + lastScreenWidth + " new screen width " + currentScreenWidth);
                }
                lastScreenWidth = currentScreenWidth;
                // Handing the current attributes back to setAttributes asks the window to re-apply
                // them, so the MATCH_PARENT width set in show is laid out again at the new screen
                // width.
                onScreenWidthChanged(currentScreenWidth, currentScreenWidth);

                // 更新 dialog 的宽度
                window.setAttributes(window.getAttributes());
            } else {
                if (isDebugMode()) {
                    LogUtils.i(TAG, "onGlobalLayout: Last screen width " + lastScreenWidth + " current screen width " + currentScreenWidth);
                }
            }
        }
    };

    /**
     * Goes through getContentView, so a subclass override of that method decides which view tree
     * is observed; null while there is no content view.
     */
    private ViewTreeObserver findViewTreeObserver() {
        View view = getContentView();
        if (view == null) {
            return null;
        }

        return view.getViewTreeObserver();
    }

    /**
     * Hook: true makes show use a MATCH_PARENT width and turns on the width-change listener; false
     * uses the display width read at show time.
     */
    protected boolean shouldMatchParentWidth() {
        return false;
    }

    /**
     * Called from the layout listener after a width change and before the window attributes are
     * re-applied, so overrides can adjust views first; empty here.
     */
    protected void onScreenWidthChanged(int oldScreenWidth, int newScreenWidth) {
    }

    public void onCancelableChanged(boolean cancelable) {
    }

    /**
     * False when no application context is set; otherwise true in test or debug environments per
     * ConfigManager. In this class it only gates extra logging.
     */
    public static boolean isDebugMode() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }

        return ConfigManager.getInstance(context).isTestEnv() || ConfigManager.getInstance(context).isDebugEnv();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (shouldMatchParentWidth()) {
            ViewTreeObserver observer = findViewTreeObserver();
            if (observer == null) {
                return;
            }

            // Removing first keeps a repeated attach from registering the same listener twice.
            observer.removeOnGlobalLayoutListener(globalLayoutListener);
            observer.addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Must use the same condition as onAttachedToWindow, so that the listener added there is
        // removed and does not outlive the window.
        if (shouldMatchParentWidth()) {
            ViewTreeObserver observer = findViewTreeObserver();
            if (observer == null) {
                return;
            }

            observer.removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    /**
     * Measures the view outside any parent: a positive layout width or height is measured exactly,
     * while MATCH_PARENT or WRAP_CONTENT leaves that dimension unconstrained, so the view reports
     * its natural size. A view with no params is treated as MATCH_PARENT by WRAP_CONTENT.
     */
    private void measureView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * The varargs go unchanged to init, parseParams and setupViews; init runs inside this
     * constructor, so subclass field initializers have not run yet when those hooks execute.
     */
    public BaseBottomDialog(Context context, Object... object) {
        super(context, R.style.bottom_dialog_style);
        this.context = context;
        init(object);
    }

    @Override
    public <T extends View> T findViewById(@IdRes int id) {
        // Searches only the dialog container, not the whole window, so views in the spacer are not
        // found; init uses super.findViewById because contentLayout is not assigned yet at that
        // point.
        return contentLayout.findViewById(id);
    }

    /**
     * Shared click target for the spacer and the container; does nothing while
     * setCancelable(false) is in effect.
     */
    public void dismissIfCancelable() {
        if (cancelable) {
            cancel();
        }
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Prefers the window's default display metrics, and falls back to DeviceUtils2.getDisplayWidth
     * when the window, window manager or display is missing or the width is not positive. Returns
     * 0 only without a context, which the layout listener treats as no reading.
     */
    protected int getScreenWidth() {
        Context context = getContext();
        if (context == null) {
            return 0;
        }

        Window window = getWindow();
        if (window == null) {
            return DeviceUtils2.getDisplayWidth(context);
        }

        WindowManager wManager = window.getWindowManager();
        if (wManager == null) {
            LogUtils.i(TAG, "onGlobalLayout: Can not get screen width for WindowManager is null");
            return DeviceUtils2.getDisplayWidth(context);
        }

        Display display = wManager.getDefaultDisplay();
        if (display == null) {
            LogUtils.i(TAG, "onGlobalLayout: Can not get screen width for Display is null");
            return DeviceUtils2.getDisplayWidth(context);
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        return screenWidth <= 0 ? DeviceUtils2.getDisplayWidth(context) : screenWidth;
    }

    protected void init(Object... object) {
        // All steps share one try block, so an exception from any of them, including subclass
        // parseParams or setupViews, is logged and leaves the dialog partly built;
        // requestWindowFeature must come before setContentView.
        try {

            /**隐藏标题栏*/
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            screenWidth = DeviceUtils2.getDisplayHeight(context);//获得屏幕高度

            // Remote config can switch off the new layout; only a non-null TRUE counts, so a null
            // result keeps the optimized layout.
            boolean disableBottomDialogOpt = Boolean.TRUE.equals(
                    ConfigHelper.INSTANCE.isValid(AppContextHolder.getContext(), "disableBottomDialogOpt"));

            if (optimizeLayout && !disableBottomDialogOpt) {

                setContentView(R.layout.layout_bottom_dialog_base_new);
                spaceView = (FrameLayout) super.findViewById(R.id.viewSpace);
                contentLayout = (BottomDialogLinearLayout) super.findViewById(R.id.linearDialogContainer);

                contentLayout.setOrientation(LinearLayout.VERTICAL);
                contentLayout.setGravity(Gravity.BOTTOM);
                // Inflated with a null root, so the layout's root layout_ attributes from XML are
                // dropped and the container supplies default params on addView.
                dialogView = viewInflater.getLayoutInflater().inflate(getLayoutId(), null);
                contentLayout.addView(dialogView);

                contentView = dialogView;

                // The Handler binds to the constructing thread's looper; the 500 ms delay gives
                // the dialog time to be shown and laid out, and if it has not been by then, the
                // height reads 0 and the fallback branch runs.
                final Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contentHeight = dialogView.getMeasuredHeight();
                        LogUtils.debug("BaseBottomDialog", "mContentHeight :" + contentHeight);
                        // In debug environments the measured height is shown as a toast, unless
                        // the local debug switch asks for a log line instead.
                        if (contentHeight > 0) {
                            if (ConfigManager.getInstance(AppContextHolder.getContext()).isDebugEnv()) {
                                if (DebugSwitch.getInstance().getBoolean("localDebug_Common_ignoreShowDialogHeightToast", false)) {
                                    LogUtils.i(TAG, "Debug调试信息，mContentHeight：" + contentHeight);
                                } else {
                                    ToastUtil.show(context, "Debug调试信息，mContentHeight：" + contentHeight);
                                }
                            }
                            // 获布局参数并重置
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) spaceView.getLayoutParams();
                            // The spacer fills the height above the content, less a 20 dp margin.
                            // Example: a 2000 px display height, 800 px of content and density 3
                            // (20 dp = 60 px) give 1140 px, and only the spacer then dismisses on
                            // tap.
                            params.height = screenWidth - contentHeight - DeviceUtils2.dpToPx(AppContextHolder.getContext(), 20);

                            LogUtils.debug("BaseBottomDialog", "params.height:" + params.height);
                            if (params.height > 0) {
                                spaceView.setLayoutParams(params);
                                spaceView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismissIfCancelable();
                                    }
                                });
                            } else {
                                // The content is too tall for a positive spacer, so the spacer
                                // keeps its layout height and the whole container dismisses on
                                // tap, as in the legacy layout.
                                LogUtils.debug("BaseBottomDialog", "params.height<=0，取消优化");
                                contentLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismissIfCancelable();
                                    }
                                });
                            }
                        } else {
                            // No measurement yet, so the same fallback applies as for over-tall
                            // content.
                            LogUtils.debug("BaseBottomDialog", "mContentHeight=0，取消优化");
                            contentLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismissIfCancelable();
                                }
                            });
                        }

                    }
                }, 500);
            } else {
                // Legacy layout: there is no spacer, the whole container dismisses on tap, and
                // contentHeight is measured right away.
                setContentView(R.layout.layout_bottom_dialog_base);
                contentLayout = (BottomDialogLinearLayout) super.findViewById(R.id.linearDialogContainer);
                contentLayout.setOrientation(LinearLayout.VERTICAL);
                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissIfCancelable();
                    }
                });

                View view = viewInflater.getLayoutInflater().inflate(getLayoutId(), null);
                dialogView = view;
                contentView = view;
                contentLayout.addView(view);

                // measureView runs before the dialog is attached, so this height comes from an
                // unconstrained measure rather than the real layout.
                measureView(dialogView);
                contentHeight = dialogView.getMeasuredHeight();
            }

            horizontalGravity = Gravity.CENTER;
            verticalGravity = Gravity.CENTER;
            // A gravity is taken only when at least four arguments are passed and that element is
            // an Integer; a dialog built with one argument keeps CENTER for both.
            if (object.length > 3) {
                if (object[2] != null && object[2] instanceof Integer) {
                    horizontalGravity = (Integer) object[2];
                }
                if (object[3] != null && object[3] instanceof Integer) {
                    verticalGravity = (Integer) object[3];
                }
            }
            // parseParams runs before setupViews, so setupViews can rely on the fields that
            // parseParams fills.
            parseParams(object);
            setupViews(object);

            // Gravity BOTTOM is set here as well as in show, so it holds even when
            // setWindowAnimated(false) makes show skip its own gravity call.
            Window dialogWindow = getWindow();
            ColorDrawable cd = new ColorDrawable(0x0000ff00);
            if (dialogWindow != null) {
                dialogWindow.setBackgroundDrawable(cd);
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "", e);
        }
    }

    /**
     * The stored flag gates spacer and container taps, and the same value is applied to taps
     * outside the window.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;

        setCanceledOnTouchOutside(cancelable);
    }

    /**
     * Layout resource inflated into the container during init, before parseParams runs.
     */
    public abstract int getLayoutId();

    /**
     * Receives the constructor varargs first, before any views are bound in setupViews.
     */
    public abstract void parseParams(Object... object);

    /**
     * Runs after parseParams, still inside the superclass constructor.
     */
    public abstract void setupViews(Object... object);

    public BaseBottomDialog(Context context, FlagHolder listener, Object... object) {
        super(context, R.style.bottom_dialog_style);
        this.dialogListener = listener;
        this.context = context;
        init(object);
    }

    public void onStateChanged(int state) {
    }

    /**
     * Same as the two-argument constructor, but with a theme chosen by the caller instead of
     * bottom_dialog_style.
     */
    public BaseBottomDialog(int theme, Context context, Object... object) {
        super(context, theme);
        this.context = context;
        init(object);
    }

    /**
     * Read only by show, so setWindowAnimated takes effect on the next show call.
     */
    private boolean bottomAnimation = true;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void show() {
        try {
            // A dialog cannot be shown on a destroyed Activity's window, so this returns without
            // showing; isDestroyed needs API 17, hence the version check.
            if(context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context instanceof Activity && ((Activity)context).isDestroyed()){   // 如果activity被销毁，则不显示
                return;
            }
            // super.show comes first, so the window exists and is attached before its attributes
            // change.
            super.show();
            WindowManager wManager = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wManager.getDefaultDisplay();
            Window dialogWindow = getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                // MATCH_PARENT lets the layout listener re-apply full width after a rotation; the
                // fixed display width is read once and stays until the next show.
                if (shouldMatchParentWidth()) {
                    p.width = WindowManager.LayoutParams.MATCH_PARENT;
                } else {
                    p.width = display.getWidth();
                }

                dialogWindow.setAttributes(p);
                ColorDrawable cd = new ColorDrawable(0x0000ff00);
                dialogWindow.setBackgroundDrawable(cd);
                // With animation on, the window is pinned to the bottom and slides with
                // DialogBottomAnimation_NEW; otherwise the alert animation is used and gravity
                // stays as init set it.
                if (bottomAnimation) {
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    dialogWindow.setWindowAnimations(R.style.DialogBottomAnimation_NEW);  //添加动画
                } else {
                    dialogWindow.setWindowAnimations(R.style.alertDialogWindowAnimation); //添加动画
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "", e);
        }
    }

    public void setWindowAnimated(boolean boo) {
        this.bottomAnimation = boo;
    }

}
