/*
 * Dialog base that registers itself with DialogTracker while attached to a window and reports
 * touches to the touch statistics tracker. It grays its decor view when shown. On detach it
 * unregisters and releases font-size tracking for its host activity.
 */
package com.oblatia.framework.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.oblatia.framework.base.FrameworkDialog;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.ui.fontsize.FontSizeResolver;
import com.oblatia.framework.ui.gray.GrayColorManager;
import com.oblatia.framework.ui.touchstatics.TouchStaticsTracker;

public class BaseDialog extends FrameworkDialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    public BaseDialog(Context context) {
        super(context);
    }

    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Each touch is reported with the activity of the current page from ActivityStackManager, then
     * dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 埋点点击上报
        TouchStaticsTracker.getInstance().onTouch(ActivityStackManager.getInstance().getCurrentPage().getActivity(), ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        DialogTracker.getInstance().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DialogTracker.getInstance().unregister(this);
        try {
            // context and contentView are inherited fields. Font-size cleanup applies only when
            // the context is an Activity, and exceptions are printed so detaching still completes.
            if (context instanceof Activity) {
                FontSizeResolver.getInstance().removeFragmentViews((Activity) context, contentView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        super.show();
        // The window is read after super.show(), once its decor view exists; a null window skips
        // graying.
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            GrayColorManager.getInstance().setViewGray(decorView);
        }
    }
}
