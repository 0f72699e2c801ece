// Stand-in for the Xiaohongshu share SDK (com.xingin.xhssharesdk), which no registry serves:
// the share result listener, under the SDK's short names: c done, b failed, a failed (old form).
package com.xingin.xhssharesdk.callback;

public interface XhsShareCallback {
    void c(String sessionId);

    void b(String sessionId, int newErrorCode, int errorCode, String errorMessage, Throwable throwable);

    void a(String sessionId, int errorCode, String errorMessage, Throwable throwable);
}
