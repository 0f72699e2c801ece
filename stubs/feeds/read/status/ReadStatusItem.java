package feeds.read.status;

/**
 * Stand-in for the in-house feeds read-status library (feeds.read, not served by any registry):
 * a feed item that can be marked read, identified by its feed type and id.
 */
public interface ReadStatusItem {
    int getFeedsType();

    int getFeedsId();

    void setReadStatus(boolean read);
}
