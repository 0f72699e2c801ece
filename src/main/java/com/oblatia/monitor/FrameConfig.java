package com.oblatia.monitor;

public interface FrameConfig {
    // one frame at 60 fps, in nanoseconds
    long FRAME_INTERVAL_NS = 16666666L;

    /**
     * -1 marks an unknown state, distinct from idle 0 and active 1.
     */
    int STATE_UNKNOWN = -1;
    int STATE_IDLE = 0;
    int STATE_ACTIVE = 1;

    int toFrameCount(long duration);
}
