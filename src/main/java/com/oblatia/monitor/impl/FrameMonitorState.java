/*
 * Process-wide singleton holding the monitor's bit flags and the frame-time range that the main
 * monitor's config reads on every frame. init builds the default range from the frame interval and
 * the listener's priority, and adds the auto-start bit. setRange converts milliseconds to
 * nanoseconds and replaces the range only when both bounds are positive and min exceeds max.
 */
package com.oblatia.monitor.impl;

import android.content.Context;

import com.oblatia.monitor.DefaultEventListener;
import com.oblatia.monitor.FrameConfig;
import com.oblatia.monitor.common.FlagConstants;
import com.oblatia.monitor.common.FlagSet;
import com.oblatia.monitor.common.IntFlagSet;

/**
 * FrameMonitor 状态
 */
public class FrameMonitorState implements FlagSet {

  private static final FrameMonitorState instance = new FrameMonitorState();

  private static final int DEFAULT_FLAG = FlagConstants.FLAG_BIT2;

  private FrameRange range;

  private IntFlagSet flags = new IntFlagSet();

  private FrameMonitorState() {
  }

  private FrameMonitorState applyRange(final FrameRange range) {
    if (range == null) {
      return this;
    }
    // A range that fails these checks is dropped without notice, and the previous range stays.
    if ((range.minFrameNanos > 0) && (range.maxFrameNanos > 0)) {
      if (range.minFrameNanos > range.maxFrameNanos) {
        this.range = range;
      }
    }
    return this;
  }

  public static final FrameMonitorState getInstance() {
    return instance;
  }

  @Override
  public void remove(final int flag) {
    flags.remove(flag);
  }

  @Override
  public void clear() {
    flags.clear();
  }

  @Override
  public void add(final int flag) {
    flags.add(flag);
  }

  @Override
  public boolean contains(final int flag) {
    return flags.contains(flag);
  }

  /**
   * @param minFrameNanos 识别界限
   * @param maxFrameNanos 识别界限
   */
  public void setRange(float minFrameNanos, float maxFrameNanos) {
    final FrameRange frameRange = new FrameRange();
    // Inputs are milliseconds: 32 becomes 32,000,000 nanoseconds.
    frameRange.minFrameNanos = 1000000.0F * minFrameNanos;
    frameRange.maxFrameNanos = 1000000.0F * maxFrameNanos;
    applyRange(frameRange);
  }

  /**
   * @return 识别范围
   */
  public FrameRange getRange() {
    return this.range;
  }

  /**
   * 初始化
   *
   * @param application
   * @param eventListener
   */
  public FrameMonitorState init(final Context application, final DefaultEventListener eventListener) {
    final FrameRange frameRange = new FrameRange();
    // The minimum is the frame interval times the priority, and the maximum is one interval;
    // unlike setRange, this path skips validation.
    frameRange.minFrameNanos = FrameConfig.FRAME_INTERVAL_NS * eventListener.getPriority();
    frameRange.maxFrameNanos = FrameConfig.FRAME_INTERVAL_NS;
    this.range = frameRange;
    this.flags.add(DEFAULT_FLAG);
    return this;
  }

  static public class FrameRange {
    public float minFrameNanos;
    public float maxFrameNanos;
  }
}
