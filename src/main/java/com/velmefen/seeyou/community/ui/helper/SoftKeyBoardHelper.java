/*
 * Detects the soft keyboard opening and closing by watching the visible height of the host window.
 * setKeyBoardListener registers a global layout listener on the decor view, takes the first
 * visible height as a baseline and reports changes above 200 pixels. onDestroy, driven by the
 * lifecycle observer base, removes that listener. The static keyBoardShown flag is shared by all
 * instances and holds the last detected state.
 */
package com.velmefen.seeyou.community.ui.helper;

import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.oblatia.yunqi.base.utils.AutoReleaseLifecycleObserver;

public class SoftKeyBoardHelper extends AutoReleaseLifecycleObserver {

    public static boolean keyBoardShown = false;
    private FragmentActivity activity;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public SoftKeyBoardHelper(FragmentActivity host) {
        super(host, false);
        this.activity = host;
    }

    @Override
    public void onDestroy() {
        View decorView = activity.getWindow().getDecorView();
        if (decorView != null && decorView.getViewTreeObserver() != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        super.onDestroy();
    }

    /**
     * Mutable box for the baseline so the lambda, which can only capture effectively final locals,
     * can update it.
     */
    private static class HeightHolder {
        int height;
    }

    public interface KeyBoardListener {
        void onKeyBoardShown(int keyboardHeight);

        void onKeyBoardHidden();
    }

    public void setKeyBoardListener(KeyBoardListener listener) {
        View decorView = activity.getWindow().getDecorView();
        final HeightHolder heightHolder = new HeightHolder();

        // 通过可见区域高度的变化判断软键盘的弹出与收起
        layoutListener =
                () -> {
                        Rect r = new Rect();
                        decorView.getWindowVisibleDisplayFrame(r);
                        int visibleHeight = r.height();
                        if (heightHolder.height == 0) {
                            heightHolder.height = visibleHeight;
                        } else {
                            // Example: baseline 1920 and visible 1100 give h = 820, so
                            // onKeyBoardShown(820) fires and the baseline becomes 1100; returning
                            // to 1920 gives -820 and onKeyBoardHidden. Changes within ±200 are
                            // ignored and keep the old baseline.
                            int h = heightHolder.height - visibleHeight;
                            if (h > 200) {
                                if (listener != null) {
                                    listener.onKeyBoardShown(h);
                                }
                                heightHolder.height = visibleHeight;
                                keyBoardShown = true;
                            } else if (h < -200) {
                                if (listener != null) {
                                    listener.onKeyBoardHidden();
                                }
                                heightHolder.height = visibleHeight;
                                keyBoardShown = false;
                            }
                        }
                };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
}
