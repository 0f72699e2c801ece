/*
 * Draws RoundFrameLayout and CircleImageView onto a recording canvas that counts clipPath calls
 * and keeps the paint of the last drawPath. It then checks the clip count, the stroke paint and
 * that the view restores every save it made.
 */
package com.brivirix.roundcorners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A round view clips its drawing to its corners and draws the stroke it was given on top. */
@RunWith(RobolectricTestRunner.class)
public class RoundCornerViewTest {

    /**
     * Backed by a real 100×100 bitmap so the calls still draw after being recorded.
     */
    static class RecordingCanvas extends Canvas {
        int clips;
        Paint strokePaint;

        RecordingCanvas() {
            super(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        }

        @Override
        public boolean clipPath(Path path) {
            clips++;
            return super.clipPath(path);
        }

        @Override
        public void drawPath(Path path, Paint paint) {
            // Copied so later changes to the caller's paint object don't alter what was recorded.
            strokePaint = new Paint(paint);
            super.drawPath(path, paint);
        }
    }

    @Test
    public void clipsToTheRoundedShapeAndDrawsTheStroke() {
        RoundFrameLayout view = new RoundFrameLayout(RuntimeEnvironment.getApplication());
        view.setRadius(12f);
        view.setStroke(3f, Color.RED);
        view.layout(0, 0, 100, 100);

        RecordingCanvas canvas = new RecordingCanvas();
        // Taken before drawing; an equal count after draw means each save around the clip was
        // restored.
        int saves = canvas.getSaveCount();
        view.draw(canvas);

        // Exactly one clip for the whole draw; a second clipPath would be counted here.
        assertEquals(1, canvas.clips);
        assertEquals(saves, canvas.getSaveCount());
        assertEquals(Color.RED, canvas.strokePaint.getColor());
        assertEquals(3f, canvas.strokePaint.getStrokeWidth(), 0f);
        assertTrue(canvas.strokePaint.getStyle() == Paint.Style.STROKE);
    }

    @Test
    public void drawsNoStrokeWithoutWidthNorClipsBeforeItHasASize() {
        CircleImageView view = new CircleImageView(RuntimeEnvironment.getApplication());
        RecordingCanvas canvas = new RecordingCanvas();
        // Before layout the view has no size, so no clip is made.
        view.draw(canvas);
        assertEquals(0, canvas.clips);
        view.layout(0, 0, 50, 50);
        view.draw(canvas);
        // After layout to 50×50 the same view clips once.
        assertEquals(1, canvas.clips);
        // Null means drawPath never ran: without setStroke no stroke is drawn.
        assertEquals(null, canvas.strokePaint);
    }
}
