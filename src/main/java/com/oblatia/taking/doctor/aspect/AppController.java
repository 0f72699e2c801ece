/*
 * Runs each privacy-gated start step at most once per process, using the flags below and the
 * monitor of the eager singleton. Umeng and Bugly are not called directly: each builds an AspectJ
 * JoinPoint from a static part made in the static block, packs the receiver, arguments and point
 * into an AroundClosure, and hands it to the SDK-init aspect's handleSDKInit; for Umeng, the
 * closure's run calls initUmeng, which makes the real SDK call. The OAID lookup and the door
 * request are also guarded by flags, while restartApp and sendRnEvent hold no state.
 */
package com.oblatia.taking.doctor.aspect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.preferences.PreferenceUtils;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.taking.doctor.AppConfig;
import com.oblatia.taking.doctor.config.ConfigManager2;
import com.oblatia.taking.doctor.privancy.UserPrivacyPolicyController;
import com.quavolix.android.react.ReactManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.lang.ref.SoftReference;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * The app's own start steps that wait for privacy consent (Umeng, OAID, Bugly, the door), each run
 * once; the SDK inits go through the SDK-init aspect like the other woven call sites. Also
 * restarts the app and sends events to the React Native pages.
 */
public class AppController {
    /**
     * Preference key shared by the read and the write in fetchOaid; changing it orphans OAIDs
     * already stored.
     */
    private static final String OAID_KEY = "oaid";
    private static final AppController INSTANCE = new AppController();
    /**
     * Built once in the static block and shared by every JoinPoint made for that SDK call; the
     * signature strings there must list the call's real parameter types and names.
     */
    private static JoinPoint.StaticPart umengInitPoint;
    private static JoinPoint.StaticPart buglyInitPoint;
    /**
     * Each flag is read and set only inside a synchronized method of the single instance, and is
     * set before the work starts, so a concurrent or later call returns early even if that work
     * fails.
     */
    private boolean umengInitialized;
    private boolean buglyInitialized;
    private boolean oaidFetched;
    private boolean doorRequested;

    static {
        Factory factory = new Factory("AppController.java", AppController.class);
        umengInitPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "init", "com.umeng.commonsdk.UMConfigure",
                "android.content.Context:java.lang.String:java.lang.String:int:java.lang.String",
                "context:appKey:channel:deviceType:pushSecret", "", "void"), 0);
        buglyInitPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "initCrashReport",
                "com.tencent.bugly.crashreport.CrashReport",
                "android.content.Context:java.lang.String:boolean:com.tencent.bugly.crashreport.CrashReport$UserStrategy",
                "context:appId:isDebug:strategy", "", "void"), 0);
    }

    public static AppController getInstance() {
        return INSTANCE;
    }

    /**
     * Consent is read fresh on each call; a call made before agreement returns without setting its
     * flag, so the same step can still run after the user agrees.
     */
    private boolean isAgreed() {
        return UserPrivacyPolicyController.getInstance().isAgreed();
    }

    public synchronized void initUmengOnce() {
        if (umengInitialized || !isAgreed()) {
            return;
        }
        umengInitialized = true;
        new UmengInitTask().run(AppContextHolder.getContext());
    }

    /**
     * Runs Umeng's init (UmengInitInvoker hands the aspect's proceed back to initUmeng).
     */
    public static class UmengInitTask {
        void run(Context context) {
            String channel = ChannelUtil.getChannel(context);
            // The JoinPoint args are Objects, so the int is boxed here; UmengInitInvoker unboxes
            // slot 4 with Conversions.intValue.
            Object deviceType = Conversions.intObject(UMConfigure.DEVICE_TYPE_PHONE);
            // Args mirror UMConfigure.init's parameters: context, appKey, channel, deviceType,
            // pushSecret, with appKey and pushSecret null.
            JoinPoint point = Factory.makeJP(umengInitPoint, this, null, new Object[]{context, null, channel, deviceType, null});
            // The closure state is the args with this prepended and the point appended, giving the
            // seven slots initUmeng takes, in order.
            AspectjUtil.aspectOf().handleSDKInit(new UmengInitInvoker(
                    new Object[]{this, context, null, channel, deviceType, null, point}).linkClosureAndJoinPoint(4096));
        }

        static final void initUmeng(UmengInitTask task, Context context, String appKey, String channel, int deviceType,
                                    String pushSecret, JoinPoint point) {
            UMConfigure.init(context, appKey, channel, deviceType, pushSecret);
        }
    }

    /**
     * The device's OAID for the request headers: the one stored, else asked of the SDK once.
     */
    public synchronized void fetchOaid() {
        if (oaidFetched || !isAgreed()) {
            return;
        }
        oaidFetched = true;
        final Context context = AppContextHolder.getContext();
        // A non-empty stored OAID wins, so the SDK is asked only on a launch where none was saved
        // yet.
        String stored = PreferenceUtils.getString(OAID_KEY, context);
        if (!TextUtils.isEmpty(stored)) {
            UserManager.getInstance().setOaid(stored);
            return;
        }
        // The answer comes later through the listener; an empty one is neither set nor saved, and
        // since oaidFetched is already true it is not asked again in this process.
        UMConfigure.getOaid(context, new OnGetOaidListener() {
            @Override
            public void onGetOaid(String oaid) {
                if (!TextUtils.isEmpty(oaid)) {
                    UserManager.getInstance().setOaid(oaid);
                    PreferenceUtils.putString(OAID_KEY, oaid, context);
                }
            }
        });
    }

    /**
     * Bugly crash reporting, through CrashInitInvoker and the SDK-init aspect. No file gives the
     * Bugly app id, so none is passed.
     */
    public synchronized void initBugly(Context context) {
        // A null context also returns before the flag is set, so a later call with a context can
        // still init.
        if (buglyInitialized || !isAgreed() || context == null) {
            return;
        }
        buglyInitialized = true;
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(ChannelUtil.getChannel(context));
        // Boxed for the JoinPoint args and the closure state, as with the Umeng device type.
        Object debug = Conversions.booleanObject(AppConfig.DEBUG);
        JoinPoint point = Factory.makeJP(buglyInitPoint, this, null, new Object[]{context, null, debug, strategy});
        AspectjUtil.aspectOf().handleSDKInit(new CrashInitInvoker(
                new Object[]{this, context, null, debug, strategy, point}).linkClosureAndJoinPoint(4096));
    }

    /**
     * Parameter order matches the state array built in initBugly: controller, context, appId,
     * isDebug, strategy, point.
     */
    static final void initBuglyAdvice(AppController controller, Context context, String appId, boolean isDebug,
                                      CrashReport.UserStrategy strategy, JoinPoint point) {
        CrashReport.initCrashReport(context, appId, isDebug, strategy);
    }

    /**
     * The door switches: no file gives the server's door request, so the doors saved on this device
     * are applied again (once, or again when forced), and the privacy check may go on.
     */
    public synchronized void requestDoor(boolean force) {
        // force bypasses only the repeat check; each forced call queues another import.
        if (doorRequested && !force) {
            return;
        }
        doorRequested = true;
        TaskManager.getInstance().postRunnable("door", new Runnable() {
            @Override
            public void run() {
                // setDoorRequested runs after the import in the same runnable, so the privacy
                // check goes on only once the configs were applied.
                ConfigManager2.getInstance().importConfigs(AppContextHolder.getContext(), "[]");
                UserPrivacyPolicyController.getInstance().setDoorRequested(true);
            }
        });
    }

    /**
     * Closes every screen and starts again from MainActivity.
     */
    public void restartApp() {
        // Soft references may be cleared, so both a null entry and a null referent are skipped.
        for (SoftReference<Activity> ref : ActivityStackManager.getInstance().getActivityStack().getActivityRefs()) {
            Activity activity = ref == null ? null : ref.get();
            if (activity != null) {
                activity.finish();
            }
        }
        Context context = AppContextHolder.getContext();
        Intent intent = new Intent();
        // MainActivity is named by string, so renaming or moving it must update this line.
        intent.setClassName(context.getPackageName(), "com.oblatia.taking.doctor.MainActivity");
        // The holder's context need not be an Activity, and starting from one that isn't requires
        // NEW_TASK; CLEAR_TASK drops whatever remains of the old task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Sends the event to every React Native page that is running.
     */
    public void sendRnEvent(String eventName, Map<String, Object> params) {
        // Instances whose React context is not created yet are skipped and miss the event; a new
        // native map is built for each page that gets it.
        for (ReactInstanceManager manager : ReactManager.getInstance().instanceCache.snapshot().values()) {
            ReactContext context = manager.getCurrentReactContext();
            if (context != null) {
                ReactManager.getInstance().sendEventMap(context, eventName, Arguments.makeNativeMap(params));
            }
        }
    }
}
