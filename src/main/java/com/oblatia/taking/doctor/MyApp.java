/*
 * Application that sets up shared state for the rest of the app. attachBaseContext registers the
 * app context and initialises MMKV. onCreate then runs the framework, application and account
 * initialisers in that order, hands the framework's thread work to TaskManager, and starts the
 * startup manager, the activity listener and the components. Last, it checks the app signature.
 * Everything after super.onCreate sits in one try block, so an exception skips the remaining steps
 * without stopping the app.
 */
package com.oblatia.taking.doctor;

import android.content.Context;
import android.content.Intent;

import com.oblatia.app.common.startup.StartupManager;
import com.oblatia.component.init.ComponentInitializer;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.ui.security.SignatureChecker;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.taking.doctor.init.AccountInit;
import com.oblatia.taking.doctor.init.ApplicationInit;
import com.oblatia.taking.doctor.init.FrameworkInit;
import com.oblatia.taking.doctor.lifecycle.AppActivityListener;
import com.tencent.mmkv.MMKV;

public class MyApp extends FrameworkApplication {
    public static final String TAG = "MyApp";

    @Override
    protected Intent getLaunchIntent() {
        return null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Done here, before onCreate, so the context holder and MMKV are already set up while the
        // base class's onCreate runs. onCreate registers the context again.
        AppContextHolder.init(this);
        MMKV.initialize(this);
    }

    @Override
    public void onCreate() {
        // Called before super.onCreate so the setting is in place when the base class's onCreate
        // runs.
        setEnableUsopp(false);
        super.onCreate();
        try {
            // The logged duration covers only the steps up to the log call. StartupManager, the
            // listener, the components and the signature check come after it.
            long startTime = System.currentTimeMillis();
            AppContextHolder.init(this);
            ActivityStackManager.getInstance().init(this);
            setApplication(this);

            final FrameworkInit frameworkInit = new FrameworkInit();
            frameworkInit.init();
            ApplicationInit applicationInit = new ApplicationInit();
            applicationInit.init();

            AccountInit accountInit = new AccountInit();
            accountInit.init();

            // initThread is handed to TaskManager under the name "start-opt" instead of being run
            // here, and it is posted only after frameworkInit.init() has returned.
            TaskManager.getInstance().postRunnable("start-opt", new Runnable() {
                @Override
                public void run() {
                    frameworkInit.initThread();
                }
            });

            LogUtils.info(TAG, "application onCreate耗时 " + (System.currentTimeMillis() - startTime));
            StartupManager.getInstance().start();
            ActivityStackManager.getInstance().register(new AppActivityListener());
            ComponentInitializer.init(AppContextHolder.getContext());
            checkAppSign();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 验证app签名
     */
    private void checkAppSign() {
        try {
            LogUtils.info(TAG, "==>checkAppSign");
            // Passes a fixed colon-separated signature hash to SignatureChecker. What a mismatch
            // leads to is decided there, and any exception is only printed.
            SignatureChecker.getInstance().checkSignature(this, "9E:24:D8:0C:8B:53:E6:70:00:EB:75:4B:E0:BE:73:5B:65:0D:B6:91");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
