package com.wcl.notchfit.args;

/**
 * Stand-in for NotchFit's notch-properties holder (com.wcl.notchfit, not served by any registry),
 * under the minified name and members the launch screen calls: f/d set and read whether the
 * screen has a notch, h/g set its width and height.
 */
public class a {
    private boolean notch;
    private int width;
    private int height;

    public void f(boolean notch) {
        this.notch = notch;
    }

    public boolean d() {
        return notch;
    }

    public void h(int width) {
        this.width = width;
    }

    public void g(int height) {
        this.height = height;
    }
}
