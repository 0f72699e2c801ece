/*
 * Mutable holder of a float tip's texts and duration, with no checks: the texts start as null and
 * the duration as 0.
 */
package com.oblatia.framework.ui.model;

/**
 * The texts of a float tip and how long it stays, in milliseconds.
 */
public class FloatViewModel {
    private String leftTxt;
    private String rightTxt;
    private String arrowLeftTxt;
    /**
     * Milliseconds, returned as stored; 0 unless it is set.
     */
    private int localControlDuring;

    public String getLeftTxt() {
        return leftTxt;
    }

    public void setLeftTxt(String leftTxt) {
        this.leftTxt = leftTxt;
    }

    public String getRightTxt() {
        return rightTxt;
    }

    public void setRightTxt(String rightTxt) {
        this.rightTxt = rightTxt;
    }

    public String getArrowLeftTxt() {
        return arrowLeftTxt;
    }

    public int getLocalControlDuring() {
        return localControlDuring;
    }

    public void setLocalControlDuring(int localControlDuring) {
        this.localControlDuring = localControlDuring;
    }
}
