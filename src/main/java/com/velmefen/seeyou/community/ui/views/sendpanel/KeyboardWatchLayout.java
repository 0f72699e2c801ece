/*
 * A RelativeLayout that detects the soft keyboard showing or hiding from its own measured height.
 * Every onMeasure passes the height from the measure spec to a LayoutHeightChangedHandler built
 * for the hosting activity. A non-zero change is reported to the KeyboardListener, if one is set.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.velmefen.seeyou.ui.layoutheight.LayoutHeightChangedHandler;

/**
 * 检测键盘状态变化的layout.
 */
public class KeyboardWatchLayout extends RelativeLayout {
    private LayoutHeightChangedHandler keyboardHelper;
    private KeyboardListener keyboardListener;

    public interface KeyboardListener {
        void onKeyboardVisibilityChanged(boolean isVisible);
    }

    public KeyboardWatchLayout(Context context) {
        super(context);
        initKeyboardHelper();
    }

    public KeyboardWatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initKeyboardHelper();
    }

    public KeyboardWatchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initKeyboardHelper();
    }

    private void initKeyboardHelper() {
        keyboardHelper = new LayoutHeightChangedHandler(findActivity(getContext()));
    }
    /**
     * Walks down the ContextWrapper chain until it reaches an Activity. Returns null for a null
     * context or for a chain that ends without an Activity.
     */
    private static Activity findActivity(Context context) {
        if (context == null)
            return null;
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }
    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The keyboard state is dispatched before the layout measures itself, so the listener is
        // told before the children are measured.
        dispatchKeyboardState(height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 分发键盘出现、收起的状态事件
     * @param realHeightScreen
     */
    private void dispatchKeyboardState(int realHeightScreen) {
        int keyboardHeight = keyboardHelper.computeHeightDelta(realHeightScreen);
        if (keyboardHeight == 0) {
            // 0 表示键盘状态未改变
            return;
        }

        if (keyboardListener != null) {
            // A positive delta means the keyboard came up and a negative one that it went down;
            // for example, a delta of 600 reports true and -600 reports false.
            boolean isKeyboardVisible = keyboardHeight > 0;
            keyboardListener.onKeyboardVisibilityChanged(isKeyboardVisible);
        }
    }
}
