/*
 * Records drawing through CanvasRenderer. startRecording creates a renderer bounded and clipped to
 * width by height, and keeps it with the snapshot from start only when that snapshot is non-null,
 * so a failed start leaves the previous pair in place. getBitmap ends recording on that snapshot
 * and builds a width by height bitmap with CanvasBitmapUtils. An exception in either step is
 * printed and gives null.
 */
package com.oblatia.framework.ui.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import hidden.render.CanvasBitmapUtils;
import hidden.render.CanvasRenderer;
import hidden.render.CanvasSnapshot;

class HardwareCanvasRecorder extends CanvasRecorder {

    private CanvasRenderer hardwareCanvas;

    private CanvasSnapshot canvas;

    HardwareCanvasRecorder(int width,int height){
        super(width, height);
    }

    @Override
    public Bitmap getBitmap() {
        // Null here means there has been no successful start since creation or reset.
        if(hardwareCanvas == null || canvas == null){
            return null;
        }
        try {
            hardwareCanvas.end(canvas);
            Bitmap bitmap = CanvasBitmapUtils.createBitmap(hardwareCanvas,width,height);
            if(bitmap!= null){
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void reset() {
        hardwareCanvas = null;
        canvas = null;
    }

    @Override
    public Canvas startRecording() {
        try {
            CanvasRenderer hardwareCanvas = CanvasRenderer.create("HardwareCanvasApiO", null);
            hardwareCanvas.setBounds(0, 0, width, height);
            hardwareCanvas.setClipToBounds(true);
            CanvasSnapshot hardwareCanvasApiCanvas = hardwareCanvas.start(width, height);
            if(hardwareCanvasApiCanvas != null) {
                this.hardwareCanvas= hardwareCanvas;
                this.canvas = hardwareCanvasApiCanvas;
                return canvas;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
