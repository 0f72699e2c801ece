/*
 * Tells EventBus, through a fixed table, which methods of each listed class to call for which
 * event type, so EventBus does not have to find them by scanning each class. The static block
 * fills one map from subscriber class to its method list through putIndex. getSubscriberInfo then
 * answers EventBus's per-class lookups from that map. Every entry asks for delivery on the main
 * thread and lets EventBus go on to the class's superclasses.
 */
package com.oblatia.eventindex;

import com.velmefen.seeyou.account.protocol.impl.ProtocolAccountImpl;
import com.velmefen.seeyou.account.sso.SsoEvent;
import com.velmefen.seeyou.account.unionlogin.LoginFlag;
import com.velmefen.seeyou.ui.activity.guide.GuideLoginActivity;
import com.velmefen.seeyou.ui.activity.my.binding.BindCmccActivity;
import com.velmefen.seeyou.ui.activity.my.binding.BindingByMsgActivity;
import com.velmefen.seeyou.ui.activity.my.binding.BindingByOnekeyActivity;
import com.velmefen.seeyou.ui.activity.my.binding.BindingPhoneActivity;
import com.velmefen.seeyou.ui.activity.my.myprofile.UserSafeActivity;
import com.velmefen.seeyou.ui.activity.my.myprofile.myhospital.HospitalCityActivity;
import com.velmefen.seeyou.ui.activity.my.myprofile.myhospital.HospitalProvinceActivity;
import com.velmefen.seeyou.ui.activity.my.myprofile.myhospital.HospitalSetEvent;
import com.velmefen.seeyou.ui.activity.user.login.AutoThridLoginActivity;
import com.velmefen.seeyou.ui.activity.user.login.LoginAccountActivity;
import com.velmefen.seeyou.ui.activity.user.login.LoginAccountFoEmailActivity;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;
import com.velmefen.seeyou.ui.activity.user.login.LoginTestCAFragment;
import com.velmefen.seeyou.ui.activity.user.login.LoginTestCFragment;
import com.velmefen.seeyou.ui.activity.user.login.PhoneLoginActivity;
import com.velmefen.seeyou.ui.activity.user.login.controller.ShareLoginController;
import com.velmefen.seeyou.ui.activity.user.register.RegisterActivity;
import com.velmefen.seeyou.ui.activity.user.register.RegisterPhoneActivity;
import com.velmefen.seeyou.ui.base.net.NetChangeHandler;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.velmefen.seeyou.ui.event.LegacyEvent;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.framework.ui.event.MutableIntEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Index of EventBus subscriber methods, looked up by subscriber class.
 */
public class AccountEventIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class. It is written only inside the static initializer, so
     * after class initialization it is only read.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Must exist before any putIndex call below, since putIndex writes straight into this map.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag lets EventBus also consult entries for the subscriber's superclasses. Each
        // method name must match a method on the class that takes exactly the listed event type,
        // or EventBus fails when it resolves the entry.
        putIndex(new SimpleSubscriberInfo(LoginTestCAFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(HospitalProvinceActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onHospitalSetEvent", HospitalSetEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(BindingPhoneActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(BindingByOnekeyActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LoginActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(BindCmccActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
        }));

        // This entry differs from most here: its method receives MutableIntEvent posts, not
        // AccountEvent.
        putIndex(new SimpleSubscriberInfo(NetChangeHandler.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onNetChangeEvent", MutableIntEvent.class, ThreadMode.MAIN),
        }));

        // A class with several subscriptions lists them in one array, and EventBus registers each
        // as a separate subscriber method. Here the same instance gets both AccountEvent and
        // SsoEvent posts, each through its own method.
        putIndex(new SimpleSubscriberInfo(ShareLoginController.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onSsoHideEvent", SsoEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LoginTestCFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ProtocolAccountImpl.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(GuideLoginActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onUnionLoginEvent", LoginFlag.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LoginAccountActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PhoneLoginActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(LoginAccountFoEmailActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
        }));

        // Two event types map to two different methods of the same class, so AccountEvent and
        // LegacyEvent posts are handled separately.
        putIndex(new SimpleSubscriberInfo(UserSafeActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onPhoneBindEvent", LegacyEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(BindingByMsgActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
        }));

        // The register screens listen for LoginEvent; RegisterPhoneActivity below also adds
        // AccountEvent.
        putIndex(new SimpleSubscriberInfo(RegisterActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(RegisterPhoneActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLoginEvent", LoginEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AutoThridLoginActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onAccountEvent", AccountEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(HospitalCityActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onHospitalSetEvent", HospitalSetEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * A second entry for the same class would replace the first, because HashMap.put overwrites.
     * Each class is added only once above, so every listed method set is kept.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this once for each class as it walks a subscriber's hierarchy. A null result
     * for an unlisted class makes EventBus look that class's methods up by reflection instead. The
     * match is on the exact class, so a subclass of a listed class misses here even though its
     * parent hits.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Both branches return the map's own value, so the result is exactly what the map holds
        // for this class, or null.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
