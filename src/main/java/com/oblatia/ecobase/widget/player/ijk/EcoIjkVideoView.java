/*
 * Video view built on BaseVideoView that selects its player by a fixed name and registers itself
 * as that player's video-size listener. isMute and setMute keep a cached mute flag in step with
 * the player's volume. onVideoSizeChange reshapes the view's own layout params so that their
 * height-to-width ratio matches the video's. The remaining overrides force a stretched cover image
 * and log network changes.
 */
package com.oblatia.ecobase.widget.player.ijk;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavolix.media.player.client.player.IPlayerCallback;
import com.quavolix.media.player.client.ui.QuavolixPlayerView;
import com.oblatia.framework.ui.event.MutableIntEvent;
import com.oblatia.framework.ui.video2.BaseVideoView;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.core.ConnectionUtils;
import com.oblatia.sdk.core.Logger;

import javax.annotation.Nullable;

public class EcoIjkVideoView extends BaseVideoView implements IPlayerCallback.OnVideoSizeChangeListener {
    private String TAG = getClass().getSimpleName();
    /**
     * Cached mute flag: setMute writes it, and isMute refreshes it from the player when one
     * exists.
     */
    private boolean mute;
    private final String playerName = "EcoIjkVideoView";

    public EcoIjkVideoView(Context context) {
        this(context, null);
    }

    public EcoIjkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EcoIjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setPlayer(playerName);
        setOnVideoSizeChangeListener(this);
    }

    @Override
    public boolean isMute() {
        // Reads only the left volume, and 0 counts as muted; if the player is null or the call
        // throws, the last cached value is returned.
        try {
            if (null != getQuavolixPlayer()) {
                mute = (getQuavolixPlayer().getLeftVolume() == 0);
            }
        } catch (Exception e) {
            Logger.logException("Exception", e);
        }
        return mute;
    }

    @Override
    public void loadCoverImage(String imageUrl, ImageLoadOptions options) {
        // Overrides whatever scale type the caller chose, so the cover always stretches to fill;
        // the caller's options object is changed in place.
        options.scaleType = ImageView.ScaleType.FIT_XY;
        super.loadCoverImage(imageUrl, options);
    }

    @Override
    public void onNetChangeEvent(MutableIntEvent netEvent) {
        super.onNetChangeEvent(netEvent);
        boolean isWifiNetWork = isNetworkAvailable();
        // 网络可用并且不是wifi
        if (isWifiNetWork && ConnectionUtils.getNetworkType(getContext()) != 4) {
            Log.i(TAG, "onNetChangeEvent: no wifi --------------网络断开了");
        }
    }

    public void setMute(@Nullable boolean flag) {
        try {
            // The flag is stored before the player call, so it changes even when that call throws.
            mute = flag;
            if (flag) {
                // Muting sets both channels to 0, and unmuting restores full 1.0 rather than any
                // earlier level.
                getQuavolixPlayer().setVolume(0, 0);
            } else {
                getQuavolixPlayer().setVolume(1.0f, 1.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoSizeChange(QuavolixPlayerView iMediaPlayerControl, int width, int height, int sar_num, int sar_den) {
        try {
            int measuredWidth = this.getMeasuredWidth();
            ViewGroup.LayoutParams params = this.getLayoutParams();

            // Compares height/width ratios. Example: params of 1080×608 give 0.563 and a 720×1280
            // video gives 1.778, so with a measured width of 1080 the height becomes (int)(1080 ×
            // 1.778) = 1920.
            float scale = (float) params.height / params.width;
            float nscale = (float) height / width;
            Log.i(TAG, "onVideoSizeChange:params.width = " + params.width + "+params.height = " + params.height +
                    ",width = " + width + ",height = " + height + ",scale = " + scale + ",nscale = " + nscale);
            // A tolerance of 0.001 skips relayout when the ratios differ only by rounding.
            if (Math.abs(nscale - scale) > 0.001F) {
                Log.i(TAG, "onVideoSizeChange: !==========");
                // The width becomes the measured width in pixels, and the height follows from the
                // video's ratio.
                params.width = measuredWidth;
                params.height = (int) (measuredWidth * nscale);
                Log.i(TAG, "onVideoSizeChange: params.width = " + params.width + ",params.height = " + params.height);
                this.setLayoutParams(params);
            }
        } catch (Exception e) {
            Logger.logException("Exception", e);
        }
    }
}
