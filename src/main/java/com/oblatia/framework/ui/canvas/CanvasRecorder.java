/*
 * Base for recorders that hand out a Canvas of width by height, later turn what was drawn on it
 * into a Bitmap, and drop that state on reset.
 */
package com.oblatia.framework.ui.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;

abstract class CanvasRecorder {

    protected int width;
    protected int height;

    protected CanvasRecorder(int width, int height){
        this.width= width;
        this.height = height;
    }
    protected abstract Canvas startRecording();

    protected abstract Bitmap getBitmap();

    protected abstract void reset();

}
