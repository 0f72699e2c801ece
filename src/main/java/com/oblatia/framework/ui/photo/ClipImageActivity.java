/*
 * Crops a picture for a caller. enterActivity stores the callback in a static field and passes the
 * path, options and tip text as extras; onCreate decodes the picture and builds a ClipView, which
 * keeps the picture's placement in one matrix that drags and pinches change. Confirming maps the
 * frame back through that matrix into the picture's pixels, saves that part as a JPEG and reports
 * its path. Skipping, cancelling, a failed decode or a failed save answer through the same
 * callback, and the reported flag lets only the first outcome through.
 */
package com.oblatia.framework.ui.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.oblatia.framework.imageuploader.ImageFileHelper;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.util.BitmapUtils;
import com.oblatia.sdk.core.DeviceUtils2;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops a picture: the picture is dragged and pinched under a frame (a square of frameScale of the
 * width, or of the ratio "w:h"), and the part in the frame is written as a JPEG in the image folder.
 */
public class ClipImageActivity extends VelmefenActivity {
    /**
     * Used when the caller passes 0 or less: 0.9 of a 1080 px wide view gives a 972 px wide frame.
     */
    static final double DEFAULT_FRAME_SCALE = 0.9;
    /**
     * The caller's callback; the activity reads it only later, and onDestroy drops it.
     */
    private static ClipCallback sCallback;

    private ClipView clipView;
    private boolean reported;

    /**
     * The crop's outcome: the cropped file, the picture kept as it was, or nothing.
     */
    public interface ClipCallback {
        void onCropped(String path);

        void onCropSkipped();

        void onCancle();
    }

    /**
     * skipEnabled offers keeping the picture uncropped; frameScale 0 takes the default.
     */
    public static void enterActivity(Context context, String path, boolean skipEnabled, double frameScale, String ratio,
                                     ClipCallback callback, long userId, String topTipCropText) {
        // Replaces any earlier caller's callback, so only one crop is served at a time.
        sCallback = callback;
        Intent intent = new Intent(context, ClipImageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("path", path);
        intent.putExtra("skipEnabled", skipEnabled);
        intent.putExtra("frameScale", frameScale);
        intent.putExtra("ratio", ratio);
        intent.putExtra("userId", userId);
        intent.putExtra("topTipCropText", topTipCropText);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setCustomLayout(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        Intent intent = getIntent();
        String path = intent.getStringExtra("path");
        Bitmap bitmap = path == null ? null : BitmapUtils.decodeFile(this, path,
                DeviceUtils2.getScreenWidth(this), DeviceUtils2.getScreenHeight(this));
        // A missing path or a file that does not decode ends the page at once, reported as
        // onCancle.
        if (bitmap == null) {
            report(null);
            finish();
            return;
        }
        double frameScale = intent.getDoubleExtra("frameScale", 0);
        clipView = new ClipView(this, bitmap, frameScale > 0 ? frameScale : DEFAULT_FRAME_SCALE, parseRatio(intent.getStringExtra("ratio")));
        ((FrameLayout) findViewById(R.id.clip_container)).addView(clipView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tipText = (TextView) findViewById(R.id.clip_tip_tv);
        String tip = intent.getStringExtra("topTipCropText");
        tipText.setText(tip);
        // The tip row is hidden when no text was given.
        tipText.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
        View skipView = findViewById(R.id.clip_skip_tv);
        skipView.setVisibility(intent.getBooleanExtra("skipEnabled", false) ? View.VISIBLE : View.GONE);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marked first, so the report(null) that onDestroy runs after finish does not also
                // send onCancle.
                reported = true;
                if (sCallback != null) {
                    sCallback.onCropSkipped();
                }
                finish();
            }
        });
        findViewById(R.id.clip_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is reported here; onDestroy turns this finish into onCancle.
                finish();
            }
        });
        final long userId = intent.getLongExtra("userId", 0);
        findViewById(R.id.clip_ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id and the current time in the name keep files of different users and
                // crops apart.
                File file = ImageFileHelper.getImageFile(ClipImageActivity.this, "clip_" + userId + "_" + System.currentTimeMillis() + ".jpg");
                // A failed save reports null, so the caller gets onCancle rather than a path.
                report(save(clipView.crop(), file) ? file.getAbsolutePath() : null);
                finish();
            }
        });
    }

    /**
     * "w:h" as height over width; null for a square.
     */
    static Float parseRatio(String ratio) {
        // Without a colon the frame stays square: "3" gives null.
        if (TextUtils.isEmpty(ratio) || !ratio.contains(":")) {
            return null;
        }
        try {
            String[] parts = ratio.split(":");
            float width = Float.parseFloat(parts[0].trim());
            float height = Float.parseFloat(parts[1].trim());
            // "4:3" gives 3 / 4 = 0.75, so a 900 px wide frame is 675 px high; a zero or negative
            // side, or text that is not a number, gives a square.
            return width > 0 && height > 0 ? height / width : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean save(Bitmap bitmap, File file) {
        // Creates the image folder if it is not there yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A cropped path reaches onCropped, no path onCancle; only the first outcome is told.
     */
    private void report(String path) {
        // Once an outcome has been told, later calls, such as the one from onDestroy, do nothing.
        if (reported || sCallback == null) {
            return;
        }
        reported = true;
        if (path != null) {
            sCallback.onCropped(path);
        } else {
            sCallback.onCancle();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a real finish, not a re-creation, reports a cancel for a page left without an
        // outcome and drops the callback; a re-created page still finds it.
        if (isFinishing()) {
            report(null);
            sCallback = null;
        }
    }

    /**
     * The picture under the frame, with the outside dimmed.
     */
    static class ClipView extends View {
        private final Bitmap bitmap;
        private final double frameScale;
        private final Float ratio;
        /**
         * Maps picture pixels to view coordinates; every drag and pinch is appended to it, and
         * crop inverts it.
         */
        private final Matrix matrix = new Matrix();
        /**
         * The frame in view coordinates, set in onSizeChanged; afterwards only the matrix moves,
         * never the frame.
         */
        private final RectF frame = new RectF();
        private final Paint dimPaint = new Paint();
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final ScaleGestureDetector scaleDetector;
        private float lastX;
        private float lastY;

        ClipView(Context context, Bitmap bitmap, double frameScale, Float ratio) {
            super(context);
            this.bitmap = bitmap;
            this.frameScale = frameScale;
            this.ratio = ratio;
            dimPaint.setColor(0x99000000);
            framePaint.setColor(Color.WHITE);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(2);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Scales about the fingers' midpoint, so the point under them stays in place.
                    matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    invalidate();
                    return true;
                }
            });
        }

        /**
         * Centres the frame and lays the picture over it, just covering it.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // A 1000 px wide view with frameScale 0.9 and ratio 0.75 gives a 900 by 675 frame,
            // centred in the view.
            float frameWidth = (float) (w * frameScale);
            float frameHeight = ratio != null ? frameWidth * ratio : frameWidth;
            frame.set((w - frameWidth) / 2, (h - frameHeight) / 2, (w + frameWidth) / 2, (h + frameHeight) / 2);
            // The larger factor makes the picture cover the frame both ways: 1800 by 1200 under a
            // 900 by 675 frame gives max(0.5, 0.5625) = 0.5625, so 1012.5 by 675.
            float scale = Math.max(frameWidth / bitmap.getWidth(), frameHeight / bitmap.getHeight());
            matrix.reset();
            matrix.postScale(scale, scale);
            matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, matrix, null);
            Path outside = new Path();
            // With even-odd filling the area inside both rectangles stays unfilled, so only what
            // lies outside the frame is dimmed.
            outside.setFillType(Path.FillType.EVEN_ODD);
            outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            outside.addRect(frame, Path.Direction.CW);
            canvas.drawPath(outside, dimPaint);
            canvas.drawRect(frame, framePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The detector sees every event first so it can tell a pinch from a drag.
            scaleDetector.onTouchEvent(event);
            // The down point starts the drag, so the first move does not jump.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastX = event.getX();
                lastY = event.getY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
            }
            // Claims every event so the moves that follow keep coming to this view.
            return true;
        }

        /**
         * The part of the picture under the frame, in the picture's own pixels.
         */
        Bitmap crop() {
            Matrix inverse = new Matrix();
            // The inverse takes the frame from view coordinates back into the picture's own
            // pixels.
            matrix.invert(inverse);
            RectF source = new RectF(frame);
            inverse.mapRect(source);
            // Clamped to the picture, so a frame lying partly off it yields only the covered part:
            // a source left of -20 becomes 0.
            int left = Math.min(bitmap.getWidth() - 1, Math.max(0, Math.round(source.left)));
            int top = Math.min(bitmap.getHeight() - 1, Math.max(0, Math.round(source.top)));
            int right = Math.min(bitmap.getWidth(), Math.round(source.right));
            int bottom = Math.min(bitmap.getHeight(), Math.round(source.bottom));
            // At least one pixel each way, since createBitmap does not accept a zero size.
            return Bitmap.createBitmap(bitmap, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
        }
    }
}
