/*
 * Lazily created singleton bound to the application context; login starts a TravelerLoginTask on
 * the pool for the given activity and bean.
 */
package com.velmefen.seeyou.account.unionlogin.net;

import android.app.Activity;
import android.content.Context;

import com.velmefen.seeyou.account.unionlogin.UnionLoginBean;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.base.VelmefenController;

@Deprecated
public class UnionLoginController extends VelmefenController {
    private Context context;
    private static UnionLoginController instance;

    public UnionLoginController(Context context) {
        this.context = context;
    }

    public static UnionLoginController getInstance() {
        if (instance == null) {
            instance = new UnionLoginController(AppContextHolder.getContext());
        }
        return instance;
    }

    /**
     * 第三方登录
     *
     * @param activity
     */
    @Deprecated
    public void login(Activity activity, UnionLoginBean bean) {
        // Returns at once; the task's onPostExecute handles the result on the UI thread.
        new TravelerLoginTask(activity, bean).executeOnPool();
    }

}
