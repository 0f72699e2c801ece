/*
 * Plain data holder pairing a label with drop-frame details and the list of frame intervals.
 */
package com.oblatia.monitor.bean;

import com.oblatia.monitor.services.frame.IntervalItem;

import java.util.List;

public class FramesReport {

    public String label;

    public DropFramesBean dropFrames;

    public List<IntervalItem> frames;

}
