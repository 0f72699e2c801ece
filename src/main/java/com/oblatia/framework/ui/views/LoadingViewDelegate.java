/*
 * Contract for an object that runs a loading view's display: an int status that can be set, read
 * and cleared, with lookups that map a status to resource ids, plus sizing and measuring hooks,
 * access to its title, subtitle, message, image, retry and action views, image and title
 * resources, and listeners for retry clicks, visibility and status clicks.
 */
package com.oblatia.framework.ui.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public interface LoadingViewDelegate {

    void reset();

    void setContentGravity(int gravity);

    void setRetryEnabled(boolean enabled);

    int getStatusResId(int status);

    int getStatus();

    void setStatus(int status);

    void clearStatus();

    int resolveStatusId(int status, String idName);

    void setSize(int width, int height);

    void onMeasure(int widthMeasureSpec, int heightMeasureSpec);

    TextView getTitleView();

    TextView getSubtitleView();

    TextView getMessageView();

    ImageView getImageView();

    Button getRetryButton();

    Button getActionButton();

    void setTitleTextRes(int resId);

    void setLoadListener(LoadingView.VisibilityListener listener);

    void setRetryClickListener(View.OnClickListener listener);

    void setEmptyImageRes(int imageRes);

    void setLoadingImageRes(int drawableRes);

    void showLoading();

    void showError();

    void setStatusListener(LoadingView.ClickListener listener);

}
