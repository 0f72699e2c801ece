// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves:
// the SDK entry, under its short names: d sets the SDK up, a gives an activity's API. There is no
// Douyin here, so the API supports no mixed share and takes no request.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;

import com.bytedance.sdk.open.aweme.share.Share;

public final class d_2 {
    private d_2() {
    }

    public static void d(b config) {
    }

    public static com.bytedance.sdk.open.douyin.e.a a(Activity activity) {
        return new com.bytedance.sdk.open.douyin.e.a() {
            @Override
            public boolean g() {
                return false;
            }

            @Override
            public boolean h(Share.Request request) {
                return false;
            }
        };
    }
}
