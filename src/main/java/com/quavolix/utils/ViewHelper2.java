/*
 * Provides main-thread helpers for view setup through a holder-class singleton. One defers a task
 * until after messages already queued on the activity's decor view. The other finds a view by id
 * and inflates a ViewStub to create it when it is missing.
 */
package com.quavolix.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.view.View;
import android.view.ViewStub;

public class ViewHelper2 {
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private static class SingletonHolder {
        private static final ViewHelper2 INSTANCE = new ViewHelper2();
    }

    public static ViewHelper2 getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ViewHelper2() {

    }

    /**
     * 在Activity内的View树完成后执行一段逻辑
     */
    @MainThread
    public void runOnDecorView(final Activity activity, final Runnable task) {
        if (activity == null || task == null) {
            return;
        }

        // Posting to the decor view and then again to the main handler puts the task two queue
        // turns back, behind messages already queued when it was called. A null activity or task
        // makes the call do nothing.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(task);
            }
        });
    }


    @MainThread
    public View findOrInflateView(View parent, int viewStubId, int viewId) {
        return findViewMaybeInflate(parent, viewStubId, viewId, true);
    }

    /**
     * 查找给定ID具体的view,如果找不到则inflate给定stubId的ViewStub,再进行查找
     */
    @MainThread
    public View findViewMaybeInflate(View parent, int viewStubId, int viewId, boolean
            inflateIfNeeded) {
        View targetView = null;

        if (parent != null) {
            targetView = parent.findViewById(viewId);

            // Inflation is tried only when the view is not found. A ViewStub removes itself once
            // inflated, so a second call finds the view directly.
            if (targetView == null && inflateIfNeeded) {
                // This cast sits outside the try, so a viewStubId that names a view other than a
                // ViewStub throws ClassCastException to the caller.
                ViewStub viewStub = (ViewStub) parent.findViewById(viewStubId);
                try {
                    if (viewStub != null) {
                        View inflated = viewStub.inflate();
                        if (inflated != null) {
                            // Searches the inflated layout root; null is returned when that layout
                            // lacks viewId.
                            targetView = inflated.findViewById(viewId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return targetView;
    }
}
