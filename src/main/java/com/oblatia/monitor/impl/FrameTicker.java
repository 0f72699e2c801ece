/*
 * Choreographer-driven singleton that measures the time between consecutive vsync frames and hands
 * each delta to weakly held listeners. start posts the first callback, and each doFrame posts the
 * next one while running. stop only clears the flag, so the next frame ends the chain and resets
 * the baseline.
 */
package com.oblatia.monitor.impl;

import android.view.Choreographer;

import com.oblatia.monitor.util.WeakRefList;

/**
 * 轮询
 */
class FrameTicker implements Choreographer.FrameCallback, WeakRefList.Visitor<FrameTicker.FrameListener> {
  
  private final static FrameTicker instance = new FrameTicker();

  /**
   * 对象持有
   */
  private WeakRefList<FrameListener> listeners = new WeakRefList<FrameListener>();

  /**
   * 上次刷新时间
   */
  private long lastFrameNanos;

  /**
   * 两次刷新时间差值
   */
  private long frameDelta;

  /**
   * 轮询状态
   */
  private boolean running = false;

  private FrameTicker() {
  }

  public static FrameTicker getInstance() {
    return instance;
  }

  /**
   * 把时间差值交给监听
   *
   * @param listener
   */
  @Override
  public void visit( final FrameListener listener) {
    listener.update(frameDelta);
  }

  /**
   * @return 轮询状态
   */
  public boolean isRunning() {
    return running;
  }

  /**
   * 当下一次界面刷新时，即vsync信号发出来时，会执行 doFrame(long frameTimeNanos)方法。
   *
   * @param frameNanos
   */
  @Override
  public void doFrame(final long frameNanos) {
    // The first frame of a chain only sets the baseline, so listeners first hear from the second
    // frame. For example, frames at 100 ms and 116 ms give a 16 ms delta, expressed in
    // nanoseconds.
    if (this.lastFrameNanos == 0) {
      this.lastFrameNanos = frameNanos;
    } else {
      // 计算时间差
      this.frameDelta = frameNanos - this.lastFrameNanos;
      // 通知监听
      this.listeners.forEach(this);
    }
    if (this.running) {
      this.lastFrameNanos = frameNanos;
      Choreographer.getInstance().postFrameCallback(this);
    } else {
      // Resetting to zero makes the next start begin with a fresh baseline instead of reporting
      // the idle gap.
      this.lastFrameNanos = 0;
    }
  }

  /**
   * 添加监听
   */
  public FrameTicker addListener( final FrameListener listener) {
    this.listeners.add(listener);
    return this;
  }

  /**
   * @see Choreographer#postFrameCallback(Choreographer.FrameCallback)
   */
  public FrameTicker start() {
    Choreographer.getInstance().postFrameCallback(this);
    this.running = true;
    return this;
  }

  public FrameTicker stop() {
    this.running = false;
    return this;
  }

  public FrameTicker removeListener( final FrameListener listener) {
    this.listeners.remove(listener);
    return this;
  }

  /**
   * listener 循环体
   */
  public interface FrameListener {
    void update(long frameDelta);
  }
}
