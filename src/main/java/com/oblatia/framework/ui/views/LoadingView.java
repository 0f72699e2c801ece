package com.oblatia.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The loading / empty / error overlay of a page. The status code picks what it shows; the work is
 * done by its LoadingViewDelegate, which builds the overlay's views when the view is made.
 */
public class LoadingView extends LinearLayout {

    public static final int STATUS_HIDDEN = 0;
    public static final int STATUS_LOADING = 111101;
    public static final int STATUS_NODATA = 20200001;
    public static final int STATUS_NONETWORK = 30300001;
    public static final int STATUS_TIP = 40400001;
    public static final int STATUS_RETRY = 50500001;
    public static final int TYPE_BUTTON_HINT = 7070001;
    public static final int STATUS_NODATA_WITH_BUTTON = 80400011;

    /** A tap on the overlay's retry button. */
    public interface ClickListener {
        void onClick(View v);
    }

    /** The overlay appearing and going away. */
    public interface VisibilityListener {
        void onShow();

        void onHide();
    }

    private final LoadingViewDelegate delegate;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new QuavolixLoadingViewDelegate(this, context, attrs);
        delegate.showLoading();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        delegate.onMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Shows what the status code stands for, with its default text. */
    public void setStatus(int status) {
        delegate.getStatusResId(status);
    }

    /** Shows the status with the given text in place of the default one. */
    public void setStatus(int status, String prompt) {
        delegate.resolveStatusId(status, prompt);
    }

    public void setStatus(Context context, int status) {
        setStatus(status);
    }

    public void setStatusContent(int status, String prompt) {
        setStatus(status, prompt);
    }

    public void setContent(Context context, int status, String prompt) {
        setStatus(status, prompt);
    }

    public int getStatus() {
        return delegate.getStatus();
    }

    public void showLoading() {
        setStatus(STATUS_LOADING);
    }

    /** Hides the overlay at once. */
    public void hide() {
        delegate.showError();
    }


    public void setBgColor(int color) {
        delegate.setLoadingImageRes(color);
    }

    /** The retry button's tap; afterwards the overlay shows loading unless the listener set a status. */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        delegate.setRetryClickListener(listener);
    }

    public void setOnClickLoadingViewListener(ClickListener listener) {
        delegate.setStatusListener(listener);
    }


    public TextView getResultTextView() {
        return delegate.getMessageView();
    }

    public TextView getButtonTextView() {
        return delegate.getSubtitleView();
    }



}
