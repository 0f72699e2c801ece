/*
 * Shows a bitmap through an image matrix that the user can drag with one finger and pinch-zoom
 * with two. The loading methods decode a file or accept a ready bitmap. applyInitialScale then
 * scales the matrix from the view size and scaleType, alignMatrix translates it to centre the
 * image or pin its edges, and setImageMatrix displays it. onTouch keeps savedMatrix as the state
 * when a gesture starts and rebuilds imageMatrix from it on each move, so each move applies the
 * total change since the gesture began. The view size must be known before scaling; it comes from
 * an argument, from getWidth/getHeight, or later from onWindowFocusChanged.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.oblatia.framework.ui.R;

import java.io.File;
import java.io.FileInputStream;

public class BizcardImageView extends ImageView implements View.OnTouchListener {
	/**
	 * Values for scaleType: SCALE_MIN fits the whole image inside the view and SCALE_MAX fills the
	 * view and may overflow it. Any other value, SCALE_FIT included, leaves the scale at 1.
	 */
	private static final int SCALE_MIN = 0;
	private static final int SCALE_MAX = 1;
	private static final int SCALE_FIT = 2;

	/**
	 * Values for the vertical argument of alignMatrix; a value outside these four leaves dy at
	 * zero.
	 */
	private static final int LOCATION_TOP = 0;
	private static final int LOCATION_MIDDLE = 1;
	private static final int LOCATION_BOTTOM = 2;
	private static final int LOCATION_FREE = 3;

	private static final int HORIZONTAL_LEFT = 0;
	private static final int HORIZONTAL_RIGHT = 1;

	/**
	 * Bitmap this view holds and recycles on the next load or setBitmap; applyInitialScale and
	 * alignMatrix read its size, so it must be non-null when they run.
	 */
	private Bitmap bitmap;

	/**
	 * Size the matrix is fitted to; zero means unknown, and while either value is zero the load
	 * methods skip scaling and alignment.
	 */
	private int viewWidth, viewHeight;

	// Scaling type (0 = minimum, 1 = maximum, otherwise unscaled)
	private int scaleType;

	// Vertical location, defaults to LOCATION_FREE
	private int verticalLocation;

	// Current image matrix and the one saved when a gesture starts
	private Matrix imageMatrix = new Matrix();
	private Matrix savedMatrix = new Matrix();

	// Touch mode: 0 = none, 1 = drag, 2 = zoom
	private int touchMode = 0;

	// 初始化时手指想需要用到的对象
	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	/**
	 * Finger spacing when the pinch began; each move scales by the current spacing over this, e.g.
	 * 300 px now over 200 px then gives 1.5.
	 */
	private float oldDistance = 1f;

	// 构造函数
	public BizcardImageView(Context context) {
		super(context);
		// With the MATRIX scale type ImageView draws using setImageMatrix instead of its own
		// fitting, and every positioning step here relies on that.
		setScaleType(ImageView.ScaleType.MATRIX);
		setOnTouchListener(this);
	}

	public BizcardImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ImageView.ScaleType.MATRIX);
		// Only the XML constructors read scaleType and verticalLocation; the plain constructor
		// leaves both at 0, which is SCALE_MIN and LOCATION_TOP.
		readAttributes(attrs);
		setOnTouchListener(this);
	}

	public BizcardImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ImageView.ScaleType.MATRIX);
		readAttributes(attrs);
		setOnTouchListener(this);
	}

	// Reads the current matrix values; the result is not used further
	private void readMatrixValues() {
		float[] values = new float[9];
		imageMatrix.getValues(values);
	}

	private void readAttributes(AttributeSet attrs) {
		// Attributes missing from the XML fall back to 0 (SCALE_MIN) and LOCATION_FREE.
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BizcardImageView);

		scaleType = a.getColor(R.styleable.BizcardImageView_typeForScale, 0);
		verticalLocation = a.getColor(R.styleable.BizcardImageView_verticalLocation, LOCATION_FREE);

		a.recycle();
	}

	/**
	 * 计算两个手指间的中间
	 *
	 */
	private void computeMidPoint(PointF point, MotionEvent event) {
		try {
			// Averages the first two pointers, e.g. x values of 100 and 300 give 200; any
			// exception is printed and point keeps its previous value.
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x / 2, y / 2);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void applyInitialScale() {
		// Ratios of view size to bitmap size, e.g. a 1000x500 bitmap in a 500x500 view gives 0.5
		// and 1.0; SCALE_MIN picks 0.5 so the whole image fits, and SCALE_MAX picks 1.0 so it
		// fills the height and overflows the width.
		float scaleWidth = (float) viewWidth / bitmap.getWidth();
		float scaleHeight = (float) viewHeight / bitmap.getHeight();
		float scale = 1f;
		if (scaleType == SCALE_MIN) {
			scale = Math.min(scaleWidth, scaleHeight);
		} else if (scaleType == SCALE_MAX) {
			scale = Math.max(scaleWidth, scaleHeight);
		}
		// The scale is about the origin, so the image stays anchored at the top-left until
		// alignMatrix moves it.
		imageMatrix.postScale(scale, scale);
	}

	// Align image horizontally and vertically.
	// "Vertical location" (top, middle, bottom or free) is defined in XML
	private void alignImage() {
		alignMatrix(true, verticalLocation);
	}

	// 触碰两点间距离
	private float spacing(MotionEvent event) {
		try {
			// Distance between the first two pointers, e.g. offsets of 30 and 40 give 50; on an
			// exception it returns 0, which onTouch treats as too close to start or continue a
			// pinch.
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * A missing file leaves the current image untouched; an exception during decoding is printed
	 * and can leave the view cleared.
	 */
	public void loadImageFromPath(String path, int degree) {
		FileInputStream fis = null;
		try {
			File file = new File(path);
			if (file.exists()) {
				// The old bitmap is recycled and detached and both matrices are replaced, so no
				// earlier scale or gesture carries over to the new image.
				recycleBitmap();
				this.setImageBitmap(null);
				imageMatrix = new Matrix();
				savedMatrix = new Matrix();
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only the dimensions; anything wider than 1000 or taller
				// than 2500 px is decoded at half size, e.g. 1200x800 becomes 600x400.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				if ((options.outWidth > 1000) || (options.outHeight > 2500)) {
					options.inSampleSize = 2;
				}
				options.inJustDecodeBounds = false;
				fis = new FileInputStream(path);
				// Decoding through the file descriptor comes first, and decodeFile is the fallback
				// when it returns null.
				Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeFile(path, options);
				}
				if (degree != 0) {
					Matrix m = new Matrix();
					m.setRotate(degree);
					// Rotation builds a new bitmap with rotated bounds, e.g. 90 degrees turns
					// 600x400 into 400x600.
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				}
				this.bitmap = bitmap;
				this.setImageBitmap(bitmap);
				// A size stored earlier is kept; otherwise the current layout size is used, which
				// is 0 before layout, and the image is then shown with an unscaled matrix.
				if (this.viewWidth < 1 || this.viewHeight < 1) {
					this.viewWidth = getWidth();
					this.viewHeight = getHeight();
				}
				if (viewWidth != 0 && viewHeight != 0) {
					applyInitialScale();
					// Both load methods align with LOCATION_FREE and ignore the verticalLocation
					// read from XML; only setBitmap uses it.
					alignMatrix(true, LOCATION_FREE);
					this.setImageMatrix(imageMatrix);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}

			}
		}

	}

	/**
	 * Same loading steps as loadImageFromPath, but the caller's size always replaces any stored
	 * size; passing 0 for either one skips scaling.
	 */
	public void loadImageWithSize(String path, int degree, int width, int height) {
		FileInputStream fis = null;
		try {
			File file = new File(path);
			if (file.exists()) {
				recycleBitmap();
				this.setImageBitmap(null);
				imageMatrix = new Matrix();
				savedMatrix = new Matrix();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				if ((options.outWidth > 1000) || (options.outHeight > 2500)) {
					options.inSampleSize = 2;
				}
				options.inJustDecodeBounds = false;
				fis = new FileInputStream(path);
				bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeFile(path, options);
				}
				if (degree != 0) {
					Matrix m = new Matrix();
					m.setRotate(degree);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				}
				this.setImageBitmap(bitmap);

				viewWidth = width;
				viewHeight = height;
				if (viewWidth != 0 && viewHeight != 0) {
					applyInitialScale();
					alignMatrix(true, LOCATION_FREE);
					this.setImageMatrix(imageMatrix);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}

	/**
	 * 释放图片资源的内存，防止OOM
	 */
	public void recycleBitmap() {
		// The isRecycled check lets this run more than once; afterwards bitmap is null, so scaling
		// or aligning must wait for a new bitmap.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	/**
	 * The view takes over the caller's bitmap, which the next load or setBitmap will recycle.
	 * Unlike the load methods, it keeps the existing imageMatrix and adds the new scale and
	 * translation to it.
	 */
	public void setBitmap(Bitmap bitmap, int viewWidth, int viewHeight) {
		recycleBitmap();
		this.bitmap = bitmap;
		this.setImageBitmap(bitmap);
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		if (viewWidth != 0 && viewHeight != 0) {
			applyInitialScale();
			alignImage();
			this.setImageMatrix(imageMatrix);
		}
	}
	
	// Align image horizontally and vertically.
	// "Vertical location" (top, middle, bottom or free) defined by "vertical".
	// Horizontal alignment is applied when "horizontal" is true.
	protected void alignMatrix(boolean horizontal, int vertical) {
		float dx = 0, dy = 0;
		// Maps the bitmap bounds through a copy of imageMatrix to find where the image sits on
		// screen, then posts a single translation.
		Matrix m = new Matrix();
		m.set(imageMatrix);
		RectF rect = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
		m.mapRect(rect);
		float height = rect.height();
		float width = rect.width();
		//vertical
		switch (vertical) {
			case LOCATION_FREE:
				// FREE centres an image shorter than the view; a taller image is only moved up to
				// close a gap at the top or down to close one at the bottom. E.g. view 800, image
				// height 400 at top 0 gives dy 200.
				if (height < viewHeight) {
					dy = (viewHeight - height) / 2 - rect.top;
				} else if (rect.top > 0) {
					dy = -rect.top;
				} else if (rect.bottom < viewHeight) {
					dy = getHeight() - rect.bottom;
				}
				break;
			case LOCATION_TOP:
				if (rect.top > 0) {
					dy = -rect.top;
				}
				break;
			case LOCATION_MIDDLE:
				// MIDDLE centres whether the image is shorter or taller, e.g. view 800, height
				// 1200, top 0 gives dy -200.
				dy = (viewHeight - height) / 2 - rect.top;
				break;
			case LOCATION_BOTTOM:
				if (rect.bottom < viewHeight) {
					dy = getHeight() - rect.bottom;
				}
				break;
		}

		//horizontal
		if(horizontal){
			// Horizontally a narrower image is centred; otherwise only a gap at the left or right
			// edge is closed. E.g. view 500 with the image spanning 0 to 1000 leaves dx at 0.
			if (width < viewWidth) {
				dx = (viewWidth - width) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < viewWidth) {
				dx = viewWidth - rect.right;
			}
		}

		imageMatrix.postTranslate(dx, dy);
	}

	/**
	 * Records the size and reapplies the current matrix without rescaling or realigning; the next
	 * loadImageFromPath fits the image to this size.
	 */
	public void setViewSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
		this.setImageMatrix(imageMatrix);
	}

	// 手指触碰事件
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each event is consumed and imageMatrix is reapplied, even when nothing changed; only an
		// exception returns false.
		try {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// A drag starts from a snapshot of the matrix and the first finger's position;
				// each move translates that snapshot by the total offset since this point.
				savedMatrix.set(imageMatrix);
				startPoint.set(event.getX(), event.getY());
				touchMode = 1;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger ends the gesture, so after a pinch the remaining finger does
				// not drag until a new ACTION_DOWN.
				touchMode = 0;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger closer than 10 px to the first does not start a zoom, and the
				// mode stays drag.
				oldDistance = spacing(event);
				if (spacing(event) > 10f) {
					savedMatrix.set(imageMatrix);
					computeMidPoint(midPoint, event);
					touchMode = 2;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (touchMode == 1) {
					imageMatrix.set(savedMatrix);
					imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
				} else if (touchMode == 2) {
					float newDistance = spacing(event);
					if (newDistance > 10f) {
						// The scale pivots on the midpoint fixed when the pinch began, e.g.
						// oldDistance 200 and newDistance 300 scale the snapshot by 1.5 around it.
						imageMatrix.set(savedMatrix);
						float ratio = newDistance / oldDistance;
						imageMatrix.postScale(ratio, ratio, midPoint.x, midPoint.y);
					}
				}
				break;
			}

			this.setImageMatrix(imageMatrix);

			readMatrixValues();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Fills in a size that is still unknown from the current layout; the matrix is
			// reapplied but not rescaled.
			if (viewWidth == 0 || viewHeight == 0) {
				viewWidth = getWidth();
				viewHeight = getHeight();
				this.setImageMatrix(imageMatrix);
			}
		}
	}
}
