package com.oblatia.sdk.common.http.mountain;

/**
 * What the app decides for Mountain: the real base URL of a tag, and where asynchronous calls run.
 */
public interface IMountainMaker {
    /** The base URL for a tag; null or "" keeps the tag. */
    String mapBaseUrl(String tag);

    /** Runs an asynchronous call's work off the main thread; callOption is the call's option flags. */
    void submit(String tag, int callOption, Runnable runnable);
}
