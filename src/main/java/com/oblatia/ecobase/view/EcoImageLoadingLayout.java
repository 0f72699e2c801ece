/*
 * Pull-to-refresh loading layout that shows a heart view below a refresh image. While state is
 * STATE_PULL, onScroll sets the heart's progress from the scroll distance over the switch height.
 * In STATE_REFRESHING, stableRefreshing fills the heart and starts it pulsing, and reset clears
 * the heart and returns to STATE_PULL. The image URL is saved in PreferenceStore under
 * REFRESH_IMAGE_URL_KEY. loadRefreshImage sizes the image view from the image's dimensions and
 * loads the URL with a bundled placeholder, and resetImage puts that placeholder back.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblatia.framework.ui.photo.ImageUtils;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.ViewUtils;
import com.oblatia.ecobase.utils.ImageLoadUtils;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.preferences.PreferenceStore;
import com.oblatia.framework.ui.views.HeartView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.LoadingLayout;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.Logger;
import com.oblatia.sdk.core.ScreenUtils;

public class EcoImageLoadingLayout extends LoadingLayout {

    HeartView heartView;
    protected static final int STATE_PULL = 0; //下来刷新
    protected static final int STATE_RELEASE = 1; //释放刷新
    protected static final int STATE_REFRESHING = 2; //刷新ing
    protected static final int STATE_COMPLETE = 3; //刷新完毕
    int state = STATE_PULL;
    public static final String REFRESH_IMAGE_URL_KEY = "home_refresh_tip_image_url";

    public EcoImageLoadingLayout(Context context) {
        this(context, null);
    }

    LoaderImageView imageView;

    public EcoImageLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = ViewUtils.getLayoutInflater(context).inflate(R.layout.layout_loadinglayout_show_iamge, this);
        imageView = v.findViewById(R.id.content_view);
        heartView = (HeartView) v.findViewById(R.id.process_view);
    }

    @Override
    public void onScroll(int scrollDistance) {
        // Progress changes only while pulling, so after release the heart keeps its last value
        // until stableRefreshing or reset.
        if (state == STATE_PULL) {
            updateHeartProgress(scrollDistance);
        }
    }

    private void updateHeartProgress(int scrollHeight) {
        // The distance is taken as an absolute value and is not capped. Example: a 40 px heart
        // gives a switch height of 60, so a scroll of -30 gives 0.5 and a scroll of 90 gives 1.5.
        float progress = Math.abs(scrollHeight) * 1.0f / getScrollSwitchHeight();
        heartView.setProgress(progress);
    }

    @Override
    public void pullToRefresh() {
        state = STATE_PULL;
    }

    @Override
    public void refreshing() {
        Logger.i("HeartView", " refreshing");
        state = STATE_REFRESHING;
    }

    public LoaderImageView getContentView() {
        return imageView;
    }

    public String getRefreshImage() {
        return PreferenceStore.getString(REFRESH_IMAGE_URL_KEY, getContext());
    }

    public void resetImage() {
        if (imageView != null) {
            imageView.setImageResource(R.drawable.apk_refresh_pic);
        }
    }

    public void onRefreshComplete(boolean recordHeightChanged) {
        // The flag does not change the result; completion only restores the placeholder image.
        resetImage();
    }

    @Override
    public void releaseToRefresh() {
        Logger.i("HeartView", " releaseToRefresh");
        state = STATE_RELEASE;
    }

    @Override
    public void reset() {
        Logger.log("HeartView reset");
        heartView.reset();
        state = STATE_PULL;
    }

    @Override
    public void startRefreshAnim() {
    }

    @Override
    public int getScrollMaxHeight() {
        return getMeasuredHeight() + 8;
    }

    @Override
    public int getScrollMiniHeight() {
        return heartView.getHeight();
    }

    @Override
    public int getScrollSwitchHeight() {
        return Float.valueOf((float) heartView.getHeight() * 3 / 2).intValue();
    }

    @Override
    public void stableRefreshing() {
        super.stableRefreshing();
        // The heart fills and pulses only in the refreshing state; other states leave it
        // unchanged.
        if (state == STATE_REFRESHING) {
            heartView.setProgress(1.0f);
            heartView.startPulsing();
        }
    }

    public void saveRefreshImage(String url) {
        PreferenceStore.putString(REFRESH_IMAGE_URL_KEY, url, getContext());
    }

    public void loadRefreshImage(String url) {
        // A null or empty URL leaves the view and its size unchanged.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        int[] sizes = ImageUtils.getImageSize(url);
        // The target width is four fifths of the display; a returned size pair is read as width
        // then height.
        int viewWidth = ScreenUtils.getDisplayWidth(getContext()) * 4 / 5;
        int viewHeigth;
        if (sizes == null || sizes.length != 2) {
            viewHeigth = ScreenUtils.getDisplayHeight(getContext()) / 2; //默认给到 1/2
        } else {
            // Example: on a 1080 by 1920 display the width is 864. A 1000 by 500 image gives a
            // height of 432, which is kept. A 500 by 1000 image gives 1728, which is capped at
            // 960, so the width becomes 480.
            viewHeigth = viewWidth * sizes[1] / sizes[0]; // 如果算出的高度大于等于宽度,则给屏幕高度的1/2;
            if (viewHeigth >=  viewWidth) {
                viewHeigth = ScreenUtils.getDisplayHeight(getContext()) / 2;
            }
            viewWidth = viewHeigth * sizes[0] / sizes[1];
        }
        // The view itself spans the parent's width; the computed width is used only as the width
        // for the image load request.
        LinearLayout.LayoutParams senderLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewHeigth);
        imageView.setLayoutParams(senderLayoutParams);
        ImageLoadUtils.loadImage(AppContextHolder.getContext(), imageView, url, ImageView.ScaleType.FIT_CENTER, viewWidth, viewHeigth, R.drawable.apk_refresh_pic);
    }
}
