/*
 * A TextureView render target that hands its Surface to a RenderView.Listener and takes its
 * measured size from measureHelper. The first SurfaceTexture that becomes available is kept and
 * wrapped in a single Surface. Because onSurfaceTextureDestroyed returns false, the view does not
 * free that texture, and on a later availability the kept texture is reattached instead of a new
 * Surface being reported. Both objects are freed only by release().
 */
package com.oblatia.ecobase.widget.player.ali;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.oblatia.sdk.core.LogUtils;

public class TextureAliRenderView extends TextureView implements RenderView, TextureView.SurfaceTextureListener {
	private com.dueeeke.videoplayer.b.b measureHelper;

	private SurfaceTexture surfaceTexture;
	private Surface surface;

	/**
	 * Must be set before the texture first becomes available: the Surface is reported only on that
	 * first availability, so a listener set later misses it.
	 */
	private RenderView.Listener listener;

	@Nullable
	private com.dueeeke.videoplayer.player.a mediaPlayer;

	public TextureAliRenderView(Context context) {
		this(context, null);
		initView(context);
	}

	public TextureAliRenderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TextureAliRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}


	private void initView(Context context) {
		LogUtils.d("AliLivePlayerView","init: TextureRenderView");
		measureHelper = new com.dueeeke.videoplayer.b.b();
		setSurfaceTextureListener(this);
	}


	@Override
	public void setListener(RenderView.Listener listener) {
		this.listener = listener;
	}

	@Override
	public void b(com.dueeeke.videoplayer.player.a mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}


	@Override
	public Bitmap d() {
		return getBitmap();
	}

	@Override
	public View getView() {
		return this;
	}



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measured width and height are indices 0 and 1 of the array that measureHelper.a
		// returns for the two specs.
		int[] measuredDimension = measureHelper.a(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(measuredDimension[0], measuredDimension[1]);
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		// On a repeat availability the kept texture is put back, so the Surface already given to
		// the listener stays in use and no new callback fires.
		if (this.surfaceTexture != null) {
			setSurfaceTexture(this.surfaceTexture);
		} else {
			this.surfaceTexture = surfaceTexture;
			surface = new Surface(surfaceTexture);
			if (listener != null) {
				listener.onSurfaceAvailable(surface);
			}
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		// Returning false tells TextureView not to release the texture, so it survives detaching
		// and can be reattached later; release() frees it.
		return false;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
		// i and i1 are the new width and height, passed straight to the listener.
		if (listener != null) {
			listener.onSurfaceSizeChanged(i, i1);
		}
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

	}

	@Override
	public void setScaleType(int scaleType) {
		measureHelper.b(scaleType);
		requestLayout();
	}

	@Override
	public void setVideoSize(int videoWidth, int videoHeight) {
		// Zero or negative sizes are ignored, and the previous size stays in place.
		if (videoWidth > 0 && videoHeight > 0) {
			measureHelper.d(videoWidth, videoHeight);
			requestLayout();
		}
	}

	@Override
	public void setVideoRotation(int degree) {
		measureHelper.c(degree);
		// The degree goes both to measureHelper and to the view's own rotation.
		setRotation(degree);
	}

	@Override
	public void release() {
		// The Surface is released first, then the texture it wraps.
		if (surface != null) {
			surface.release();
		}

		if (surfaceTexture != null) {
			surfaceTexture.release();
		}
	}
}
