/*
 * Sets up a video view with a controller and an operate layout that holds the cover image. Every
 * constructor ends in the three-argument one. It creates the controller, attaches the layout and
 * hands the controller to the player, then binds the layout back to this view.
 */
package com.oblatia.ecobase.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.oblatia.ecobase.utils.ImageLoadUtils;
import com.oblatia.ecobase.widget.player.VideoController;
import com.oblatia.ecobase.widget.player.ali.AliVideoView;
import com.oblatia.sdk.common.image.LoaderImageView;

import org.jetbrains.annotations.NotNull;

public class EcoAliVideoView extends AliVideoView {
    private static final String TAG = "EcoAliVideoView";
    protected VideoController videoController;
    protected EcoPrepareView operateLayout;
    private boolean needRightVolume = false;
    private boolean noWifiToastWithoutCheckUi = false;

    public EcoAliVideoView(Context context) {
        this(context, null);
    }

    public EcoAliVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EcoAliVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initPlayer must run before bindPrepareView, because bindPrepareView dereferences the
        // operateLayout created here.
        initPlayer();
        bindPrepareView();
    }

    /**
     * This is called from ensurePrepareView during construction, so an override runs before the
     * subclass's own field initializers and must not rely on them.
     */
    protected boolean isCompactLayout() {
        return false;
    }

    private void bindPrepareView() {
        operateLayout.setIjkVideoView(this);
    }

    private void initPlayer() {
        videoController = new VideoController(getContext());
        operateLayout = ensurePrepareView();
        //操作区域
        videoController.addControlView(operateLayout);
        setVideoController(videoController);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void loadCover(Context context, String cover, int width, int height) {
        // Returns silently on a null context, an empty cover URL, or a layout without a cover
        // view.
        if (context == null || TextUtils.isEmpty(cover)) {
            return;
        }

        LoaderImageView videoCover = operateLayout.getVideoCover();
        if (videoCover != null) {
            ImageLoadUtils.loadImage(context, videoCover, cover, width, height);
        }
    }

    public EcoPrepareView getOperateLayout() {
        return operateLayout;
    }

    public void setNeedRightVolume(boolean needRightVolume) {
        this.needRightVolume = needRightVolume;
    }

    public void setNoWifiToastWithoutCheckUI(boolean b) {
        this.noWifiToastWithoutCheckUi = b;
    }

    @NotNull
    protected EcoPrepareView ensurePrepareView() {
        // Creates the layout at most once, so repeated calls return the same instance. Subclasses
        // may override this to supply their own layout.
        if (operateLayout == null) {
            operateLayout = new EcoPrepareView(getContext(), isCompactLayout());
        }
        return operateLayout;
    }
}
