/*
 * Records into an android.graphics.Picture: each startRecording replaces the picture with a new
 * width by height recording, and getBitmap ends it and rasterizes it with Bitmap.createBitmap.
 * getBitmap returns null before any startRecording and after reset.
 */
package com.oblatia.framework.ui.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;

class PictureCanvasRecorder extends CanvasRecorder{

    private Picture picture;

    private Canvas canvas;

    PictureCanvasRecorder(int width,int height){
        super(width, height);
    }

    @Override
    public Bitmap getBitmap() {
        if(picture!= null){
            picture.endRecording();
            return Bitmap.createBitmap(picture);
        }
        return null;
    }

    @Override
    protected void reset() {
        picture = null;
        canvas = null;
    }

    @Override
    public Canvas startRecording() {
        picture = new Picture();
        canvas = picture.beginRecording(width, height);
        return canvas;
    }
}
