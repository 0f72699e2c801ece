/*
 * Picks the render view returned by a(): a TextureAliRenderView when the stored type is
 * TEXTURE_VIEW and the device runs API 14 or later, otherwise a SurfaceAliRenderView.
 * setSurfaceType changes the type for views created after the call.
 */
package com.oblatia.ecobase.widget.player.ali;

import android.content.Context;
import android.os.Build;

/**
 * 指定 RenderView 的实现类，创建不同的 RenderView
 */
public class AliRenderViewFactory extends com.dueeeke.videoplayer.b.c_2 {

	private SurfaceType surfaceType = SurfaceType.TEXTURE_VIEW;

	public AliRenderViewFactory(SurfaceType surfaceType) {
		this.surfaceType = surfaceType;
	}
	/**
	 * RenderView 类型：SurfaceView 和 TextureView
	 */
	public enum SurfaceType {

		/**
		 * {@link TextureView}
		 */
		TEXTURE_VIEW,

		/**
		 * {@link SurfaceView}
		 */
		SURFACE_VIEW
	}

	/**
	 * 创建默认的RenderView 工厂，默认返回{@link TextureView} 实现
	 * @return 新的 factory 实例
	 */
	public static AliRenderViewFactory createDefault() {
		return new AliRenderViewFactory(SurfaceType.TEXTURE_VIEW);
	}

	@Override
	public com.dueeeke.videoplayer.b.a a(Context context) {
		// Below API 14 a TEXTURE_VIEW request falls back to SurfaceAliRenderView.
		if (surfaceType == SurfaceType.TEXTURE_VIEW && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return new TextureAliRenderView(context);
		} else {
			return new SurfaceAliRenderView(context);
		}
	}

	public SurfaceType getSurfaceType() {
		return surfaceType;
	}

	public void setSurfaceType(SurfaceType surfaceType) {
		this.surfaceType = surfaceType;
	}
}
