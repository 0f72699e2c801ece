/*
 * Lets share controllers load drawable resources as share images with transparency flattened onto
 * white. loadImage decodes the resource, and blendBitmap rebuilds it pixel by pixel through
 * blendWithAlpha and blendChannel. The opaque result is wrapped in an ImageObject2.
 */
package com.oblatia.framework.share.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.sdk.media.ImageObject2;

public abstract class ImageShareController extends BaseShareController {
	public ImageShareController(Activity activity, BaseShareInfo info) {
		super(activity, info);
	}

	private static int blendWithAlpha(final int pixel) {
		final int alpha = Color.alpha(pixel);
		final int red = Color.red(pixel);
		final int green = Color.green(pixel);
		final int blue = Color.blue(pixel);
		return Color.rgb(blendChannel(red, alpha), blendChannel(green, alpha), blendChannel(blue, alpha));
	}

	/**
	 * Mixes the channel with white in proportion to alpha, as 255 - alpha + channel*alpha/255.
	 * Alpha 0 gives 255, alpha 255 keeps the channel, and alpha 128 with channel 0 gives 127. The
	 * result is capped at 255.
	 */
	private static int blendChannel(final int channel, final int alpha) {
		final int ret = 255 - alpha + channel * alpha / 255;
		return ret > 255 ? 255 : ret;
	}

	/**
	 * Returns null for a null source. Otherwise it fills a row-major array (index = row*width +
	 * column) and builds a new ARGB_8888 bitmap; Color.rgb makes every pixel opaque.
	 */
	public static Bitmap blendBitmap(Bitmap src) {
		if (src == null) {
			return null;
		}
		final int width = src.getWidth();
		final int height = src.getHeight();

		int[] pixels = new int[width * height];
		int index = 0;
		for (int row = 0; row < height; ++row) {
			for (int column = 0; column < width; ++column, ++index) {
				pixels[index] = blendWithAlpha(src.getPixel(column, row));
			}
		}

		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}


	@Override
	protected ImageObject2 loadImage(int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
		return new ImageObject2(activity, blendBitmap(bitmap));
	}
}
