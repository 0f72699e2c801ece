package com.oblatia.ecobase.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.Observable;

/**
 * One second tick on the main thread for the countdown views of a list (each an Observer). It
 * stops when no observer is left.
 */
public class CountDownManager extends Observable {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (countObservers() == 0) {
                running = false;
                return;
            }
            setChanged();
            notifyObservers();
            handler.postDelayed(this, 1000L);
        }
    };

    public void start() {
        if (!running) {
            running = true;
            handler.postDelayed(tick, 1000L);
        }
    }
}
