/*
 * Chooses a recorder once by API level and forwards calls to it: the Picture-based one from API
 * 28, the CanvasRenderer-based one on API 26 and 27. startRecording creates the recorder lazily
 * from its first width and height, so later sizes are ignored until release drops it. getBitmap
 * needs a prior startRecording, since recorder stays null until then.
 */
package com.oblatia.framework.ui.canvas;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.O)
public class CanvasRecorderManager {


    private CanvasRecorder recorder;

    private void createRecorder(int width,int height){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            recorder = new PictureCanvasRecorder(width,height);
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            recorder = new HardwareCanvasRecorder(width,height);
        }
        else {
            throw new RuntimeException();
        }
    }

    public Bitmap getBitmap() {
        return recorder.getBitmap();
    }

    public void release(){
        if(recorder != null) {
            recorder.reset();
            recorder = null;
        }
    }

    public Canvas startRecording(int width, int height) {

        if (recorder == null) {
            createRecorder(width, height);
        }
        return recorder.startRecording();
    }
}
