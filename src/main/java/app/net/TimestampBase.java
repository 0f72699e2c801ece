/*
 * Carries a long timestamp, which is 0 unless set through the one-argument constructor.
 */
package app.net;

public class TimestampBase {
    private long timestamp;

    public TimestampBase() {
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public TimestampBase(long timestamp) {
        this.timestamp = timestamp;
    }
}
