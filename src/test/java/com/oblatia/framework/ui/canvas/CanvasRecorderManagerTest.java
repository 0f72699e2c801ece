package com.oblatia.framework.ui.canvas;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A recording started at a size comes back as a bitmap of that size (pixels need native graphics, which Arm hosts lack). */
@RunWith(RobolectricTestRunner.class)
public class CanvasRecorderManagerTest {

    @Test
    public void theRecordingComesBackAsABitmapOfItsSize() {
        CanvasRecorderManager manager = new CanvasRecorderManager();
        Canvas canvas = manager.startRecording(40, 20);
        canvas.drawColor(Color.RED);

        Bitmap bitmap = manager.getBitmap();

        assertEquals(40, bitmap.getWidth());
        assertEquals(20, bitmap.getHeight());
    }
}
