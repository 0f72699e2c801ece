/*
 * Cover layer shown around the start of playback: it holds a cover image, a loading spinner, a
 * play button and a second layout with its own text and continue button. The state callback a
 * decides which of these show for each state number. Tapping the layer or the continue text calls
 * start on the controller bound through g. loadCover and setVideoPic load the cover through
 * ImageLoader, sized either by their arguments or by this view's measured size.
 */
package com.oblatia.ecobase.widget.player.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.ViewUtils;
import com.oblatia.framework.ui.views.AroundCircleView;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;

public class PrepareView extends FrameLayout implements com.dueeeke.videoplayer.controller.c_2 {

    /**
     * 封面
     */
    protected LoaderImageView coverImage;
    /**
     * 加载圈
     */
    protected ProgressBar loadingBar;
    /**
     * 中间的开始按钮
     */
    protected AroundCircleView playButton;
    /**
     * 非WiFi网络提示
     */
    protected LinearLayout noWifiLayout;
    protected TextView noWifiText;
    protected TextView continueText;
    private String tag = getClass().getSimpleName();
    /**
     * Only decides whether state 1 turns the loading bar on; false by default.
     */
    private boolean needPlayState;

    public PrepareView(@NonNull Context context) {
        this(context, null);
    }

    public PrepareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrepareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews must run first, because the listeners need continueText, which is found there.
        initViews();
        initListeners();
    }

    private void initViews() {
        // Hidden until a state callback shows it.
        setVisibility(GONE);
        ViewUtils.getLayoutInflater(getContext()).inflate(R.layout.layout_prepare_player, this, true);
        coverImage = findViewById(R.id.prepare_cover_imv);
        playButton = findViewById(R.id.prepare_play);
        loadingBar = findViewById(R.id.prepare_loading);
        noWifiLayout = findViewById(R.id.prepare_linear_nowifi);
        noWifiText = findViewById(R.id.prepare_network_nowifi);
        continueText = findViewById(R.id.prepare_network_continue);
    }

    private void initListeners() {
        // Both the whole layer and continueText start playback, and each skips the call while no
        // controller is bound.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerController != null) {
                    playerController.start();
                }
            }
        });
        continueText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (playerController != null) {
                    playerController.start();
                }
            }
        });
    }

    public LoaderImageView getVideoCover() {
        return coverImage;
    }

    public void setNeedPlayState(boolean needPlayState) {
        this.needPlayState = needPlayState;
        // Turning it off hides the layer at once; turning it on shows nothing until the next state
        // arrives.
        if (!needPlayState) {
            ViewUtils.setVisible(this, false);
        }
    }


    /**
     * Replaces the layer's click listener from initListeners with one that calls start without a
     * null check, so it should be called only after g has bound a controller.
     */
    public void setPlayClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playerController.start();
            }
        });
    }

    public void loadCover(String url, int width, int height) {
        ImageLoadOptions options = new ImageLoadOptions();
        options.targetWidth = width;
        options.targetHeight = height;
        // One colour resource serves both as the placeholder while loading and as the image on
        // error.
        options.errorRes = options.placeholderRes = R.color.black_f;
        ImageLoader.getInstance().displayImage(getContext(), coverImage, url, options, null);
    }

    @Override
    public void a(int playState) {
        // States -1 and 3 to 7 hide the whole layer; 1 raises it with the spinner when
        // needPlayState is set; 0 shows the cover without the spinner; 8 shows the layer with the
        // second layout raised above it; any other state changes nothing.
        switch (playState) {
            case -1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                this.setVisibility(GONE);
                break;
            case 1:
                this.bringToFront();
                this.setVisibility(VISIBLE);
                noWifiLayout.setVisibility(GONE);
                // With needPlayState false the spinner is not hidden either, so it keeps whatever
                // visibility an earlier state gave it.
                if (needPlayState) {
                    loadingBar.setVisibility(VISIBLE);
                }
                break;

            case 0:
                this.setVisibility(VISIBLE);
                this.bringToFront();
                loadingBar.setVisibility(GONE);
                noWifiLayout.setVisibility(GONE);
                coverImage.setVisibility(VISIBLE);
                break;
            case 8:
                this.setVisibility(VISIBLE);
                // State 8 leaves the spinner and cover as they were and only raises the second
                // layout above them.
                noWifiLayout.setVisibility(VISIBLE);
                noWifiLayout.bringToFront();
                break;
            default:
                break;
        }
    }

    @Override
    public void d(boolean isShowing, Animation anim) {

    }

    @Override
    public void b(int orientation) {

    }

    @Override
    public void e(int currentPosition, int duration) {

    }


    public void setVideoPic(String url) {
        // Uses the measured size, which is 0 before the first measure pass, so the target size
        // depends on when this is called.
        loadCover(url, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void j(boolean wifiConnected) {

    }

    /**
     * Read at click time by the listeners, so binding after construction still takes effect.
     */
    private com.dueeeke.videoplayer.controller.a playerController;

    /**
     * 重要:此方法用于将控制器与播放器绑定
     */
    @Override
    public void g(com.dueeeke.videoplayer.controller.a playerController) {
        this.playerController = playerController;
    }

}
