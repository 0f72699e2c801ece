// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves:
// the SDK's set-up (the client key), under its short name.
package com.bytedance.sdk.open.douyin;

public class b {
    public b(String clientKey) {
    }
}
