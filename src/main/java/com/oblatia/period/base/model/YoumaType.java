package com.oblatia.period.base.model;

/**
 * Message types with their own handling. SKIP is 0, the type a message without one reads as,
 * which the app's socket handlers also ignore. No message type of this app is said to carry an
 * update count, so UPDATE is a value no message has: every message counts one.
 */
public class YoumaType {
    public static final int SKIP = 0;
    public static final int UPDATE = -1;
}
