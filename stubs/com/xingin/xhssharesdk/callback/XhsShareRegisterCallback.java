// Stand-in for the Xiaohongshu share SDK (com.xingin.xhssharesdk), which no registry serves:
// the registration listener: a failed, b registered.
package com.xingin.xhssharesdk.callback;

public interface XhsShareRegisterCallback {
    void a(int errorCode, String errorMessage, Exception e);

    void b();
}
