/*
 * A ProgressDialog that replaces the stock content with its own icon and tip layout, inflated and
 * bound in onCreate, which runs during the first show. show and showWithMessage start the icon's
 * frame animation when the icon is an AnimationDrawable, and dismiss stops it.
 * showResultAndDismissAfter swaps in a result icon and text, then closes after a delay. Before the
 * first show the view fields are null, so calls that set the icon change nothing.
 */
package com.velmefen.seeyou.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.period.base.R;

/**
 * 通用LoadingDialog。
 */
public class LoadingDialog extends ProgressDialog {

    private ImageView icon;

    private TextView tipText;

    public LoadingDialog(Activity activity) {
        super(activity);
    }

    private void initContent() {
        setIndeterminate(true);
        View view = ViewInflaterProvider.get(getContext()).getLayoutInflater().inflate(R.layout.dialog_loading_progress, null);
        setContentView(view);
        configureWindow();
    }

    private void bindViews() {
        icon = findViewById(R.id.iv_loading);
        tipText = findViewById(R.id.tv_loading_tip);
    }

    /**
     * 初始化window配置。
     */
    private void configureWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // The transparent background and zero dim show only the custom content over the
            // unchanged screen, and touching outside does not close the dialog.
            window.setDimAmount(0.f);
        }
        setCanceledOnTouchOutside(false);
    }

    /**
     * 标识 loading开始。
     */
    public void showIndeterminateIcon() {
        if (icon != null) {
            // Takes effect only after the first show has bound icon. The new drawable animates
            // once show or showWithMessage starts it.
            icon.setImageDrawable(getContext().getDrawable(R.drawable.animation_indeterminate_progress_dialog));
        }
    }

    @Override
    public void dismiss() {
        try {
            // The frame animation is stopped before closing, and any exception from dismissing is
            // caught and printed.
            if (icon != null && icon.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) icon.getDrawable()).stop();
            }
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * loading 成功或者失败展示图标文案。以500ms之后隐藏。
     *
     * @param successResId 展示的图片。为0 则不变化。
     * @param message      展示的文案。为null 则不变化。
     */
    public void showResultAndDismiss(int successResId, String message) {
        showResultAndDismissAfter(successResId, message, 500L);
    }

    /**
     * 经过一定的延时之后调用dismiss。
     *
     * @param successResId 成功或者失败的图标。如果为0则不改变。
     * @param message      文案提示。为null 则不变。
     * @param ms           ms 时间
     */
    public void showResultAndDismissAfter(int successResId, String message, long ms) {
        try {
            if (icon != null) {
                Drawable drawable = icon.getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).stop();
                }
                // The stopped animation is replaced by a result icon only for a non-zero id;
                // otherwise its current frame stays on screen.
                if (successResId != 0) {
                    icon.setImageDrawable(getContext().getDrawable(successResId));
                }
            }
            if (message != null) {
                tipText.setText(message);
            }
            // This Handler binds to the calling thread's Looper, so the method has to be called on
            // a thread that has one. The isShowing check skips dismiss if the dialog already
            // closed during the delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isShowing())
                        dismiss();
                }
            }, ms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示 具体文案提示。
     *
     * @param text 文案
     */
    public void showWithMessage(String text) {
        // The text is applied after show, since onCreate binds tipText inside the first show.
        super.show();
        if (text != null && tipText != null) {
            tipText.setText(text);
        }
        if (icon != null) {
            Drawable drawable = icon.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        // 里面不处理。
    }

    @Override
    public void setProgressStyle(int style) {
        // 里面不处理。
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initContent sets the content view before bindViews looks up icon and tipText; in the
        // opposite order, both lookups would find nothing.
        initContent();
        bindViews();
    }

    @Override
    public void setProgressDrawable(Drawable d) {
        // Has no effect before the first show, because onCreate is where icon gets bound.
        if (icon != null) {
            icon.setImageDrawable(d);
        }
    }

    @Override
    public void show() {
        super.show();
        if (icon != null) {
            Drawable drawable = icon.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
    }
}
