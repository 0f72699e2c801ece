package com.oblatia.ecobase.utils;

/**
 * The second tick of SimpleCountDownView: a CountDownTicker of its own.
 */
public class CountDownManager extends CountDownTicker {

    private static final CountDownManager INSTANCE = new CountDownManager();

    public static CountDownManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        startTimer();
    }
}
