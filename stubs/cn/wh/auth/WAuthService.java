// Stand-in for the national network identity auth SDK (cn.wh.auth), which no registry serves: an
// identity sign-in service, not rebuilt here. There is no auth app to open, so a request starts
// nothing and no result comes back.
package cn.wh.auth;

import android.app.Activity;

import cn.wh.auth.bean.WParams;

public class WAuthService {
    public WAuthService(Activity activity, WParams params) {
    }

    public void getAuthFromIntent() {
    }
}
